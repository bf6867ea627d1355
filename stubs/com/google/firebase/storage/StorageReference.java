package com.google.firebase.storage;

import android.net.Uri;

import java.io.File;

/** Stand-in for Firebase's StorageReference: a path under the FirebaseStorage stand-in's folder. */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    /** Copies the file's bytes to this path; a file that can't be read fails the upload. */
    public UploadTask putFile(Uri uri) {
        String folder = System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        return new UploadTask(new File(uri.getPath()), new File(folder, path));
    }
}
