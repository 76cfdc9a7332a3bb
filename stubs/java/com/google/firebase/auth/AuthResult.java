// Stand-in for Firebase Auth's AuthResult (Firebase can't be had here); the signed-in user is read with getCurrentUser().
package com.google.firebase.auth;

public interface AuthResult {
}
