/*
 * API callback for a delivery status poll. A non-null ResponseStatusV2 updates the owning
 * confirmed fragment with its matching delivery; when the owner is nested, the statuses also go to
 * the parent deliveries fragment, which refreshes if visible. When retryOnFailure is set, every
 * outcome (success, failure or exception) posts owner.refreshRunnable again after 10000 ms on the
 * owner's handler, so polling continues.
 */
package app.driver.confirmed;

import app.base.BaseFragment;
import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseStatusV2;

public class FetchStatusRunnable extends ResponseCallback {
    public final DriverConfirmedFragment owner;
    public final boolean retryOnFailure;

    public FetchStatusRunnable(DriverConfirmedFragment owner, BaseFragment fragment, ResponseCallback.ErrorOptions errorOptions, boolean retryOnFailure) {
        super(fragment, errorOptions);
        this.owner = owner;
        this.retryOnFailure = retryOnFailure;
    }

    @Override
    public void onError(HttpTask restTask, Exception exception) {
        super.onError(restTask, exception);
        if (retryOnFailure) {
            owner.handler.postDelayed(owner.refreshRunnable, 10000L);
        }
    }

    @Override
    public void handleException(Exception exception) {
        // The activity is finished only when the error options ask for it; the retry below still
        // gets scheduled.
        if (options.finishOnException) {
            finishActivity();
        }
        if (retryOnFailure) {
            owner.handler.postDelayed(owner.refreshRunnable, 10000L);
        }
    }

    @Override
    public void showLoading(String message) {

    }

    @Override
    public void onSuccess(Object o) {
        ResponseStatusV2 status = (ResponseStatusV2) o;
        if (status != null) {
            ResponseGetStatus found = DriverConfirmedFragment.findStatus(owner, status);
            if (found != null) {
                owner.updateStatus(found);
            }
            // The parent is cast to DriverDeliveriesFragment, so any owner nested in a parent
            // fragment must sit inside that type. It is read once, as its update may remove the
            // owner's page.
            DriverDeliveriesFragment parent = (DriverDeliveriesFragment) owner.getParentFragment();
            if(parent!=null){
                parent.updateStatuses(status);
                parent.refreshIfVisible();
            }
        }
        if (retryOnFailure) {
            owner.handler.postDelayed(owner.refreshRunnable, 10000L);
        }
    }

    @Override
    public void handleFailure(Response response) {
        if (options.finishOnFailure)

        {
            finishActivity();
        }
        if (retryOnFailure) {
            owner.handler.postDelayed(owner.refreshRunnable, 10000L);
        }
    }
}
