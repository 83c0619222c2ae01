package app.listener;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SwitchCompat;

import app.util.StringUtils;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.VoidResponseCallback5;
import app.session.SessionManager;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;

import com.justimaginethat.gogodriver.R;
import com.garsator.android.bean.Response;
import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.request.RequestChangeVacantStatus;
import com.garsator.gogo.service.LocationService;

public class VacantToggleListener implements CompoundButton.OnCheckedChangeListener
{
    public final MainActivityDriver driver;
    public final SwitchCompat switchView;
    public final LinearLayout layout;

    public VacantToggleListener(MainActivityDriver driver, SwitchCompat switchView, LinearLayout layout)
    {
        this.driver = driver;
        this.switchView = switchView;
        this.layout = layout;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked)
    {
        if (!this.driver.toggleArmed) {
            this.driver.toggleArmed = true;
            return;
        }
        if (this.driver.activeDeliveries != null && !this.driver.activeDeliveries.isEmpty() && this.driver.driverStatus.isVacant()) {
            this.switchView.setChecked(true);
            SessionManager.instance.setAvailable(true);
            b.b.c.i.a builder = new b.b.c.i.a(this.driver);
            String title = this.driver.getString(R.string.error);
            builder.a.d = title;
            String message = this.driver.getString(R.string.toggle_error);
            builder.a.f = message;
            builder.e(R.string.ok, new DriverDialogDismissListener(this.driver));
            builder.h();
            return;
        }
        RequestChangeVacantStatus request = new RequestChangeVacantStatus();
        request.setVacant(isChecked);
        HttpTask<Void> task = new HttpTask<Void>(GoGoApi.BASE_URL + "user/vacant/status", true);
        task.data = request;
        task.converter = new VoidResponseCallback5();
        SessionManager.instance.addDeviceInfo(task);
        task.callback = new ResponseCallback(this.driver) {
            @Override
            public void handleFailure(Response response) {
                if (options.finishOnFailure) {
                    finishActivity();
                }
                driver.toggleArmed = false;
                switchView.setChecked(!isChecked);
                driver.toggleArmed = true;
            }

            @Override
            public void onError(HttpTask task, Exception e) {
                super.onError(task, e);
                driver.toggleArmed = false;
                switchView.setChecked(!isChecked);
                driver.toggleArmed = true;
            }

            @Override
            public void onSuccess(Object data) {
                Void response = (Void) data;
                driver.statusHandler.b(driver.statusRunnable);
                SessionManager.instance.setAvailable(isChecked);
                driver.driverStatus.setVacant(isChecked);
                if (isChecked) {
                    layout.setVisibility(View.GONE);
                    if (Build.VERSION.SDK_INT >= 26) {
                        driver.startForegroundService(new Intent(driver, LocationService.class));
                    } else {
                        driver.startService(new Intent(driver, LocationService.class));
                    }
                    if (driver.currentTab == 0 || driver.currentTab == 4) {
                        driver.deliveriesView.p();
                        driver.refreshDeliveries(true, true);
                    }
                } else {
                    layout.setVisibility(View.VISIBLE);
                    driver.stopStatusUpdates();
                    driver.clearNearbyMarkers();
                    if (driver.nearbyDeliveries != null) {
                        driver.nearbyDeliveries.clear();
                    }
                    driver.nearbyDeliveries = null;
                    if (driver.visibleNearbyDeliveries != null) {
                        driver.visibleNearbyDeliveries.clear();
                    }
                    driver.deliveriesView.i();
                    driver.stopService(new Intent(driver, LocationService.class));
                }
            }
        };
        task.execute();
    }
}
