package com.google.firebase.auth;

/**
 * Stand-in for Firebase Authentication, which is not served here. Sign-in is not rebuilt: the
 * signed-in uid is the system property firebase.auth.uid, and nobody is signed in when it is unset.
 */
public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        String uid = System.getProperty("firebase.auth.uid");
        return uid == null ? null : new FirebaseUser(uid);
    }
}
