/*
 * Relays each message from a NotificationHandler to another MessageCallback unchanged.
 */
package app.base;

import app.gogo.driver.support.NotificationHandler;

import com.garsator.gogo.response.ResponseMessage;

public class ForwardingCallback implements NotificationHandler.MessageCallback {
    public final NotificationHandler.MessageCallback callback;

    /**
     * The RequestFragment argument is not kept; callback must be non-null when onMessage fires.
     */
    public ForwardingCallback(RequestFragment requestFragment, NotificationHandler.MessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onMessage(ResponseMessage responseMessage) {
        callback.onMessage(responseMessage);
    }
}
