/*
 * Lists job cards with a title and a readable status, and opens Vendorsrequestsfragment for a job
 * when its button is pressed. onCreateViewHolder inflates card_main, and onBindViewHolder fills
 * the card and wires the button. idslist supplies the job id for the card at the same index in
 * cardList. The click replaces the contents of fragmentContainer, so mContext must be a
 * FragmentActivity.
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
import android.widget.TextView;

import com.ralsato.profix.client.DashboardFragments.MessageFragment;
import com.ralsato.profix.client.DashboardFragments.Vendorsrequestsfragment;
import com.ralsato.profix.client.DataModel.JobDesInformation;
import com.ralsato.profix.client.R;

import java.util.List;

public class CardAdapter extends RecyclerView.Adapter<CardAdapter.MyViewHolder> {
    public CardAdapter context=this;
    private List<JobDesInformation> cardList;
    private Context mContext;
    private List<String>idslist;
    private String ids;
    private MessageFragment mDialog;
    /**
     * idslist must be parallel to cardList and at least as long, because the click reads idslist
     * at the card's position.
     */
    public CardAdapter(Context mContext, List<JobDesInformation> cardList, List<String> idslist) {
        this.idslist=idslist;
        this.mContext = mContext;
        this.cardList = cardList;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_main, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        JobDesInformation carddata = cardList.get(position);
        holder.job_title.setText(carddata.getTitle());
        // Only the exact status "clientdone" is swapped for friendly text. Any other status, such
        // as "ongoing", is shown as is.
        if(carddata.getstatus().equals("clientdone")){
            holder.jobstatus.setText("Waiting for vendor to finish");
        }
        else {
            holder.jobstatus.setText(carddata.getstatus());
        }
        holder.viewb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ids field is overwritten on each click, so it always holds the job id of the
                // card tapped last.
                ids=idslist.get(position);

                Bundle bundle=new Bundle();
                // Vendorsrequestsfragment receives the job id under the key "jobid".
                bundle.putString("jobid",ids);
                Vendorsrequestsfragment fragobj=new Vendorsrequestsfragment();
                fragobj.setArguments(bundle);
                // The cast throws unless mContext is a FragmentActivity.
                FragmentManager ft = ((FragmentActivity) mContext).getSupportFragmentManager();
                Fragment prev = ft.findFragmentByTag("fragment_edit_name");
                if (prev != null) {
                    ft.beginTransaction().remove(prev).commit();
                }
                // The new fragment replaces whatever is in fragmentContainer, after any fragment
                // tagged "fragment_edit_name" has been removed.
                ft.beginTransaction().replace(R.id.fragmentContainer,fragobj).commit();
            }
        });



    }


    @Override
    public int getItemCount() {
        return cardList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView job_title, jobstatus,answers;
        public Button viewb;
        public MyViewHolder(View view) {
            super(view);
            job_title=view.findViewById(R.id.job_title);
            jobstatus=view.findViewById(R.id.jobstatus);
            viewb=view.findViewById(R.id.viewb);
        }
    }
}
