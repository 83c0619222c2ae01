/*
 * Handles each delivery status poll for LocationPickedFragment. On success, the new status is
 * stored on the activity and passed to the parent map. The fragment's tracked delivery is then
 * matched by findMatchingStatus. If its pickup or drop-off location id changed, the map's point
 * sets are cleared for it and redrawn. The fragment then adopts the matched delivery, or the map
 * restarts with the full status, and the badge and status views refresh. When repeatPolling is
 * set, both success and failure post pendingRefresh again after ten seconds, which keeps the poll
 * loop running.
 */
package app.delivery.picked;

import app.base.BaseFragment;
import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.ResponseCallback.ErrorOptions;

import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseStatusV2;

import app.util.StringUtils;

public class StatusLoadCallback extends ResponseCallback {
    public final LocationPickedFragment statusFragment;
    public final boolean repeatPolling;

    public StatusLoadCallback(LocationPickedFragment statusFragment, BaseFragment base, ErrorOptions errOptions, boolean repeatPolling) {
        super(base, errOptions);
        this.statusFragment = statusFragment;
        this.repeatPolling = repeatPolling;
    }

    @Override
    public void onError(HttpTask task, Exception e) {
        super.onError(task, e);

        if (repeatPolling) {
            // A failure still reschedules, so one failed request does not stop polling; super
            // handles the error first.
            statusFragment.refreshHandler.postDelayed(statusFragment.pendingRefresh, 10 * 1000);
        }
    }

    @Override
    public void onSuccess(Object result) {
        ResponseStatusV2 status = (ResponseStatusV2) result;
        // The activity and parent casts assume this fragment lives in MainActivityCustomer inside
        // a DeliveryMapFragment.
        if (statusFragment.getActivity() != null) {
            ((MainActivityCustomer) statusFragment.getActivity()).statusV2 = status;
        }
        if (statusFragment.getParentFragment() != null) {
            ((DeliveryMapFragment) statusFragment.getParentFragment()).onStatusChanged(status);
            ((DeliveryMapFragment) statusFragment.getParentFragment()).collapseList();
        }

        // Every link of the old delivery is checked first, so the id comparison below cannot hit
        // null. findMatchingStatus is called again at each use rather than cached.
        if (statusFragment.deliveryStatus != null && statusFragment.deliveryStatus.getDeliveryInfo() != null &&
                statusFragment.deliveryStatus.getDeliveryInfo().getToLocation() != null &&
                statusFragment.deliveryStatus.getDeliveryInfo().getFromLocation() != null &&
                LocationPickedFragment.findMatchingStatus(statusFragment, status) != null) {
            // A location change is detected by comparing ids: a different pickup or drop-off id
            // means the drawn points for this delivery no longer match.
            if (!statusFragment.deliveryStatus.getDeliveryInfo().getFromLocation().getId().equals(
                    LocationPickedFragment.findMatchingStatus(statusFragment, status).getDeliveryInfo().getFromLocation().getId()) ||
                    !statusFragment.deliveryStatus.getDeliveryInfo().getToLocation().getId().equals(
                            LocationPickedFragment.findMatchingStatus(statusFragment, status).getDeliveryInfo().getToLocation().getId()
                    )) {
                if (statusFragment.getParentFragment() != null) {
                    DeliveryMapFragment mapFragment = (DeliveryMapFragment) statusFragment.getParentFragment();
                    ResponseGetStatus foundStatus = LocationPickedFragment.findMatchingStatus(statusFragment, status);
                    if (mapFragment.newDestinationPoints != null) {
                        // Each of the four point sets is cleared only if it exists, and then all
                        // deliveries are redrawn once.
                        StringUtils.removeDeliveryEntry(foundStatus, mapFragment.newDestinationPoints);
                    }
                    if (mapFragment.originPoints != null) {
                        StringUtils.removeDeliveryEntry(foundStatus, mapFragment.originPoints);
                    }
                    if (mapFragment.destinationPoints != null) {
                        StringUtils.removeDeliveryEntry(foundStatus, mapFragment.destinationPoints);
                    }
                    if (mapFragment.newOriginPoints != null) {
                        StringUtils.removeDeliveryEntry(foundStatus, mapFragment.newOriginPoints);
                    }
                    mapFragment.drawAllDeliveries();
                }
            }
        }

        // If the tracked delivery is no longer in the status, the map restarts with the full
        // status and deliveryStatus keeps its old value for the updates below.
        if (LocationPickedFragment.findMatchingStatus(statusFragment, status) != null) {
            statusFragment.deliveryStatus = LocationPickedFragment.findMatchingStatus(statusFragment, status);
        } else if (statusFragment.getParentFragment() != null) {
            ((DeliveryMapFragment) statusFragment.getParentFragment()).restartWithStatus(status);
        }

        statusFragment.updateUnreadBadge();
        statusFragment.updateStatus(statusFragment.deliveryStatus);

        if (repeatPolling) {
            statusFragment.refreshHandler.postDelayed(statusFragment.pendingRefresh, 10 * 1000);
        }
    }
}
