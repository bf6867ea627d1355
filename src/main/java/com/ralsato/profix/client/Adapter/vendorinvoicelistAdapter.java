/*
 * Shows one row per vendor name and, when a row's text is tapped, opens Invoice_fragment as a
 * dialog carrying that vendor's id and the job id. The id and name lists are parallel: getCount
 * takes its size from vendorids, and getView reads vendornames at the same index. So the names
 * list must be at least as long as the ids list.
 */
package com.ralsato.profix.client.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralsato.profix.client.DashboardFragments.Invoice_fragment;
import com.ralsato.profix.client.R;

import java.util.List;

public class vendorinvoicelistAdapter extends ArrayAdapter {
    public vendorinvoicelistAdapter(Context context, List<String> Vendorids, List<String>Vendornames,String jobid) {
        // ArrayAdapter gets no backing list here, so its own count would be zero; getCount below
        // supplies the row count instead.
        super(context, R.layout.show_listof_vendorinvoice);
        this.jobid = jobid;
        vendorids=Vendorids;
        this.vendornames=Vendornames;
        c=context;
    }
    private String jobid;
    List<String>vendorids,vendornames;
    Context c;
    int pos;
    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
       pos=position;
        if( row == null ) {
            LayoutInflater inflater = (LayoutInflater) c.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
            row = inflater.inflate(R.layout.textviewoflistviewofinvoice, parent,
                    false);

        }
        TextView tvf = row.findViewById(R.id.showvendorslist);
        // The names list shares its indexes with vendorids, so row 2 shows the name whose id is
        // vendorids.get(2).
        tvf.setText(vendornames.get(position));

        tvf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("vendorid", vendorids.get(position));
                bundle.putString("jobid",jobid);
                Invoice_fragment fragobj=new Invoice_fragment();
                fragobj.setArguments(bundle);
                // The context given to the constructor must be a FragmentActivity, or this cast
                // throws when a row is tapped.
                FragmentManager ft = ((FragmentActivity)c).getSupportFragmentManager();
                // Any dialog already shown under the same tag is removed first, so taps show one
                // invoice dialog at a time.
                Fragment frag = ft.findFragmentByTag("fragment_edit_name");
                if (frag != null) {
                    ft.beginTransaction().remove(frag).commit();
                }



                fragobj.show(ft, "fragment_edit_name");


            }
        });

        return row;
    }

    @Override
    public int getCount() {
        return vendorids.size();
    }

}
