/*
 * Deferred task that puts the given service picker fragment into the customer activity; the false
 * flag is passed to replaceFragment unchanged.
 */
package app.listener;

import app.delivery.picked.ServicePickerFragment;

import com.garsator.gogo.activity.MainActivityCustomer;

public class ProfileRefreshRunnable implements Runnable
{
    public final MainActivityCustomer customer;
    public final ServicePickerFragment fragment;

    public ProfileRefreshRunnable(MainActivityCustomer customer, ServicePickerFragment fragment)
    {
        this.customer = customer;
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        this.customer.replaceFragment(this.fragment, false);
    }
}
