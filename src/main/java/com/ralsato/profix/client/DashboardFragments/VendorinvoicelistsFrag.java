/*
 * A dialog that lists the vendors who bid on one job, then opens an invoice for a tapped vendor
 * through vendorinvoicelistAdapter. A live listener on Bid/<jobid> treats each child key as a
 * vendor id. For each one it reads vendors/vendor_info/<id> once and appends the id and "username"
 * to parallel lists. The live listener is removed when the view is destroyed.
 */
package com.ralsato.profix.client.DashboardFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.Adapter.vendorinvoicelistAdapter;
import com.ralsato.profix.client.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class VendorinvoicelistsFrag extends DialogFragment {

    private ListView lv;
    private LinearLayout nodata;
    private String getjobid;
    FirebaseAuth mAuth;
    View rootView;
    int countitem=0;
    LinearLayout llinvoicelist;
    private Boolean checkinvoice=false;
    String vendorid;
    View header;
    DatabaseReference mRef,hRef;
    Iterator<DataSnapshot> items;
    DataSnapshot item;
    ValueEventListener bidsListener;
    private List<String> vendorids,vendornames;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Arguments must carry "jobid" before the dialog is shown; it forms the Bid path below.
        getjobid = getArguments().getString("jobid");

        rootView = inflater.inflate(R.layout.show_listof_vendorinvoice, container, false);
        nodata   = rootView.findViewById(R.id.Nodatalayout);
        lv       = rootView.findViewById(R.id.vendorlists) ;
        llinvoicelist   = rootView.findViewById(R.id.showlllist);
        vendorids  = new ArrayList<>();
        vendornames= new ArrayList<>();
        mRef= FirebaseDatabase.getInstance().
        getReference().child("Bid").child(getjobid);
        // Live listener, removed when the view goes. It runs again on every change under
        // Bid/<jobid> and fills vendorids and vendornames again.
        bidsListener = mRef.addValueEventListener(new ValueEventListener() {


            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                vendorids.clear();
                vendornames.clear();
                items = dataSnapshot.getChildren().iterator();
                while (items.hasNext()) {
                    item = items.next();
                    // Only the bid's key is used, as the vendor id under vendor_info.
                    hRef= FirebaseDatabase.getInstance().
                            getReference().child("vendors").child("vendor_info").child(item.getKey());
                    // Lookups answer on the main thread after the loop has ended, so each answer
                    // finds items used up.
                    hRef.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            // A list that was closed meanwhile has nothing left to fill.
                            if (!isAdded()) return;
                            // Each id is added with its name, in the order the lookups return.
                            // Every bidding vendor needs a "username", or toString throws on the
                            // null value.
                            vendorids.add(dataSnapshot.getKey());
                            vendornames.add(dataSnapshot.child("username").getValue().toString());
                            // Because items is used up by the time any lookup answers, this passes
                            // on every answer, and a new adapter is set over the lists filled so
                            // far.
                            if (!items.hasNext()) {


                                // The adapter gets these same list objects, so its rows follow the
                                // ids and names in the order they arrived.
                                vendorinvoicelistAdapter via=new vendorinvoicelistAdapter(getContext(),vendorids,vendornames,getjobid);
                                lv.setAdapter(via);


                            }
                            countitem++;
                        }

                        // A refused lookup adds nothing for that vendor.
                        @Override
                        public void onCancelled(DatabaseError databaseError) {

                        }
                    });
                }

                    }

            // A refused Bid read leaves the list as it was.
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });



        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the live Bid listener; the one-time vendor lookups cannot be removed, which is why
        // they check isAdded.
        mRef.removeEventListener(bidsListener);
    }

    public void extractdata(){



        }


    }
