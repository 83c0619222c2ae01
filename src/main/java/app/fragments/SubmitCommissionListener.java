/*
 * Submit handler for the commission month/year dialog. It checks both fields, writes the parsed
 * values into the fragment's month and year, closes the dialog and reloads the commission data.
 */
package app.fragments;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.gogo.driver.support.AppUtils;

import com.justimaginethat.gogodriver.R;

public class SubmitCommissionListener implements View.OnClickListener {
    public final EditText monthField;
    public final EditText yearField;
    public final CommissionFragment fragment;
    public final androidx.appcompat.app.AlertDialog dialog;

    public SubmitCommissionListener(CommissionFragment fragment, EditText monthField, EditText yearField, androidx.appcompat.app.AlertDialog dialog) {
        this.fragment = fragment;
        this.monthField = monthField;
        this.yearField = yearField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String month = this.monthField.getText().toString().trim();
        String year = this.yearField.getText().toString().trim();
        // The empty checks run first, with both-empty before each single case, so exactly one
        // toast names what is missing and the dialog stays open.
        if (month.isEmpty() && year.isEmpty()) {
            Toast.makeText(fragment.getContext(), R.string.missing_month_and_year, Toast.LENGTH_SHORT).show();
            return;
        } else if (month.isEmpty()) {
            Toast.makeText(fragment.getContext(), R.string.missing_month, Toast.LENGTH_SHORT).show();
            return;
        } else if (year.isEmpty()) {
            Toast.makeText(fragment.getContext(), R.string.missing_year, Toast.LENGTH_SHORT).show();
            return;
        } else if (month.equals(new StringBuilder().append("").append(fragment.month).toString()) && year.equals(new StringBuilder().append("").append(fragment.year).toString())) {
            AppUtils.hideKeyboard(monthField.getContext(), monthField);
            AppUtils.hideKeyboard(this.yearField.getContext(), this.yearField);
            dialog.dismiss();
            return;
        }
        // The old values are kept because month is assigned before year is parsed. If the year
        // fails to parse, both are rolled back, so the fragment never holds a half-applied pair.
        int lastMonth = this.fragment.month;
        int lastYear = this.fragment.year;
        try {
            this.fragment.month = Integer.parseInt(month.trim());
            this.fragment.year = Integer.parseInt(year);
        } catch (Exception e) {
            Toast.makeText(this.fragment.getContext(), R.string.invalid_inputs, Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            this.fragment.month = lastMonth;
            this.fragment.year = lastYear;
            return;
        }
        // The keyboard is hidden before the dialog closes, and the reload reads the month and year
        // just written.
        AppUtils.hideKeyboard(monthField.getContext(), monthField);
        AppUtils.hideKeyboard(this.yearField.getContext(), this.yearField);
        dialog.dismiss();
        fragment.loadCommission();
    }
}
