/*
 * Builds a nearest-first list of vendors for one trade, then starts JobDesActivity with the trade
 * and either every listed vendor id or one tapped vendor's name. The vendor node is read once.
 * Matching vendors get a distance from the device's last known GPS fix, are sorted by it, and then
 * fill three index-aligned lists, so row i of the ListView, vendorids[i] and vendornames[i] all
 * describe the same vendor. The button reads the list when clicked, so a click before the read
 * returns sends an empty list.
 */
package com.ralsato.profix.client;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.DataModel.vendormodel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The vendors of the trade passed as "tradename", nearest first from the device's last known
 * location, shown by username. The map itself is Google's renderer and is not shown. The button
 * posts a job to all of them; a tap on one posts it to that vendor alone.
 */
public class MapsActivity extends Fragment {
    private String tradename;
    /**
     * Declared as ArrayList because putStringArrayListExtra needs that type.
     */
    private final ArrayList<String> vendorids = new ArrayList<>();
    private final List<String> vendornames = new ArrayList<>();
    private final List<String> usernames = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        tradename = getArguments().getString("tradename");
        View rootView = inflater.inflate(R.layout.activity_maps, container, false);
        final ListView vendorlist = rootView.findViewById(R.id.vendorlist);
        rootView.findViewById(R.id.nearestvendorsbtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(jobIntent().putStringArrayListExtra("nearestvendors", vendorids));
            }
        });
        vendorlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // JobDesActivity matches "vendorid" against the vendors' "name".
                startActivity(jobIntent().putExtra("vendorid", vendornames.get(position)));
            }
        });

        // Taken once, before the read, so every vendor is measured from the same point. Without
        // the permission this asks for it and the pass runs with null.
        final Location here = lastKnownLocation();
        // The lists are fields and outlive a rebuilt view of the same fragment, so they are
        // emptied first to avoid listing vendors twice.
        vendorids.clear();
        vendornames.clear();
        usernames.clear();
        FirebaseDatabase.getInstance().getReference().child("vendors").child("vendor_info").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                final Map<String, Float> distances = new HashMap<>();
                List<DataSnapshot> vendors = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    // equals is called on the trade name, so a vendor with no trade child simply
                    // does not match.
                    if (tradename.equals(item.child("trade").getValue())) {
                        vendormodel place = new vendormodel(String.valueOf(item.child("latitude1").getValue()),
                                String.valueOf(item.child("longitude1").getValue()));
                        // Distances are kept by vendor key because the comparator only receives
                        // the snapshots.
                        distances.put(item.getKey(), distanceTo(here, place));
                        vendors.add(item);
                    }
                }
                // With v1 at 1200 m and v2 at 300 m, v2 comes first. Collections.sort is stable,
                // so when every distance is 0 the vendors keep their snapshot order.
                Collections.sort(vendors, new Comparator<DataSnapshot>() {
                    @Override
                    public int compare(DataSnapshot a, DataSnapshot b) {
                        return Float.compare(distances.get(a.getKey()), distances.get(b.getKey()));
                    }
                });
                for (DataSnapshot vendor : vendors) {
                    vendorids.add(vendor.getKey());
                    vendornames.add(String.valueOf(vendor.child("name").getValue()));
                    usernames.add(String.valueOf(vendor.child("username").getValue()));
                }
                vendorlist.setAdapter(new ArrayAdapter<>(vendorlist.getContext(), android.R.layout.simple_list_item_1, usernames));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
        return rootView;
    }

    private Intent jobIntent() {
        return new Intent(getContext(), JobDesActivity.class).putExtra("tradename", tradename);
    }

    /**
     * Null until the location permission is granted or while the device has no fix.
     */
    private Location lastKnownLocation() {
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // The request only starts the permission prompt, and this call still returns null.
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 10);
            return null;
        }
        LocationManager locationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
        // Only the GPS provider is asked, so a fix held by another provider is not used.
        return locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    /**
     * Metres from here to the vendor; 0 for every vendor when the location is unknown.
     */
    private float distanceTo(Location here, vendormodel place) {
        if (here == null) {
            return 0;
        }
        // distanceBetween writes the distance in metres into results[0]. One element is enough
        // because no bearings are wanted.
        float[] results = new float[1];
        Location.distanceBetween(here.getLatitude(), here.getLongitude(),
                Double.parseDouble(place.getlatitude()), Double.parseDouble(place.getlongitude()), results);
        return results[0];
    }
}
