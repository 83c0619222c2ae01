/*
 * Applies a country chosen in the picker to the login form. It updates the shown dialling code and
 * the fragment's selectedPhoneCode, loads the country's flag with Glide, then moves focus to the
 * phone number field and opens the keyboard.
 */
package app.account;

import android.view.View;
import android.widget.EditText;

import app.form.Country;
import app.gogo.driver.support.AppUtils;
import app.ui.list.CountryPickerAdapter;

import com.bumptech.glide.Glide;

public class CountryPickerListener implements CountryPickerAdapter.CountrySelectionListener {

    public final LoginFragment fragment;
    public final View anchorView;
    public final EditText searchField;

    public CountryPickerListener(LoginFragment fragment, View anchorView, EditText searchField) {
        this.fragment = fragment;
        this.anchorView = anchorView;
        this.searchField = searchField;
    }

    @Override
    public void onCountrySelected(Country country) {
        // Both the view and the field are set; on login the fragment reads the code back from this
        // view.
        fragment.phoneCodeView.setText(country.countryCode);
        fragment.selectedPhoneCode = country.countryCode;
        Glide.with(fragment.flagView.getContext())
            .load(country.flagId)
            .into(fragment.flagView);
        fragment.phoneNumberField.requestFocus();
        AppUtils.showKeyboard(fragment.phoneNumberField.getContext(), fragment.phoneNumberField);
    }
}
