package app.driver.confirmed;

import app.gogo.api2.ResponseCallback;
import app.base.BaseFragment;

import com.garsator.gogo.response.ResponseStatusV2;

/**
 * Callback that stores the received status on the deliveries fragment and then runs a completion action.
 */
public class StatusResultCallback extends ResponseCallback {
    public final DriverDeliveriesFragment deliveriesFragment;
    public final Runnable onComplete;

    public StatusResultCallback(DriverDeliveriesFragment deliveriesFragment, BaseFragment fragment, Runnable onComplete) {
        super(fragment);
        this.deliveriesFragment = deliveriesFragment;
        this.onComplete = onComplete;
    }

    /**
     * @param result ResponseStatusV2 returned by the request
     */
    @Override
    public void onSuccess(Object result) {
        ResponseStatusV2 responseStatus = (ResponseStatusV2) result;
        deliveriesFragment.statusResponse = responseStatus;
        onComplete.run();
    }

}
