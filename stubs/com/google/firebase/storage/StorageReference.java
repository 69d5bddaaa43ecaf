/*
 * Unlike Firebase Storage, which uploads in the background, put writes the file before it returns,
 * so the task it gives back is already finished.
 */
package com.google.firebase.storage;

import android.net.Uri;

import com.google.android.gms.tasks.Tasks;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** Stand-in for Firebase Storage's reference to one file path (see FirebaseStorage). */
public class StorageReference {
    private final String path;

    StorageReference(String path) {
        this.path = path;
    }

    public StorageReference child(String name) {
        return new StorageReference(path.isEmpty() ? name : path + "/" + name);
    }

    public UploadTask putFile(Uri uri) {
        return put(() -> Files.readAllBytes(new File(uri.getPath()).toPath()));
    }

    public UploadTask putBytes(byte[] bytes) {
        return put(() -> bytes);
    }

    /** Stores the bytes at this path; bytes that can't be had end the task unsuccessfully. */
    private UploadTask put(Callable<byte[]> bytes) {
        String dir = System.getProperty("firebase.storage.dir",
                new File(System.getProperty("java.io.tmpdir"), "firebase-storage").getPath());
        try {
            File file = new File(dir, path);
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), bytes.call());
            return new UploadTask(Tasks.forResult(new UploadTask.TaskSnapshot(Uri.fromFile(file))));
        } catch (Exception e) {
            return new UploadTask(Tasks.<UploadTask.TaskSnapshot>forException(e));
        }
    }
}
