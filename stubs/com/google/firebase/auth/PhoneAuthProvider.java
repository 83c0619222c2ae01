// Stand-in for Firebase Auth (firebase-auth, not served): verifyPhoneNumber "sends" a code and calls onCodeSent with
// a verification id (on the main looper); getCredential pairs that id with the code the user typed.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.firebase.FirebaseException;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PhoneAuthProvider {
    private static final Map<String, String> phoneNumbers = new HashMap<>();
    private static int counter;

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException e);
    }

    private PhoneAuthProvider() {
    }

    public static PhoneAuthProvider getInstance(FirebaseAuth auth) {
        return new PhoneAuthProvider();
    }

    /**
     * The code is never checked: FirebaseAuth here accepts any code paired with a verification id
     * it knows.
     */
    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    static synchronized String phoneNumberOf(String verificationId) {
        return phoneNumbers.get(verificationId);
    }

    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, Activity activity, OnVerificationStateChangedCallbacks callbacks) {
        verifyPhoneNumber(phoneNumber, timeout, unit, activity, callbacks, null);
    }

    public void verifyPhoneNumber(final String phoneNumber, long timeout, TimeUnit unit, Activity activity, final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        final String verificationId;
        synchronized (PhoneAuthProvider.class) {
            verificationId = "verification-" + (++counter);
            phoneNumbers.put(verificationId, phoneNumber);
        }
        // Timeout, activity and resend token are ignored, and only onCodeSent is called, never
        // onVerificationCompleted or onVerificationFailed as the SDK may.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, new ForceResendingToken());
            }
        });
    }
}
