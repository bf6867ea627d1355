/*
 * Shows the signed-in user's ongoing jobs in a ListView. It reads the database once, keeps the
 * children of "jobs" whose userId matches the current uid and whose status is "ongoing", and fills
 * four parallel lists. Those lists go to OgAdapter, whose row taps open Vendorsrequestsfragment. A
 * progress header is visible until the read ends. onItemClick shows an AlertExample dialog when it
 * is invoked.
 */
package com.ralsato.profix.client.Adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.R;
import com.ralsato.profix.client.dialogs.AlertExample;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OnGoingJobs extends Fragment implements AdapterView.OnItemClickListener{
    ListView listView;
    View rootView;
    int Images= R.drawable.car_repair_logo;
    /**
     * Index i in each list describes the same job, as OgAdapter expects.
     */
    List<String> Title,Person,Status,jobids;
    private LinearLayout linlaheader;
    private DatabaseReference getdataRef;
    private String Uid;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.on_going_jobs, container,false);
        listView=rootView.findViewById(R.id.listView);
        // Fresh lists on each view creation keep repeated creation from stacking old rows.
        Title=new ArrayList<>();
        Person=new ArrayList<>();
        Status=new ArrayList<>();
        jobids=new ArrayList<>();
        linlaheader=rootView.findViewById(R.id.linlaHeaderProgress);
        linlaheader.setVisibility(View.VISIBLE);
        // Throws if no user is signed in, because getCurrentUser then returns null.
        Uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // The title is set before any data arrives.
        getdataRef= FirebaseDatabase.getInstance().getReference();
        getActivity().setTitle("Ongoing jobs");
        getdataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The listener loads the whole tree from the root, but only children of "jobs" are
                // examined.
                DataSnapshot dataSnapshot1 = dataSnapshot.child("jobs");
                Iterator<DataSnapshot> items = dataSnapshot1.getChildren().iterator();
                while (items.hasNext()) {
                    DataSnapshot item = items.next();
                    // Both tests must match. A job with this userId whose status is "finished" is
                    // left out.
                    if (item.child("userId").getValue().toString().equals(Uid) && item.child("status").getValue().toString().equals("ongoing")) {
                        // The "job" field fills the row title and the "title" field fills the
                        // second line.
                        Title.add(item.child("job").getValue().toString());
                        Person.add(item.child("title").getValue().toString());
                        Status.add(item.child("status").getValue().toString());
                        // The snapshot key becomes the job id that a row tap passes on.
                        jobids.add(item.getKey());
                    }
                }
                // The iterator is exhausted after the loop, so this runs each time, and zero
                // matches give an empty list.
                if (!items.hasNext()) {
                    linlaheader.setVisibility(View.GONE);
                    OgAdapter adapter = new OgAdapter(listView.getContext(), Title, Images, Person, Status,jobids);
                    listView.setAdapter(adapter);
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read hides the progress header and toasts the error text. The list gets
                // no adapter.
                linlaheader.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        return rootView;

    }
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The dialog shows the fixed text "Hell" whatever item was clicked.
        AlertExample obj=new AlertExample();
        obj.showDialog(getActivity(),"Hell");

    }
}
