package app.gogo.driver.support;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.garsator.gogo.response.ResponseAmount;

import java.text.DecimalFormat;

public final class AmountTextWatcher implements TextWatcher {
    public final ResponseAmount amount;
    public final EditText text;

    public AmountTextWatcher(ResponseAmount amount, EditText text) {
        this.amount = amount;
        this.text = text;
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence sequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (OrderHelper.isFormatting) {
            if (!editable.toString().trim().isEmpty()) {
                OrderHelper.isFormatting = false;
                double number = 0.0;
                try {
                    number = Double.parseDouble(editable.toString().replace(",", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                    OrderHelper.isFormatting = true;
                    return;
                }
                String numberFormat = amount.getNumberFormat();
                String formattedAmount;
                try {
                    // A copy takes the amount's pattern, so the shared AppUtils.decimalFormat keeps its own.
                    DecimalFormat format = (DecimalFormat) AppUtils.decimalFormat.clone();
                    format.applyPattern(numberFormat);
                    formattedAmount = format.format(number);
                } catch (Exception e) {
                    formattedAmount = String.valueOf(number);
                }
                text.setText(formattedAmount);
                text.setSelection(text.getText().toString().trim().length());
                OrderHelper.isFormatting = true;
            }
        }
    }
}
