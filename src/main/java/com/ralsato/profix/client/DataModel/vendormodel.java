/*
 * Holds one latitude and longitude pair as strings. The constructor sets the pair, and accessors
 * whose names lack the fields' trailing 1 read or replace each value.
 */
package com.ralsato.profix.client.DataModel;

public class vendormodel {
    public String latitude1;
    public String longitude1;

    public vendormodel(String latitude1,String longitude1){
        this.latitude1=latitude1;
        this.longitude1=longitude1;
    }

    public void setlongitude(String longitude){ this.longitude1=longitude;}
    public String getlongitude(){return longitude1;}

    public void setlatitude(String latitude){ this.latitude1=latitude;}
    public String getlatitude(){return latitude1;}
}
