/*
 * Runs when a bar animation on the recording screen ends. If the activity holds a recording id,
 * every child of the recording container is set to a fixed height. Otherwise the same from and to
 * values and message index go back to RecordingActivity.animateBar to start another round. The
 * activity's fields are read when the animation ends, not when the listener is built.
 */
package app.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewGroup;

import com.garsator.gogo.activity.RecordingActivity;

public class CollapseAnimatorListener extends AnimatorListenerAdapter {

    public final RecordingActivity activity;
    public final long fromVal;
    public final long toVal;
    public final int msgInd;

    public CollapseAnimatorListener(RecordingActivity activity, long fromVal, long toVal, int msgInd) {
        super();
        this.activity = activity;
        this.fromVal = fromVal;
        this.toVal = toVal;
        this.msgInd = msgInd;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        // With a recording present the bars are reset; otherwise the animation continues
        if (activity.recordingId != null) {
            for(int i = 0; i < activity.recordingContainer.getChildCount(); i++) {
                ViewGroup.LayoutParams param = activity.recordingContainer.getChildAt(i).getLayoutParams();
                // The height is in pixels, as LayoutParams expects; setLayoutParams is called
                // again so the view lays itself out with the new height.
                param.height = 30;
                activity.recordingContainer.getChildAt(i).setLayoutParams(param);
            }
        } else {
            RecordingActivity.animateBar(activity, fromVal, toVal, msgInd);
        }
    }
}
