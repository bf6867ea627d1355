/*
 * Reads one bid's invoice lines once from the database and shows them in a ListView through
 * InvoiceAdapter. onCreateView finds the list and then hands the arguments to loadInvoice, which a
 * subclass can override to work out the job and vendor some other way before calling showInvoice.
 * The read is single-shot, so later edits to the invoice do not reach a screen that is already
 * open.
 */
package com.ralsato.profix.client.DashboardFragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.Adapter.InvoiceAdapter;
import com.ralsato.profix.client.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The invoice of one vendor's bid on one job: the lines under
 * Bid/<jobid>/<vendorid>/invoice/items, numbered from 1. It takes "jobid" and "vendorid"
 * arguments, and is put in the fragment container or shown as a dialog.
 */
public class Invoice_fragment extends DialogFragment {
    /**
     * Set in onCreateView before loadInvoice runs, because the read callback fills it later.
     */
    private ListView invoicelist;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.showinvoice, container, false);
        invoicelist = rootView.findViewById(R.id.invoicelist);
        loadInvoice(getArguments());
        return rootView;
    }

    /**
     * Both ids come straight from the arguments here, so both keys must be present.
     */
    protected void loadInvoice(Bundle arguments) {
        showInvoice(arguments.getString("jobid"), arguments.getString("vendorid"));
    }

    protected void showInvoice(String jobid, String vendorid) {
        FirebaseDatabase.getInstance().getReference().child("Bid").child(jobid).child(vendorid)
                .child("invoice").child("items").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<String> description = new ArrayList<>();
                List<String> price = new ArrayList<>();
                // Position numbers come from the list's own size, so three items get 1, 2 and 3 in
                // snapshot order. The three lists stay index-aligned for the adapter.
                List<Integer> srnumber = new ArrayList<>();
                for (DataSnapshot item : dataSnapshot.getChildren()) {
                    description.add(item.child("description").getValue().toString());
                    price.add(item.child("price").getValue().toString());
                    srnumber.add(srnumber.size() + 1);
                }
                invoicelist.setAdapter(new InvoiceAdapter(invoicelist.getContext(), description, price, srnumber));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }
}
