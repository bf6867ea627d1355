package com.google.firebase.auth;

import android.util.Patterns;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Firebase Authentication, a sign-in service: a plain in-process list of accounts.
 * Any password signs in; an email seen for the first time gets a new account, and the same email
 * always gives the same uid.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();
    private final Map<String, FirebaseUser> usersByEmail = new HashMap<>();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        FirebaseUser user = usersByEmail.get(email);
        if (user == null) {
            // Uids are counted, user1 then user2, unlike Firebase's random ones.
            user = new FirebaseUser("user" + (usersByEmail.size() + 1));
            usersByEmail.put(email, user);
        }
        currentUser = user;
        final FirebaseUser signedIn = user;
        // Already complete, while Firebase's sign-in finishes after a server reply and can fail on
        // a wrong password.
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return signedIn;
            }
        });
    }

    /** Moves the user to a new email, unless it is malformed or another user holds it. */
    synchronized Task<Void> changeEmail(FirebaseUser user, String email) {
        if (email == null || !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return Tasks.forException(new FirebaseAuthEmailException("The email address is badly formatted."));
        }
        FirebaseUser holder = usersByEmail.get(email);
        if (holder != null && holder != user) {
            return Tasks.forException(new FirebaseAuthEmailException("The email address is already in use by another account."));
        }
        usersByEmail.values().remove(user);
        usersByEmail.put(email, user);
        return Tasks.forResult(null);
    }
}
