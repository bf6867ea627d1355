package com.google.firebase.storage;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/** Stand-in for Firebase's UploadTask: the copy is made at once, the listeners called after. */
public class UploadTask {
    private final Task<TaskSnapshot> task;

    /**
     * The copy blocks the caller, unlike Firebase's background upload, which reports progress and
     * can be paused or cancelled.
     */
    UploadTask(File source, File target) {
        TaskCompletionSource<TaskSnapshot> completion = new TaskCompletionSource<>();
        try {
            target.getParentFile().mkdirs();
            Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            completion.setResult(new TaskSnapshot());
        } catch (IOException e) {
            completion.setException(e);
        }
        task = completion.getTask();
    }

    public UploadTask addOnSuccessListener(OnSuccessListener<? super TaskSnapshot> listener) {
        task.addOnSuccessListener(listener);
        return this;
    }

    /**
     * Empty here; Firebase's snapshot gives the bytes transferred and the stored file's metadata.
     */
    public static class TaskSnapshot {
    }
}
