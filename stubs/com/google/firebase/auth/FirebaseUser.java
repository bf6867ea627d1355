/*
 * Concrete here, while Firebase's FirebaseUser is abstract.
 */
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;

/** Stand-in for Firebase's FirebaseUser: an account of the FirebaseAuth stand-in. */
public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    /** Fails with FirebaseAuthEmailException for a malformed email or one another user holds. */
    public Task<Void> updateEmail(String email) {
        return FirebaseAuth.getInstance().changeEmail(this, email);
    }
}
