/*
 * Runnable that CommissionFragment posts after focusing the month field; when run, it shows the
 * soft keyboard for that field.
 */
package app.fragments;

import android.widget.EditText;

import app.gogo.driver.support.AppUtils;

public class HideKeyboardTask implements Runnable {
    public final EditText field;

    public HideKeyboardTask(CommissionFragment commissionFragment, EditText monthView) {
        this.field = monthView;
    }

    @Override
    public void run() {
        AppUtils.showKeyboard(field.getContext(), field);
    }
}
