/*
 * Drives a view's height from a ValueAnimator: on each animation frame the animated value is
 * written into the view's layout height.
 */
package app.listener;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import com.garsator.gogo.activity.RecordingActivity;

public class HeightAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    public final View view;

    public HeightAnimatorUpdateListener(RecordingActivity activity, View view) {
        this.view = view;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast needs an int-valued animator, such as one from ValueAnimator.ofInt; a float
        // animator would throw ClassCastException here.
        int val = (Integer) animation.getAnimatedValue();
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = val;
        view.setLayoutParams(layoutParams);
    }
}
