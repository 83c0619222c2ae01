/*
 * Menu entry handler in the conversation screen: closes the menu popup, then smoothly moves the
 * pager to the delivery page fixed at construction.
 */
package app.listener;

import android.view.View;

import com.garsator.gogo.activity.ConversationActivity;

public class PopupDismissClickListener implements View.OnClickListener
{
    public final ConversationActivity activity;

    public final int position;

    public PopupDismissClickListener(ConversationActivity activity, int position) {

        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {

        activity.menuPopup.dismiss();
        activity.viewPager.setCurrentItem(position, true);

    }
}
