/*
 * Lists credit cards in a RecyclerView, using a plain text row for entries whose id is -100 and a
 * card row with a popup menu for the rest. The menu offers delete and set-primary. Each choice
 * builds a request with the card id, sends it through an HttpTask to a GoGoApi endpoint and hands
 * the result to a callback built from the listener. getItemViewType returns 0 or 1, and
 * onCreateViewHolder maps those numbers to the two holder classes, so the two methods must stay in
 * step.
 */
package app.ui.list;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.fragments.CardActionListener;
import app.fragments.DeleteCardCallback;
import app.fragments.SetPrimaryCallback;
import app.gogo.api.HttpTask;
import app.gogo.api2.DeleteCardResponseType;
import app.gogo.api2.SetPrimaryResponseType;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;

import app.util.StringUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestDeleteCreditCard;
import com.garsator.gogo.request.RequestSetPrimary;
import com.garsator.gogo.response.ResponseCreditCard;

import java.util.List;
import java.util.Objects;

public class CreditCardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * Typed as the empty CreditCardListener interface, but the tap and menu handlers cast it to
   * CardActionListener. Any other implementation throws ClassCastException when a card is tapped
   * or a menu item is chosen.
   */
  public CreditCardListener listener;
  public List<ResponseCreditCard> creditCards;

  public CreditCardAdapter(List<ResponseCreditCard> creditCards, CreditCardListener listener) {
    this.creditCards = creditCards;
    this.listener = listener;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
    // View type 0 from getItemViewType is the card row with its menu button.
    if (i == 0) {
      View v = StringUtils.inflate(viewGroup, R.layout.view_creditcard, viewGroup, false);
      return new CreditCardViewHolder(v);
    }
    // View type 1 is the plain label row.
    if (i == 1) {
      View v = StringUtils.inflate(viewGroup, R.layout.view_text, viewGroup, false);
      return new TextViewHolder(v);
    }
    return null;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
    if (viewHolder instanceof CreditCardViewHolder) {
      CreditCardViewHolder holder = ((CreditCardViewHolder) viewHolder);

      // Both row kinds take their text from getLabelName.
      holder.textView.setText(creditCards.get(position).getLabelName());

      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // a plain tap on a card only checks the listener
          creditCards.get(holder.getAdapterPosition());
          holder.getAdapterPosition();
          Objects.requireNonNull((CardActionListener) listener);
        }
      });

      holder.menuButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The popup is anchored to this row's menu image.
          PopupMenu menu = new PopupMenu(holder.itemView.getContext(), holder.menuButton);
          menu.getMenuInflater().inflate(R.menu.menu_cc, menu.getMenu());

          Menu m = menu.getMenu();
          // getAdapterPosition is read at tap time, not captured at bind, so the right card is
          // used even if rows moved after binding.
          if (creditCards.get(holder.getAdapterPosition()).isPrimary()) {
            // The set-primary entry is removed for a card that is already primary.
            m.removeItem(R.id.setprimary);
          }

          menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
              switch (item.getItemId()) {
                case R.id.delete: {
                  ResponseCreditCard card = creditCards.get(holder.getAdapterPosition());
                  holder.getAdapterPosition();
                  CardActionListener cardActions = (CardActionListener) listener;
                  Objects.requireNonNull(cardActions);
                  long creditCardId = card.getCreditCardId();
                  // The endpoint path is appended to GoGoApi.BASE_URL; the set-primary branch
                  // below follows the same pattern.
                  String url = GoGoApi.BASE_URL + "payment/credit/delete";
                  RequestDeleteCreditCard request = new RequestDeleteCreditCard();
                  request.setCreditCardId(creditCardId);
                  HttpTask task = new HttpTask<>(url, true);
                  task.data = request;
                  task.converter = new DeleteCardResponseType();
                  // Called before execute so that whatever it adds to the task is in place when
                  // the request is sent.
                  SessionManager.instance.addDeviceInfo(task);
                  // The callback gets both the listener and its fragment; this adapter does not
                  // remove the card from creditCards itself.
                  task.callback = new DeleteCardCallback(cardActions, cardActions.fragment);
                  task.execute();
                  return true;
                }
                case R.id.setprimary: {
                  ResponseCreditCard card = creditCards.get(holder.getAdapterPosition());
                  holder.getAdapterPosition();
                  CardActionListener cardActions = (CardActionListener) listener;
                  Objects.requireNonNull(cardActions);
                  long creditCardId = card.getCreditCardId();
                  String url = GoGoApi.BASE_URL + "payment/credit/primary/set";
                  RequestSetPrimary request = new RequestSetPrimary();
                  request.setCreditCardId(creditCardId);
                  HttpTask task = new HttpTask<>(url, true);
                  task.data = request;
                  task.converter = new SetPrimaryResponseType();
                  SessionManager.instance.addDeviceInfo(task);
                  // As with delete, creditCards is not changed here, so the list shows the old
                  // primary card until it is rebound with new data.
                  task.callback = new SetPrimaryCallback(cardActions, cardActions.fragment);
                  task.execute();
                  return true;
                }
              }
              // Menu ids not handled above return false, so PopupMenu treats the click as not
              // consumed.
              return false;
            }
          });
          menu.show();
        }
      });
    } else if (viewHolder instanceof TextViewHolder) {
      TextViewHolder holder = (TextViewHolder) viewHolder;
      holder.labelView.setText(creditCards.get(position).getLabelName());
    }
  }

  @Override
  public int getItemViewType(int position) {
    // An id of exactly -100 selects view type 1, the label row; every other id selects type 0, the
    // card row.
    if (creditCards.get(position).getCreditCardId() == -100) {
      return 1;
    }
    return 0;
  }

  @Override
  public int getItemCount() {
    // creditCards must be non-null, because its size is read directly.
    return creditCards.size();
  }

  public interface CreditCardListener {
  }

  public static class CreditCardViewHolder extends RecyclerView.ViewHolder {
    public ImageView menuButton;
    public TextView textView;

    public CreditCardViewHolder(View itemView) {
      super(itemView);
      textView = itemView.findViewById(R.id.text);
      menuButton = (ImageView) itemView.findViewById(R.id.menu);
    }
  }

  public static class TextViewHolder extends RecyclerView.ViewHolder {
    public TextView labelView;

    public TextViewHolder(View itemView) {
      super(itemView);
      labelView = itemView.findViewById(R.id.label);
    }
  }
}
