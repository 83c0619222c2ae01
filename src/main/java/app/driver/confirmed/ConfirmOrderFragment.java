/*
 * Confirmation screen for one delivery offered to the driver. It takes the order from its
 * listener, shows the client name, a first-order badge and the extra key/value details, draws the
 * pickup and drop-off markers on the driver activity's map, and sends button taps back to the
 * listener. The listener is found in onAttach (parent fragment first, then the host activity) and
 * cleared in onDetach, so every listener call assumes the fragment is attached. If the order is
 * already in the activity's selectedDeliveries, the add-another button stops adding and instead
 * removes the order after a confirmation dialog.
 */
package app.driver.confirmed;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.base.RequestFragment;
import app.session.SessionManager;

import com.google.android.gms.maps.model.LatLng;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.response.ResponseDeliveryInfo;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseNearbyDeliveries;

import java.util.ArrayList;
import java.util.Map;

public class ConfirmOrderFragment extends RequestFragment implements View.OnClickListener {


    /**
     * Set in onAttach and nulled in onDetach; onViewCreated and every click handler use it without
     * a null check.
     */
    public ConfirmOrderListener listener;
    /**
     * Stays true unless onViewCreated finds this order among the selected deliveries; false makes
     * the add-another button act as remove in onClick.
     */
    public boolean canAddAnother = true;


    public interface ConfirmOrderListener {
        void onRemove();

        void onAddAnother();

        void onCancel();

        ResponseNearbyDeliveries getOrder();

        void onConfirm();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_driver_confirm_order;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Button confirm = view.findViewById(R.id.confirm);
        Button cancel = view.findViewById(R.id.cancel);
        Button addAnother=view.findViewById(R.id.addanother);
        addAnother.setOnClickListener(this);

        LinearLayout extraContainer= view.findViewById(R.id.extra_container);

        // The add-another button shows only when the session allows more than one pooled delivery;
        // for example, a maxPoolDeliverySize of 1 hides it.
        if (SessionManager.instance.maxPoolDeliverySize > 1) {
            addAnother.setVisibility(View.VISIBLE);
        } else {
            addAnother.setVisibility(View.GONE);
        }
        TextView client = view.findViewById(R.id.client);
        // The order is read from the listener each time the view is created, so a recreated view
        // shows the listener's current order.
        ResponseNearbyDeliveries order = listener.getOrder();
        ImageView extra = view.findViewById(R.id.extra);

        if (order.isFirstOrder()) {
            extra.setVisibility(View.VISIBLE);
        } else {
            extra.setVisibility(View.GONE);
        }

        // A null extra map hides the container. Otherwise each entry becomes one label/value row,
        // appended in the map's iteration order.
        if (order.getExtra() != null) {
            extraContainer.setVisibility(View.VISIBLE);
            for (Map.Entry<String, String> kvp :
                    order.getExtra().entrySet()) {
                // attachToRoot is false, so the row is only added by addView below, after its
                // texts are set.
                View mainView = LayoutInflater.from(getContext()).inflate(R.layout.view_pair, extraContainer, false);
                LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView key = mainView.findViewById(R.id.label);
                TextView value = mainView.findViewById(R.id.value);
                mainView.setLayoutParams(ll);
                key.setText(kvp.getKey());
                value.setText(kvp.getValue());
                extraContainer.addView(mainView);
            }
        } else {
            extraContainer.setVisibility(View.GONE);
        }


        client.setText(order.getClientName());
        // Only the delivery id is filled in on this status before it goes to drawDeliveryMarkers
        // with the two coordinates.
        ResponseGetStatus status = new ResponseGetStatus();
        status.setDeliveryInfo(new ResponseDeliveryInfo());
        status.getDeliveryInfo().setDeliveryId(order.getDeliveryId());

        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);

        ((MainActivityDriver) getActivity()).drawDeliveryMarkers(status,
                new LatLng(
                        order.getFromLocation().getLatitude(),
                        order.getFromLocation().getLongitude()),
                new LatLng(
                        order.getToLocation().getLatitude(),
                        order.getToLocation().getLongitude()),
                false,
                order.getCorporate() == null ? "" : order.getCorporate().getColor());


        // When any delivery is already selected, the confirm button is hidden whatever this order
        // is; it shows only when the selection is null or empty.
        ArrayList<ResponseNearbyDeliveries> responseNearbyDeliveries = ((MainActivityDriver) getActivity()).selectedDeliveries;
        if (responseNearbyDeliveries != null && !responseNearbyDeliveries.isEmpty()) {
            confirm.setVisibility(View.GONE);

            for (int i = 0; i < responseNearbyDeliveries.size(); i++) {
                // The first matching delivery id marks this order as already selected: the button
                // text becomes remove, canAddAnother turns false and the scan stops.
                if (order.getDeliveryId() == responseNearbyDeliveries.get(i).getDeliveryId()) {

                    canAddAnother = false;
                    addAnother.setText(getString(R.string.remove));
                    break;

                }
            }

        } else {
            confirm.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A parent fragment that implements the interface takes priority over the host activity;
        // if neither implements it, attaching throws a RuntimeException.
        if (getParentFragment() instanceof ConfirmOrderListener) {
            listener = (ConfirmOrderListener) getParentFragment();
        } else if (context instanceof ConfirmOrderListener) {
            listener = (ConfirmOrderListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }


    @Override
    public void onClick(View v) {
        // Add-another either adds the order directly or, for an order already selected, asks for
        // confirmation before removing it; confirm and cancel go straight to the listener.
        switch (v.getId()) {
            case R.id.addanother:

                if (canAddAnother) {
                    listener.onAddAnother();
                } else {
                    // Removal needs confirmation: the remove choice calls onRemove, while the
                    // cancel choice calls onCancel instead of only closing the dialog.
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                    builder.setTitle(getString(R.string.confirmation));
                    builder.setMessage(getString(R.string.remove_delivery));
                    builder.setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.onRemove();
                                }
                            });
                    builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    listener.onCancel();
                                }
                            });
                    androidx.appcompat.app.AlertDialog dialog = builder.show();

                    // The button colours are set on the dialog the builder returns, so they apply
                    // to the dialog the driver sees.
                    Button positiveButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    positiveButton.setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));

                    Button negativeButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    negativeButton.setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
                }

                break;
            case R.id.confirm:
                listener.onConfirm();
                break;
            case R.id.cancel:
                listener.onCancel();
                break;
        }
    }
}
