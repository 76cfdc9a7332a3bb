// Stand-in for Firebase Auth's FirebaseUser (Firebase can't be had here): a signed-in email address.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String email;

    FirebaseUser(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
