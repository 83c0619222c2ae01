/*
 * Cancel handler for the commission month/year dialog. It hides the soft keyboard for both fields
 * and dismisses the dialog, leaving the fields' text and the fragment's month and year unchanged.
 */
package app.fragments;

import android.view.View;
import android.widget.EditText;

import app.gogo.driver.support.AppUtils;

public class ClearFieldsClickListener implements View.OnClickListener {
    public final EditText monthField;
    public final EditText yearField;
    public final androidx.appcompat.app.AlertDialog dialog;

    public ClearFieldsClickListener(CommissionFragment commissionFragment, EditText monthField, EditText yearField, androidx.appcompat.app.AlertDialog dialog) {
        this.monthField = monthField;
        this.yearField = yearField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(monthField.getContext(), monthField);
        AppUtils.hideKeyboard(yearField.getContext(), yearField);
        dialog.dismiss();
    }
}
