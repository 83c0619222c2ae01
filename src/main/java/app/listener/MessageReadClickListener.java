/*
 * Click handler that smoothly moves the conversation pager to the page fixed at construction, so
 * each tab view gets its own listener instance.
 */
package app.listener;

import android.view.View;

import com.garsator.gogo.activity.ConversationActivity;

public class MessageReadClickListener implements View.OnClickListener
{
    public final ConversationActivity activity;
    public final int position;

    public MessageReadClickListener(ConversationActivity activity, int position)
    {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onClick(View v)
    {
        this.activity.viewPager.setCurrentItem(this.position, true);
    }
}
