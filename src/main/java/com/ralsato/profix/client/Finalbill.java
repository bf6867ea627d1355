/*
 * Screen that shows the final bill for one vendor's bid on a job. It reads "jobid" and "vendorid"
 * from the launching intent, then reads Bid/<jobid>/<vendorid> once. The progress layout is hidden
 * when the read ends, whether it succeeds or fails. Pressing Back starts MainActivity before this
 * screen closes.
 */
package com.ralsato.profix.client;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

public class Finalbill extends AppCompatActivity {
    DatabaseReference billRef;
    TextView billamount;
    LinearLayout linla;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_finalbill);
        linla=findViewById(R.id.linlaHeaderProgress);
        // The progress layout stays visible until the read below ends.
        linla.setVisibility(View.VISIBLE);
        billamount=findViewById(R.id.billamount);

        // Extras must exist and carry "jobid" and "vendorid". With no extras, b is null and the
        // next line throws.
        Bundle b=getIntent().getExtras();
        String jobid=b.getString("jobid");
        String vendorid=b.getString("vendorid");
        billRef= FirebaseDatabase.getInstance().getReference();
        // A single read, so later changes to the bid do not update the shown amount.
        billRef.child("Bid").child(jobid).child(vendorid).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // The value is shown with an "Rs." prefix. For example, a total_bid of 1500 shows
                // as "Rs.1500". A bid with no total yet shows no amount.
                Object totalbid = dataSnapshot.child("invoice").child("total_bid").getValue();
                if (totalbid != null)
                    billamount.setText("Rs."+totalbid.toString());
                linla.setVisibility(View.GONE);


            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A failed read hides the progress layout and toasts the error text. The amount is
                // not set.
                linla.setVisibility(View.GONE);
                Toast.makeText(Finalbill.this, databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
    /**
     * Starts MainActivity first, then lets super finish this screen.
     */
    public void onBackPressed(){
        startActivity(new Intent( this, MainActivity.class));
        super.onBackPressed();
    }
}
