/*
 * Checks whether GPS is on for the driver; if not, stops location updates and shows the
 * GPS-offline dialog with a fresh retry task, so each retry repeats the check.
 */
package app.listener;

import app.gogo.driver.support.AppUtils;

import com.garsator.gogo.activity.MainActivityDriver;

public class DriverRetryTask implements Runnable {
    public final MainActivityDriver driver;

    public DriverRetryTask(MainActivityDriver driver) {
        this.driver = driver;
    }

    @Override
    public void run() {
        if (!AppUtils.isGpsEnabled(this.driver)) {
            // The location helper may not exist yet, hence the null check.
            if (this.driver.locationHelper != null) {
                this.driver.locationHelper.stopLocationUpdates();
            }

            this.driver.showGpsOfflineDialog(new DriverRetryTask(this.driver));
        }
    }
}
