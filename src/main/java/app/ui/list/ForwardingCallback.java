/*
 * Wraps a Callback and forwards each run call to it; the MessageAdapter argument is not used.
 */
package app.ui.list;

import app.gogo.driver.support.Callback;

public class ForwardingCallback implements Callback {
    public final Callback callback;


    public ForwardingCallback(MessageAdapter adapter, Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.run();
    }
}
