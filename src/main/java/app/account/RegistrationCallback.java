/*
 * Passes a successful phone registration reply to the login host, together with the number that
 * was entered.
 */
package app.account;

import app.base.BaseFragment;
import app.gogo.api2.ResponseCallback;

import com.garsator.gogo.response.ResponseRegistration;

public class RegistrationCallback extends ResponseCallback {

    public final LoginFragment fragment3;

    public RegistrationCallback(LoginFragment fragment3, BaseFragment fragmentLogin) {
        super(fragmentLogin);
        this.fragment3 = fragment3;
    }

    @Override
    public void onSuccess(Object data) {
        ResponseRegistration response = (ResponseRegistration) data;

            // The msisdn joins the code and the trimmed number with a slash, for example
            // "+961/70123456"; the code keeps its plus sign here.
            fragment3.delegate.onRegistered(response, fragment3.selectedPhoneCode + "/"
                    + fragment3.phoneNumberField.getText().toString().trim());
    }
}
