/*
 * Phone-number login screen. onViewCreated binds the views, opens the keyboard, turns part of the
 * terms text into a link, and requests the supported countries with any stored login token.
 * CountriesCallback handles that reply and either pre-selects the default country or, if a session
 * comes back, restores it and leaves. The login button registers the number through
 * RegistrationCallback, and the country row opens a full-screen picker served by
 * CountryFilterWatcher and CountryPickerListener. Those helpers share state through the public
 * fields countries, defaultCountry, session, selectedPhoneCode and countryAdapter.
 */
package app.account;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.gogo.api.HttpTask;
import app.gogo.api2.CountriesResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.session.SessionManager;
import app.ui.list.CountryPickerAdapter;
import app.ui.style.ViewStyler;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.CountryResponse;
import com.garsator.gogo.response.ResponseCountries;
import com.garsator.gogo.response.ResponseRegistration;
import com.garsator.gogo.response.ResponseSession;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginFragment extends RequestFragment implements View.OnClickListener {

    public TextView phoneCodeView;
    public ImageView flagView;
    public EditText phoneNumberField;
    public String selectedPhoneCode;
    public Button loginButton;
    public LinearLayout countryPickerLayout;
    public TextView termsView;
    public LoginDelegate delegate;

    /**
     * Filled by CountriesCallback; the picker and the filter both build their lists from it.
     */
    public List<CountryResponse> countries;
    public String defaultCountry = null;
    public ResponseSession session;

    /**
     * Created each time the picker opens and replaced by CountryFilterWatcher's list on every
     * edit.
     */
    public CountryPickerAdapter countryAdapter;

    public interface LoginDelegate {
        void onRegistered(ResponseRegistration registration, String msisdn);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host activity must implement LoginDelegate or attaching fails at once; onDetach
        // clears the reference.
        if (context instanceof LoginDelegate) {
            delegate = (LoginDelegate) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement LoginDelegate");
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_login:
                // An empty number is rejected with a toast before any request is made.
                if (phoneNumberField.getText().toString().isEmpty()) {
                    Toast.makeText(getContext(), R.string.missing_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The code is read back from the view so that the shown code is the one sent;
                    // for example "+961" is sent as "961" once the plus sign is removed.
                    selectedPhoneCode=phoneCodeView.getText().toString();
                    HttpTask<ResponseRegistration> http = GoGoApi.registerPhone(selectedPhoneCode
                            .replace("+", ""), phoneNumberField.getText().toString().trim());
                    // The same fragment is passed as the login target and as the base fragment of
                    // the callback.
                    http.callback = new RegistrationCallback(this, this);
                    http.execute();
                }
                break;
            case R.id.termsandconditions:
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(GoGoApi.PRIVACY_URL));

                startActivity(intent);
                break;
            case R.id.codell:
                AppUtils.hideKeyboard(this.phoneNumberField.getContext(), this.phoneNumberField);
                LayoutInflater li = LayoutInflater.from(getActivity());
                // The picker layout is inflated unattached; a fresh, unattached view normally has
                // no parent, and the check below removes it from one if it does.
                View pickerView = li.inflate(R.layout.fragment_country_picker, (LinearLayout) v.findViewById(R.id.phonell), false);
                if (pickerView.getParent() != null) {
                    ((ViewGroup) pickerView.getParent()).removeView(pickerView);
                }

                RecyclerView recyclerView = (RecyclerView) pickerView.findViewById(R.id.recycler);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                EditText filterEditText = pickerView.findViewById(R.id.data);


              // A light full-screen theme with no title bar; the window is centred, blur is
              // cleared and both dimensions are set to MATCH_PARENT.
              final Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Light_NoTitleBar_Fullscreen);
                Window window = dialog.getWindow();
                WindowManager.LayoutParams windowLayoutParams = window.getAttributes();
                windowLayoutParams.gravity = Gravity.CENTER;
                windowLayoutParams.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                window.setAttributes(windowLayoutParams);
                dialog.getWindow().setLayout(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                dialog.setContentView(pickerView);
                // The adapter is stored on the fragment so that CountryFilterWatcher can swap its
                // list, and it receives the dialog and a listener that applies the chosen country.
                countryAdapter = new CountryPickerAdapter(getActivity(),
                    ViewStyler.toCountryList(getActivity(), countries),
                    false, dialog, new CountryPickerListener(this, v, filterEditText));
                recyclerView.setAdapter(countryAdapter);
                dialog.show();

                // The watcher reads countryAdapter, so it has to be attached after the adapter is
                // assigned above.
                filterEditText.addTextChangedListener(new CountryFilterWatcher(this));
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        delegate = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        phoneCodeView = (TextView) view.findViewById(R.id.phonecode);
        flagView = (ImageView) view.findViewById(R.id.flag);
        phoneNumberField = (EditText) view.findViewById(R.id.phonenumber);
        // The soft keyboard is toggled on here, and it is requested again for the number field
        // just below.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        imm = (InputMethodManager) phoneNumberField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(phoneNumberField, InputMethodManager.SHOW_IMPLICIT);
        countryPickerLayout = (LinearLayout) view.findViewById(R.id.codell);
        loginButton = (Button) view.findViewById(R.id.button_login);
        termsView = (TextView) view.findViewById(R.id.termsandconditions);
        phoneNumberField.requestFocus();
        AppUtils.showKeyboard(phoneNumberField.getContext(), phoneNumberField);
        termsView.setOnClickListener(this);
        countryPickerLayout.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        // Finds where the underlined phrase starts in the terms string; both spans cover from
        // there for the phrase's length.
        int startIndexOfLink = getString(R.string.terms).indexOf(getString(R.string.terms_underline));
        SpannableString spannableString = new SpannableString(getString(R.string.terms));

        // The clickable span opens the privacy page; its updateDrawState removes the default
        // underline and applies the primary colour.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(GoGoApi.PRIVACY_URL));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(getActivity().getResources().getColor(R.color.new_primarycolor));

            }
        }, startIndexOfLink, startIndexOfLink + getString(R.string.terms_underline).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The underline is added back by this separate span, so the link shows the primary colour
        // with an underline.
        spannableString.setSpan(new UnderlineSpan(), startIndexOfLink, startIndexOfLink + getString(R.string.terms_underline).length(), 0);

        termsView.setText(spannableString);
        // LinkMovementMethod lets the ClickableSpan receive taps, and the transparent highlight
        // stops the text being tinted on press.
        termsView.setMovementMethod(LinkMovementMethod.getInstance());
        termsView.setHighlightColor(Color.TRANSPARENT);
            SharedPreferences pref = getActivity().getSharedPreferences(
                    "go_go_driver_pref", Context.MODE_PRIVATE);
            // The token is null when none is stored; CountriesCallback removes it after it
            // restores a session.
            String token = pref
                    .getString("user_login_token", null);
            Map<String, String> paramss = new HashMap<>();
            paramss.put("token", token);

        HttpTask<ResponseCountries> http = new HttpTask<>(
                GoGoApi.BASE_URL + "services/get/supported/countries", true);
       http.data = paramss;
        // The converter parses the reply into ResponseCountries, which CountriesCallback then
        // casts.
        http.converter = new CountriesResponseCallback();

        // The session manager adds its device information to the task before the task runs.
        SessionManager.instance.addDeviceInfo(http);
        http.callback =  new CountriesCallback(this, this);
        http.execute();
    }
}
