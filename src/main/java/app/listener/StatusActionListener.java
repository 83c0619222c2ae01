/*
 * Handles actions chosen in the customer's order list, dispatching on the action string. left asks
 * for confirmation, then rebuilds the order list and refetches delivery status; view switches to
 * stage 3 at the chosen position; rate opens the review screen; chat resets the delivery's unread
 * count and opens the conversation screen. Unknown actions do nothing.
 */
package app.listener;

import android.content.Intent;

import app.util.StringUtils;
import app.gogo.api2.GoGoApi;
import app.db.MessageDatabase;
import app.session.SessionManager;
import app.gogo.driver.support.OrderHelper;
import app.gogo.api.HttpTask;

import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.ReviewActivity;
import com.garsator.gogo.response.ResponseGetStatus;

import java.util.ArrayList;
import java.util.HashMap;

public class StatusActionListener implements OrderHelper.OrderActionListener
{
    public final MainActivityCustomer customer;

    public StatusActionListener(MainActivityCustomer customer)
    {
        this.customer = customer;
    }

    @Override
    public void onOrderAction(String action, ResponseGetStatus status, int position) {

        switch(action){

            case "left":

                // left needs a status to build its dialog, so a null status ends the action here.
                if(status == null) return;

                // All of left's follow-up work sits in this runnable, so nothing below happens
                // unless showButtonDialog runs it.
                OrderHelper.showButtonDialog(status, this.customer, null, new Runnable() {
                    @Override
                    public void run() {

                        // The list is rebuilt with a fresh StatusActionListener, so actions from
                        // the new rows dispatch back here.
                        OrderHelper.populateOrderList(customer.getLayoutInflater(), customer.statuses, customer, customer.deliveryPositions ,customer.container, new StatusActionListener(customer));
                        // onReady is run by CustomerStatusCallback only after the status response
                        // has been stored in customer.statusV2.
                        Runnable onReady = new Runnable() {
                            @Override
                            public void run() {

                                customer.actionButton.performClick();

                                // Old statuses are cleared first; customer.statuses then either
                                // becomes a copy of the fresh list or stays empty.
                                if(customer.statuses != null) customer.statuses.clear();

                                // stays true when no delivery is in progress
                                boolean proceed = true;

                                // Example: one delivery in init or canceled keeps proceed true;
                                // one delivery in any other status copies the list and stops. With
                                // several deliveries, proceed stays true only when isAllInit
                                // reports true.
                                if(customer.getDeliveryStatuses().size() == 1) {
                                    if(!"init".equals(customer.getDeliveryStatuses().get(0).getStatus()) && !"canceled".equals(customer.getDeliveryStatuses().get(0).getStatus())){

                                        // A new ArrayList, so a later clear of customer.statuses
                                        // leaves the source list untouched.
                                        customer.statuses = new ArrayList<>(customer.getDeliveryStatuses());
                                        proceed = false;

                                    }
                                }
                                else {

                                    if (!OrderHelper.isAllInit(customer.getDeliveryStatuses())) {

                                        customer.statuses = new ArrayList<>(customer.getDeliveryStatuses());

                                        proceed = false;
                                    }

                                }

                                if(proceed) {

                                    customer.actionButton.hide();
                                    MessageDatabase.instance.clearNames();
                                    // Stage 4 maps back to 0; any other stage becomes 2.
                                    if(customer.customerStage == 4) customer.customerStage = 0; else
                                    customer.customerStage = 2;

                                }

                                // Runs whether or not proceed was true, so the menu follows either
                                // the new stage or the kept statuses.
                                customer.updateMenuItems();

                            }
                        };
                        // onReady is attached only to the success path of this status request.
                        HttpTask request = GoGoApi.getDeliveryStatus(null);
                        request.callback = new CustomerStatusCallback(customer, customer, onReady);
                        request.execute();

                    }
                },0);

                break;

            case "view":

                // Stage and position are set before showCurrentStage so that call sees the new
                // values.
                this.customer.customerStage = 3;
                this.customer.initialPosition = position;
                this.customer.showCurrentStage();

                this.customer.actionButton.performClick();

                break;

            case "rate":

                Intent intent = new Intent(this.customer, ReviewActivity.class);
                // The status is sent as an intent extra under mStatus, so ResponseGetStatus must
                // be Serializable or Parcelable.
                intent.putExtra("mStatus",status);
                this.customer.startActivity(intent);
                this.customer.actionButton.performClick();

                break;

            case "chat":

                // The map holds an unread count per delivery id; a null map from the session is
                // replaced by an empty one.
                final HashMap<Long,Integer> map = SessionManager.instance.getCounts();

                HashMap<Long,Integer> result = map == null? new HashMap<>() : map;

                // Example: counts {42=3} for delivery 42 drop the entry through
                // removeDeliveryEntry, then 42=0 is stored and the map is saved back to the
                // session.
                if(result.containsKey(status.getDeliveryInfo().getDeliveryId())) StringUtils.removeDeliveryEntry(status, result);

                result.put(status.getDeliveryInfo().getDeliveryId(),0);

                SessionManager.instance.setCounts(result);

                Intent chatIntent = new Intent(this.customer, ConversationActivity.class);

                // The whole status list and the tapped position are passed to the conversation
                // screen.
                chatIntent.putExtra("status",this.customer.statuses);
                chatIntent.putExtra("pos",position);

                this.customer.startActivity(chatIntent);

                // Saving the delivery position is best effort: any exception is printed, and the
                // chat screen has already been started by then.
                try {

                    if(this.customer.deliveryPositions != null){

                        this.customer.setDeliveryPosition(status, this.customer.deliveryPositions.get(status.getDeliveryInfo().getDeliveryId()));

                    }

                }
                catch (Exception e){

                    e.printStackTrace();

                }

                break;


        }

    }

}
