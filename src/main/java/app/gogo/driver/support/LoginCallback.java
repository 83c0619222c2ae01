package app.gogo.driver.support;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.account.CodeEntryFragment;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.response.ResponseRegistration;

public class LoginCallback extends c.e.b.p.t.b_2 {
    public final PhoneAuthHelper owner;

    public LoginCallback(PhoneAuthHelper owner) {
        this.owner = owner;
    }

    @Override
    public void b(String s, c.e.b.p.t.a token) {
        owner.hideProgress();

        owner.verificationToken = token;
        owner.phoneNumber = s;
        ActivityLogin activity = (ActivityLogin) owner.host;

        Fragment fragment = activity.getSupportFragmentManager()
                .findFragmentById(R.id.fl_container);

        if (!(fragment instanceof CodeEntryFragment)) {
            ResponseRegistration registration = activity.registration;

            fragment = new CodeEntryFragment();
            Bundle args = new Bundle();
            args.putSerializable("registration", registration);
            fragment.setArguments(args);
            activity.showFragment(fragment, false);
        }
    }

    @Override
    public void c(c.e.b.p.s phoneAuthCredential) {
        owner.hideProgress();

        owner.signIn(phoneAuthCredential);
    }

    @Override
    public void d(c.e.b.j e) {
        owner.hideProgress();

        Toast.makeText(owner.context, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
    }
}
