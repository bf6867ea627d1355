/*
 * Writes go to the in-process FirebaseDatabase at once, with no sync to a server as the legacy
 * client does.
 */
package com.firebase.client;

import android.content.Context;

import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import java.net.URI;

/**
 * Stand-in for the legacy Firebase client. It writes into the FirebaseDatabase stand-in, at the
 * URL's path; the URL's host is not contacted.
 */
public class Firebase {
    private final DatabaseReference reference;

    public Firebase(String url) {
        this(FirebaseDatabase.getInstance().getReference().child(URI.create(url).getPath()));
    }

    private Firebase(DatabaseReference reference) {
        this.reference = reference;
    }

    /** The in-process database keeps nothing on the device, so it needs no context. */
    public static void setAndroidContext(Context context) {
    }

    public Firebase child(String pathString) {
        return new Firebase(reference.child(pathString));
    }

    public Firebase push() {
        return new Firebase(reference.push());
    }

    public void setValue(Object value) {
        reference.setValue(value);
    }
}
