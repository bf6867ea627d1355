/*
 * Describes one job as public string fields plus a timestamp map. Each field can be read directly
 * or through a getter and setter pair. Three constructors fill different subsets: title with
 * status, title with location and user id, or nearly every field. Any field that a constructor
 * does not take stays null.
 */
package com.ralsato.profix.client.DataModel;

import java.util.Map;

public class JobDesInformation {

    public String userId;
    public String title;
    public String description;
    public String location;
    public String audio_name;
    public String vendor_assigned;
    public String latlng;
    public String job;
    public String status;
    public String vendor_commmunicating;
    public String userid2;
    /**
     * Holds whatever map the full constructor or setTimestamp is given. getTimestamp returns that
     * same reference.
     */
    public Map<String, Object> timestamp;


    /**
     * Leaves every field null, for code that fills the fields afterwards by setter or by direct
     * assignment.
     */
    public JobDesInformation() {
    }

    /**
     * Sets only title and status.
     */
    public JobDesInformation(String Title, String status) {
        this.title = Title;
        this.status=status;

    }


    public JobDesInformation(String Title, String Location, String UserId) {
        this.title = Title;
        this.location = Location;
        this.userId = UserId;

    }

    /**
     * Argument order differs from field order: status comes fourth, after location, and job comes
     * just before timestamp. userid2 is not among the parameters.
     */
    public JobDesInformation(String Title, String Description, String Location, String status, String audio_name, String latlng, String userId, String vendor_assigned, String vendor_commmunicating,String job, Map<String, Object> timestamp) {
        this.title = Title;
        this.description = Description;
        this.location = Location;
        this.audio_name = audio_name;
        this.latlng = latlng;
        this.userId = userId;
        this.vendor_assigned = vendor_assigned;
        this.vendor_commmunicating=vendor_commmunicating;
        this.timestamp = timestamp;
        this.status=status;
        this.job=job;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Lower-case accessor names such as setstatus, getstatus and setaudio_name read and write the
     * same fields as the public names do.
     */
    public void setstatus(String status) {
        this.status = status;
    }

    public String getstatus() {
        return status;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setaudio_name(String audio_name) {
        this.audio_name = audio_name;
    }

    public String getaudio_name() {
        return audio_name;
    }

    public void setlatlng(String latlng) {
        this.latlng = latlng;
    }

    public String getLatlng() {
        return latlng;
    }

    public String getVendor_assigned(){
        return vendor_assigned;
    }
    public void setVendor_assigned(String vendor_assigned){
        this.vendor_assigned=vendor_assigned;
    }

    public String getVendor_commmunicating(){
        return vendor_commmunicating;
    }
    public void setVendor_commmunicating(String vendor_commmunicating){
        this.vendor_commmunicating=vendor_commmunicating;
    }

    public void setJob(String job){
        this.job = job;
    }
    public String getJob(){
        return job;
    }

    public Map<String, Object> getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(Map<String, Object> timestamp) {
        this.timestamp = timestamp;
    }


}
