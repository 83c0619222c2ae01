// Stand-in for FirebaseApp (firebase-common needs a google-services configuration that this app has not): one default
// app, which the Firebase stand-ins hang on.
package com.google.firebase;

public class FirebaseApp {
    private static final FirebaseApp instance = new FirebaseApp();

    public static FirebaseApp getInstance() {
        return instance;
    }
}
