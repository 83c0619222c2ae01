/*
 * Handles the supported-countries reply on the login screen by writing its results into public
 * fields of the LoginFragment. onDataReceived stores the server's default country code on the
 * fragment, and onSuccess reads it back. When the reply has no session, onSuccess keeps the
 * country list and pre-selects the matching dialling code and flag. When the reply has a session,
 * onSuccess saves it in SessionManager, removes the stored login token and restarts the app at
 * SplashActivity.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import app.base.BaseFragment;
import app.form.Country;
import app.gogo.api2.ResponseCallback;
import app.session.SessionManager;
import app.ui.style.ViewStyler;

import com.bumptech.glide.Glide;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.CountryResponse;
import com.garsator.gogo.response.ResponseCountries;

import java.util.List;

public class CountriesCallback extends ResponseCallback {

    /**
     * The login screen whose fields this callback fills; the constructor's second argument goes to
     * the base callback.
     */
    public final LoginFragment fragment2;

    public CountriesCallback(LoginFragment fragment2, BaseFragment fragment) {
        super(fragment);
        this.fragment2 = fragment2;
    }

    @Override
    public void onDataReceived(Object data) {
        ResponseCountries newResponse = (ResponseCountries) data;
        // The code stored here is what onSuccess compares against the local country table.
        fragment2.defaultCountry = newResponse.getDefaultCountry();
    }

    @Override
    public void onSuccess(Object data) {
        ResponseCountries response = (ResponseCountries) data;
        fragment2.session = response.getSession();
        // A null session means the user is not signed in, so the login screen stays open for phone
        // entry.
        if (fragment2.session == null) {
            List<CountryResponse> countries = response.getCountries();
            fragment2.countries = countries;

            Context context = fragment2.getContext();
            String defaultCountry = fragment2.defaultCountry;

            Country defaultApiCountry = null;
            // The server's code is matched against the local table case-insensitively, so "US" and
            // "us" count as equal, and the first match ends the search.
            for (Country country : ViewStyler.getCountries(context)) {
                if (country.symbol.toLowerCase()
                        .equals(defaultCountry.toLowerCase())) {
                    defaultApiCountry = country;
                    break;
                }
            }

            // When no local entry matches, the picker keeps the code and flag it already shows.
            if (defaultApiCountry == null) {
                return;
            }
            fragment2.selectedPhoneCode = defaultApiCountry.countryCode;
            Glide.with(fragment2.flagView.getContext())
                    .load(defaultApiCountry.flagId).into(fragment2.flagView);
            fragment2.phoneCodeView.setText(defaultApiCountry.countryCode);
        } else {
            // The session's country, ids, token, names and picture all go to SessionManager before
            // the restart, so the splash screen finds a saved session.
            SessionManager.instance.setCountry(fragment2.session.getCountry());
            // Only the first phone connection's number is saved with the session.
            SessionManager.instance.saveSession(String.valueOf(fragment2.session.getSessionId()),
                    fragment2.session.getToken(), String.valueOf(fragment2.session.getProfile().getUserId()),
                    fragment2.session.getConnections().getPhoneConnections().get(0)
                            .getPhone(),
                    String.valueOf(fragment2.session.getDeviceId()), fragment2.session.getProfile().getFirstName(),
                    fragment2.session.getProfile().getLastName(),
                    fragment2.session.getProfile().getProfilePicture());
            SessionManager.instance.setDriver(response.getSession().isDriver());
            SessionManager.instance.setAdmin(response.getSession().isCustomerSupport());

            SharedPreferences loginPreferences = fragment2.getActivity().getSharedPreferences(
                    "go_go_driver_pref", Context.MODE_PRIVATE);
            // commit writes the removal synchronously, before the activity finishes below, so a
            // later login screen reads no token for its countries request.
            loginPreferences.edit()
                    .remove("user_login_token").commit();

            // Restarts at the splash screen and finishes the login activity so that it does not
            // stay behind the new screen.
            Intent intent = new Intent(fragment2.getActivity(), SplashActivity.class);
            fragment2.startActivity(intent);

            fragment2.getActivity().finish();
        }
    }
}
