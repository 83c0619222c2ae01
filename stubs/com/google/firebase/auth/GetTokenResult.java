// Stand-in for Firebase Auth (firebase-auth, not served): GetTokenResult, holding the user's id token.
package com.google.firebase.auth;

public class GetTokenResult {
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
