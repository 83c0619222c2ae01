/*
 * Runs once the customer menu has loaded: clears the loading flag and shows the menu in the
 * service picker fragment if it is still attached and on screen.
 */
package app.listener;

import app.delivery.picked.ServicePickerFragment;

import com.garsator.gogo.activity.MainActivityCustomer;

public class FragmentRefreshRunnable implements Runnable
{
    public final MainActivityCustomer customer;
    public final ServicePickerFragment fragment;

    public FragmentRefreshRunnable(MainActivityCustomer customer, ServicePickerFragment fragment)
    {
        this.customer = customer;
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        // Cleared before the fragment checks so the flag resets even when the fragment is gone or
        // showMenu throws.
        this.customer.menuLoading = false;
        try {
            if (this.fragment.isAdded() && this.fragment.isVisible() && !this.fragment.isDetached() && !this.fragment.isRemoving()) {
                this.fragment.showMenu(this.customer.menu);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
