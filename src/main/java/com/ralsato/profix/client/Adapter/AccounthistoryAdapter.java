/*
 * Lists account history cards, each showing a job title and a price, and opens
 * Account_dialog_fragment for a card when its question-mark image is tapped. RecyclerView calls
 * onCreateViewHolder to inflate account_history_card and onBindViewHolder to fill that card and
 * attach its tap handler. The tap swaps the new fragment into the activity's fragmentContainer, so
 * mContext must be a FragmentActivity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.profix.client.DataModel.JobDesInformation;
import com.ralsato.profix.client.R;
import com.ralsato.profix.client.dialogs.Account_dialog_fragment;

import java.util.List;

/**
 * Adapter for account history cards. cardList, jobidlist and pricelist are parallel, so index i in
 * each describes the same card. The two string lists need at least cardList.size() entries.
 */
public class AccounthistoryAdapter extends RecyclerView.Adapter<AccounthistoryAdapter.MyViewHolder>{
    public AccounthistoryAdapter context=this;
    private List<JobDesInformation> cardList;
    private List<String> jobidlist;
    private List<String> pricelist;
    private Context mContext;
    Account_dialog_fragment mDialog;
    /**
     * Keeps the caller's list objects rather than copies, so later edits to those lists change
     * what this adapter reads on the next bind.
     */
    public AccounthistoryAdapter(Context mContext, List<JobDesInformation> cardList,List<String> jobidlist,List<String> pricelist) {
        this.mContext = mContext;
        this.cardList = cardList;
        this.jobidlist=jobidlist;
        this.pricelist=pricelist;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.account_history_card, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The same position indexes cardList here and pricelist and jobidlist below. An index past
        // the end of either string list throws when it is read.
        JobDesInformation carddata = cardList.get(position);
        holder.job_title.setText(carddata.getTitle());
        holder.pricetext.setText(pricelist.get(position));
        // A new listener is set on every bind, so a recycled holder always opens the card it shows
        // now. The final position is captured at bind time.
        holder.questionmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle=new Bundle();
                // The jobidlist entry for this card is passed under the key "bidid".
                bundle.putString("bidid",jobidlist.get(position));
                Account_dialog_fragment fragobj=new Account_dialog_fragment();
                fragobj.setArguments(bundle);
                // The cast throws ClassCastException unless the adapter was built with a
                // FragmentActivity.
                FragmentManager ft = ((FragmentActivity) mContext).getSupportFragmentManager();
                // Any fragment tagged "fragment_edit_name" is removed in its own transaction
                // before the replace.
                Fragment prev = ft.findFragmentByTag("fragment_edit_name");
                if (prev != null) {
                    ft.beginTransaction().remove(prev).commit();
                }
                // Replace drops whatever fragments are in fragmentContainer. No back-stack entry
                // is added, so the fragment manager has no step to go back to the list.
                ft.beginTransaction().replace(R.id.fragmentContainer,fragobj).commit();


            }
        });



    }


    @Override
    public int getItemCount() {
        // Only cardList sets the count of cards.
        return cardList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView job_title, jobstatus,answers,pricetext,viewb;
        ImageView questionmark;
        Account_dialog_fragment mDialog;
        public MyViewHolder(View view) {
            super(view);
            job_title=view.findViewById(R.id.jtitle);
            pricetext=view.findViewById(R.id.pricetext);
            viewb=view.findViewById(R.id.clickmetext);
            questionmark=view.findViewById(R.id.questionmark);

        }
    }
}
