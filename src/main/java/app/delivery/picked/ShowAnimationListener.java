package app.delivery.picked;

import android.view.animation.Animation;

/*
 * The slide-in twin of HideAnimationListener for the delivery list of DeliveryMapFragment: the list
 * is already visible when the slide-in starts, so its end has nothing left to do.
 */
public class ShowAnimationListener implements Animation.AnimationListener {

    public final DeliveryMapFragment owner;

    public ShowAnimationListener(DeliveryMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
