/*
 * Stores the date picked on the notification screen as separate fields, as a Date and as formatted
 * text. Then it reloads the notifications filtered to that date.
 */
package app.fragments;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import app.gogo.driver.support.AppUtils;

import java.util.Date;

public class NotificationDateListener implements DatePickerDialog.OnDateSetListener {

    public final NotificationFragment fragment;

    public NotificationDateListener(NotificationFragment fragment) {

        this.fragment = fragment;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        fragment.day = day;
        // The fragment keeps month one-based, so the picker's zero-based month is raised by one;
        // the Date still gets the zero-based value.
        fragment.month = month + 1;
        fragment.year = year;
        fragment.date = new Date(year - 1900, month, day);
        fragment.selectedDateText = AppUtils.formatDate(new Date(year - 1900, month, day));
        fragment.loadNotifications(false);
    }
}
