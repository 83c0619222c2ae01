// Stand-in for Firebase Auth (firebase-auth, not served): AuthResult.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
