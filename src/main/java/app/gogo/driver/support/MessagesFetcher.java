/*
 * Fetches the messages of one conversation, starting at a message index and optionally only unread
 * ones, by posting to the conversations/messages endpoint. The result comes back through
 * MessagesCallback. It is built with either an activity or a fragment; the fragment's activity is
 * used as the context for the response handling. The error options turn off dialogs, progress
 * hiding and finishing the activity, so the caller's callback alone decides how to react.
 */
package app.gogo.driver.support;

import com.garsator.android.bean.Response;
import com.garsator.gogo.request.RequestConversations;
import com.garsator.gogo.response.ResponseMessages;

import app.gogo.api2.ResponseCallback;
import app.gogo.api2.MessagesResponseCallback;
import app.base.BaseActivity;
import app.base.BaseFragment;
import app.session.SessionManager;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;

public class MessagesFetcher
{
	
	/**
	 * conversationId picks the conversation; messageIndex is the position the server starts from,
	 * both sent as given in RequestConversations.
	 */
	public long conversationId, messageIndex;
	public BaseActivity context;
	public MessagesCallback callback;
	public BaseFragment fragmentContext;
	public boolean unreadOnly;
	
	public interface MessagesCallback
	{
		public void onError();
		public void onMessages(ResponseMessages response);
	}
	
	public MessagesFetcher(long conversationId, long messageIndex, boolean unreadOnly, BaseActivity context, MessagesCallback callback)
	{
		this.conversationId = conversationId;
		this.messageIndex = messageIndex;
		this.unreadOnly = unreadOnly;
		this.context = context;
		this.callback = callback;
	}
	
	public MessagesFetcher(long conversationId, long messageIndex, boolean unreadOnly, BaseFragment fragmentContext, MessagesCallback callback)
	{
		this.conversationId = conversationId;
		this.messageIndex = messageIndex;
		this.unreadOnly = unreadOnly;
		this.fragmentContext = fragmentContext;
		this.callback = callback;
	}
	
	public void fetchMessages()
	{
		// With neither context set, it returns without calling either callback method.
		if (fragmentContext == null && context == null) return;
		
		RequestConversations requestMessages = new RequestConversations(conversationId, messageIndex, unreadOnly);
		
		HttpTask task = new HttpTask<>(GoGoApi.BASE_URL + "conversations/messages", true);
		
		task.data = requestMessages;
		task.converter = new MessagesResponseCallback();
		
		// Device info is attached before the task runs so it is sent with the request.
		SessionManager.instance.addDeviceInfo(task);
		
		// A fragment-built fetcher uses its fragment's activity, which must be non-null when this
		// runs.
		BaseActivity ctx = context == null ? fragmentContext.activity : context;
		
		ResponseCallback.ErrorOptions errorOptions = new ResponseCallback.ErrorOptions();
		errorOptions.keepOnError = false;
		errorOptions.finishOnException = false;
		errorOptions.finishOnFailure = false;
		errorOptions.showDialogOnError = false;
		errorOptions.hideProgressOnError = false;
		
		task.callback = new ResponseCallback(ctx, errorOptions)
		{
			@Override
			public void onError(HttpTask task, Exception e)
			{
				// The base handler runs first with the muted options, then the caller is told of
				// the error.
				super.onError(task, e);
				e.printStackTrace();
				MessagesFetcher.this.callback.onError();
			}
			
			@Override
			public void onSuccess(Object result)
			{
				ResponseMessages messages = (ResponseMessages) result;
				MessagesFetcher.this.callback.onMessages(messages);
			}
			
			@Override
			public void handleFailure(Response result)
			{
				// finishOnFailure is false here, so a server failure never finishes the activity;
				// it only reports onError.
				if (options.finishOnFailure) finishActivity();
				MessagesFetcher.this.callback.onError();
			}
		};
		
		task.execute();
	}
}
