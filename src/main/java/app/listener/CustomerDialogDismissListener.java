/*
 * Restarts the customer flow from the splash screen whenever the dialog is dismissed, whatever
 * caused the dismissal.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;

import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.SplashActivity;

public class CustomerDialogDismissListener implements DialogInterface.OnDismissListener
{
    public final MainActivityCustomer customer;

    public CustomerDialogDismissListener(MainActivityCustomer customer)
    {
        this.customer = customer;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        Intent intent = new Intent(this.customer, SplashActivity.class);
        this.customer.startActivity(intent);
        // Finishing the customer activity after starting splash removes it from the back stack, so
        // back does not return to it.
        this.customer.finish();
    }
}
