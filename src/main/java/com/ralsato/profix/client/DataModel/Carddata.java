/*
 * Holds one card's text as strings: a title, an answer count, a status and an audio name.
 * getJobtitle and setJobtitle read and write the title field.
 */
package com.ralsato.profix.client.DataModel;

public class Carddata {
    private String title,description,noofanswers,status,audio_name;
    /**
     * Leaves every field null.
     */
    public Carddata(){

    }
    /**
     * Stores the four arguments, with jobtitle going into title.
     */
    public Carddata(String jobtitle,String noofanswers,String status,String audio_name){
        this.title=jobtitle;
        this.noofanswers=noofanswers;
        this.status=status;
        this.audio_name=audio_name;
    }

    public String getJobtitle(){
        return title;
    }
    public void setJobtitle(String jobtitle){
        this.title=jobtitle;
    }
    public String getNoofanswers(){
        return noofanswers;
    }
    public void setnoofanswers(String noofanswers){
        this.noofanswers=noofanswers;
    }
    public String getstatus(){
        return status;
    }
    public void setStatus(String status){
        this.status=status;
    }
    public String getaudioname(){
        return audio_name;
    }
    public void setaudioname(String audio_name){
        this.audio_name=audio_name;
    }
}
