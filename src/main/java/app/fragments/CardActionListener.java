/*
 * Links the adapter's card actions to the credit card fragment, which later callbacks reload
 * through.
 */
package app.fragments;

import app.ui.list.CreditCardAdapter;

public class CardActionListener implements CreditCardAdapter.CreditCardListener {


    public final CreditCardFragment fragment;

    public CardActionListener(CreditCardFragment fragment) {
        this.fragment = fragment;
    }


}
