// Stand-in for Firebase Auth (firebase-auth, not served): AuthCredential.
package com.google.firebase.auth;

public abstract class AuthCredential {
}
