package com.google.firebase.database;

/**
 * Stand-in for Firebase Realtime Database's cancel reason (see FirebaseDatabase). The in-memory
 * tree never cancels a listener, so nothing creates one; the listeners and FirebaseUI name it.
 */
public class DatabaseError {
    private final String message;

    DatabaseError(String message) {
        this.message = message;
    }

    public DatabaseException toException() {
        return new DatabaseException(message);
    }
}
