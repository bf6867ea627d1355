/*
 * Lists vendor bids for one job, each card showing a vendor name, a bid amount and a description.
 * vendorname, totalbid, Desc and bidid are parallel lists indexed by card position. Tapping a
 * card's question-mark image opens Invoice_fragment with that card's bid id and the shared job id,
 * replacing the contents of fragmentContainer. mContext must therefore be a FragmentActivity.
 */
package com.ralsato.profix.client.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.profix.client.DashboardFragments.Invoice_fragment;
import com.ralsato.profix.client.R;

import java.util.List;

public class VendorbidcardAdapter extends RecyclerView.Adapter<VendorbidcardAdapter.MyViewHolder>{
    public Context mContext;
    List<String> vendorname;
    List<String> totalbid;
    List<String> Desc;
    List<String> bidid;
    /**
     * One job id is shared by every card in this adapter.
     */
    String jobid;
    /**
     * The lists are stored as references, so later edits by the caller change what binds read.
     */
    public VendorbidcardAdapter(Context mContext, List<String> vendorname, List<String> totalbid,List<String>Desc,List<String>bidid,String jobid) {
        this.mContext = mContext;
        this.vendorname=vendorname;
        this.totalbid=totalbid;
        this.Desc=Desc;
        this.bidid=bidid;
        this.jobid=jobid;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vendorsrequestscard, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // Every list is read at the same position, so each must be at least as long as totalbid.
        holder.vname.setText(vendorname.get(position));
        holder.amount.setText(totalbid.get(position));
        holder.jdetails.setText(Desc.get(position));
        // A listener is set on each bind, so a recycled holder opens the bid it shows now.
        holder.questionmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Invoice_fragment receives this card's bid id, the bidding vendor's key, as
                // "vendorid", and the shared job id as "jobid".
                bundle.putString("vendorid", bidid.get(position) );
                bundle.putString("jobid", jobid);
                Invoice_fragment fragobj = new Invoice_fragment();
                fragobj.setArguments(bundle);
                // The cast throws unless the adapter was built with a FragmentActivity.
                FragmentManager ft = ((FragmentActivity) mContext).getSupportFragmentManager();
                Fragment prev = ft.findFragmentByTag("fragment_edit_name");
                if (prev != null) {
                    ft.beginTransaction().remove(prev).commit();
                }
                // Any fragment tagged "fragment_edit_name" has already been removed. Replace then
                // clears fragmentContainer, and no back-stack entry is added.
                ft.beginTransaction().replace(R.id.fragmentContainer, fragobj).commit();



            }
        });

    }


    @Override
    public int getItemCount() {
        // totalbid alone sets the number of cards.
        return totalbid.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView vname, amount;
        public TextView jdetails;
        ImageView questionmark;
        public Button viewb;
        public MyViewHolder(View view) {
            super(view);
            vname=view.findViewById(R.id.vname);
            jdetails=view.findViewById(R.id.jdetails);
            // The bid amount is placed in the view with id clickmetext.
            amount=view.findViewById(R.id.clickmetext);
            questionmark=view.findViewById(R.id.questionmark);


        }
    }
}
