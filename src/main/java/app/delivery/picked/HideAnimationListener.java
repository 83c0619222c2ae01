/*
 * Animation callback for a DeliveryMapFragment. When the hide animation ends it removes the
 * owner's scroll list from layout and, while still attached, marks the customer main activity as
 * back in its initial state.
 */
package app.delivery.picked;

import android.view.View;
import android.view.animation.Animation;

import com.garsator.gogo.activity.MainActivityCustomer;

public class HideAnimationListener implements Animation.AnimationListener {

    public final DeliveryMapFragment owner;

    public HideAnimationListener(DeliveryMapFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.listScroll.setVisibility(View.GONE);
        if (owner.getActivity() != null) {
            ((MainActivityCustomer) owner.getActivity()).isInitialState = true;
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
