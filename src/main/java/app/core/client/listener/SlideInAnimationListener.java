/*
 * Animation callback for the customer's current-deliveries list sliding in: when the animation ends
 * the list button shows again, so a tap on it (or back) slides the list out. Start and repeat
 * events do nothing. The slide-out twin is app.listener.AnimationEndListener.
 */
package app.core.client.listener;

import android.view.animation.Animation;

import com.garsator.gogo.activity.MainActivityCustomer;

public class SlideInAnimationListener implements Animation.AnimationListener {

    public final MainActivityCustomer customer;

    public SlideInAnimationListener(MainActivityCustomer customer) {
        this.customer = customer;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        customer.actionButton.show();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
