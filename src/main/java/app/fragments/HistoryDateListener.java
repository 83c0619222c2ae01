/*
 * Receives a date picked on the history screen and stores it, with its formatted text, as the
 * start or end of the range according to isFromDate. Then it reloads the history.
 */
package app.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.gogo.driver.support.AppUtils;

import java.util.Date;

public class HistoryDateListener implements DatePickerDialog.OnDateSetListener{

    public final HistoryFragment fragment;
    public final boolean isFromDate;

    public HistoryDateListener(HistoryFragment fragment,boolean isFromDate) {
        this.fragment = fragment;
        this.isFromDate = isFromDate;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {

        if (isFromDate) {
            // The picker's month is zero-based, as this Date constructor expects, so it passes
            // unchanged; only the year is offset by 1900.
            fragment.fromDate = new Date(year - 1900, month, day);
            fragment.fromDateText = AppUtils.formatDate(fragment.fromDate);
        } else {

            fragment.toDate = new Date(year - 1900, month, day);
            fragment.toDateText = AppUtils.formatDate(fragment.toDate);
        }

        fragment.loadHistory();
    }
}
