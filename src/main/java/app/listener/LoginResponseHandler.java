package app.listener;

import app.gogo.api2.ApiCallback;
import app.base.BaseActivity;
import app.session.SessionManager;

import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.response.ResponseSession;

public class LoginResponseHandler extends ApiCallback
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
        ActivityLogin.handleSessionData(this.login, smsResponse);
    }

    @Override
    public void onSuccess(Object data)
    {
        ResponseSession response = (ResponseSession) data;
        SessionManager.instance.setCountry(response.getCountry());
        ActivityLogin.handleSessionSuccess(this.login, response);
    }
}
