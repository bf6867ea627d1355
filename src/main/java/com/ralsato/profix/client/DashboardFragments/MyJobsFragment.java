/*
 * Reads every job once, keeps those whose userId matches the signed-in user, and hands them with
 * their keys to CardAdapter in a RecyclerView. A progress header stays visible from view creation
 * until the read either succeeds or is cancelled, and both paths hide it. The whole jobs node is
 * downloaded and filtered on the device.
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

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.Adapter.CardAdapter;
import com.ralsato.profix.client.DataModel.JobDesInformation;
import com.ralsato.profix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the signed-in user's jobs, whatever their status, as CardAdapter cards.
 */
public class MyJobsFragment extends Fragment {
    private RecyclerView recyclerView;
    private LinearLayout linlaheader;
    /**
     * Captured before the read starts, so the callback compares against the user who was signed in
     * when the screen opened.
     */
    private String Uid;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_my_jobs, container, false);
        linlaheader = rootView.findViewById(R.id.linlaHeaderProgress);
        linlaheader.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        getActivity().setTitle("My jobs");
        // A user must be signed in, because getCurrentUser() is null otherwise.
        Uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        FirebaseDatabase.getInstance().getReference().child("jobs").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The jobs and their keys are appended together, as CardAdapter expects.
                List<JobDesInformation> jobs = new ArrayList<>();
                List<String> jobids = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    JobDesInformation job = item.getValue(JobDesInformation.class);
                    // equals is called on Uid rather than on the job's value, so a job with no
                    // userId is skipped instead of throwing.
                    if (Uid.equals(job.getUserId())) {
                        jobs.add(job);
                        jobids.add(item.getKey());
                    }
                }
                recyclerView.setAdapter(new CardAdapter(getContext(), jobs, jobids));
                linlaheader.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read leaves the list without an adapter and reports the database error
                // message.
                linlaheader.setVisibility(View.GONE);
                Toast.makeText(recyclerView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        return rootView;
    }
}
