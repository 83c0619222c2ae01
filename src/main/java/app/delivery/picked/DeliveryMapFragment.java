/*
 * Shows the customer's active deliveries as a locked pager of status pages over a map, and draws
 * only the delivery on the current page. deliveryStatuses and currentStatus are shared by every
 * path: page changes, arrow clicks, list actions and incoming chats all set the pager position,
 * and refreshCurrentDelivery then reads that position back into currentStatus and redraws through
 * drawAllDeliveries. For the selected delivery, drawAllDeliveries calls drawDeliveryMarkers for
 * its origin and destination markers and then drawDriverMarker for its driver marker, and each of
 * these fits the camera to its points. Server status updates arrive through onStatusChanged, which
 * adds or removes pager pages and refills the list in place. While the fragment is resumed, a
 * local broadcast receiver turns message notifications into stored chat messages and opens the
 * matching conversation.
 */
package app.delivery.picked;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.ReviewActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.ResponseDeliveryInfo;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.widget.NonScrollableViewPager;

import app.adapter.StatusPagerAdapter;
import app.base.BaseActivity;
import app.base.ForwardingCallback;
import app.base.RequestFragment;
import app.db.MessageDatabase;
import app.gogo.driver.support.MarkerBitmaps;
import app.gogo.driver.support.NotificationHandler;
import app.gogo.driver.support.OrderHelper;
import app.gogo.notification.MessageNotification;
import app.session.SessionManager;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Every getActivity() cast below assumes the host is MainActivityCustomer; the fragment reads and
 * writes that activity's fields directly.
 */
@SuppressWarnings("ConstantConditions")
public class DeliveryMapFragment extends RequestFragment implements OnMapReadyCallback, View.OnClickListener {
    /**
     * Fallback pager index, used when the saved or current position no longer fits
     * deliveryStatuses.
     */
    public static final int DEFAULT_INDEX = 0;
    public StatusPagerAdapter pagerAdapter;
    public NonScrollableViewPager pager;
    public ImageView arrowLeft, arrowRight;
    public RelativeLayout arrowsLayout;

    public MapView mapView;
    public GoogleMap googleMap;

    /**
     * Keyed by delivery id. drawDriverMarker removes an entry and puts it back on each draw, so
     * the value is the driver position from the last draw; it survives re-creation under
     * "mDriverLocation".
     */
    public HashMap<Long, LatLng> driverLocations;
    /**
     * Keyed by delivery id; holds the most recent marker that drawDriverMarker added for that
     * delivery, which it replaces on the next draw.
     */
    public HashMap<Long, Marker> driverMarkers;


    /**
     * Stays null until the list is first toggled. The list button only toggles when this is null
     * or has ended, so a tap during a running slide is ignored.
     */
    public Animation slideAnimation = null;
    /**
     * Refilled in place by onStatusChanged rather than replaced, so any holder of this reference,
     * such as pagerAdapter.statuses after a view re-creation, sees the new contents.
     */
    @SuppressWarnings("CanBeFinal") public ArrayList<ResponseGetStatus> deliveryStatuses;

    /**
     * Index of the page last shown. It is saved and restored, and in onViewCreated it is
     * overridden by the activity's initialPosition whenever that is not -1.
     */
    public int lastPositionVisited = DEFAULT_INDEX;
    public ScrollView listScroll;

    public LinearLayout containerLayout;
    /**
     * Delivery id to unread message count; it is handed to the order list and shared by reference
     * with the activity's deliveryPositions.
     */
    public HashMap<Long, Integer> unreadCounts;

    /**
     * Caches passed to MarkerBitmaps.cached together with a color string; this one is used for origin
     * markers, the Small one for destination markers.
     */
    public HashMap<String, Bitmap> markerBitmaps = new HashMap<>();
    public HashMap<String, Bitmap> markerBitmapsSmall = new HashMap<>();

    /**
     * Written to and read from the saved state only; drawing uses the two new* maps below.
     */
    public HashMap<Long, LatLng> originPoints;
    public HashMap<Long, LatLng> destinationPoints;
    /**
     * Filled by drawAllDeliveries only the first time a delivery id is seen, so a later location
     * in a refreshed status does not replace the stored point.
     */
    public HashMap<Long, LatLng> newOriginPoints;
    public HashMap<Long, LatLng> newDestinationPoints;

    /**
     * The delivery on the visible page. Every drawing method compares delivery ids against it to
     * decide what is highlighted, what is skipped and where the camera goes.
     */
    public ResponseGetStatus currentStatus;
    /**
     * Created once from R.mipmap.ic_flag on first use and reused for every later destination
     * marker.
     */
    public BitmapDescriptor flagIcon;

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.fragment_base_user;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On a fresh start the list comes from the "mStatus" argument. It is copied into a new
        // ArrayList so that in-place edits never touch statusV2's own list. Without arguments it
        // stays null.
        if (savedInstanceState == null) {
            if (getArguments() != null) {
                statusV2 = (ResponseStatusV2) getArguments().getSerializable("mStatus");

                deliveryStatuses = new ArrayList<>(statusV2.getDeliveryStatus());
            }
        } else {
            // Each key matches one written in onSaveInstanceState; a missing key leaves the field
            // at its default.
            if (savedInstanceState.containsKey("mMultipleStatusesList")){
                deliveryStatuses = (ArrayList<ResponseGetStatus>) savedInstanceState.getSerializable("mMultipleStatusesList");
            }

            if (savedInstanceState.containsKey("mDriverLocation")) {
                driverLocations = (HashMap<Long, LatLng>) savedInstanceState.getSerializable("mDriverLocation");
            }

            if (savedInstanceState.containsKey("mLastPositionVisited")){
                lastPositionVisited = savedInstanceState.getInt("mLastPositionVisited");
            }

            if (savedInstanceState.containsKey("mCurrent")){
                currentStatus = (ResponseGetStatus) savedInstanceState.getSerializable("mCurrent");
            }

            if (savedInstanceState.containsKey("mStatus")){
                statusV2 = (ResponseStatusV2) savedInstanceState.getSerializable("mStatus");
            }

            // Only the origin key is checked, because onSaveInstanceState always writes the origin
            // and destination maps as a pair.
            if (savedInstanceState.containsKey("mNewOrigin")){
                newOriginPoints = (HashMap<Long, LatLng>) savedInstanceState.getSerializable("mNewOrigin");
                newDestinationPoints = (HashMap<Long, LatLng>) savedInstanceState.getSerializable("mNewDestination");
            }

            if (savedInstanceState.containsKey("mOrigin")){
                originPoints = (HashMap<Long, LatLng>) savedInstanceState.getSerializable("mOrigin");
                destinationPoints = (HashMap<Long, LatLng>) savedInstanceState.getSerializable("mDestination");
            }

            if (savedInstanceState.containsKey("mUnreadCount")){
                unreadCounts = (HashMap<Long, Integer>) savedInstanceState.getSerializable("mUnreadCount");
            }
        }


    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // A position requested by the activity takes precedence over the restored one.
        if (getActivity() != null) {
            if (((MainActivityCustomer) getActivity()).initialPosition != -1) {
                lastPositionVisited = ((MainActivityCustomer) getActivity()).initialPosition;
            }
        }

        arrowLeft = (ImageView) view.findViewById(R.id.arrow_left);
        arrowRight = (ImageView) view.findViewById(R.id.arrow_right);
        arrowRight.setOnClickListener(this);

        listScroll = view.findViewById(R.id.containerListScroll);

        arrowLeft.setOnClickListener(this);

        pager = view.findViewById(R.id.pager);
        // Swiping is locked, so pages change only through setCurrentItem from the arrows, the list
        // "view" action or openChatById.
        pager.setSwipeLocked(true);

        arrowsLayout = view.findViewById(R.id.arrowsrl);

        listButton = view.findViewById(R.id.list);
        containerLayout = view.findViewById(R.id.container);

        listButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (slideAnimation == null) {
                    toggleListVisibility(DeliveryMapFragment.this);
                } else {
                    if (slideAnimation.hasEnded()) {
                        toggleListVisibility(DeliveryMapFragment.this);

                    }
                }
            }
        });

        //maps
        mapView = view.findViewById(R.id.map);
        // The fragment itself is passed to mapView.getMapAsync; googleMap is assigned only in onMapReady below, so
        // until then draws return early or fail inside their try blocks.
        mapView.onCreate(savedInstanceState);

        mapView.getMapAsync(this);

        // The names table is created through the helper and name_table is also ensured with CREATE
        // IF NOT EXISTS. A SQL failure is only logged, so view setup goes on, and saveNames then
        // stores the names for the current list.
        MessageDatabase.instance.createNamesTable();
        try {
            MessageDatabase.instance.getWritableDatabase().execSQL("CREATE TABLE if not exists name_table ( id BIGINT PRIMARY KEY,name TEXT)");
        } catch (Exception e) {
            e.printStackTrace();
        }
        MessageDatabase.instance.saveNames(deliveryStatuses);

        // googleMap is non-null here only when the fragment instance, and with it the field,
        // outlived a previous view.
        if (googleMap != null) {
            googleMap.clear();
        }

        if (getActivity() != null) {
            ((MainActivityCustomer) getActivity()).refreshNavigation();
        }

        // A stale position falls back to the first delivery. For example, a saved position of 3
        // with only 2 deliveries throws IndexOutOfBoundsException and selects index 0.
        try {
            currentStatus = deliveryStatuses.get(lastPositionVisited);
        } catch (Exception e) {
            currentStatus = deliveryStatuses.get(0);
        }

        // The adapter is built only once per fragment instance. On view re-creation the kept
        // adapter is pointed at the list, notified and set on the new pager at the last visited
        // page, which refreshCurrentDelivery then draws.
        if (pagerAdapter == null) {

            pagerAdapter = new StatusPagerAdapter(getChildFragmentManager(), deliveryStatuses, 2);
            pager.setAdapter(pagerAdapter);
            drawAllDeliveries();
        } else {
            pagerAdapter.statuses = deliveryStatuses;
            pagerAdapter.notifyDataSetChanged();
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(lastPositionVisited);

            refreshCurrentDelivery();
        }

        pager.setCurrentItem(lastPositionVisited);

        // A single delivery has nowhere to page to, so both arrows are hidden.
        if (deliveryStatuses.size() == 1) {
            arrowsLayout.setVisibility(View.GONE);
        } else {
            arrowsLayout.setVisibility(View.VISIBLE);
        }

        if (getActivity() != null) {
            ((MainActivityCustomer) getActivity()).actionButton.hide();
        }
        updateArrowVisibility();

        // The listener keeps lastPositionVisited and currentStatus in step with the pager. A
        // failed lookup leaves the previous currentStatus, but the redraw still happens.
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                lastPositionVisited = i;
                try {
                    currentStatus = deliveryStatuses.get(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                refreshCurrentDelivery();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Lazily creates the map and records the count under the delivery id, replacing any earlier
     * value. The same map object is then given to the activity, so later updates here are visible
     * there.
     */
    public void updateUnreadCount(ResponseGetStatus status, int unreadCount) {
        if (unreadCounts == null) {
            unreadCounts = new HashMap<>();
        }
        if (unreadCounts.containsKey(status.getDeliveryInfo().getDeliveryId()))
            unreadCounts.remove(status.getDeliveryInfo().getDeliveryId());
        unreadCounts.put(status.getDeliveryInfo().getDeliveryId(), unreadCount);

        if (getActivity() != null) {
            ((MainActivityCustomer) getActivity()).deliveryPositions = unreadCounts;
        }
    }

    /**
     * Returns early without a map, without delivery info, or when the selected delivery has no
     * driver or is still in "waiting_driver_confirmation". The caller's padding applies only when
     * the camera is moved.
     */
    public void drawDriverMarker(ResponseDeliveryInfo deliveryInfo, int padding) {
        if (googleMap == null || deliveryInfo == null || currentStatus == null || currentStatus.getDeliveryInfo() == null || currentStatus.getDeliveryInfo().getDriver() == null || currentStatus.getStatus().equals("waiting_driver_confirmation"))
            return;
        if (driverLocations == null)
            driverLocations = new HashMap<>();

        if (driverMarkers == null)
            driverMarkers = new HashMap<>();

        // The old position is dropped first and stored again once the new position is read further
        // down.
        driverLocations.remove(deliveryInfo.getDeliveryId());

        Marker existingMarker = null;
        if (driverMarkers.containsKey(deliveryInfo.getDeliveryId()))
            existingMarker = driverMarkers.get(deliveryInfo.getDeliveryId());

        // The previous marker for this delivery is removed before a new one is created and put in
        // its place in driverMarkers.
        if (existingMarker != null) {
            existingMarker.remove();
        }
        boolean isSelectedDelivery;
        BitmapDescriptor icon;

        int vehicleIcon = R.mipmap.ic_car;


        // The selected delivery gets the icon returned by OrderHelper.vehicleIcon(type, true).
        // Otherwise it gets the icon for (type, false), or ic_car_grey when there is no
        // transportation type. Both decoded bitmaps are copied to a mutable ARGB_8888 bitmap and
        // scaled to the width_27 by height_45 dimensions.
        if (currentStatus != null && currentStatus.getDeliveryInfo() != null && currentStatus.getDeliveryInfo().getDeliveryId() == deliveryInfo.getDeliveryId()) {
            isSelectedDelivery = true;
            if (currentStatus.getDeliveryInfo().getTransportationType() != null) {
                vehicleIcon = OrderHelper.vehicleIcon(currentStatus.getDeliveryInfo().getTransportationType().getType(), true);
            }

            Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), vehicleIcon);
            Bitmap bmp = markerBitmap.copy(Bitmap.Config.ARGB_8888, true);

            bmp = Bitmap.createScaledBitmap(bmp, (int) getResources().getDimension(R.dimen.width_27), (int) getResources().getDimension(R.dimen.height_45), true);
            icon = BitmapDescriptorFactory.fromBitmap(bmp);
        } else {

            isSelectedDelivery = false;
            if (currentStatus.getDeliveryInfo().getTransportationType() != null) {
                vehicleIcon = OrderHelper.vehicleIcon(currentStatus.getDeliveryInfo().getTransportationType().getType(), false);
            } else {
                vehicleIcon = R.mipmap.ic_car_grey;
            }

            Bitmap markerBitmap = BitmapFactory.decodeResource(getResources(), vehicleIcon);
            Bitmap bmp = markerBitmap.copy(Bitmap.Config.ARGB_8888, true);

            bmp = Bitmap.createScaledBitmap(bmp, (int) getResources().getDimension(R.dimen.width_27), (int) getResources().getDimension(R.dimen.height_45), true);
            icon = BitmapDescriptorFactory.fromBitmap(bmp);
        }


        final LatLng base = new LatLng(deliveryInfo.getDriver().getLatitude(), deliveryInfo.getDriver().getLongitude());
        driverLocations.put(deliveryInfo.getDeliveryId(), base);


        // The marker gets the icon, and a z-index of 1 for the selected delivery and 0 for any other.
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(base);
        markerOptions.icon(icon);
        markerOptions.anchor(0.5f, 1);
        markerOptions.zIndex(isSelectedDelivery ? 1 : 0);
        Marker newMarker = googleMap.addMarker(markerOptions);

        driverMarkers.put(deliveryInfo.getDeliveryId(), newMarker);

        // For a delivery other than the selected one, newMarker is removed at once and the method
        // returns before any camera change.
        if (deliveryInfo.getDeliveryId() != currentStatus.getDeliveryInfo().getDeliveryId()) {
            newMarker.remove();
            return;
        }

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // The bounds start from the driver marker's position and take in the origin and the
        // destination when present.
        builder.include(newMarker.getPosition());
        if (currentStatus.getDeliveryInfo().getFromLocation() != null) {
            builder.include(new LatLng(currentStatus.getDeliveryInfo().getFromLocation().getLatitude(), currentStatus.getDeliveryInfo().getFromLocation().getLongitude()));
        }
        if (currentStatus.getDeliveryInfo().getToLocation() != null) {
            builder.include(new LatLng(currentStatus.getDeliveryInfo().getToLocation().getLatitude(), currentStatus.getDeliveryInfo().getToLocation().getLongitude()));
        }

        // The pixel padding comes from the caller; drawAllDeliveries passes 40.
        CameraUpdate latLngBounds = CameraUpdateFactory.newLatLngBounds(builder.build(), padding);
        googleMap.animateCamera(latLngBounds);

    }

    /**
     * Removes the stored marker and forgets its location, but leaves the driverMarkers entry
     * in place. It does nothing without a map, delivery info or any markers drawn so far.
     */
    public void removeDriverMarker(ResponseDeliveryInfo deliveryInfo) {
        if (googleMap == null || deliveryInfo == null || driverMarkers == null)
            return;

        Marker marker;

        if (driverMarkers.containsKey(deliveryInfo.getDeliveryId())) {
            marker = driverMarkers.get(deliveryInfo.getDeliveryId());
            if (marker != null) marker.remove();
        }

        if (driverLocations != null)
            driverLocations.remove(deliveryInfo.getDeliveryId());
    }

    public FloatingActionButton listButton;
    public ResponseStatusV2 statusV2;


    public void restartWithStatus(ResponseStatusV2 responseStatusMultiple) {
        this.statusV2 = responseStatusMultiple;

        // Since && binds tighter than ||, this returns when the general status is "init" or when
        // every delivery status is init. Otherwise the host activity is finished and a new
        // MainActivityCustomer is started carrying the new status under "mStatus".
        if (this.statusV2.getGeneralStatus() != null && "init".equals(this.statusV2.getGeneralStatus().getStatus())
                || OrderHelper.isAllInit(OrderHelper.extractStatuses(this.statusV2)))
            return;

        Intent intent = new Intent(getActivity(), MainActivityCustomer.class);
        intent.putExtra("mStatus", responseStatusMultiple);
        getActivity().finish();
        getActivity().startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The keys here must stay identical to the ones read in onCreate.
        outState.putInt("mLastPositionVisited", lastPositionVisited);
        if (deliveryStatuses != null)
            outState.putSerializable("mMultipleStatusesList", deliveryStatuses);
        if (driverLocations != null)
            outState.putSerializable("mDriverLocation", driverLocations);
        if (unreadCounts != null)
            outState.putSerializable("mUnreadCount", unreadCounts);
        if (currentStatus != null)
            outState.putSerializable("mCurrent", currentStatus);

        // Written unconditionally, so a null statusV2 is saved as null and restored as null.
        outState.putSerializable("mStatus", statusV2);

        if (originPoints != null){
            outState.putSerializable("mOrigin", originPoints);
            outState.putSerializable("mDestination", destinationPoints);
        }

        if (newOriginPoints != null){
            outState.putSerializable("mNewOrigin", newOriginPoints);
            outState.putSerializable("mNewDestination", newDestinationPoints);
        }
    }

    public final void refreshCurrentDelivery() {
        // With no deliveries there is nothing to select, and the fallback get below would throw.
        if (deliveryStatuses.size() == 0)
            return;
        try {
            // The pager position is the source of truth. An out-of-range position selects
            // DEFAULT_INDEX, and the map is then redrawn for the result.
            currentStatus = deliveryStatuses.get(pager.getCurrentItem());
        } catch (Exception e) {
            currentStatus = deliveryStatuses.get(DEFAULT_INDEX);
        }
        drawAllDeliveries();
    }

    /**
     * Static, taking the fragment explicitly. Visible: starts the slide-out on listButton with a
     * HideAnimationListener. Gone: marks the activity as no longer in its initial state, shows the
     * scroll view, rebuilds the list, then starts the slide-in with a ShowAnimationListener.
     * INVISIBLE matches neither case, so nothing happens.
     */
    public static void toggleListVisibility(DeliveryMapFragment deliveryMapFragment) {
        switch (deliveryMapFragment.listScroll.getVisibility()) {
            case View.VISIBLE:
                deliveryMapFragment.slideAnimation = AnimationUtils.loadAnimation(deliveryMapFragment.containerLayout.getContext(), R.anim.slide_out_down);
                deliveryMapFragment.slideAnimation.setAnimationListener(new HideAnimationListener(deliveryMapFragment));
                deliveryMapFragment.listButton.startAnimation(deliveryMapFragment.slideAnimation);
                break;
            case View.GONE:
                if (deliveryMapFragment.getActivity() != null)
                    ((MainActivityCustomer) deliveryMapFragment.getActivity()).isInitialState = false;
                deliveryMapFragment.listScroll.setVisibility(View.VISIBLE);
                deliveryMapFragment.showDeliveryList();
                deliveryMapFragment.slideAnimation = AnimationUtils.loadAnimation(deliveryMapFragment.containerLayout.getContext(), R.anim.slide_in_up_new);
                deliveryMapFragment.slideAnimation.setAnimationListener(new ShowAnimationListener(deliveryMapFragment));
                deliveryMapFragment.listButton.startAnimation(deliveryMapFragment.slideAnimation);
                break;
        }

    }

    /**
     * Rebuilds the list rows through showDeliveryList, and only while the container is visible.
     */
    public void collapseList() {
        if (containerLayout.getVisibility() == View.VISIBLE) {
            showDeliveryList();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // Only request code 1 with result code 2 is handled. A missing "id" extra reads as 0 and
        // the message text is applied only when the id matches the selected delivery.
        if (requestCode == 1 && resultCode == 2) {

            try {
                if (currentStatus == null || currentStatus.getDeliveryInfo() == null) return;
                long id = intent.getLongExtra("id", 0);
                if (id == currentStatus.getDeliveryInfo().getDeliveryId()) {


                    // The page fragment is looked up by the tag FragmentPagerAdapter gives its
                    // pages, "android:switcher:<pager id>:<position>", and its chat input is set
                    // to the returned "text". A wrong cast or a null intent lands in the catch
                    // below.
                    Fragment findFragmentByTag = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + lastPositionVisited);
                    if (findFragmentByTag != null) {
                        LocationPickedFragment locationPickedFragment = (LocationPickedFragment) findFragmentByTag;

                        String comment = intent.getStringExtra("text");
                        if (locationPickedFragment.recordView != null) {
                            locationPickedFragment.recordView.getMessageView().setText(comment);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void updateArrowVisibility() {
        // With 3 deliveries, item 2 hides the right arrow and item 0 hides the left one. With a
        // single delivery both are hidden.
        if (pager.getCurrentItem() == deliveryStatuses.size() - 1)
            arrowRight.setVisibility(View.GONE);
        else arrowRight.setVisibility(View.VISIBLE);

        if (pager.getCurrentItem() == 0)
            arrowLeft.setVisibility(View.GONE);
        else arrowLeft.setVisibility(View.VISIBLE);

    }

    public void onStatusChanged(ResponseStatusV2 status) {

        // A null status is ignored. Otherwise the new status is stored here and also on the host
        // activity before anything is checked.
        if (status == null) return;
        statusV2 = status;
        if (getActivity() != null)
            ((MainActivityCustomer) getActivity()).statusV2 = statusV2;

        // An "init" general status, an empty or missing delivery list, or all-init deliveries
        // leave no delivery to follow, so the app goes to SplashActivity and this activity
        // finishes.
        if (this.statusV2.getGeneralStatus() != null && "init".equals(this.statusV2.getGeneralStatus().getStatus())
                || this.statusV2.getDeliveryStatus() == null || this.statusV2.getDeliveryStatus().isEmpty() || OrderHelper.isAllInit(OrderHelper.extractStatuses(this.statusV2))) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
            return;
        }

        //delete not found responses from list
        if (this.statusV2.getDeliveryStatus() != null && this.statusV2.getDeliveryStatus().size() < deliveryStatuses.size()) {
            for (int i = deliveryStatuses.size() - 1; i >= 0; i--) {
                ResponseGetStatus responseGetStatus = deliveryStatuses.get(i);
                boolean found = false;
                for (int record = 0; record < this.statusV2.getDeliveryStatus().size(); record++) {
                    if (responseGetStatus.getDeliveryInfo().getDeliveryId() == this.statusV2.getDeliveryStatus().get(record).getDeliveryInfo().getDeliveryId())
                        found = true;
                }
                if (!found) {
                    pagerAdapter.removeItem(i);
                }
            }
        } else {
            if (this.statusV2.getDeliveryStatus() != null && this.statusV2.getDeliveryStatus().size() > deliveryStatuses.size()) {
                for (int i = 0; i < this.statusV2.getDeliveryStatus().size(); i++) {
                    boolean found = false;
                    for (int record = 0; record < deliveryStatuses.size(); record++) {
                        if (deliveryStatuses.get(record).getDeliveryInfo().getDeliveryId() == this.statusV2.getDeliveryStatus().get(i).getDeliveryInfo().getDeliveryId())
                            found = true;
                    }
                    if (!found)
                        pagerAdapter.addItem(this.statusV2.getDeliveryStatus().get(i));
                }
            }
        }

        // The list is replaced in place so the adapter's reference stays valid, and the chat names
        // are saved again for the new set.
        deliveryStatuses.clear();
        deliveryStatuses.addAll(this.statusV2.getDeliveryStatus());
        MessageDatabase.instance.saveNames(deliveryStatuses);

        // The list button is only offered when there are at least two deliveries; arrows are
        // refreshed only on that path.
        if (deliveryStatuses.size() <= 1)
            listButton.hide();
        else {
            listButton.show();
            updateArrowVisibility();
        }
    }


    public final void showDeliveryList() {
        // OrderHelper builds one row per delivery in containerLayout and reports taps as an action
        // string, the row's status and its position.
        OrderHelper.populateOrderList(getLayoutInflater(), deliveryStatuses, getContext(), unreadCounts, containerLayout, new OrderHelper.OrderActionListener() {

                    @Override
                    public void onOrderAction(String action, ResponseGetStatus resp, int position) {
                        switch (action) {
                            case "view": {
                                // The click on listButton runs its toggle, which closes the open
                                // list, and then the pager animates to the tapped delivery.
                                listButton.performClick();
                                pager.setCurrentItem(position, true);
                                updateArrowVisibility();
                                break;
                            }
                            case "chat": {
                                // The stored count for this delivery is reset to 0 in the session
                                // before the conversation opens with the whole list and the tapped
                                // position.
                                HashMap<Long, Integer> counts = SessionManager.instance.getCounts();
                                if (counts == null) {
                                    counts = new HashMap<>();
                                }
                                if (counts.containsKey(resp.getDeliveryInfo().getDeliveryId())) counts.remove(resp.getDeliveryInfo().getDeliveryId());
                                counts.put(resp.getDeliveryInfo().getDeliveryId(), 0);
                                SessionManager.instance.setCounts(counts);

                                Intent intent = new Intent(DeliveryMapFragment.this.getActivity(), ConversationActivity.class);
                                intent.putExtra("status", deliveryStatuses);
                                intent.putExtra("pos", position);

                                startActivity(intent);

                                // This re-records the count held in unreadCounts for the delivery.
                                // A missing entry unboxes null and throws, which is only logged.
                                try {
                                    if (unreadCounts != null)
                                        updateUnreadCount(resp, unreadCounts.get(resp.getDeliveryInfo().getDeliveryId()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                break;
                            }

                            case "rate": {
                                // The review screen receives just this delivery's status, and the
                                // list is toggled closed afterwards.
                                Intent intent = new Intent(getActivity(), ReviewActivity.class);
                                intent.putExtra("mStatus", resp);
                                getActivity().startActivity(intent);
                                listButton.performClick();
                                break;
                            }

                            case "left": {
                                if (resp == null)
                                    return;
                                try {
                                    // Each position is checked. A created page fragment for the
                                    // same delivery is refreshed in place. A position with no page
                                    // fragment but a matching id instead gets OrderHelper's button
                                    // dialog, driven by a new DeliveryStatusTask.
                                    for (int i = 0; i < deliveryStatuses.size(); i++) {
                                        if (getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i) != null) {
                                            LocationPickedFragment fragment = (LocationPickedFragment) getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + i);
                                            if (fragment != null && fragment.deliveryStatus != null && fragment.deliveryStatus.getDeliveryInfo().getDeliveryId() == resp.getDeliveryInfo().getDeliveryId()) {
                                                fragment.refreshDelivery();
                                            }
                                        } else {
                                            if (deliveryStatuses.get(i).getDeliveryInfo().getDeliveryId() == resp.getDeliveryInfo().getDeliveryId())
                                                OrderHelper.showButtonDialog(resp, (BaseActivity) getActivity(),
                                                        DeliveryMapFragment.this, new DeliveryStatusTask(DeliveryMapFragment.this, resp), 0);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                break;
                            }
                        }
                    }
                }
        );
    }

    public final ResponseGetStatus getSelectedStatus() {
        // Returns null only when there is no list; an out-of-range pager position throws.
        if (deliveryStatuses == null) return null;
        int currentItem = pager.getCurrentItem();
        return deliveryStatuses.get(currentItem);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The receiver is registered only while the fragment is resumed, so chat notifications are
        // handled only while this screen is in the foreground.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(messageReceiver, new IntentFilter("gogo.message.received"));
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messageReceiver);
        mapView.onDestroy();
    }

    @Override
    public void onMapReady(GoogleMap mMap) {
        googleMap = mMap;

        googleMap.getUiSettings().setMapToolbarEnabled(false);
        if (SessionManager.instance.getCountryLocation() != null)
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SessionManager.instance.getCountryLocation(), 10f));
        mapView.onResume();
        googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                drawAllDeliveries();
            }
        });

    }


    public final void drawAllDeliveries() {
        // Nothing is drawn when no list exists or when every status is init.
        if (deliveryStatuses == null || OrderHelper.isAllInit(OrderHelper.extractStatuses(statusV2)) )
            return;

        for (int i = 0; i < deliveryStatuses.size(); i++) {
            // Both points are built before the id filter and outside the try block, so every
            // delivery in the list must have from and to locations.
            LatLng origin = new LatLng(deliveryStatuses.get(i).getDeliveryInfo().getFromLocation().getLatitude(), deliveryStatuses.get(i).getDeliveryInfo().getFromLocation().getLongitude());
            LatLng destination = new LatLng(deliveryStatuses.get(i).getDeliveryInfo().getToLocation().getLatitude(), deliveryStatuses.get(i).getDeliveryInfo().getToLocation().getLongitude());
            if (currentStatus == null || currentStatus.getDeliveryInfo().getDeliveryId() != deliveryStatuses.get(i).getDeliveryInfo().getDeliveryId())
                continue;

            ResponseGetStatus delivery = deliveryStatuses.get(i);
            // Deliveries without a corporate entry get an empty color, which later selects the
            // default origin marker and the flag icon.
            String color = (deliveryStatuses.get(i).getDeliveryInfo().getCorporate() == null) ? "" : deliveryStatuses.get(i).getDeliveryInfo().getCorporate().getColor();


            try {
                // googleMap.clear() is called before the null check below; a null map throws here and
                // the catch only logs it, so nothing is drawn.
                googleMap.clear();

                if (newOriginPoints == null)
                    newOriginPoints = new HashMap<>();

                // Only the first point seen per delivery id is kept, both here and for
                // destinations below.
                if (!newOriginPoints.containsKey(delivery.getDeliveryInfo().getDeliveryId()))
                    newOriginPoints.put(delivery.getDeliveryInfo().getDeliveryId(), origin);

                if (newDestinationPoints == null)
                    newDestinationPoints = new HashMap<>();

                if (!newDestinationPoints.containsKey(delivery.getDeliveryInfo().getDeliveryId()))
                    newDestinationPoints.put(delivery.getDeliveryInfo().getDeliveryId(), destination);

                if (googleMap != null)
                    drawDeliveryMarkers(delivery, color);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // A second pass adds the driver marker, only for the selected delivery and only when it
        // has a driver, with 40 px of padding.
        for (int i = 0; i < deliveryStatuses.size(); i++) {
            if (deliveryStatuses.get(i).getDeliveryInfo().getDriver() == null || deliveryStatuses.get(i).getDeliveryInfo().getDeliveryId() != currentStatus.getDeliveryInfo().getDeliveryId())
                continue;

            drawDriverMarker(deliveryStatuses.get(i).getDeliveryInfo(), 40);
        }


    }

    public final void drawDeliveryMarkers(ResponseGetStatus delivery, String color) {

        // Both stored points must exist for the delivery, otherwise nothing is drawn.
        if (newOriginPoints == null ||
                newDestinationPoints == null ||
                newOriginPoints.get(delivery.getDeliveryInfo().getDeliveryId()) == null ||
                newDestinationPoints.get(delivery.getDeliveryInfo().getDeliveryId()) == null) return;

        if (flagIcon == null)
            flagIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_flag);

        if (newOriginPoints.get(delivery.getDeliveryInfo().getDeliveryId()) == null
                || newDestinationPoints.get(delivery.getDeliveryInfo().getDeliveryId()) == null)
            return;

        Bitmap originBitmap = null;
        Bitmap destinationBitmap = null;;

        Marker originMarker = null;

        // A delivery other than the selected one gets a grey "#706F6F" origin bitmap. The selected
        // one uses its corporate color when present, or options without an icon when the color is
        // empty or the bitmap fails.
        if (currentStatus != null && delivery.getDeliveryInfo().getDeliveryId() != currentStatus.getDeliveryInfo().getDeliveryId()) {
            originBitmap = MarkerBitmaps.cached(markerBitmaps, "#706F6F", true, getContext(), getResources());

            MarkerOptions originOptions = new MarkerOptions();
            originOptions.position(newOriginPoints.get(delivery.getDeliveryInfo().getDeliveryId()));
            originOptions.icon(BitmapDescriptorFactory.fromBitmap(originBitmap));
            originMarker = googleMap.addMarker(originOptions);

        } else
        {
            try {
                if (color != null && !color.isEmpty()) {
                    originBitmap = MarkerBitmaps.cached(markerBitmaps, color, true, getContext(), getResources());
                    MarkerOptions originOptions = new MarkerOptions();
                    originOptions.icon(BitmapDescriptorFactory.fromBitmap(originBitmap));
                    originOptions.position(newOriginPoints.get(delivery.getDeliveryInfo().getDeliveryId()));
                    originMarker = googleMap.addMarker(originOptions);
                } else {
                    MarkerOptions originOptions = new MarkerOptions();
                    originOptions.position(newOriginPoints.get(delivery.getDeliveryInfo().getDeliveryId()));
                    originMarker = googleMap.addMarker(originOptions);
                }
            } catch (Exception e) {
                e.printStackTrace();
                MarkerOptions originOptions = new MarkerOptions();
                originOptions.position(newOriginPoints.get(delivery.getDeliveryInfo().getDeliveryId()));
                originMarker = googleMap.addMarker(originOptions);
            }
        }

        // Both markers get a z-index of 1 for the selected delivery and 0 otherwise.
        originMarker.setZIndex(currentStatus != null && currentStatus.getDeliveryInfo().getDeliveryId() == delivery.getDeliveryInfo().getDeliveryId() ? 1 : 0);

        boolean isCorporate = currentStatus != null && currentStatus.getDeliveryInfo().getDeliveryId() == delivery.getDeliveryInfo().getDeliveryId() && color != null && !color.isEmpty();

        // The destination bitmap uses the small-marker cache. The selected delivery with a
        // corporate color gets that color, and every other case gets grey.
        destinationBitmap = isCorporate ? MarkerBitmaps.cached(markerBitmapsSmall, color, false, getContext(), getResources()) : MarkerBitmaps.cached(markerBitmapsSmall, "#706F6F", false, getContext(), getResources());

        MarkerOptions destinationOptions = new MarkerOptions();
        destinationOptions.anchor(0.05f, 1);
        // The flag icon is used only for the selected delivery without a color; the bitmap
        // computed above is used otherwise.
        destinationOptions.icon(currentStatus != null && currentStatus.getDeliveryInfo().getDeliveryId() == delivery.getDeliveryInfo().getDeliveryId() && (color == null || color.isEmpty()) ? flagIcon : BitmapDescriptorFactory.fromBitmap(destinationBitmap));
        destinationOptions.position(newDestinationPoints.get(delivery.getDeliveryInfo().getDeliveryId()));
        Marker destinationMarker = googleMap.addMarker(destinationOptions);
        destinationMarker.setZIndex(currentStatus != null && currentStatus.getDeliveryInfo().getDeliveryId() == delivery.getDeliveryInfo().getDeliveryId() ? 1 : 0);

        // The camera is fitted only for the selected delivery, covering origin, destination and
        // the driver when present.
        if (delivery.getDeliveryInfo().getDeliveryId() == currentStatus.getDeliveryInfo().getDeliveryId()) {
            boolean hasDriver = delivery.getDeliveryInfo().getDriver() != null;

            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            builder.include(newOriginPoints.get(delivery.getDeliveryInfo().getDeliveryId()));
            builder.include(newDestinationPoints.get(delivery.getDeliveryInfo().getDeliveryId()));

            if (hasDriver) {
                builder.include(new LatLng(delivery.getDeliveryInfo().getDriver().getLatitude(), delivery.getDeliveryInfo().getDriver().getLongitude()));
            }

            // The padding is a fifth of the map view's height; for example, a 1000 px tall map
            // gives 200.
            CameraUpdate latLngBounds = CameraUpdateFactory.newLatLngBounds(builder.build(), mapView.getHeight() / 5);
            googleMap.animateCamera(latLngBounds);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.arrow_left:

                // ViewPager clamps an out-of-range index, and the page listener then performs the
                // redraw.
                pager.setCurrentItem(pager.getCurrentItem() - 1, true);
                updateArrowVisibility();

                break;
            case R.id.arrow_right:

                pager.setCurrentItem(pager.getCurrentItem() + 1, true);
                updateArrowVisibility();

                break;
        }
    }


    public final void openChatById(long chatId) {
        // When the selected delivery already owns the chat, the conversation opens at the current
        // position without changing the page.
        if (getSelectedStatus() != null && getSelectedStatus().getDeliveryInfo() != null && chatId == getSelectedStatus().getDeliveryInfo().getChatId()) {
            Intent intent = new Intent(getActivity(), ConversationActivity.class);

            intent.putExtra("chatId", chatId);
            intent.putExtra("status", deliveryStatuses);
            intent.putExtra("pos", pager.getCurrentItem());

            getActivity().startActivity(intent);
            return;
        }
        // Otherwise every delivery with this chat id is selected in the pager and opened, since
        // the loop has no break. No match opens nothing.
        for (int i = 0; i < deliveryStatuses.size(); i++) {
            if (deliveryStatuses.get(i).getDeliveryInfo() == null) continue;
            if (deliveryStatuses.get(i).getDeliveryInfo().getChatId() != chatId) continue;

            pager.setCurrentItem(i, true);
            updateArrowVisibility();
            refreshCurrentDelivery();

            Intent intent = new Intent(getActivity(), ConversationActivity.class);

            intent.putExtra("chatId", chatId);
            intent.putExtra("status", deliveryStatuses);
            intent.putExtra("pos", i);

            getActivity().startActivity(intent);

        }

    }


    public BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The notification is parsed from the broadcast intent. NotificationHandler gets the
            // fragment's activity and a callback wrapped in ForwardingCallback for this
            // fragment.
            final MessageNotification notification = new MessageNotification(intent);

            NotificationHandler handler = new NotificationHandler(notification, (BaseActivity) getActivity(), new ForwardingCallback(DeliveryMapFragment.this, new NotificationHandler.MessageCallback() {
                @Override
                public void onMessage(ResponseMessage message) {
                    // A message is stored only when its index directly follows the last stored one
                    // and it is not already stored. For example, with the last index at 41, index
                    // 42 is saved but 44 is not. The chat opens either way.
                    boolean missed = message.getMessageIndex() != (MessageDatabase.instance.getLastMessageIndex(notification.chatId) + 1);
                    if (!missed) {
                        if (!MessageDatabase.instance.hasMessage(message, notification.chatId))
                            MessageDatabase.instance.saveMessage(message, notification.chatId);
                    }
                    openChatById(notification.chatId);
                }
            }
            ));

            handler.handleNotification();

        }
    };


}
