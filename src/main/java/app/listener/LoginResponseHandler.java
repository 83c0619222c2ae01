/*
 * Response callback for the login request. onDataReceived saves the returned session through the
 * login activity, and onSuccess records the session's country and lets the login activity choose
 * the next screen.
 */
package app.listener;

import app.gogo.api2.ResponseCallback;
import app.base.BaseActivity;
import app.session.SessionManager;

import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.response.ResponseSession;

public class LoginResponseHandler extends ResponseCallback
{
    public final ActivityLogin login;

    public LoginResponseHandler(ActivityLogin login, BaseActivity activity)
    {
        super(activity);
        this.login = login;
    }

    @Override
    public void onDataReceived(Object data)
    {
        ResponseSession smsResponse = (ResponseSession) data;
        ActivityLogin.saveSession(this.login, smsResponse);
    }

    @Override
    public void onSuccess(Object data)
    {
        ResponseSession response = (ResponseSession) data;
        // The country is stored before navigating, so whatever screen comes next can already read
        // it from the session.
        SessionManager.instance.setCountry(response.getCountry());
        ActivityLogin.navigateAfterSession(this.login, response);
    }
}
