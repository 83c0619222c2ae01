/*
 * Filters the country picker as the user types. After each edit it rebuilds the full list from the
 * fragment's countries and gives the adapter either that whole list or the matching subset. It
 * reads the fragment's countryAdapter, which LoginFragment creates before it attaches this
 * watcher.
 */
package app.account;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import app.form.Country;
import app.ui.list.CountryPickerAdapter;
import app.ui.style.ViewStyler;

import com.garsator.gogo.response.CountryResponse;

import java.util.ArrayList;
import java.util.List;

public class CountryFilterWatcher implements TextWatcher {

    public final LoginFragment fragment;

    public CountryFilterWatcher(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String filter = s.toString();
        CountryPickerAdapter countryAdapter = fragment.countryAdapter;
        List<CountryResponse> countries = fragment.countries;
        Context context = fragment.getContext();

        ArrayList<Country> adapterCountries = new ArrayList<>();
        // If no countries are loaded, the adapter gets an empty list whatever the filter is.
        if (countries != null) {
            ArrayList<Country> countryList = ViewStyler.toCountryList(context, countries);
            // An empty filter, such as after the field is cleared, restores every country.
            if (filter.isEmpty()) {
                countryAdapter.countries = countryList;
                countryAdapter.notifyDataSetChanged();
                return;
            }

            // match on either the country name or its dialling code
            for (Country country : countryList) {
                // Matching is a case-insensitive substring test, so "96" keeps a country whose
                // code is "+961" and "ger" keeps "Germany".
                if (country.countryName.toLowerCase().contains(filter.toLowerCase())
                    || country.countryCode.toLowerCase().contains(filter.toLowerCase())) {
                    adapterCountries.add(country);
                }
            }
        }
        countryAdapter.countries = adapterCountries;
        countryAdapter.notifyDataSetChanged();
    }
}
