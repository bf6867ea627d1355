/*
 * Reuses Invoice_fragment's list and rendering, but first reads jobs/<jobid>/vendor_assigned to
 * find the vendor. It then passes that value and the job id to showInvoice for a second read.
 */
package com.ralsato.profix.client.dialogs;

import android.os.Bundle;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.DashboardFragments.Invoice_fragment;

/**
 * The invoice of a job from the account history. It takes the job id as "bidid" and shows the
 * invoice of the job's vendor_assigned.
 */
public class Account_dialog_fragment extends Invoice_fragment {

    @Override
    protected void loadInvoice(Bundle arguments) {
        final String jobid = arguments.getString("bidid");
        // Both reads are single-shot and chained, so the list stays empty until the second one
        // returns.
        FirebaseDatabase.getInstance().getReference().child("jobs").child(jobid).child("vendor_assigned")
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        showInvoice(jobid, dataSnapshot.getValue().toString());
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }
}
