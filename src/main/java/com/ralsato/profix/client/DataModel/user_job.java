/*
 * Holds four account counters as strings: an account balance, total jobs, jobs done and ongoing
 * jobs. The fields are public and are also reachable through getter and setter pairs.
 */
package com.ralsato.profix.client.DataModel;

import com.google.firebase.database.PropertyName;

public class user_job {

    public String acc_balance;
    public String Total_jobs;
    public String Jobs_done;
    public String ongoing_jobs;

    /**
     * The only constructor takes all four values, in field order.
     */
    public user_job(String acc_balance, String Total_jobs, String Jobs_done, String ongoing_jobs){
        this.acc_balance=acc_balance;
        this.Total_jobs=Total_jobs;
        this.Jobs_done=Jobs_done;
        this.ongoing_jobs=ongoing_jobs;

    }

    /**
     * acc_balance and ongoing_jobs already start in lower case, so their accessors need no
     * PropertyName.
     */
    public void setacc_balance(String acc_balance){ this.acc_balance=acc_balance;}
    public String getacc_balance(){return acc_balance;}

    // Firebase names a getter or setter's property with a lower-case first letter, so these keep
    // the capitalised key of their field.
    @PropertyName("Total_jobs")
    public void setTotal_jobs(String total_jobs){ Total_jobs=total_jobs;}
    @PropertyName("Total_jobs")
    public String getTotal_jobs(){return Total_jobs;}

    @PropertyName("Jobs_done")
    public void setJobs_done(String Jobs_done){ this.Jobs_done=Jobs_done;}
    @PropertyName("Jobs_done")
    public String getJobs_done(){return Jobs_done;}

    public void setongoing_jobs(String ongoing_jobs){ this.ongoing_jobs=ongoing_jobs;}
    public String getongoing_jobs(){return ongoing_jobs;}



}
