/*
 * Runnable that requests the current delivery statuses and, on success, hands the whole response
 * to the DeliveryMapFragment via onStatusChanged before hiding the host BaseActivity's loader. It
 * then searches the response for the delivery it was built with, comparing delivery ids. Calling
 * run again issues a fresh request each time.
 */
package app.delivery.picked;

import app.base.BaseActivity;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;
import app.gogo.api2.ResponseCallback;

import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseStatusV2;

/**
 * Reloads the delivery statuses and tells the fragment when the tracked delivery is no longer listed.
 */
public class DeliveryStatusTask implements Runnable {

    private final DeliveryMapFragment callback;
    private final ResponseGetStatus deliveryStatus;

    public DeliveryStatusTask(DeliveryMapFragment callback, ResponseGetStatus deliveryStatus) {
        this.callback = callback;
        this.deliveryStatus = deliveryStatus;
    }

    @Override
    public void run() {
        HttpTask activeStatusTask = GoGoApi.getDeliveryStatus(null);
        activeStatusTask.callback = new ResponseCallback<ResponseStatusV2>(callback) {
            @Override
            public void onSuccess(ResponseStatusV2 s) {
                callback.onStatusChanged(s);
                ((BaseActivity) callback.getActivity()).hideLoader();
                ResponseGetStatus backendDelivery = null;

                // The loop stops at the first status whose delivery id matches the tracked one; an
                // empty status list leaves backendDelivery null and so leads to restartWithStatus.
                for (int i = 0; i < s.getDeliveryStatus().size(); i++) {
                    if (s.getDeliveryStatus().get(i).getDeliveryInfo().getDeliveryId() == deliveryStatus.getDeliveryInfo().getDeliveryId()) {
                        backendDelivery = s.getDeliveryStatus().get(i);
                        break;
                    }

                }
                if (backendDelivery == null) {
                    callback.restartWithStatus(s);
                }

            }
        };
        activeStatusTask.execute();
    }
}
