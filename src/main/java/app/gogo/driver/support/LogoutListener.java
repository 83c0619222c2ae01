package app.gogo.driver.support;

import android.content.DialogInterface;
import android.content.Intent;

import app.base.BaseActivity;
import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.VoidResponseTypeE;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;

import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.service.LocationService;

public final class LogoutListener implements DialogInterface.OnClickListener {
    public final BaseActivity activity;

    public LogoutListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String url = GoGoApi.BASE_URL + "user/logout";

        HttpTask<Void> task = new HttpTask<>(url, true);
        task.data = "";
        task.converter = new VoidResponseTypeE();
        SessionManager.instance.addDeviceInfo(task);

        task.callback = new ResponseCallback(activity) {
            @Override
            public void onSuccess(Object o) {
                Void thing = (Void) o;
                if (SessionManager.instance.driver)
                    activity.stopService(new Intent(activity, LocationService.class));
                SessionManager.instance.logout();
                Intent intent = new Intent(activity, SplashActivity.class);
                activity.startActivity(intent);
                activity.finish();
            }
        };
        task.execute();
    }
}
