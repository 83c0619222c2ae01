package app.gogo.driver.support;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import app.account.CodeEntryFragment;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.response.ResponseRegistration;

public class LoginCallback extends PhoneAuthProvider.OnVerificationStateChangedCallbacks {
    public final PhoneAuthHelper owner;

    public LoginCallback(PhoneAuthHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onCodeSent(String s, PhoneAuthProvider.ForceResendingToken token) {
        owner.hideLoading();

        owner.verificationToken = token;
        owner.verificationId = s;
        ActivityLogin activity = (ActivityLogin) owner.host;

        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);

        if (!(fragment instanceof CodeEntryFragment)) {
            ResponseRegistration registration = activity.registration;

            fragment = new CodeEntryFragment();
            Bundle args = new Bundle();
            args.putSerializable("registration", registration);
            fragment.setArguments(args);
            activity.replaceFragment(fragment, false);
        }
    }

    @Override
    public void onVerificationCompleted(PhoneAuthCredential phoneAuthCredential) {
        owner.hideLoading();

        owner.signInWithCredential(phoneAuthCredential);
    }

    @Override
    public void onVerificationFailed(FirebaseException e) {
        owner.hideLoading();

        Toast.makeText(owner.context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
}
