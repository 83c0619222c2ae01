/*
 * Fetches the delivery status and pushes it into the deliveries fragment. run starts the request
 * with a StatusResultCallback, which stores the response on the fragment and then runs the
 * completion action built here.
 */
package app.driver.confirmed;

import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;

import java.util.Objects;

/**
 * Runnable that requests the delivery status and then updates the fragment with it.
 */
public class StatusLoadTask implements Runnable {
    public final DriverDeliveriesFragment fragment;

    public StatusLoadTask(DriverDeliveriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        DriverDeliveriesFragment deliveriesFragment = fragment;
        Runnable runOnComplete = new Runnable() {
            @Override
            public void run() {
                // The callback sets statusResponse just before this runs, so the fragment is
                // updated with the new response.
                fragment.updateStatuses(fragment.statusResponse);
                fragment.refreshIfVisible();
            }
        };
        int n = DriverDeliveriesFragment.initialPosition;
        Objects.requireNonNull(deliveriesFragment);

        HttpTask task = GoGoApi.getDeliveryStatus(null);
        task.callback = new StatusResultCallback(deliveriesFragment, deliveriesFragment, runOnComplete);

        task.execute();
    }

}
