/*
 * Response callback for the delivery status request: on success it stores the returned status
 * object on the customer activity and then runs the caller's continuation.
 */
package app.listener;

import app.gogo.api2.ResponseCallback;
import app.base.BaseActivity;

import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.response.ResponseStatusV2;

public class CustomerStatusCallback extends ResponseCallback
{
    public final MainActivityCustomer customer;
    public final Runnable onReady;

    public CustomerStatusCallback(MainActivityCustomer customer, BaseActivity activity, Runnable onReady)
    {
        super(activity);
        this.customer = customer;
        this.onReady = onReady;
    }

    @Override
    public void onSuccess(Object data)
    {
        ResponseStatusV2 statusV2 = (ResponseStatusV2) data;
        // Assigned before onReady runs, so the continuation can read the fresh status from the
        // activity.
        this.customer.statusV2 = statusV2;
        this.onReady.run();
    }
}
