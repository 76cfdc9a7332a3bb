// Stand-in for Firebase Auth (Firebase can't be had here): a local, in-memory current user, set by
// signing in with a non-empty email and password and cleared by signOut.
package com.google.firebase.auth;

import android.text.TextUtils;

import com.google.android.gms.tasks.Task;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            return new Task<>(false);
        }
        currentUser = new FirebaseUser(email);
        return new Task<>(true);
    }

    public void signOut() {
        currentUser = null;
    }
}
