/*
 * Runnable that, when run, clears the text of the owner fragment's chat message view.
 */
package app.driver.confirmed;

public class DelayedRefreshRunnable implements Runnable {
    public final DriverConfirmedFragment owner;

    public DelayedRefreshRunnable(DriverConfirmedFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.chatView.getMessageView().setText("");
    }
}
