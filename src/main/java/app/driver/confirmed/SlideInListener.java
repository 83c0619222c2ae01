/*
 * Animation callback for the order list sliding in: when the animation ends it shows the list
 * button again, so a tap on it (or back) slides the list out. Start and repeat events do nothing.
 */
package app.driver.confirmed;

import android.view.animation.Animation;

public class SlideInListener implements Animation.AnimationListener {

    public final DriverDeliveriesFragment fragment;

    public SlideInListener(DriverDeliveriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        fragment.listFab.show();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
