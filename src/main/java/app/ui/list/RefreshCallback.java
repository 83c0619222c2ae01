/*
 * A callback whose run redraws every row of the RecyclerView of the chat held by the owning
 * SendMessageListener.
 */
package app.ui.list;

import app.gogo.driver.support.Callback;

public class RefreshCallback implements Callback {
  public final SendMessageListener owner;

  public RefreshCallback(SendMessageListener sendMessageListener) {
    this.owner = sendMessageListener;
  }

  @Override
  public void run() {
    owner.chat.recyclerView.getAdapter().notifyDataSetChanged();
  }
}
