/*
 * Plain data holder whose public fields Firebase fills from, and writes to, the matching children
 * of a user node.
 */
package com.ralsato.profix.client.DataModel;

/**
 * A user's profile as stored under users/<uid>.
 */
public class UserInformation {
    public String name;
    public String email;
    public String phonenumber;
    public String address;

    /**
     * The no-argument constructor is required for Firebase getValue to build instances.
     */
    public UserInformation() {
    }
}
