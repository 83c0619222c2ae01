package app.gogo.driver.support;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.base.BaseActivity;
import app.base.BaseFragment;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestAmount;
import com.garsator.gogo.response.ResponseAmount;
import com.garsator.gogo.response.ResponseDialog;
import com.garsator.gogo.response.ResponseGetStatus;

import java.util.ArrayList;

public final class AmountConfirmListener implements View.OnClickListener {
    public final LinearLayout layout;
    public final ResponseDialog dialog;
    public final BaseActivity activity;
    public final androidx.appcompat.app.AlertDialog alertDialog;
    public final ResponseGetStatus status;
    public final BaseFragment fragment;
    public final Runnable onSuccess;
    public final int index;

    public AmountConfirmListener(LinearLayout layout, ResponseDialog dialog, BaseActivity activity, androidx.appcompat.app.AlertDialog alertDialog, ResponseGetStatus status, BaseFragment fragment, Runnable onSuccess, int index) {
        this.layout = layout;
        this.dialog = dialog;
        this.activity = activity;
        this.alertDialog = alertDialog;
        this.status = status;
        this.fragment = fragment;
        this.onSuccess = onSuccess;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        final ArrayList<RequestAmount> amounts = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            ResponseAmount amount = (ResponseAmount) view.getTag();
            EditText editTextAmount = view.findViewById(R.id.amount);
            TextView text = view.findViewById(R.id.currency);
            String amountValue = editTextAmount.getText().toString().trim();
            AppUtils.hideKeyboard(editTextAmount.getContext(), editTextAmount);
            RequestAmount requestAmount = new RequestAmount();
            requestAmount.setAmount(amountValue.trim().isEmpty() ? "0" : amountValue);
            sb.append(amountValue.trim().isEmpty() ? "0" : amountValue);
            if (amount.isCurrencySupported()) {
                sb.append(" ");
                sb.append(text.getText().toString());
                sb.append(" ");
                requestAmount.setCurrencyId(amount.getCurrencyId());
            }
            amounts.add(requestAmount);
            if (i < layout.getChildCount() - 1) {
                sb.append(",");
            }
        }
        if (!amounts.isEmpty()) {
            if (dialog.getInnerDialog() != null) {

                AppUtils.showResponseDialog(dialog, sb.toString(), activity, new Runnable() {
                    @Override
                    public void run() {
                        alertDialog.hide();
                        OrderHelper.performButtonAction(status, activity, fragment, amounts, onSuccess, index, alertDialog);
                    }
                });

            } else {
                alertDialog.hide();
                OrderHelper.performButtonAction(status, activity, fragment, amounts, onSuccess, index, alertDialog);
            }
        } else {
            Toast.makeText(activity, R.string.missing_field, Toast.LENGTH_SHORT).show();
        }
    }
}
