/*
 * Reacts to a successful add-card request on the credit card screen. It hides the empty-list
 * message, wipes the entry form and asks the fragment to fetch the card list again.
 */
package app.fragments;

import android.view.View;

import app.base.BaseFragment;
import app.gogo.api2.ResponseCallback;

import com.garsator.gogo.response.ResponseCreditCard;

public class AddCardCallback extends ResponseCallback<ResponseCreditCard> {


    public final CreditCardFragment fragment;

    public AddCardCallback(CreditCardFragment fragment, BaseFragment fragment2) {
        super(fragment2);
        this.fragment = fragment;
    }

    @Override
    public void onSuccess(ResponseCreditCard data) {
        fragment.emptyView.setVisibility(View.GONE);
        fragment.clearForm();
        fragment.loadCards();
    }
}
