/*
 * Lists the user's notifications, either the latest ones or those of one chosen date.
 * loadNotifications sets the filtered flag, sends the date (or null for the latest) and rebuilds
 * the list and title from the reply. The header's calendar icon opens a picker whose
 * NotificationDateListener stores the date and calls loadNotifications(false). The date, its text,
 * its parts and the filtered flag are saved, so a recreated view reloads in the same mode.
 */
package app.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.gogo.api.HttpTask;
import app.gogo.api2.NotificationsResponseType;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.session.SessionManager;
import app.ui.list.NotificationAdapter;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestHistory;
import com.garsator.gogo.response.ResponseNotifications;

import java.util.Calendar;
import java.util.Date;

public class NotificationFragment extends RequestFragment {

    public RecyclerView recyclerView;
    public TextView titleView, emptyView;
    public RelativeLayout headerLayout;
    public ImageView backButton;
    public Date date = null;
    /**
     * True while the screen shows one date's notifications; only loadNotifications sets it.
     */
    public boolean filtered;
    public String selectedDateText = "";
    /**
     * month is one-based here, unlike Calendar and Date, which count months from zero.
     */
    public int year, month, day;


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_notification;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("day", day);
        outState.putInt("year", year);
        outState.putInt("month", month);
        outState.putString("mSelectedDate", selectedDateText);
        outState.putSerializable("mDate", date);
        // Saving the flag lets a recreated view reload the same mode instead of falling back to
        // the latest list.
        outState.putBoolean("mFiltered", filtered);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);

        recyclerView = view.findViewById(R.id.recycler);
        emptyView = view.findViewById(R.id.empty);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        headerLayout = view.findViewById(R.id.header);
        View dateFilter = headerLayout.findViewById(R.id.righticon);
        ((ImageView) dateFilter).setImageResource(R.drawable.ic_calender);
        dateFilter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showDatePicker();
            }
        });
        backButton = headerLayout.findViewById(R.id.back);
        titleView = headerLayout.findViewById(R.id.middletext);

        Calendar cal = Calendar.getInstance();
        if (savedInstanceState == null) {
            // On a fresh start the date is today at local midnight. The title shows only the
            // heading because the first load asks for the latest notifications, not this date.
            date = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            selectedDateText = AppUtils.formatDate(new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)));

            titleView.setText(R.string.delivery_notifications);
            year = cal.get(Calendar.YEAR);
            month = cal.get(Calendar.MONTH) + 1;
            day = cal.get(Calendar.DAY_OF_MONTH);

        } else {
            date = (Date) savedInstanceState.getSerializable("mDate");
            selectedDateText = savedInstanceState.getString("mSelectedDate");
            // On restore the title shows the saved date at once; the reply may replace it.
            titleView.setText(getString(R.string.delivery_notifications) + "\n" + selectedDateText);
            year = savedInstanceState.getInt("year");
            month = savedInstanceState.getInt("month");
            day = savedInstanceState.getInt("day");
        }

        // Loads the latest list on a fresh start or when the saved state was not filtered; a saved
        // filtered state reloads the saved date.
        loadNotifications(savedInstanceState == null || !savedInstanceState.getBoolean("mFiltered"));
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void showDatePicker() {

        final Calendar cal = Calendar.getInstance();

        // The picker opens on the selected date, or on today when none is set.
        if (date != null)
            cal.setTime(date);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), R.style.pickerStyle, new NotificationDateListener(this), cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }

    public final void loadNotifications(final boolean isLatest) {
        // filtered is set before the request, so it reflects the mode requested even if no reply
        // comes.
        filtered = !isLatest;

        RequestHistory request = new RequestHistory();
        // A null date asks for the latest notifications; otherwise the selected date is sent.
        if (isLatest)
            request.setDate(null);
        else
            request.setDate(date);

        String url = GoGoApi.BASE_URL + "user/notification";
        HttpTask<ResponseNotifications> task = new HttpTask<>(url, true);
        task.setData(request);
        task.setConverter(new NotificationsResponseType());
        SessionManager.instance.addDeviceInfo(task);
        task.setCallback(new ResponseCallback<ResponseNotifications>(this) {
            @Override
            public void onSuccess(ResponseNotifications data) {
                ResponseNotifications mData = data;
                // The old adapter is detached first, so no rows from the previous mode stay on
                // screen.
                recyclerView.setAdapter(null);
                // A null or empty notification list shows the empty message; the title still names
                // the date when filtered.
                if (mData.getNotifications() == null || mData.getNotifications().isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                    if (isLatest) {
                        titleView.setText(R.string.delivery_notifications);
                    } else {
                        titleView.setText(NotificationFragment.this.getString(R.string.delivery_notifications) + "\n" + selectedDateText);
                    }
                } else {
                    if (isLatest) {
                        // The latest-mode title counts the reply: one item gives "Last 1
                        // Notification" and three give "Last 3 Notifications".
                        titleView.setText("Last " + mData.getNotifications().size() + (mData.getNotifications().size() > 1 ? " Notifications" : " Notification"));
                    } else {
                        titleView.setText(NotificationFragment.this.getString(R.string.delivery_notifications) + "\n" + selectedDateText);
                    }
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    // A new adapter is made for each non-empty reply.
                    NotificationAdapter adapter = new NotificationAdapter<>(mData.getNotifications());
                    recyclerView.setAdapter(adapter);
                }
            }
        });
        task.execute();
    }

}
