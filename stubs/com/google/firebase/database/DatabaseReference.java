package com.google.firebase.database;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Stand-in for Firebase's DatabaseReference: a path in the FirebaseDatabase stand-in's tree. */
public class DatabaseReference {
    private final FirebaseDatabase database;
    private final String path;

    DatabaseReference(FirebaseDatabase database, String path) {
        this.database = database;
        this.path = path;
    }

    /** A child reference; the path may hold several segments joined by "/". */
    public DatabaseReference child(String pathString) {
        return new DatabaseReference(database, String.join("/", path, pathString).replaceAll("^/+", ""));
    }

    /** A child under a new key; keys made later sort after keys made earlier. */
    public DatabaseReference push() {
        return child(database.pushKey());
    }

    public String getKey() {
        String[] segments = FirebaseDatabase.segments(path);
        return segments.length == 0 ? null : segments[segments.length - 1];
    }

    /** Stores the value here; null removes what is here. */
    public void setValue(Object value) {
        database.update(Collections.singletonMap(path, value));
    }

    /** Writes each value at its path relative to this one, all before any listener is told. */
    public void updateChildren(Map<String, Object> update, final CompletionListener listener) {
        Map<String, Object> values = new HashMap<>();
        for (Map.Entry<String, Object> entry : update.entrySet()) {
            values.put(path + "/" + entry.getKey(), entry.getValue());
        }
        database.update(values);
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(null, DatabaseReference.this);
            }
        });
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        database.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(database.snapshot(path));
            }
        });
    }

    public ValueEventListener addValueEventListener(ValueEventListener listener) {
        database.watch(path, listener);
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        database.unwatch(listener);
    }

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }
}
