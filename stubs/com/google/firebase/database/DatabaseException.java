package com.google.firebase.database;

/** Stand-in for Firebase Realtime Database's error (see FirebaseDatabase). */
public class DatabaseException extends RuntimeException {
    public DatabaseException(String message) {
        super(message);
    }
}
