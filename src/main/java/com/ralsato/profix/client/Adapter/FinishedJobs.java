/*
 * Shows the signed-in user's finished jobs in a ListView. It reads the whole database once and
 * keeps the children of "jobs" whose userId matches the current uid and whose status is
 * "finished". Four parallel lists are filled from those jobs and handed to OgAdapter. A progress
 * header stays visible until the read succeeds or fails.
 */
package com.ralsato.profix.client.Adapter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FinishedJobs extends Fragment {
    ListView listView;
    View rootView;
    /**
     * Every row uses this one drawable.
     */
    int Images = R.drawable.car_repair_logo;
    List<String> Title, Person, Status,jobids;
    private DatabaseReference getdataRef;
    private String Uid;
    private LinearLayout linlaheader;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.finished_jobs, container, false);
        linlaheader=rootView.findViewById(R.id.linlaHeaderProgress);
        linlaheader.setVisibility(View.VISIBLE);

        // A user must be signed in, or getCurrentUser returns null and this line throws.
        Uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        listView = rootView.findViewById(R.id.listView);
        // The lists are created anew each time the view is created, so a rebuilt view does not
        // append duplicates to old data.
        Title = new ArrayList<>();
        Person = new ArrayList<>();
        Status = new ArrayList<>();
        jobids = new ArrayList<>();
        getdataRef = FirebaseDatabase.getInstance().getReference();
        getActivity().setTitle("Finished jobs");
        getdataRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Only the "jobs" child is scanned, although the listener loads the whole tree
                // from the root.
                DataSnapshot dataSnapshot1 = dataSnapshot.child("jobs");
                Iterator<DataSnapshot> items = dataSnapshot1.getChildren().iterator();
                while (items.hasNext()) {
                    DataSnapshot item = items.next();
                    // Both tests must pass. A job with this userId but status "ongoing" is
                    // skipped.
                    if (item.child("userId").getValue().toString().equals(Uid) && item.child("status").getValue().toString().equals("finished")) {
                        // The job's "job" field becomes the row title and its "title" field
                        // becomes the second line.
                        Title.add(item.child("job").getValue().toString());
                        Person.add(item.child("title").getValue().toString());
                        Status.add(item.child("status").getValue().toString());
                        // The snapshot key is stored as the job id, at the same index as the three
                        // text values.
                        jobids.add(item.getKey());
                    }
                }

                // The loop leaves the iterator exhausted, so this branch runs each time the loop
                // ends. With zero matches the adapter is set with empty lists.
                if (!items.hasNext()) {
                    linlaheader.setVisibility(View.GONE);
                    OgAdapter adapter = new OgAdapter(listView.getContext(), Title, Images, Person, Status,jobids);
                    listView.setAdapter(adapter);
                }


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // On failure the progress header is hidden and the error text is toasted. No
                // adapter is set.
                linlaheader.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });


        return rootView;
    }
}
