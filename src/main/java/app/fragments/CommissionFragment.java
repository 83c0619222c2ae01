/*
 * Commission summary screen for one month. It holds the selected month and year, requests the
 * driver's commission totals for them, and fills four total fields plus a month/year heading. The
 * calendar icon opens a dialog whose submit listener writes new values back into the public month
 * and year fields and calls loadCommission again. The back icon finishes the activity, and month
 * and year survive recreation through the saved instance state.
 */
package app.fragments;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.base.RequestFragment;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.CommissionResponseType;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.MonthInputFilter;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestCommission;
import com.garsator.gogo.response.CommissionBean;

import java.text.DecimalFormat;
import java.util.Calendar;

public class CommissionFragment extends RequestFragment {


    /**
     * Month is 1-based (1 = January), unlike Calendar.MONTH; SubmitCommissionListener reads and
     * overwrites it directly.
     */
    public int month;
    public int year;
    /**
     * Set to 1 in onViewCreated and never changed afterwards; it is not saved across recreation.
     */
    public int day;

    public TextView deliveriesView, chargeView, cashView, creditView;
    public TextView summaryView;


    @Override
    public int getLayoutId(Bundle bundle){
        return R.layout.frag_comission;
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must match the ones read back in onViewCreated; day is not saved because
        // onViewCreated resets it to 1.
        outState.putInt("mMonth", month);
        outState.putInt("mYear", year);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayout mainView = view.findViewById(R.id.parent);
        this.deliveriesView = view.findViewById(R.id.number_of_deliveries);
        this.chargeView = view.findViewById(R.id.delivery_charge);
        this.summaryView = view.findViewById(R.id.middletext);
        this.cashView = view.findViewById(R.id.total_cash);
        this.creditView = view.findViewById(R.id.total_cc);
        RelativeLayout header = view.findViewById(R.id.header);

        ImageView rightIcon = header.findViewById(R.id.righticon);
        rightIcon.setImageResource(R.drawable.ic_calender);

        // The defaults come from today's date: Calendar.MONTH gives 0 for January, so adding 1
        // turns March (2) into 3. Saved state further down overrides these defaults.
        final Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        day = 1;
        month=c.get(Calendar.MONTH)+1;

        ((ImageView) header.findViewById(R.id.righticon)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a new dialog and content view, seeded with the current month and
                // year.
                androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(getContext()).create();
                View mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_commission_dialog, null);
                final EditText monthView = mainView.findViewById(R.id.month);
                final EditText yearView = mainView.findViewById(R.id.year);
                monthView.setText(new StringBuilder().append("").append(month).toString());
                yearView.setText(new StringBuilder().append("").append(year).toString());
                ((Button) mainView.findViewById(R.id.cancel))
                        .setOnClickListener(new ClearFieldsClickListener(CommissionFragment.this, monthView, yearView, dialog));
                //ONLY CHECK BETWEEN "1" and "12"
                monthView.setFilters(new InputFilter[]{new MonthInputFilter(1, 12)});
                // Focus goes to the month field so the keyboard opened by the posted task below
                // attaches to it.
                monthView.requestFocus();


                // post queues HideKeyboardTask on the UI thread, so the keyboard is shown on a
                // later pass of the message queue, not during this click.
                monthView.post(new HideKeyboardTask(CommissionFragment.this, monthView));
                // The cursor goes after the existing text; for month 11 it lands after both
                // digits.
                monthView.setSelection(monthView.getText().toString().length());


                ((Button) mainView.findViewById(R.id.submit))
                        .setOnClickListener(new SubmitCommissionListener(CommissionFragment.this, monthView, yearView, dialog));
                // custom content view for the dialog
                dialog.setView(mainView);
                dialog.show();

            }
        });
        ((ImageView) header.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        // Restoring after the calendar defaults means a saved month and year win over today's
        // date; a missing key leaves its default.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mMonth"))
                month = savedInstanceState.getInt("mMonth");
            if (savedInstanceState.containsKey("mYear"))
                year = savedInstanceState.getInt("mYear");
        }


        // Every view creation starts a fresh request for the current month and year.
        loadCommission();

    }


    /**
     * Sends month, day and year to the commission endpoint, with device info added by the session
     * manager. The response is converted by CommissionResponseType and handed to the callback.
     * Called on first display and again after each accepted submit.
     */
    public final void loadCommission() {
        final RequestCommission requestCommission = new RequestCommission();
        requestCommission.setMonth(month);
        requestCommission.setDay(day);
        requestCommission.setYear(year);
        String url = new StringBuilder().append(GoGoApi.BASE_URL).append("delivery/v3/commission").toString();
        HttpTask restTask = new HttpTask<>(url, true);
        restTask.data = requestCommission;
        restTask.converter = new CommissionResponseType();
        SessionManager.instance.addDeviceInfo(restTask);
        // month and year are read when the response arrives, so the heading shows the fields'
        // values at that moment, not at request time.
        restTask.callback = new ResponseCallback(this) {
            @Override
            public void onSuccess(Object response) {
                CommissionBean responseData = ((CommissionBean) response);
                deliveriesView.setText(responseData.getTotalDeliveries());
                chargeView.setText(responseData.getTotalDeliveryCharge());
                creditView.setText(responseData.getTotalCreditCard());
                cashView.setText(responseData.getTotalCash());
                TextView textView = summaryView;
                StringBuilder builder = new StringBuilder("Commission \n");
                DecimalFormat decimalFormat = AppUtils.decimalFormat;
                String str = "July";
                // The nested conditions map the month to a short name, e.g. 1 gives "Jan.", 7
                // gives "July" through str and 12 gives "Dec.". The heading then reads
                // "Commission", a line break, the name, a space and the year.
                builder.append(month != 1 ? month != 2 ? month != 3 ? month != 4 ? month != 5 ? month != 6 ? month != 7 ? month != 8 ? month != 9 ? month != 10 ? month != 11 ? month != 12 ? "Jan" : "Dec." : "Nov." : "Oct." : "Sept." : "Aug." : str : "June" : "May" : "Apr." : "Mar." : "Feb." : "Jan.").append(" ").append(year);
                textView.setText(builder.toString());
            }
        };
        restTask.execute();
    }


}
