/*
 * Turns a tapped MessageNotification into a ResponseMessage, cancels the system notification and
 * hands the message to MessageCallback. Type 1 carries text and type 3 carries media; both are
 * delivered at once. Type 2 carries media and a duration, and is delivered only when
 * ViewStyler.cacheMedia runs the given Callback. Other types cancel the notification but deliver
 * nothing.
 */
package app.gogo.driver.support;

import android.app.NotificationManager;
import android.content.Context;

import com.garsator.gogo.response.ResponseMessage;

import java.util.Date;

import app.base.BaseActivity;
import app.ui.style.ViewStyler;
import app.gogo.notification.MessageNotification;

public class NotificationHandler
{
	public MessageNotification notification;
	public BaseActivity context;
	public MessageCallback listener;
	
	public interface MessageCallback
	{
		public void onMessage(ResponseMessage message);
	}
	
	public NotificationHandler(MessageNotification notification, BaseActivity context, MessageCallback listener)
	{
		this.notification = notification;
		this.context = context;
		this.listener = listener;
	}
	
	public void handleNotification()
	{
		final ResponseMessage message = new ResponseMessage();
		message.setType(notification.messageType);
		message.setUserId(notification.userId);
		// The notification date is taken as milliseconds since the epoch, as Date(long) expects.
		message.setDate(new Date(notification.date));
		message.setMessageIndex(notification.messageIndex);
		
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is cancelled before dispatch, even for types that deliver no message.
		notificationManager.cancel(notification.id);
		
		if (notification.messageType == 1)
		{
			message.setText(notification.text);
			message.setStatus(0);
			listener.onMessage(message);
		}
		else if (notification.messageType == 3)
		{
			message.setMedia(notification.media);
			message.setStatus(0);
			listener.onMessage(message);
		}
		else if (message.getType() == 2)
		{
			message.setMedia(notification.media);
			message.setDuration(notification.duration);
			
			// Status 0 is set and the listener called only inside the callback that cacheMedia
			// runs.
			ViewStyler.cacheMedia(notification.chatId, context, notification.media, new Callback()
			{
				@Override
				public void run()
				{
					message.setStatus(0);
					listener.onMessage(message);
				}
			});
		}
		
	}
	
	
}
