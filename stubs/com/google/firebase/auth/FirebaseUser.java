// Stand-in for Firebase Auth (firebase-auth, not served): a signed-in phone user. Its id token has the form
// "firebase-id-token:<phone number>", which the replacement backend reads back.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseUser {
    private final String phoneNumber;

    FirebaseUser(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return Tasks.forResult(new GetTokenResult("firebase-id-token:" + phoneNumber));
    }
}
