// Stand-in for Firebase Auth (firebase-auth, not served): signing in with a phone credential that PhoneAuthProvider
// issued always succeeds and gives a signed-in user; any other credential fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseException;

public class FirebaseAuth {
    private static final FirebaseAuth instance = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        return instance;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String phoneNumber = credential instanceof PhoneAuthCredential ? PhoneAuthProvider.phoneNumberOf(((PhoneAuthCredential) credential).verificationId) : null;
        if (phoneNumber == null) return Tasks.forException(new FirebaseException("The verification id is invalid."));
        final FirebaseUser user = new FirebaseUser(phoneNumber);
        return Tasks.<AuthResult>forResult(new AuthResult() {
            @Override
            public FirebaseUser getUser() {
                return user;
            }
        });
    }
}
