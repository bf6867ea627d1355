/*
 * Reads the "trades" node from Firebase once and shows each trade as a grid cell with an image and
 * a name. Two parallel lists, image paths and names, are filled in snapshot order and handed to
 * CustomGrid. Tapping a cell swaps the fragment container to MapsActivity with the trade name as
 * an argument, and Back returns to the grid. A progress header covers the wait for the read.
 * ImageListAdapter decodes images from URLs itself and opens MainActivity on tap. isGPSEnabled
 * reports whether the GPS provider is on.
 */
package com.ralsato.profix.client.DashboardFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.FacebookSdk;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.MainActivity;
import com.ralsato.profix.client.MapsActivity;
import com.ralsato.profix.client.R;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HomeActivityFragment extends Fragment implements View.OnClickListener {
    ImageButton btnEle,btnwelder,btnplumber,btnPainter,btnCarrepair;
    private FirebaseAuth mAuth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference mDatabase;

    GridView grid;
    int i = 0;
    View rootView;
    LinearLayout linla;
    ImageView justimage;
    private List<String> listOfImagesPath,listofimagesname;
    File localFile;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.home_fragment, container, false);
        // Being offline only raises a toast; the read below is still registered.
        if(!isOnline()){
            Toast.makeText(getContext(),"You are not connected to internet",Toast.LENGTH_LONG).show();
        }
        linla=rootView.findViewById(R.id.linlaHeaderProgress);
        // The progress header stays visible until the single read below succeeds or is refused.
        linla.setVisibility(View.VISIBLE);
        mAuth=FirebaseAuth.getInstance();
        mFirebaseDatabase=FirebaseDatabase.getInstance();
        grid = rootView.findViewById(R.id.gridviewimg);
        listOfImagesPath = new ArrayList<>();
        listofimagesname = new ArrayList<>();
        mDatabase=mFirebaseDatabase.getReference().child("trades");
        getActivity().setTitle("Select Trade");

        mDatabase.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {

                Iterator<DataSnapshot> items = dataSnapshot.getChildren().iterator();

                while (items.hasNext()) {
                    DataSnapshot item = items.next();
                    // Every trade child needs both "name" and "image", or toString throws on the
                    // null value.
                    String name = item.child("name").getValue().toString();
                    String image = item.child("image").getValue().toString();
                    // Both lists grow together, so index i of each describes the same trade.
                    listOfImagesPath.add(image);
                    listofimagesname.add(name);
                }

                // The loop has used up the iterator, so this test always passes. The grid is set
                // after each read, including an empty grid when there are no trades.
                if (!items.hasNext()) {


                    // The constructor takes images first, then names.
                    CustomGrid adapter = new CustomGrid(getContext(), listOfImagesPath, listofimagesname);
                    grid.setAdapter(adapter);


                }

                linla.setVisibility(View.GONE);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                // A refused read still hides the progress header and shows the database's message.
                linla.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        return rootView;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Grid adapter. imagepaths holds the images loaded by Glide, and tradenames holds the names
     * shown as text and passed on tap.
     */
    public class CustomGrid extends BaseAdapter {
        private Context mContext;
        private List<String> tradenames,imagepaths;
        int pos;
        ImageView imageView;

        /**
         * Keeps the caller's lists, not copies, so index i in imagepaths must match index i in
         * tradenames.
         */
        public CustomGrid(Context c, List<String> imagepaths, List<String> tradenames) {
            mContext = c;
            this.tradenames =tradenames;
            this.imagepaths = imagepaths;
        }

        @Override
        public int getCount() {
            // The cell count follows imagepaths; tradenames must be at least as long, or binding a
            // cell throws.
            return imagepaths.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }
        /**
         * Divides by the screen density; for example, 270 at density 2.0 gives 135.
         */
        private float pxtodp(float px){
            float dp = px/getResources().getDisplayMetrics().density;
            return dp;
        }



        public  View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View grid;
            if (convertView == null) {
                grid = inflater.inflate(R.layout.grid_single, null);
                imageView = grid.findViewById(R.id.grid_image);
                ViewGroup.LayoutParams l=imageView.getLayoutParams();
                float density  = getResources().getDisplayMetrics().density;

                // image size depends on the screen density bucket
                if(density==1.5){
                    // pxtodp's result is set as a pixel size: 200 / 1.5 is 133.3, which is cast
                    // down to 133.
                    l.width = (int) pxtodp(200);
                    l.height = (int) pxtodp(200);}
                else if(density==2.0f){
                    // 270 / 2.0 gives 135.
                    l.width = (int) pxtodp(270);
                    l.height = (int) pxtodp(270);
                }
                else if(density == 3.0f){
                    // 340 / 3.0 is 113.3, which is cast down to 113.
                    l.width = (int) pxtodp(340);
                    l.height = (int) pxtodp(340);
                }
                else{
                    // Every other density ends here: 1.0 gives 410 and 4.0 gives 102, because the
                    // comparisons above match only those exact values.
                    l.width = (int) pxtodp(410);
                    l.height = (int) pxtodp(410);
                }

                // The size is applied only to freshly inflated cells; a recycled cell keeps the
                // size it got when it was inflated.
                imageView.setLayoutParams(l);
            } else {
                grid = convertView;
            }
            // A recycled cell is bound again, so its text, tap and image follow this position.
            TextView textView = grid.findViewById(R.id.grid_text);
            imageView = grid.findViewById(R.id.grid_image);
            textView.setTextSize(20);
            textView.setGravity(Gravity.CENTER);
            textView.setText(tradenames.get(position));

            // A new listener replaces the old one on each bind, capturing this call's position.
            grid.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle bundle = new Bundle();
                    bundle.putString("tradename",tradenames.get(position));
                    MapsActivity fragobj=new MapsActivity();
                    fragobj.setArguments(bundle);
                    // The activity's manager is used to remove any tagged dialog, while the
                    // replace below runs on this fragment's own manager; both require the host to
                    // be a FragmentActivity.
                    FragmentManager ft = ((FragmentActivity)getContext()).getSupportFragmentManager();
                    FragmentTransaction fts=getFragmentManager().beginTransaction();
                    Fragment frag = ft.findFragmentByTag("fragment_edit_name");
                    if (frag != null) {
                        ft.beginTransaction().remove(frag).commit();
                    }

                    // Replacing the container and adding to the back stack lets Back bring the
                    // trade grid back.
                    fts.replace(R.id.fragmentContainer, fragobj);
                    fts.addToBackStack(null);
                    fts.commit();

                }
            });
            // Glide fetches the image from the stored path into the cell's own image view, set
            // again above for recycled cells.
            Glide.with(getContext()).load(imagepaths.get(position)).dontAnimate().into(imageView);

            return grid;
        }
    }
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // True only when an active network exists and is connected or connecting; with no active
        // network it returns false.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }
    public boolean isGPSEnabled (Context mContext){
        LocationManager locationManager = (LocationManager)
                mContext.getSystemService(Context.LOCATION_SERVICE);
        // Reports only the GPS provider; network-based location is not checked.
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
    public class ImageListAdapter extends BaseAdapter {
        private Context context;
        private List<String> imgPic;

        public ImageListAdapter(Context c, List<String> thePic) {
            context = c;
            // The fresh list is replaced at once, so imgPic is the caller's list itself, which may
            // be null; getCount treats null as zero.
            imgPic = new ArrayList<>();
            imgPic = thePic;
        }
        public int getCount() {
            return imgPic != null ? imgPic.size() : 0;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView;
            BitmapFactory.Options bfOptions=new BitmapFactory.Options();
            bfOptions.inDither=false;                     //Disable Dithering mode
            bfOptions.inPurgeable=true;                   //Tell to gc that whether it needs free memory, the Bitmap can be cleared
            bfOptions.inInputShareable=true;              //Which kind of reference will be used to recover the Bitmap data after being clear, when it will be used in the future
            bfOptions.inTempStorage=new byte[32 * 1024];

            if (convertView == null) {
                imageView = new ImageView(getContext());
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        AbsListView.LayoutParams.FILL_PARENT, AbsListView.LayoutParams.FILL_PARENT));
                imageView.setPadding(0, 0, 0, 0);
            } else {
                imageView = (ImageView) convertView;
            }

            Bitmap bmp=null;

            // Any failure, such as a bad URL or a read error, leaves bmp null, and
            // setImageBitmap(null) then shows no image.
            try {
                URL url = new URL(String.valueOf(imgPic.get(position)));
                InputStream in = url.openStream();
                bmp = BitmapFactory.decodeStream(in);
                in.close();
            }catch(Exception e){

            }

            imageView.setImageBitmap(bmp);
            imageView.setId(position);

            // This fixed 200 by 160 pixel size replaces the fill-parent params set when the view
            // was created.
            imageView.setLayoutParams(new AbsListView.LayoutParams(200, 160));
            imageView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Each tap starts MainActivity, built from the Facebook SDK's application
                    // context.
                    Intent intent = new Intent(FacebookSdk.getApplicationContext(),MainActivity.class);
                    startActivity(intent);

                }
            });
            return imageView;
        }

    }

}
