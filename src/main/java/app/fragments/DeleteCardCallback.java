/*
 * After the server confirms a card deletion, reloads the card list through the listener's fragment
 * so the removed card disappears.
 */
package app.fragments;

import app.base.BaseFragment;
import app.gogo.api2.ResponseCallback;

public class DeleteCardCallback extends ResponseCallback<Void> {

    public final CardActionListener listener;

    public DeleteCardCallback(CardActionListener listener, BaseFragment fragment) {
        super(fragment);
        this.listener = listener;
    }

    @Override
    public void onSuccess(Void data) {
        listener.fragment.loadCards();
    }
}
