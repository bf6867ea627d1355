/*
 * Shows the bids on one job, named by the "jobid" argument, as cards in a RecyclerView. The
 * fragment reads the whole database root once and walks Bid/<jobid>. For each bid whose status is
 * not "rejected", it appends four values to parallel lists: the bid key, the vendor's username
 * from vendors/vendor_info/<key>, the bid title and its invoice total_bid. Those lists and the job
 * id go to VendorbidcardAdapter. A progress header shows until the read ends, and an empty-state
 * layout appears when no bid was kept.
 */
package com.ralsato.profix.client.DashboardFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.Adapter.VendorbidcardAdapter;
import com.ralsato.profix.client.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Vendorsrequestsfragment extends Fragment {
    private DatabaseReference mRef;
    private List<String> vname;
    /**
     * vname, jdetails, bidid and totalbid are parallel: index i in each list describes the same
     * bid, so all four are appended together or not at all.
     */
    private List<String> jdetails,bidid,totalbid;
    private RecyclerView recyclerView;
    private VendorbidcardAdapter vbcard;
    private LinearLayout linlaheader,nodata;
    private String getjobid;
    View rootView;
    /**
     * Set true once any bid passes the status filter. It stays false for a job with no bids or
     * only rejected ones, which brings up the empty layout.
     */
    private Boolean checkinvoice = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // The arguments must carry a "jobid" string, which names the child of Bid to read.
            getjobid = getArguments().getString("jobid");
            rootView = inflater.inflate(R.layout.vendorrequestlayout, container, false);
            nodata = rootView.findViewById(R.id.Nodatalayout);
            linlaheader = rootView.findViewById(R.id.linlaHeaderProgress);
            linlaheader.setVisibility(View.VISIBLE);
            vname = new ArrayList<>();
            jdetails = new ArrayList<>();
            totalbid = new ArrayList<>();
            bidid = new ArrayList<>();
            recyclerView = rootView.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRef = FirebaseDatabase.getInstance().getReference();
            // A single read of the root delivers both the bids and the vendor names in one
            // snapshot, so the username lookup inside the loop needs no second query.
            mRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    Iterator<DataSnapshot> items = dataSnapshot.child("Bid").child(getjobid).getChildren().iterator();

                    while (items.hasNext()) {
                        DataSnapshot item = items.next();
                        // Only an exact, case-sensitive "rejected" is dropped; "Rejected" or any
                        // other status is kept.
                        if (!item.child("status").getValue().toString().equals("rejected")) {
                            checkinvoice = true;
                            // The bid's key also serves as the vendor id for the vendor_info
                            // lookup below.
                            bidid.add(item.getKey());
                            vname.add(dataSnapshot.child("vendors").child("vendor_info").child(item.getKey()).child("username").getValue().toString());
                            jdetails.add((item.child("title").getValue().toString()));
                            totalbid.add((item.child("invoice").child("total_bid").getValue().toString()));
                        }
                    }
                    // The while loop exits only when hasNext is false, so this block runs after
                    // every read, including one with zero bids.
                    if (!items.hasNext()) {
                        vbcard = new VendorbidcardAdapter(getContext(), vname, totalbid, jdetails, bidid, getjobid);
                        recyclerView.setAdapter(vbcard);
                        linlaheader.setVisibility(View.GONE);
                        if (!checkinvoice) {
                            nodata.setVisibility(View.VISIBLE);
                        }

                    }
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On failure the header is hidden, no adapter is set and the empty layout
                    // stays hidden; only the toast reports the error.
                    linlaheader.setVisibility(View.GONE);
                    Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                }
            });
        return rootView;
    }
}
