package app.gogo.driver.support;

import android.view.View;

import com.garsator.gogo.activity.RecordingActivity;

public final class RecordingCancelListener implements View.OnClickListener {
    public final b.b.c.i dialog;
    public final RecordingChoiceListener callback;

    public RecordingCancelListener(b.b.c.i dialog, RecordingChoiceListener callback) {
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        ((RecordingActivity.ChoiceHandler) callback).onChoice(false);
    }
}
