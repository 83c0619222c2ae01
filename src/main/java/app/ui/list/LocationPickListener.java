package app.ui.list;

import android.app.Dialog;
import android.view.View;

import app.account.CountryPickerListener;
import app.account.LoginFragment;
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
        Dialog dialog = dialogHolder.adapter.dialog;
        CountryPickerListener pickListener = (CountryPickerListener) listener;
        String code = item.dialCode;
        Integer flag = item.flag;
        c.b.a.c_2.d(pickListener.rootView.getContext()).n(flag).e(pickListener.fragment.flagImage);
        LoginFragment fragment = pickListener.fragment;
        fragment.countryCode = code;
        fragment.countryCodeText.setText(code);
        AppUtils.hideKeyboard(pickListener.inputView.getContext(), pickListener.inputView);
        dialog.dismiss();
    }
}
