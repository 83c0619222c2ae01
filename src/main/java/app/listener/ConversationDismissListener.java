/*
 * Popup dismiss listener for the conversation screen that keeps no reference to the activity and
 * takes no action on dismissal.
 */
package app.listener;

import android.widget.PopupWindow;

import com.garsator.gogo.activity.ConversationActivity;

public class ConversationDismissListener implements PopupWindow.OnDismissListener {

    public ConversationDismissListener(ConversationActivity activity) {

    }

    @Override
    public void onDismiss() {

    }
}
