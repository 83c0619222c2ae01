/*
 * When the attached animation finishes, hides the customer screen's scrolling list and marks the
 * screen as back in its initial state; start and repeat events are ignored.
 */
package app.listener;

import android.view.View;
import android.view.animation.Animation;

import com.garsator.gogo.activity.MainActivityCustomer;

public class AnimationEndListener implements Animation.AnimationListener
{
    public final MainActivityCustomer customer;

    public AnimationEndListener(MainActivityCustomer customer)
    {
        this.customer = customer;
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // Both writes happen only at the end, so the list stays on screen while the animation
        // plays.
        this.customer.listScroll.setVisibility(View.GONE);
        this.customer.isInitialState = true;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
