package com.google.firebase.storage;

/**
 * Stand-in for Firebase Storage, which is not served here: files are kept under the folder that
 * the system property firebase.storage.dir names (a folder under java.io.tmpdir when unset).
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
