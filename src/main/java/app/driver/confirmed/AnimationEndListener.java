/*
 * Animation callback that, when an animation ends, hides the fragment's scroll container, marks
 * the driver activity as at its root screen and shows the navigate button. Start and repeat events
 * do nothing.
 */
package app.driver.confirmed;

import android.view.View;
import android.view.animation.Animation;

import com.garsator.gogo.activity.MainActivityDriver;

public class AnimationEndListener implements Animation.AnimationListener {

    public final DriverDeliveriesFragment fragment;

    public AnimationEndListener(DriverDeliveriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.scrollContainer.setVisibility(View.GONE);
        // getActivity() is null once the fragment is detached, so the flag is set only while it is
        // still attached.
        if (fragment.getActivity() != null) {
            ((MainActivityDriver) fragment.getActivity()).isRootScreen = true;
        }
        fragment.listFab.show();
        fragment.navigateButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
