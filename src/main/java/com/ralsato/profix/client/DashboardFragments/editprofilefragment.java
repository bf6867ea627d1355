/*
 * Shows the signed-in user's profile from users/<uid> (name, email, phone number, address) and
 * lets the user change the email and address. onCreateView locks all four inputs, fills them from
 * a value listener on that node, and wires the Edit/Save button, whose label holds the current
 * mode. Save calls addUserInformation, which asks Firebase Auth to change the account email and
 * writes the address to the database straight away. onDestroyView unregisters the same listener
 * that onCreateView stored, so the two calls must stay paired.
 */
package com.ralsato.profix.client.DashboardFragments;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthEmailException;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.DataModel.UserInformation;
import com.ralsato.profix.client.R;

public class editprofilefragment extends Fragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    View rootView;
    private EditText name, email, phonenumber, address;
    private Button edit;
    private LinearLayout linla;
    private ProgressBar spinner;
    /**
     * The tag is built from MyJobsFragment's simple name, so log lines from this fragment carry
     * that tag.
     */
    private static final String TAG = MyJobsFragment.class.getSimpleName();
    FirebaseUser user;
    private FirebaseAuth mAuth;
    private FirebaseDatabase mFirebaseDatabase;
    private DatabaseReference myRef;
    private DatabaseReference mDatabase;
    String userID;
    /**
     * Kept so that onDestroyView can pass the very instance that was registered to
     * removeEventListener.
     */
    ValueEventListener profileListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_edit_profilefragment, container, false);
        linla = rootView.findViewById(R.id.linlaHeaderProgress);
        spinner = rootView.findViewById(R.id.progressBar1);

        // The offline check only warns. Loading goes on, and the progress header stays up until
        // the listener reports data or an error.
        if (!isOnline()) {
            Toast.makeText(getContext(), "you are not connected to internet", Toast.LENGTH_SHORT).show();
        }
        linla.setVisibility(View.VISIBLE);
        name = rootView.findViewById(R.id.name);
        email = rootView.findViewById(R.id.email);
        phonenumber = rootView.findViewById(R.id.phonenumber);
        address = rootView.findViewById(R.id.address);
        edit = rootView.findViewById(R.id.edit);
        getActivity().setTitle("Your profile");
        // Every field starts with TYPE_NULL, so none opens a keyboard until Edit switches address
        // and email to plain text.
        setinputtype();

        mAuth = FirebaseAuth.getInstance();
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        // A signed-in user is a precondition, since getUid is called on the result directly.
        user = mAuth.getCurrentUser();
        userID = user.getUid();
        mDatabase = mFirebaseDatabase.getReference().child("users").child(userID);

        // This is a persistent listener, removed when the view goes, so the fields are refilled on
        // every change to users/<uid>, including the writes made by Save.
        profileListener = mDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Maps the users/<uid> node to UserInformation, whose public fields name, email,
                // phonenumber and address fill the four inputs.
                UserInformation usi = dataSnapshot.getValue(UserInformation.class);
                name.setText(usi.name);
                email.setText(usi.email);
                phonenumber.setText(usi.phonenumber);
                address.setText(usi.address);
                // The header is hidden on every delivery; only the first delivery changes what the
                // user sees.
                linla.setVisibility(View.GONE);

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                linla.setVisibility(View.GONE);
                Toast.makeText(rootView.getContext(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
            }
        });

        // Toggles between viewing and editing the address and email fields
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button's label is the mode flag: "Edit" means viewing and "Save" means
                // editing. A label that is neither makes the click do nothing.
                if (edit.getText().toString().equals("Edit")) {
                    edit.setText("Save");
                    // Name and phone number keep TYPE_NULL and are only drawn in light grey while
                    // editing; just address and email become typeable.
                    name.setTextColor(getResources().getColor(R.color.light_grey));
                    phonenumber.setTextColor(getResources().getColor(R.color.light_grey));
                    address.setInputType(InputType.TYPE_CLASS_TEXT);
                    email.setInputType(InputType.TYPE_CLASS_TEXT);
                } else if (edit.getText().toString().equals("Save")) {

                    // All four values are passed, but addUserInformation writes only the email and
                    // the address.
                    addUserInformation(name.getText().toString(), address.getText().toString(), email.getText().toString(), phonenumber.getText().toString());
                    name.setTextColor(getResources().getColor(R.color.black));
                    phonenumber.setTextColor(getResources().getColor(R.color.black));
                    // Setting address and email back to TYPE_NULL restores the read-only state
                    // that setinputtype set up.
                    address.setInputType(InputType.TYPE_NULL);
                    email.setInputType(InputType.TYPE_NULL);
                    edit.setText("Edit");

                }

            }
        });
        return rootView;
    }

    /**
     * Depends on user, userID and mDatabase from onCreateView, so it must not run before the view
     * is created. The name and phonenumber arguments are not written.
     */
    private void addUserInformation(String name, String address, String email, String phonenumber) {

        // The Auth email update runs asynchronously. users/<uid>/email is written only once it
        // succeeds, so the profile keeps the account's email. The address is written at once.
        user.updateEmail(email)
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            // mDatabase points at users/<uid>, so this sets users/<uid>/email.
                            mDatabase.child("email").setValue(email);
                            Toast.makeText(rootView.getContext(), "email updates successfully", Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                // Rethrowing lets the catch clauses sort by type. Email errors get
                                // their own toast, and anything else is logged and shown.
                                throw task.getException();
                            } catch (FirebaseAuthEmailException e) {
                                Toast.makeText(rootView.getContext(), "wrong email or email already exists", Toast.LENGTH_LONG).show();
                            } catch (Exception e) {
                                Log.e(TAG, e.getMessage());
                                Toast.makeText(rootView.getContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                });

        // Builds a root reference again; the path written here is the same users/<uid> node that
        // mDatabase holds.
        mFirebaseDatabase = FirebaseDatabase.getInstance();
        myRef = mFirebaseDatabase.getReference();
        myRef.child("users").child(userID).child("address").setValue(address);
        // Shown as soon as the address write is queued, before it completes.
        Toast.makeText(getContext(), "Data Updated successfully", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removal needs the stored profileListener, because a new listener object would not match
        // the registered one.
        mDatabase.removeEventListener(profileListener);
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // True when an active network exists and is connected or connecting; false when no network
        // is active.
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * The fragment argument is not used; detach and attach act on this fragment. commit only
     * schedules the transaction, so the toggle below works on the views that exist at call time.
     */
    public void reLoadFragment(Fragment fragment) {

        getFragmentManager().beginTransaction().detach(this).attach(this).commit();
        if (edit.getText().toString().equals("Edit")) {
            edit.setText("Save");
            name.setTextColor(getResources().getColor(R.color.light_grey));
            phonenumber.setTextColor(getResources().getColor(R.color.light_grey));
            // In edit mode address and email are made focusable, while name and phone number are
            // made unfocusable.
            address.setFocusable(true);
            email.setFocusable(true);
            name.setFocusable(false);
            phonenumber.setFocusable(false);
        } else if (edit.getText().toString().equals("Save")) {
            addUserInformation(name.getText().toString(), address.getText().toString(), email.getText().toString(), phonenumber.getText().toString());
            // setfocus(false) makes all four fields unfocusable again.
            setfocus(false);
            edit.setText("Edit");

        }
    }

    /**
     * Applies one focusability value to all four fields at once.
     */
    public void setfocus(Boolean check) {
        phonenumber.setFocusable(check);
        name.setFocusable(check);
        address.setFocusable(check);
        email.setFocusable(check);
    }

    /**
     * Called from onCreateView before the listener is registered, so the fields are locked before
     * any data arrives.
     */
    public void setinputtype() {
        phonenumber.setInputType(InputType.TYPE_NULL);
        name.setInputType(InputType.TYPE_NULL);
        address.setInputType(InputType.TYPE_NULL);
        email.setInputType(InputType.TYPE_NULL);
    }
}
