/*
 * Deferred task that empties the fragment's chat message field when run. The fragment's recordView
 * must exist by then.
 */
package app.delivery.picked;

public class ClearMessageRunnable implements Runnable {
    public final LocationPickedFragment fragment;

    public ClearMessageRunnable(LocationPickedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.recordView.getMessageView().setText("");
    }
}
