/*
 * Click handler for a row in the country picker. It reports the row's country to the selection
 * listener, hides the keyboard from the picker's search field, and closes the picker dialog held
 * by the adapter. The listener must be a CountryPickerListener, since the search field is reached
 * through that cast.
 */
package app.ui.list;

import android.app.Dialog;
import android.view.View;

import app.account.CountryPickerListener;
import app.form.Country;
import app.gogo.driver.support.AppUtils;

public class LocationPickListener implements View.OnClickListener {

    public final CountryPickerAdapter.CountryHolder dialogHolder;
    public final CountryPickerAdapter.CountrySelectionListener listener;
    public final Country item;

    public LocationPickListener(CountryPickerAdapter.CountryHolder dialogHolder, CountryPickerAdapter.CountrySelectionListener countrySelectionListener, Country item) {
        this.dialogHolder = dialogHolder;
        this.listener = countrySelectionListener;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        // The dialog is read from the adapter at click time.
        Dialog dialog = dialogHolder.adapter.dialog;
        CountryPickerListener pickListener = (CountryPickerListener) listener;
        listener.onCountrySelected(item);
        AppUtils.hideKeyboard(pickListener.searchField.getContext(), pickListener.searchField);
        dialog.dismiss();
    }
}
