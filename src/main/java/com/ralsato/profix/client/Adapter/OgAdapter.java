/*
 * ArrayAdapter for job rows used by the ongoing and finished job lists. title, description, status
 * and jobids are parallel lists, and index i in each forms one row. Every row uses the same image.
 * Tapping a row opens Vendorsrequestsfragment with that row's job id, replacing the contents of
 * fragmentContainer, so the context must be a FragmentActivity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ralsato.profix.client.DashboardFragments.Vendorsrequestsfragment;
import com.ralsato.profix.client.R;

import java.util.List;

class OgAdapter extends ArrayAdapter<String> {
    private Context c;
    private int images;
    private List<String> title;
    private List<String> description;
    private List<String> status;
    private List<String> jobids;
    public OgAdapter(Context context, List<String> Title,int imgs, List<String> per, List<String> sta,List<String>jobids) {
        // Title goes to super, so the inherited count follows Title.size(). The other lists must
        // be at least that long.
        super(context, R.layout.og_list_layout,R.id.job_title, Title);
        this.c = context;
        this.images=imgs;
        this.jobids=jobids;
        this.title=Title;
        this.description=per;
        this.status= sta;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        // A new row is inflated only when no recycled row is given. Every field is then set again,
        // so a reused row shows no stale data.
        if(row == null)
        {
            LayoutInflater inflater = (LayoutInflater)c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.og_list_layout, parent, false);
        }
        ImageView myImage=row.findViewById(R.id.job_cover) ;
        TextView myTitle=row.findViewById(R.id.job_title);
        TextView mydescription=row.findViewById(R.id.job_person);
        TextView myStatus=row.findViewById(R.id.og_status);
        myImage.setImageResource(images);
        myTitle.setText(title.get(position));
        mydescription.setText(description.get(position));
        myStatus.setText(status.get(position));
        // The click listener is replaced on each getView, so it always uses the position of the
        // row shown now.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                // The key "jobid" matches the key CardAdapter sends to the same fragment.
                bundle.putString("jobid",jobids.get(position));
                Vendorsrequestsfragment frag=new Vendorsrequestsfragment();
                frag.setArguments(bundle);
                // The cast throws unless the adapter's context is a FragmentActivity.
                FragmentManager ft = ((FragmentActivity) c).getSupportFragmentManager();
                Fragment prev = ft.findFragmentByTag("fragment_edit_name");
                if (prev != null) {
                    ft.beginTransaction().remove(prev).commit();
                }
                ft.beginTransaction().replace(R.id.fragmentContainer,frag).commit();
            }
        });

        return row;
    }
}
