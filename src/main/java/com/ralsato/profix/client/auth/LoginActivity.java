/*
 * Signs a user in with Firebase email and password, sets the static flag, and on the account's
 * first sign-in seeds its user node before closing. The steps run in order: a local check for
 * empty fields, the auth call, then a single read of users/<uid> whose result decides whether to
 * write the defaults. The activity closes only once that read returns, which hands control back to
 * the screen that started it.
 */
package com.ralsato.profix.client.auth;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.ralsato.profix.client.DataModel.user_job;
import com.ralsato.profix.client.R;

/**
 * Email and password sign-in. The other screens start it while initialized is false. An account's
 * first sign-in writes users/<uid>/email and a user_job of "0"s under users/<uid>/userjob_info.
 */
public class LoginActivity extends AppCompatActivity {
    /**
     * Static, so it lasts only as long as the process. A new process starts at false, and the
     * other screens ask for sign-in again.
     */
    public static boolean initialized = false;
    private EditText email, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        email = findViewById(R.id.email);
        password = findViewById(R.id.password);
        findViewById(R.id.signin).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        // The email is trimmed and the password is not, since spaces may be part of a password.
        final String mail = email.getText().toString().trim();
        String pass = password.getText().toString();
        if (TextUtils.isEmpty(mail) || TextUtils.isEmpty(pass)) {
            Toast.makeText(this, "Enter email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(mail, pass)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (!task.isSuccessful()) {
                            Toast.makeText(LoginActivity.this, "Sign in failed", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Set before the user node is read, so the flag is already true even if
                        // that read never returns.
                        initialized = true;
                        final DatabaseReference userRef = FirebaseDatabase.getInstance().getReference()
                                .child("users").child(task.getResult().getUser().getUid());
                        userRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot dataSnapshot) {
                                // JobDesActivity parses Total_jobs, so it must exist before a job is sent.
                                if (!dataSnapshot.hasChild("userjob_info")) {
                                    userRef.child("email").setValue(mail);
                                    // The four counters start as the string "0", not as a number.
                                    userRef.child("userjob_info").setValue(new user_job("0", "0", "0", "0"));
                                }
                                // Runs after the check on both branches, so the screen closes
                                // whether or not anything was written.
                                finish();
                            }

                            @Override
                            public void onCancelled(DatabaseError databaseError) {

                            }
                        });
                    }
                });
    }
}
