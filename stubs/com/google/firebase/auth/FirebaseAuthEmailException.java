/*
 * Extends Exception with a message only; Firebase's extends FirebaseAuthException and also takes
 * an error code.
 */
package com.google.firebase.auth;

/** Stand-in for Firebase's FirebaseAuthEmailException: an email that can't be used. */
public class FirebaseAuthEmailException extends Exception {
    public FirebaseAuthEmailException(String message) {
        super(message);
    }
}
