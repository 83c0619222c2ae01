/*
 * Handles the driver's vacant switch. A flag on the activity lets code flip the switch without
 * reacting: while it is false, the next event is swallowed and the flag restored. If the driver is
 * vacant with current deliveries, the switch is forced back on and an error dialog shown.
 * Otherwise the new state is sent to the server; failure or error flips the switch back, while
 * success updates session and status and either starts location tracking and the nearby search or
 * clears markers and stops tracking.
 */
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
        // Example: code sets switchListenerEnabled to false and calls setChecked; this callback
        // returns at once and re-enables the flag, so only that one change is ignored.
        if (!this.driver.switchListenerEnabled) {
            this.driver.switchListenerEnabled = true;
            return;
        }
        // While vacant with deliveries in hand the toggle is refused, and the switch is put back
        // to checked.
        if (this.driver.currentDeliveries != null && !this.driver.currentDeliveries.isEmpty() && this.driver.driverStatus.isVacant()) {
            // The flag stops this setChecked from re-entering the listener; if the switch is
            // already on no callback fires, and the flag is set back to true either way.
            this.driver.switchListenerEnabled = false;
            this.switchView.setChecked(true);
            this.driver.switchListenerEnabled = true;
            // Keeps the stored availability in line with the switch just restored.
            SessionManager.instance.setAvailable(true);
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this.driver);
            String title = this.driver.getString(R.string.error);
            builder.setTitle(title);
            String message = this.driver.getString(R.string.toggle_error);
            builder.setMessage(message);
            builder.setPositiveButton(R.string.ok, new DriverDialogDismissListener(this.driver));
            builder.show();
            return;
        }
        RequestChangeVacantStatus request = new RequestChangeVacantStatus();
        request.setVacant(isChecked);
        HttpTask<Void> task = new HttpTask<Void>(GoGoApi.BASE_URL + "user/vacant/status", true);
        task.data = request;
        task.converter = new VoidResponseCallback5();
        // Device info is added before the callback is attached and the task executed.
        SessionManager.instance.addDeviceInfo(task);
        task.callback = new ResponseCallback(this.driver) {
            @Override
            public void handleFailure(Response response) {
                // Reverts the switch to its state before the user's change, with the same
                // suppression so the revert does not send another request.
                if (options.finishOnFailure) {
                    finishActivity();
                }
                driver.switchListenerEnabled = false;
                switchView.setChecked(!isChecked);
                driver.switchListenerEnabled = true;
            }

            @Override
            public void onError(HttpTask task, Exception e) {
                // Runs the base error handling first, then reverts the switch the same way.
                super.onError(task, e);
                driver.switchListenerEnabled = false;
                switchView.setChecked(!isChecked);
                driver.switchListenerEnabled = true;
            }

            @Override
            public void onSuccess(Object data) {
                Void response = (Void) data;
                // Polling is posted in both branches; the off-duty branch removes the pending
                // runnable again right after.
                driver.pollHandler.post(driver.pollRunnable);
                SessionManager.instance.setAvailable(isChecked);
                driver.driverStatus.setVacant(isChecked);
                if (isChecked) {
                    layout.setVisibility(View.GONE);
                    // From API 26 a background app must start the location service as a foreground
                    // service.
                    if (Build.VERSION.SDK_INT >= 26) {
                        driver.startForegroundService(new Intent(driver, LocationService.class));
                    } else {
                        driver.startService(new Intent(driver, LocationService.class));
                    }
                    // Nearby deliveries are fetched only in stages 0 and 4.
                    if (driver.driverStage == 0 || driver.driverStage == 4) {
                        driver.zoomButton.show();
                        driver.fetchNearbyDeliveries(true, true);
                    }
                } else {
                    layout.setVisibility(View.VISIBLE);
                    driver.pollHandler.removeCallbacks(driver.pollRunnable);
                    driver.clearDeliveryMarker();
                    driver.updateLocationMarker();
                    // The list is cleared before being set to null, so any other holder of the
                    // same list also sees it empty.
                    if (driver.nearbyDeliveries != null) {
                        driver.nearbyDeliveries.clear();
                    }
                    driver.nearbyDeliveries = null;
                    if (driver.markerDeliveries != null) {
                        driver.markerDeliveries.clear();
                    }
                    driver.zoomButton.hide();
                    // Stopping the location service mirrors the start done when going vacant.
                    driver.stopService(new Intent(driver, LocationService.class));
                }
            }
        };
        task.execute();
    }
}
