/*
 * Lets a driver or a customer rate a finished delivery. The delivery status comes in through the
 * arguments, or from saved state after recreation, and it drives the view: the tip section, the
 * other party's name, the addresses and an optional prompt dialog. SessionManager.driver decides
 * which party is shown; drivers see the customer and customers see the driver. Submit checks the
 * rating and any tip, sends the rating request and hands the reply to SplashRestartCallback.
 */
package app.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import app.base.RequestFragment;
import app.db.MessageDatabase;
import app.gogo.api.HttpTask;
import app.gogo.api2.VoidResponseTypeF;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestRatingDelivery;
import com.garsator.gogo.response.ResponseDialog;
import com.garsator.gogo.response.ResponseGetStatus;

public class ReviewFragment extends RequestFragment implements View.OnClickListener {

    public EditText commentsField;
    public EditText tipField;
    public TextView tipLabel;
    public RatingBar ratingBar;

    public ResponseGetStatus status;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read only on first creation; after recreation the saved copy below takes
        // over.
        if (getArguments() != null && savedInstanceState == null) {
            status = (ResponseGetStatus) getArguments().getSerializable("mStatus");
        }

        if (savedInstanceState != null) {
            status = (ResponseGetStatus) savedInstanceState.getSerializable("mStatus");
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_review;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same key the arguments use, so both paths in onCreate read it alike.
        outState.putSerializable("mStatus", status);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                // A rating of zero means nothing was chosen; the toast asks the user to rate the
                // other party by name.
                if (ratingBar.getRating() == 0) {
                    String name = (SessionManager.instance.driver
                            ? status.getDeliveryInfo().getUser()
                            : status.getDeliveryInfo().getDriver()).getName();

                    // The "*" in the string is replaced by that party's name.
                    String s = getString(R.string.please_rate).replace("*", name);
                    Toast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
                    return;
                }
                Double tipAmount = null;
                // A tip is read only when the status offers one and the field is not blank;
                // otherwise a null tip is sent.
                if (this.status.getTip() != null && !tipField.getText().toString().trim().isEmpty()) {
                    try {
                        // Text that is not a number, such as "abc", throws here, so the user sees
                        // a toast and nothing is sent; "5" becomes 5.0.
                        tipAmount = Double.valueOf(tipField.getText().toString().trim());
                    } catch (Exception exception) {
                        Toast.makeText(getContext(), R.string.invalid_tip_account, Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                long deliveryId = status.getDeliveryInfo().getDeliveryId();
                String message = commentsField.getText().toString();
                float rating = ratingBar.getRating();
                // A bar value of 3.5, for example, is sent as 7.
                RequestRatingDelivery request = new RequestRatingDelivery();
                request.setDeliveryId(deliveryId);
                request.setFinished(true);
                request.setMessage(message);
                request.setTipAmount(tipAmount);
                // sent as twice the rating bar's value
                request.setRating((int) (rating * 2.0F));
                HttpTask<Void> http = new HttpTask<>(
                        GoGoApi.BASE_URL + "delivery/v3/rating", true);
                http.data = request;
                http.converter = new VoidResponseTypeF();
                SessionManager.instance.addDeviceInfo(http);
                // The callback restarts the app at the splash screen once the rating is accepted.
                http.callback = new SplashRestartCallback(this, this);
                http.execute();
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EditText comments = (EditText) view.findViewById(R.id.comments);
        commentsField = comments;
        EditText tip = (EditText) view.findViewById(R.id.tip_amount);
        tipField = tip;
        tipLabel = (TextView) view.findViewById(R.id.label4);

        // The tip row is shown only when the status carries tip details, and then it takes its
        // label and hint from them.
        if (this.status.getTip() == null)
            view.findViewById(R.id.tipll).setVisibility(View.GONE);
        else {
            view.findViewById(R.id.tipll).setVisibility(View.VISIBLE);
            tipLabel.setText(this.status.getTip().getLabel());
            tipField.setHint(this.status.getTip().getHint());
        }

        if (this.status.getDeliveryInfo() != null) {
            // The hint names the other party: the driver for a customer and the user for a driver.
            comments.setHint(getString(R.string.add_rate).replace("*", (!SessionManager.instance.driver ? this.status.getDeliveryInfo().getDriver().getName() : this.status.getDeliveryInfo().getUser().getName())));
        }

        // The status may carry a prompt; its buttons use DialogActionListener for the positive
        // choice and DismissClickListener for the negative one.
        if (this.status != null && this.status.getDialog() != null) {
            final ResponseDialog dialog = this.status.getDialog();
            // an action starting with "tel" is a phone number to dial
            boolean callDriver = this.status.getDialog().getAction() != null && this.status.getDialog().getAction().startsWith("tel");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(dialog.getTitle())
                    .setMessage(dialog.getMessage())
                    .setPositiveButton(dialog.getYesAction(), new DialogActionListener(this, callDriver, dialog))
                    .setNegativeButton(dialog.getNoAction(), new DismissClickListener(this));
            // The buttons exist only once the dialog is shown, so their colours are set after
            // show().
            final AlertDialog myquittingAlert = builder.show();
            myquittingAlert.getButton(DialogInterface.BUTTON_NEGATIVE)
                    .setTextColor(myquittingAlert.getContext().getResources().getColor(R.color.new_primarycolor));
            myquittingAlert.getButton(DialogInterface.BUTTON_POSITIVE)
                    .setTextColor(myquittingAlert.getContext().getResources().getColor(R.color.new_primarycolor));
        }

        Button love = (Button) view.findViewById(R.id.submit);
        ratingBar = (RatingBar) view.findViewById(R.id.ratingbar);
        love.setOnClickListener(this);
        // A name stored in the message database for this delivery comes first; an empty result
        // falls back to the other party's name.
        String name = MessageDatabase.instance.getName(status.getDeliveryInfo().getDeliveryId());
        if (name.isEmpty()) {
            if (SessionManager.instance.driver) {
                // If that party is missing, the name view keeps its layout text.
                if (this.status.getDeliveryInfo().getUser() != null)
                    ((TextView) view.findViewById(R.id.name)).setText(this.status.getDeliveryInfo().getUser().getName());
            } else {
                if (this.status.getDeliveryInfo().getDriver() != null)
                    ((TextView) view.findViewById(R.id.name)).setText(this.status.getDeliveryInfo().getDriver().getName());
            }
        } else {
            ((TextView) view.findViewById(R.id.name)).setText(name);
        }

        ((TextView) view.findViewById(R.id.from)).setText(this.status.getDeliveryInfo().getFromLocation().getAddressName());
        ((TextView) view.findViewById(R.id.to)).setText(this.status.getDeliveryInfo().getToLocation().getAddressName());

        // The label above the name matches the role, rating either the customer or the driver.
        if (SessionManager.instance.driver) {
            ((TextView) view.findViewById(R.id.nameLabel)).setText(getString(R.string.customer_rate));
        } else {
            ((TextView) view.findViewById(R.id.nameLabel)).setText(getString(R.string.driver_rate));
        }
    }
}
