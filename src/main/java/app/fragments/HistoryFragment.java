/*
 * Shows delivery history between two dates. The range starts with both ends at today, or is
 * restored from saved state, and loadHistory posts it to the server and fills the list. Tapping
 * either date row opens a picker through showDatePicker. Its HistoryDateListener updates fromDate
 * or toDate and the matching text, then calls loadHistory again. The date labels are rewritten
 * only inside a successful response, so they show the range last loaded.
 */
package app.fragments;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.gogo.api.HttpTask;
import app.gogo.api2.DeliveryHistoryResponseType;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.session.SessionManager;
import app.ui.list.HistoryAdapter;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestHistory;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class HistoryFragment extends RequestFragment {

    public RecyclerView historyList;
    public HistoryAdapter adapter;
    /**
     * Null until onViewCreated sets or restores it; loadHistory sends nothing while either end is
     * null.
     */
    public Date fromDate = null;
    public Date toDate = null;
    public TextView emptyView, fromDateView, toDateView;
    /**
     * Formatted text shown in the date label; the listener updates it together with its date, and
     * both are saved.
     */
    public String fromDateText = "";
    public String toDateText = "";

    public HistoryFragment() {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both the text and the Date objects are saved so the labels can be filled before the next
        // response arrives.
        outState.putString("mSelectedDateFrom", fromDateText);
        outState.putString("mSelectedDateTo", toDateText);
        outState.putSerializable("mFromDate", fromDate);
        outState.putSerializable("mToDate", toDate);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_history;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        historyList = view.findViewById(R.id.recycler);
        emptyView = view.findViewById(R.id.empty);
        LinearLayout layoutFrom = view.findViewById(R.id.fromll);
        LinearLayout layoutTo = view.findViewById(R.id.toll);
        RecyclerView mDLList = historyList;
        mDLList.setLayoutManager(new LinearLayoutManager(getContext()));
        mDLList.setNestedScrollingEnabled(false);
        RelativeLayout headerLayout = view.findViewById(R.id.header);
        ((ImageView) headerLayout.findViewById(R.id.righticon)).setImageResource(R.drawable.ic_calender);
        // The calendar icon is set and then hidden, so this screen has no header action; dates are
        // picked through the two rows instead.
        headerLayout.findViewById(R.id.righticon).setVisibility(View.GONE);
        fromDateView = view.findViewById(R.id.from);
        toDateView = view.findViewById(R.id.to);
        TextView title = headerLayout.findViewById(R.id.middletext);
        title.setText(R.string.delivery_history);

        Calendar cal = Calendar.getInstance();
        if (savedInstanceState == null) {
            // Date(year - 1900, month, day) gives today at local midnight, dropping the time of
            // day, so both ends start at the same instant.
            fromDate = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            toDate = new Date(cal.get(Calendar.YEAR) - 1900, cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            fromDateText = AppUtils.formatDate(fromDate);
            toDateText = AppUtils.formatDate(toDate);
        } else {
            // If a key is missing from the bundle, its date comes back null and loadHistory skips
            // the request.
            fromDate = (Date) savedInstanceState.getSerializable("mFromDate");
            toDate = (Date) savedInstanceState.getSerializable("mToDate");
            fromDateText = savedInstanceState.getString("mSelectedDateFrom");
            toDateText = savedInstanceState.getString("mSelectedDateTo");
        }
        fromDateView.setText(fromDateText);
        toDateView.setText(toDateText);

        // A load is attempted on every view creation, including after a restore.
        loadHistory();
        ImageView back = headerLayout.findViewById(R.id.back);

        layoutFrom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(HistoryFragment.this, true);
            }
        });

        layoutTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker(HistoryFragment.this, false);
            }
        });

        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }


    public final void loadHistory() {

        // With either end missing there is no range to ask for, so nothing is sent.
        if (fromDate == null || toDate == null) {
            return;
        }

        final RequestHistory request = new RequestHistory();
        request.setFromDate(fromDate);
        request.setToDate(toDate);

        String url = GoGoApi.BASE_URL + "delivery/v3/dynamic/history";

        final HttpTask<ArrayList> httpTask = new HttpTask<>(url, true);
        httpTask.setData(request);
        httpTask.setConverter(new DeliveryHistoryResponseType());
        SessionManager.instance.addDeviceInfo(httpTask);
        httpTask.setCallback(new ResponseCallback<ArrayList>(this) {
            @Override
            public void onSuccess(ArrayList data) {

                final ArrayList mData = data;
                // Labels are refreshed here, after the server answers, rather than when a date is
                // picked.
                fromDateView.setText(fromDateText);
                toDateView.setText(toDateText);
                // A null or empty result hides the list and shows the empty message; the old
                // adapter stays attached but hidden.
                if (mData == null || mData.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                    historyList.setVisibility(View.GONE);

                } else {

                    emptyView.setVisibility(View.GONE);
                    historyList.setVisibility(View.VISIBLE);

                    // The adapter is created on the first non-empty result and reused afterwards:
                    // later results replace its histories list and trigger a full redraw.
                    if (adapter == null) {
                        adapter = new HistoryAdapter(mData);
                        historyList.setLayoutManager(new LinearLayoutManager(HistoryFragment.this.getContext()));
                        historyList.setAdapter(adapter);
                    } else {
                        adapter.histories = mData;
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        httpTask.execute();
    }


    /**
     * Static helper shared by both date rows; forFromDate chooses which end of the range is
     * edited.
     */
    public static void showDatePicker(HistoryFragment fragment, boolean forFromDate) {

        final Calendar cal = Calendar.getInstance();

        // The picker opens on the current value of the chosen end, or on today when that end is
        // null.
        if (forFromDate && fragment.fromDate != null) {
            cal.setTime(fragment.fromDate);
        } else if (!forFromDate && fragment.toDate != null) {
            cal.setTime(fragment.toDate);
        }
        final HistoryDateListener listener = new HistoryDateListener(fragment, forFromDate);
        DatePickerDialog datePickerDialog = new DatePickerDialog(fragment.getContext(), R.style.pickerStyle, listener, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();
    }
}
