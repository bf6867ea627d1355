package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage. Files are kept in a local folder, named by the system property
 * firebase.storage.dir (default: firebase-storage in java.io.tmpdir), under their references' paths.
 */
public class FirebaseStorage {
    private static final FirebaseStorage instance = new FirebaseStorage();

    public static FirebaseStorage getInstance() {
        return instance;
    }

    public StorageReference getReference() {
        return new StorageReference("");
    }
}
