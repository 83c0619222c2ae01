package app.gogo.driver.support;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;


import app.base.BaseActivity;
import app.base.BaseFragment;
import app.db.MessageDatabase;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestAmount;
import com.garsator.gogo.response.ResponseAmount;
import com.garsator.gogo.response.ResponseButton;
import com.garsator.gogo.response.ResponseDialog;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseStatusV2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderHelper {

    public static boolean isFormatting = true;

    public static void performButtonAction(final ResponseGetStatus status, final BaseActivity activity, final BaseFragment fragment, ArrayList<RequestAmount> amounts, final Runnable onSuccess, final int index, final androidx.appcompat.app.AlertDialog alertDialog2) {

        HttpTask<ResponseStatusV2> task = GoGoApi.performDeliveryAction(status.getDeliveryInfo().getDeliveryId(), amounts, status.getButtons().get(index).getAction());

        if (fragment != null) {
            task.callback = new FragmentConfirmCallback(fragment, onSuccess, alertDialog2);
            task.execute();
        } else {
            task.callback = new ActivityConfirmCallback(activity, onSuccess, alertDialog2);
            task.execute();
        }
    }

    public static boolean isAllInit(List<ResponseGetStatus> responseGetStatuses) {
        for (int i = 0; i < responseGetStatuses.size(); i++) {
            if (!responseGetStatuses.get(i).getStatus().equals("init")) {
                return false;
            }
        }
        return true;
    }

    public static void populateOrderList(final LayoutInflater inflater,
                                         final ArrayList<ResponseGetStatus> statuses,
                                         final Context context,
                                         final HashMap<Long, Integer> unreadCounts,
                                         final ViewGroup container,
                                         final OrderActionListener listener) {
        container.removeAllViewsInLayout();
        for (int i = 0; i < statuses.size(); i++) {

            final int finalI = i;

            View view = inflater.inflate(R.layout.view_order_list_customer, container, false);

            final ResponseGetStatus status = statuses.get(i);

            ImageView chatImage = view.findViewById(R.id.chat);

            chatImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onOrderAction("chat", status, finalI);
                    OrderHelper.populateOrderList(inflater, statuses, context, unreadCounts, container, listener);
                }
            });

            TextView text = view.findViewById(R.id.text);
            TextView from = view.findViewById(R.id.from);
            TextView to = view.findViewById(R.id.to);
            TextView paymentMethodText = view.findViewById(R.id.type);
            TextView unReadCountText = view.findViewById(R.id.unread_count);
            TextView textCount = view.findViewById(R.id.index);
            TextView clientName = view.findViewById(R.id.clientName);

            String parcelDescription = MessageDatabase.instance.getName(status.getDeliveryInfo().getDeliveryId());
            clientName.setText(parcelDescription);

            if (parcelDescription == null || parcelDescription.isEmpty()) {
                clientName.setVisibility(View.GONE);
            } else {
                clientName.setVisibility(View.VISIBLE);
            }

            if (status.getDeliveryInfo().getType() != null && status.getDeliveryInfo().getType().getName() != null) {
                paymentMethodText.setText(context.getString(R.string.type).replace("*", status.getDeliveryInfo().getType().getName()));
            }

            textCount.setText((i + 1) + ". ");
            from.setText(context.getString(R.string.from).concat(" ").concat(status.getDeliveryInfo().getFromLocation().getAddressName()));

            to.setText(context.getString(R.string.to).concat(" ").concat(status.getDeliveryInfo().getToLocation().getAddressName()));

            text.setText(status.getMessage());
            TextView cancel = view.findViewById(R.id.cancel);
            TextView done = view.findViewById(R.id.done);

            done.setText(status.getDeliveryInfo().getEstimateCost());
            done.setTextColor(context.getResources().getColor(R.color.new_primarycolor));


            if (!status.getButtons().isEmpty()) {
                if (status.getButtons().size() >= 1) {
                    cancel.setVisibility(View.VISIBLE);
                    cancel.setText(status.getButtons().get(0).getText());
                    cancel.setTag(status.getButtons().get(0));
                    cancel.setClickable(status.getButtons().get(0).isEnabled());
                }
            } else {
                if ("review".equals(status.getStatus())) {
                    cancel.setClickable(true);
                    cancel.setText(context.getString(R.string.rate));
                    cancel.setVisibility(View.VISIBLE);
                } else {
                    cancel.setVisibility(View.GONE);
                }
            }

            view.findViewById(R.id.parent).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onOrderAction("view", status, finalI);
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (cancel.getText().toString().equals(context.getString(R.string.rate))) {
                        listener.onOrderAction("rate", status, finalI);
                    } else {
                        listener.onOrderAction("left", status, finalI);
                    }
                }
            });

            if (unreadCounts != null && unreadCounts.containsKey(status.getDeliveryInfo().getDeliveryId()) && unreadCounts.get(status.getDeliveryInfo().getDeliveryId()) != 0) {
                unReadCountText.setVisibility(View.VISIBLE);
                unReadCountText.setText(String.valueOf(unreadCounts.get(status.getDeliveryInfo().getDeliveryId())));
            } else {
                unReadCountText.setVisibility(View.GONE);
            }

            container.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public static void showButtonDialog(final ResponseGetStatus status, final BaseActivity activity, final BaseFragment fragment, final Runnable onSuccess, final int index) {
        if (status.getButtons().get(index).getDailog() == null)
            return;
        if (status.getButtons().get(index).getDailog().getAmounts() != null && !status.getButtons().get(index).getDailog().getAmounts().isEmpty()) {

            final ResponseDialog dialog = status.getButtons().get(index).getDailog();
            final androidx.appcompat.app.AlertDialog alertDialog = new androidx.appcompat.app.AlertDialog.Builder(activity).create();
            final View view = LayoutInflater.from(activity).inflate(R.layout.view_dialog_multiple_amount, null);
            TextView msg = view.findViewById(R.id.msg);
            TextView title = view.findViewById(R.id.title);
            LinearLayout amountll = view.findViewById(R.id.amountll);
            for (int i = 0; i < dialog.getAmounts().size(); i++) {
                ResponseAmount amount = dialog.getAmounts().get(i);
                View amountView = LayoutInflater.from(activity).inflate(R.layout.view_amount, null);

                EditText amounteditText = amountView.findViewById(R.id.amount);
                TextView currencyTextView = amountView.findViewById(R.id.currency);
                if (amount.isCurrencySupported()) {
                    currencyTextView.setVisibility(View.VISIBLE);
                    currencyTextView.setText(amount.getCurrencyName());
                } else {
                    currencyTextView.setVisibility(View.GONE);
                }
                amounteditText.setHint(amount.getHint());

                if (amount.getNumberFormat() != null && !amount.getNumberFormat().isEmpty()) {
                    amounteditText.addTextChangedListener(new AmountTextWatcher(amount, amounteditText));
                }

                amountView.setTag(amount);
                amountll.addView(amountView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            if (dialog.getTitle() != null && !dialog.getTitle().isEmpty()) {
                title.setVisibility(View.VISIBLE);
                title.setText(dialog.getTitle());
            } else {
                title.setVisibility(View.GONE);
            }

            if (dialog.getMessage() != null && !dialog.getMessage().isEmpty()) {
                msg.setText(dialog.getMessage());
                msg.setVisibility(View.VISIBLE);
            } else {
                msg.setVisibility(View.GONE);
            }

            TextView left = view.findViewById(R.id.right);
            left.setText(dialog.getYesAction());
            TextView right = view.findViewById(R.id.left);
            right.setText(dialog.getNoAction());
            left.setOnClickListener(new AmountConfirmListener(amountll, dialog, activity, alertDialog, status, fragment, onSuccess, index));
            right.setOnClickListener(new DialogCancelListener(alertDialog));

            // use the inflated layout as the dialog's custom view
            alertDialog.setView(view);

            alertDialog.show();
        } else {
            AppUtils.showResponseDialog(status.getButtons().get(index).getDailog(), null, activity, new Runnable() {
                @Override
                public void run() {
                    performButtonAction(status, activity, fragment, null, onSuccess, index, null);
                }
            });
        }
    }

    public static long countUnreadMessages(ResponseGetStatus status) {

        long lastEntity = 0;
        long lastReadMessageId = 0;

        if (status.getDeliveryInfo().getLastMsg() != null) {
            lastEntity = status.getDeliveryInfo().getLastMsg().getMessageIndex();
        }

        if (SessionManager.instance.driver) {
            if (status.getDeliveryInfo().getDriver() != null) {
                lastReadMessageId = status.getDeliveryInfo().getDriver().getLastReadMessageIndex();
            }
        } else {
            if (status.getDeliveryInfo().getUser() != null) {
                lastReadMessageId = status.getDeliveryInfo().getUser().getLastReadMessageIndex();
            }
        }

        // highest index among the locally stored messages of this chat with status 3 or 4
        long lastRead = 0;
        long chatId = status.getDeliveryInfo().getChatId();
        String query = "Select messageIndex FROM message WHERE chatId = " + chatId
                + " AND status IN ( 3,4) ORDER BY messageIndex DESC LIMIT 1";
        SQLiteDatabase db = MessageDatabase.instance.getWritableDatabase();
        try {
            Cursor cursor = db.rawQuery(query, new String[0]);
            if (cursor.moveToFirst()) {
                lastRead = cursor.getLong(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        lastReadMessageId = Math.max(lastReadMessageId, lastRead);

        long unReadCount = 0;

        if (lastReadMessageId >= lastEntity) {
            return 0;
        } else {

            long diff = lastEntity - lastReadMessageId;

            if (diff > 99) {
                unReadCount = (int) diff;
                unReadCount += 0;
            } else if (diff > 0) {
                unReadCount = (int) diff;
                unReadCount += 0;
            } else {
                return 0;
            }
        }

        return unReadCount;
    }

    public static ArrayList<ResponseGetStatus> extractStatuses(ResponseStatusV2 o) {

        if (o == null)
            return new ArrayList<ResponseGetStatus>();
        else if (o.getGeneralStatus() != null) {
            ArrayList<ResponseGetStatus> responseGetStatuses = new ArrayList<>();
            responseGetStatuses.add(o.getGeneralStatus());
            return responseGetStatuses;
        } else
            return (ArrayList<ResponseGetStatus>) o.getDeliveryStatus();
    }

    public static int vehicleIcon(Integer transportationType, boolean active) {
        switch (transportationType) {
            case 1:
                return active ? R.mipmap.ic_bike : R.mipmap.ic_bike_grey;
            default:
                return active ? R.mipmap.ic_car : R.mipmap.ic_car_grey;
        }
    }

    public interface OrderActionListener {
        void onOrderAction(String chat, ResponseGetStatus status, int index);
    }
}
