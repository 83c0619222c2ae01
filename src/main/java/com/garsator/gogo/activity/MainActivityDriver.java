package com.garsator.gogo.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.api2.NearbyDeliveriesResponseType;
import app.gogo.api2.StatusV2ResponseType;
import app.gogo.api.HttpTask;
import app.driver.confirmed.BlankFragment;
import app.driver.confirmed.ConfirmOrderFragment;
import app.driver.confirmed.DriverDeliveriesFragment;
import app.listener.DriverDialogDismissListener;
import app.listener.DriverRetryTask;
import app.listener.VacantToggleListener;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.BackKeyListener;
import app.gogo.driver.support.LocationHelper;
import app.gogo.driver.support.MarkerBitmaps;
import app.gogo.driver.support.LocationSettingsListener;
import app.gogo.driver.support.NotificationHandler;
import app.gogo.driver.support.OrderHelper;
import app.gogo.driver.support.PermissionState;
import app.gogo.driver.support.RunnableClickListener;
import app.gogo.notification.DeliveryNotification;
import app.gogo.notification.MessageNotification;
import app.db.MessageDatabase;
import app.cache.CacheManager;
import app.cache.DefaultCachePolicy;
import app.session.SessionManager;
import app.base.BaseActivity;

import com.bumptech.glide.Glide;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Dash;
import com.google.android.gms.maps.model.Gap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PatternItem;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.RoundCap;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.justimaginethat.gogodriver.R;
import com.garsator.android.bean.Response;
import com.garsator.gogo.firebase.messaging.FirebaseRegistrationService;
import com.garsator.gogo.request.RequestAllNearbyDeliveries;
import com.garsator.gogo.request.RequestDriverAcceptMultiDelivery;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseList;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseNearbyDeliveries;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.response.ResponseSupportInfo;
import com.garsator.gogo.service.LocationService;
import com.garsator.gogo.widget.CircularImageView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

/**
 * Besides the listener interfaces, onMapReady receives the map later kept as googleMap, and
 * the ConfirmOrderListener and DriverDeliveriesDelegate callbacks (getOrder, onRemove,
 * onAddAnother, onCancel, onConfirm, getDriverLocation) let the shown fragments read and change
 * this activity's state.
 */
public class MainActivityDriver extends BaseActivity implements LocationHelper.LocationReceiver, View.OnClickListener, OnMapReadyCallback, LocationListener, ConfirmOrderFragment.ConfirmOrderListener, DriverDeliveriesFragment.DriverDeliveriesDelegate {
    public static final int placeholderCode = 0;
    public TextView countView;
    public FloatingActionButton menuButton;
    /**
     * Icon objects built lazily on first use and then reused for every marker drawn; null only
     * means not built yet.
     */
    public BitmapDescriptor navigateIcon;
    public BitmapDescriptor flagIcon;
    public BitmapDescriptor flagBlackIcon;
    /**
     * Rebuilt empty at the start of each showNearbyDeliveries call; both the pickup and drop
     * objects for one delivery map to that same delivery, so tapping either opens it.
     */
    public HashMap<Marker, ResponseNearbyDeliveries> markerDeliveries;
    /**
     * The delivery the confirm screen works on; getOrder returns it, and onRemove, onAddAnother
     * and acceptSelectedDeliveries compare against its id, so it must be set before those run.
     */
    public ResponseNearbyDeliveries currentDelivery;
    /**
     * Deliveries picked for pooling; may be null; duplicates are kept out by id checks, and the
     * maxPoolDeliverySize cap is checked only in onAddAnother.
     */
    public ArrayList<ResponseNearbyDeliveries> selectedDeliveries;
    /**
     * Last nearby list from the server; set to null before a forced refresh so the next response
     * counts as changed in onDataReceived.
     */
    public List<ResponseNearbyDeliveries> nearbyDeliveries;
    public LatLng currentLocation;
    public MapView mapView;
    public GoogleMap googleMap;
    /**
     * pollHandler and pollRunnable are both recreated in onResume; every fetchNearbyDeliveries
     * outcome with fetchPoll true posts pollRunnable again after 10000 ms.
     */
    public Handler pollHandler;
    public Runnable pollRunnable;
    public LocationHelper locationHelper;
    public FloatingActionButton zoomButton;
    /**
     * Delivery id taken from a nearby-delivery broadcast; showNearbyDeliveries looks it up when
     * called with alert true.
     */
    public long pendingDeliveryId;
    public DrawerLayout drawerLayout;
    public NavigationView navigationView;
    public ResponseSupportInfo supportInfo;
    public ResponseStatusV2 driverStatus;
    public ProgressBar progressBar;
    public ArrayList<ResponseGetStatus> currentDeliveries;
    public ResponseGetStatus currentStatus;
    public SensorManager sensorManager;
    /**
     * originPoints/destinationPoints and the new* maps are keyed by delivery id;
     * drawDeliveryMarkers draws a stored route only when the new pickup and drop equal the stored
     * ones.
     */
    public HashMap<Long, LatLng> originPoints;
    public HashMap<Long, LatLng> destinationPoints;
    /**
     * Filled by drawDeliveryMarkers only for ids not yet present, so the first recorded point wins
     * until clearNewRoutes sets both maps to null.
     */
    public HashMap<Long, LatLng> newOriginPoints;
    public HashMap<Long, LatLng> newDestinationPoints;
    /**
     * Per delivery id, a list of paths, each a list of points stored as maps with "lat" and "lng"
     * strings; drawRoutePolyline uses only the first path.
     */
    public HashMap<Long, ArrayList<ArrayList<HashMap<String, String>>>> routes;
    public FrameLayout footerLayout;
    public boolean isRootScreen = true;
    /**
     * -1 is resolved in updateScreenForStage; the stage changes used here are 0→1, 4→5 and 3→7
     * when a delivery is opened, and back 1→0, 7→3 and otherwise to 4 on cancel.
     */
    public int driverStage = -1;
    public float bearing = 0.0F;
    public Handler mainHandler = new Handler(Looper.myLooper());
    /**
     * -100 means no delivery is awaited; any other value makes showNearbyDeliveries look that id
     * up instead of drawing the map.
     */
    public long newDeliveryId = -100L;
    /**
     * Never moved: updateLocationMarker removes it and adds a new one on every update, and
     * clearDeliveryMarker sets it to null.
     */
    public Marker driverMarker = null;
    public ResponseNearbyDeliveries pendingDelivery = null;
    /**
     * Bitmap caches keyed by colour string, handed to MarkerBitmaps.cached in drawDeliveryMarkers and kept
     * for the activity's lifetime.
     */
    public HashMap<String, Bitmap> flagBitmapCache = new HashMap<>();
    public HashMap<String, Bitmap> iconBitmapCache = new HashMap<>();
    /**
     * Set when permissionPoller has handled the GPS check, cleared by the dialog's cancel runnable
     * and in onPause.
     */
    public boolean gpsDialogShowing = false;
    /**
     * Counts server responses with code "vet.invalid"; from the second one on, their error dialog
     * is suppressed; kept across recreation through instance state.
     */
    public int failCount = 0;
    /**
     * Set false around the programmatic setChecked in updateScreenForStage, and false on a
     * restored start in onCreate.
     */
    public boolean switchListenerEnabled = true;
    /**
     * Index handed to DriverDeliveriesFragment as "mLastVisitedPostion"; updateScreenForStage
     * points it at specialDeliveryId's delivery when one is set.
     */
    public int lastVisitedPosition = 0;
    /**
     * -1 means none; set from a selected-delivery notification and cleared after
     * updateScreenForStage has used it once in stage 3.
     */
    public long specialDeliveryId = -1L;
    /**
     * Posts itself again a second after every run; when both location permission checks return 0
     * and the GPS check has not yet been handled, it shows the GPS-offline dialog if the provider
     * is off, marks the check as handled and drops queued copies before that re-post.
     */
    public Runnable permissionPoller = new Runnable() {
        @Override
        public void run() {
            if (ContextCompat.checkSelfPermission(MainActivityDriver.this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(MainActivityDriver.this, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                MainActivityDriver driver = MainActivityDriver.this;
                if (!driver.gpsDialogShowing) {
                    // Used by the dialog's Cancel button: clearing gpsDialogShowing lets a later
                    // run show the dialog again, and posting the poller starts a new check.
                    Runnable onCancel = new Runnable() {
                        @Override
                        public void run() {
                            MainActivityDriver driver = MainActivityDriver.this;
                            driver.mainHandler.post(driver.permissionPoller);
                            MainActivityDriver.this.gpsDialogShowing = false;
                        }
                    };
                    DecimalFormat format = AppUtils.decimalFormat;
                    // "location" and "gps" are the Context.LOCATION_SERVICE and
                    // LocationManager.GPS_PROVIDER strings, so this tests whether the GPS provider
                    // is switched on.
                    if (!((LocationManager) driver.getSystemService("location")).isProviderEnabled("gps")) {
                        new AlertDialog.Builder(driver).setTitle("GPS Offline")
                                .setMessage("To track location we need gps enabled,Please turn on gps.")
                                .setCancelable(false).setPositiveButton("Settings", new LocationSettingsListener(null, driver))
                                .setOnKeyListener(new BackKeyListener(driver)).setNegativeButton("Cancel", new RunnableClickListener(onCancel)).show();
                    }
                    MainActivityDriver driver1 = MainActivityDriver.this;
                    driver1.gpsDialogShowing = true;
                    // Removing queued copies first means the post below leaves a single pending
                    // run instead of stacking them.
                    driver1.mainHandler.removeCallbacks(driver1.permissionPoller);
                }
            }
            MainActivityDriver driver = MainActivityDriver.this;
            driver.mainHandler.postDelayed(driver.permissionPoller, 1000L);
        }
    };
    /**
     * Only the "deliveryId" extra is kept; fetching with fetchPoll and popup true makes
     * showNearbyDeliveries run with alert true, which can open that delivery or prompt the driver.
     */
    public BroadcastReceiver nearbyDeliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getIntExtra("_id", -1);
            intent.getStringExtra("text");
            intent.getLongExtra("driverId", -1L);
            long deliveryId = intent.getLongExtra("deliveryId", -1L);
            MainActivityDriver driver = MainActivityDriver.this;
            driver.pendingDeliveryId = deliveryId;
            driver.fetchNearbyDeliveries(true, true);
        }
    };
    /**
     * Fetches a fresh status first so updateScreenForStage works on current data; stage -1 then
     * resolves to 0 or 3, and in stage 3 the list opens at the notified delivery's position.
     */
    public BroadcastReceiver selectedDeliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final DeliveryNotification notification = new DeliveryNotification(intent);
            MainActivityDriver driver = MainActivityDriver.this;
            Runnable onStatus = new Runnable() {
                @Override
                public void run() {
                    MainActivityDriver driver1 = MainActivityDriver.this;
                    driver1.driverStage = -1;
                    driver1.specialDeliveryId = notification.deliveryId;
                    driver1.updateScreenForStage();
                }
            };
            driver.fetchStatusThen(onStatus, true);
        }
    };
    public boolean multiSelectMode = false;
    public boolean autoSelectEnabled = true;
    /**
     * For the orientation sensor registered in onResume, values[0] is the azimuth in degrees,
     * which becomes the driver marker's rotation.
     */
    public SensorEventListener orientationListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            MainActivityDriver driver = MainActivityDriver.this;
            driver.bearing = event.values[0];
            driver.updateMarkerRotation();
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {}
    };
    /**
     * Carries a Location in the "new_location" extra; broadcasts without one are ignored and the
     * marker is left as it was.
     */
    public BroadcastReceiver locationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Location location = (Location) intent.getParcelableExtra("new_location");
            if (location != null) {
                MainActivityDriver driver = MainActivityDriver.this;
                driver.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
                driver.updateLocationMarker();
            }
        }
    };

    /**
     * Returns the ids of selected deliveries that no longer appear in the nearby list, using a
     * nested scan of both lists; empty when either list is null. Example: selected ids {5, 9},
     * nearby ids {9, 12} gives [5].
     */
    public static List<Long> findStaleSelectedIds(MainActivityDriver driver) {
        List<Long> staleIds = new ArrayList<>();
        if (driver.nearbyDeliveries != null && driver.selectedDeliveries != null) {
            for (int selectedIndex = 0; selectedIndex < driver.selectedDeliveries.size(); selectedIndex++) {
                ResponseNearbyDeliveries selected = driver.selectedDeliveries.get(selectedIndex);
                boolean found = false;
                for (int nearbyIndex = 0; nearbyIndex < driver.nearbyDeliveries.size(); nearbyIndex++) {
                    ResponseNearbyDeliveries nearby = driver.nearbyDeliveries.get(nearbyIndex);
                    if (selected.getDeliveryId() == nearby.getDeliveryId()) {
                        found = true;
                        break;
                    }
                }
                if (!found && selected != null) {
                    staleIds.add(Long.valueOf(selected.getDeliveryId()));
                }
            }
        }
        return staleIds;
    }

    /**
     * The drawer item gets a title only when pooling is allowed: stage 3 gets the check_orders
     * text, other stages with current deliveries get go_current_deliveries plus a count. The item
     * is visible only in stages 3, 4, 5 and 7 and only with a title. Example: stage 4 with two
     * current deliveries shows "... (2 Deliveries)". The drawer's click handler compares this
     * title with check_orders, so the title also decides what a tap does.
     */
    public void updateCheckOrdersMenu() {
        String checkOrdersMenuTitle = null;
        if (SessionManager.instance.canPool) {
            if (this.driverStage == 3) {
                checkOrdersMenuTitle = getString(R.string.check_orders);
            } else if (this.currentDeliveries != null && !this.currentDeliveries.isEmpty()) {
                checkOrdersMenuTitle = getString(R.string.go_current_deliveries).concat(new StringBuilder(" (").append(this.currentDeliveries.size()).append(this.currentDeliveries.size() > 1 ? " Deliveries" : " Delivery").append(")").toString());
            }
        }
        if (this.driverStage == 3 || this.driverStage == 4 || this.driverStage == 5 || this.driverStage == 7) {
            this.navigationView.getMenu().findItem(R.id.checkorders).setVisible(true);
        } else {
            this.navigationView.getMenu().findItem(R.id.checkorders).setVisible(false);
        }
        if (checkOrdersMenuTitle != null) {
            this.navigationView.getMenu().findItem(R.id.checkorders).setTitle(checkOrdersMenuTitle);
        } else {
            this.navigationView.getMenu().findItem(R.id.checkorders).setVisible(false);
        }
    }

    @Override
    public LatLng getDriverLocation() {
        return this.currentLocation;
    }

    @Override
    public void onLocation(Location location) {
        if (this.mapView != null) {
            this.mapView.onResume();
        }
        this.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        this.locationHelper.stopLocationUpdates();
        if (this.googleMap != null) {
            updateLocationMarker();
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.currentLocation, 16.0f));
        }
        handleIntent(getIntent());
    }

    @Override
    public void onRemove() {
        this.multiSelectMode = false;
        for (int index = 0; index < this.selectedDeliveries.size(); index++) {
            if (this.selectedDeliveries.get(index).getDeliveryId() == this.currentDelivery.getDeliveryId()) {
                this.selectedDeliveries.remove(index);
                break;
            }
        }
        if (this.selectedDeliveries.size() == 0) {
            // 8 is View.GONE and 0 is View.VISIBLE; the footer appears only while something is
            // selected.
            this.footerLayout.setVisibility(View.GONE);
        } else {
            this.footerLayout.setVisibility(View.VISIBLE);
            // "*" in selected_count is replaced by " (n)", e.g. three selections give " (3)".
            this.countView.setText(getString(R.string.selected_count).replace("*", new StringBuilder(" (").append(this.selectedDeliveries.size()).append(")").toString()));
        }
        clearNewRoutes();
        popBackStackAll();
        clearDeliveryMarker();
        if (this.driverStage == 1) {
            this.driverStage = 0;
        } else {
            this.driverStage = 4;
        }
        updateLocationMarker();
        updateScreenForStage();
        reloadNearbyDeliveries();
    }

    @Override
    public void onLocationChanged(Location location) {
        this.currentLocation = new LatLng(location.getLatitude(), location.getLongitude());
        updateLocationMarker();
    }

    @Override
    public void onAddAnother() {
        boolean ok2add = true;
        this.autoSelectEnabled = false;
        if (this.selectedDeliveries == null) {
            this.selectedDeliveries = new ArrayList<>();
        }
        for (int index = 0; index < this.selectedDeliveries.size(); index++) {
            if (this.selectedDeliveries.get(index).getDeliveryId() == this.currentDelivery.getDeliveryId()) {
                ok2add = false;
                break;
            }
        }
        if (this.selectedDeliveries.size() < SessionManager.instance.maxPoolDeliverySize) {
            if (ok2add) {
                this.selectedDeliveries.add(this.currentDelivery);
            }
            this.countView.setText(getString(R.string.selected_count).replace("*", new StringBuilder(" (").append(this.selectedDeliveries.size()).append(")").toString()));
        } else {
            Toast.makeText(this, R.string.no_more_deliveries_message, Toast.LENGTH_SHORT).show();
        }
        clearNewRoutes();
        if (this.driverStage == 1) {
            this.driverStage = 0;
        } else {
            this.driverStage = 4;
        }
        popBackStackAll();
        clearDeliveryMarker();
        updateLocationMarker();
        updateScreenForStage();
        reloadNearbyDeliveries();
    }

    @Override
    public void onCancel() {
        clearNewRoutes();
        popBackStackAll();
        if (this.driverStage == 7) {
            this.driverStage = 3;
        } else if (this.driverStage == 1) {
            this.driverStage = 0;
        } else if (this.driverStage != -1) {
            this.driverStage = 4;
        }
        clearDeliveryMarker();
        updateLocationMarker();
        updateScreenForStage();
    }

    /**
     * Works in three phases, and the first one that applies returns early. A pending newDeliveryId
     * is looked up and opened, or reported as taken. With alert true, pendingDeliveryId is looked
     * up and either opened or offered in a prompt. Only in stages 0 and 4 is every delivery drawn
     * as a pickup, a drop and a connecting line, with tap handlers installed. A null list draws
     * nothing.
     */
    public void showNearbyDeliveries(List<ResponseNearbyDeliveries> deliveries, boolean alert) {
        this.markerDeliveries = new HashMap<>();
        updateLocationMarker();
        if (deliveries != null) {
            // Example: a push for delivery 42 sets newDeliveryId to 42; if 42 is in this list it
            // opens at once, otherwise the driver is told it was taken.
            if (this.newDeliveryId != -100L) {
                boolean found = false;
                for (int index = 0; index < deliveries.size(); index++) {
                    if (deliveries.get(index).getDeliveryId() == this.newDeliveryId) {
                        clearDeliveryMarker();
                        this.newDeliveryId = -100L;
                        this.currentDelivery = deliveries.get(index);
                        found = true;
                        break;
                    }
                }
                // Opening the delivery follows the usual stage change: 3 goes to 7, 0 to 1, and
                // any other stage to 5.
                if (found) {
                    if (this.driverStage == 3) {
                        this.driverStage = 7;
                    } else if (this.driverStage == 0) {
                        this.driverStage = 1;
                    } else {
                        this.driverStage = 5;
                    }
                    updateScreenForStage();
                    updateLocationMarker();
                } else {
                    // Reset before the dialog so later fetches do not search for the same id
                    // again.
                    this.newDeliveryId = -100L;
                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                    String string = getString(R.string.confirm);
                    builder.setTitle(string);
                    String string2 = getString(R.string.delivery_taken);
                    builder.setMessage(string2);
                    builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    // Stored on the builder as a dismiss listener, so closing the dialog either
                    // way redraws the screen and the driver marker.
                    DialogInterface.OnDismissListener onDismiss = new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            MainActivityDriver.this.updateScreenForStage();
                            MainActivityDriver.this.updateLocationMarker();
                        }
                    };
                    builder.setOnDismissListener(onDismiss);
                    androidx.appcompat.app.AlertDialog dialog = builder.show();
                    dialog.getButton(-1).setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
                }
                // Nothing is drawn in this call; the screen update triggered above or by the
                // dialog decides what appears next.
                return;
            }
            if (alert) {
                // Cleared first so a match left from an earlier broadcast is never reused.
                this.pendingDelivery = null;
                for (int index = 0; index < deliveries.size(); index++) {
                    if (deliveries.get(index).getDeliveryId() == this.pendingDeliveryId) {
                        this.pendingDelivery = deliveries.get(index);
                        break;
                    }
                }
                if (this.pendingDelivery != null) {
                    // The map screens switch straight to the new delivery; other stages get a
                    // prompt whose check button calls switchToPendingDelivery.
                    if (this.driverStage == 0 || this.driverStage == 4) {
                        switchToPendingDelivery();
                        return;
                    }
                    androidx.appcompat.app.AlertDialog.Builder builder2 = new androidx.appcompat.app.AlertDialog.Builder(this);
                    String string3 = getString(R.string.alert);
                    builder2.setTitle(string3);
                    builder2.setMessage(R.string.new_delivery_msg);
                    builder2.setPositiveButton(R.string.check, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            MainActivityDriver.this.switchToPendingDelivery();
                        }
                    });
                    builder2.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int which) {
                            dialogInterface.dismiss();
                        }
                    });
                    androidx.appcompat.app.AlertDialog alertDialog = builder2.show();
                    alertDialog.getButton(-2).setTextColor(alertDialog.getContext().getResources().getColor(R.color.new_primarycolor));
                    alertDialog.getButton(-1).setTextColor(alertDialog.getContext().getResources().getColor(R.color.new_primarycolor));
                }
            }
            // Markers and lines are drawn only on the nearby-deliveries screens.
            if (this.driverStage != 0 && this.driverStage != 4) {
                return;
            }
            Dash dash = new Dash(20.0f);
            // One pattern list, built from the objects made with 10 and 20, is shared by every
            // unselected line in this call.
            List<PatternItem> pattern = Arrays.asList(new PatternItem[]{new Gap(10.0f), dash});
            int index = 0;
            while (index < deliveries.size()) {
                LatLng startLatLng = new LatLng(deliveries.get(index).getFromLocation().getLatitude(), deliveries.get(index).getFromLocation().getLongitude());
                LatLng endLatLng = new LatLng(deliveries.get(index).getToLocation().getLatitude(), deliveries.get(index).getToLocation().getLongitude());
                // An empty string means the delivery has no corporate colour; the marker choices
                // below treat it like null.
                String corporateColorString = deliveries.get(index).getCorporate() != null ? deliveries.get(index).getCorporate().getColor() : "";
                if (this.flagIcon == null) {
                    this.flagIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_flag);
                }
                if (this.flagBlackIcon == null) {
                    this.flagBlackIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_flag_black);
                }
                // Linear membership test against selectedDeliveries by delivery id.
                boolean isSelected = false;
                if (this.selectedDeliveries != null) {
                    for (int selectedIndex = 0; selectedIndex < this.selectedDeliveries.size(); selectedIndex++) {
                        if (this.selectedDeliveries.get(selectedIndex).getDeliveryId() == deliveries.get(index).getDeliveryId()) {
                            isSelected = true;
                            break;
                        }
                    }
                }
                Marker startMarker;
                // Selected deliveries always use "#706F6F"; unselected ones use the corporate
                // colour when present. If building the coloured icon throws, the marker is added
                // without an icon. Example: corporate "#FF0000" but selected gives "#706F6F".
                if (corporateColorString != null && !corporateColorString.isEmpty() && !isSelected) {
                    try {
                        GoogleMap map = this.googleMap;
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.pickup(corporateColorString, this, getResources())));
                        markerOptions.position(startLatLng);
                        startMarker = map.addMarker(markerOptions);
                    } catch (Exception e) {
                        e.printStackTrace();
                        GoogleMap map = this.googleMap;
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(startLatLng);
                        startMarker = map.addMarker(markerOptions);
                    }
                } else if (isSelected) {
                    GoogleMap map = this.googleMap;
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.pickup("#706F6F", this, getResources())));
                    markerOptions.position(startLatLng);
                    startMarker = map.addMarker(markerOptions);
                } else {
                    GoogleMap map = this.googleMap;
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(startLatLng);
                    startMarker = map.addMarker(markerOptions);
                }
                GoogleMap endMap = this.googleMap;
                MarkerOptions endOptions = new MarkerOptions();
                endOptions.anchor(0.05f, 1.0f);
                // Drop icon: flagBlackIcon when selected, otherwise a flag built from
                // ic_flag_black and the corporate colour, otherwise the plain flagIcon.
                endOptions.icon(isSelected ? this.flagBlackIcon
                        : corporateColorString != null && !corporateColorString.isEmpty()
                        ? BitmapDescriptorFactory.fromBitmap(MarkerBitmaps.tinted(R.mipmap.ic_flag_black, corporateColorString, getResources()))
                        : this.flagIcon);
                endOptions.position(endLatLng);
                Marker endMarker = endMap.addMarker(endOptions);
                // Both objects map to the same delivery so the tap handler below finds it from
                // either end.
                this.markerDeliveries.put(startMarker, deliveries.get(index));
                this.markerDeliveries.put(endMarker, deliveries.get(index));
                GoogleMap lineMap = this.googleMap;
                PolylineOptions polylineOptions = new PolylineOptions();
                polylineOptions.clickable(true);
                Polyline polyline = lineMap.addPolyline(polylineOptions);
                // The delivery itself is given to the new line as its tag, and the line tap
                // handler below reads it back with clickedPolyline.getTag() after an instanceof check.
                Object tag = deliveries.get(index);
                polyline.setTag(tag);
                polyline.setWidth(10.0f);
                // Selected lines get one value and no pattern; unselected lines get another value
                // plus the shared pattern.
                if (isSelected) {
                    polyline.setColor(-3355444);
                } else {
                    polyline.setColor(-16777216);
                    polyline.setPattern(pattern);
                }
                polyline.setStartCap(new RoundCap());
                polyline.setClickable(true);
                // The line joins the positions read back from the two objects just added, so it
                // always matches the drawn pickup and drop.
                List<LatLng> points = Arrays.asList(new LatLng[]{startMarker.getPosition(), endMarker.getPosition()});
                polyline.setPoints(points);
                index++;
            }
            // For objects found in markerDeliveries this clears the map, opens that delivery and
            // moves stage 0 to 1 and any other stage to 5, returning false; any other object
            // returns true and changes nothing.
            this.googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker) {
                    if (MainActivityDriver.this.markerDeliveries.get(marker) != null) {
                        MainActivityDriver.this.clearDeliveryMarker();
                        MainActivityDriver driver = MainActivityDriver.this;
                        driver.currentDelivery = driver.markerDeliveries.get(marker);
                        if (driver.driverStage == 0) {
                            driver.driverStage = 1;
                        } else {
                            driver.driverStage = 5;
                        }
                        driver.updateScreenForStage();
                        MainActivityDriver.this.updateLocationMarker();
                        return false;
                    }
                    return true;
                }
            });
            // Opens ConfirmOrderFragment for the line's delivery without changing driverStage,
            // unlike the marker tap, and with true as replaceFragment's second argument where
            // updateScreenForStage passes false.
            this.googleMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
                @Override
                public void onPolylineClick(Polyline clickedPolyline) {
                    try {
                        if (clickedPolyline.getTag() != null && clickedPolyline.getTag() instanceof ResponseNearbyDeliveries) {
                            MainActivityDriver.this.currentDelivery = (ResponseNearbyDeliveries) clickedPolyline.getTag();
                            MainActivityDriver.this.clearDeliveryMarker();
                            MainActivityDriver.this.footerLayout.setVisibility(View.GONE);
                            MainActivityDriver.this.zoomButton.hide();
                            BaseActivity activity = MainActivityDriver.this;
                            Fragment fragment = new ConfirmOrderFragment();
                            fragment.setArguments(new Bundle());
                            activity.replaceFragment(fragment, true);
                            MainActivityDriver.this.updateLocationMarker();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public ResponseNearbyDeliveries getOrder() {
        return this.currentDelivery;
    }

    public void clearDeliveryMarker() {
        // Clears googleMap after dropping the driverMarker reference; every caller here then
        // calls updateLocationMarker so the driver's own marker is drawn again.
        if (this.googleMap != null) {
            if (this.driverMarker != null) {
                this.driverMarker.remove();
            }
            this.driverMarker = null;
            this.googleMap.clear();
        }
    }

    /**
     * On confirm (clearSelectionOnErrorOrFailure true) adds currentDelivery to the pool if its id is
     * missing (without the maxPoolDeliverySize check); the proceed button posts the pool as it is.
     * All selected ids go in one accept request. On success the activity restarts
     * with the new status. On failure or exception, onRemove runs only when
     * clearSelectionOnErrorOrFailure is true: onConfirm passes true, the proceed button passes
     * false.
     */
    public final void acceptSelectedDeliveries(final boolean clearSelectionOnErrorOrFailure) {
        boolean ok2add = true;
        if (this.selectedDeliveries == null) {
            this.selectedDeliveries = new ArrayList<>();
        }
        for (int index = 0; index < this.selectedDeliveries.size(); index++) {
            if (this.selectedDeliveries.get(index).getDeliveryId() == this.currentDelivery.getDeliveryId()) {
                ok2add = false;
                break;
            }
        }
        if (ok2add && clearSelectionOnErrorOrFailure) {
            this.selectedDeliveries.add(this.currentDelivery);
        }
        ArrayList<Long> selectedIds = new ArrayList<>();
        for (int index = 0; index < this.selectedDeliveries.size(); index++) {
            selectedIds.add(Long.valueOf(this.selectedDeliveries.get(index).getDeliveryId()));
        }
        String url = GoGoApi.BASE_URL + "delivery/v3/driver/accept";
        RequestDriverAcceptMultiDelivery requestData = new RequestDriverAcceptMultiDelivery();
        requestData.setDeliveryIdList(selectedIds);
        HttpTask task = new HttpTask(url, true);
        task.data = requestData;
        task.converter = new StatusV2ResponseType();
        // addDeviceInfo runs before execute so the device data goes with the request.
        SessionManager.instance.addDeviceInfo(task);
        task.callback = new ResponseCallback(this) {
            @Override
            public void handleException(Exception ex) {
                if (options.finishOnException) {
                    finishActivity();
                }
                if (clearSelectionOnErrorOrFailure) {
                    MainActivityDriver.this.onRemove();
                }
            }

            @Override
            public void onSuccess(Object data) {
                ResponseStatusV2 response = (ResponseStatusV2) data;
                MainActivityDriver.this.selectedDeliveries.clear();
                MainActivityDriver driver = MainActivityDriver.this;
                driver.driverStatus = response;
                if (driver.currentDeliveries == null) {
                    driver.currentDeliveries = new ArrayList<>();
                }
                MainActivityDriver.this.currentDeliveries.clear();
                MainActivityDriver.this.currentDeliveries.addAll(response.getDeliveryStatus());
                // The stored rating is half the server value, e.g. a server rating of 9 becomes
                // 4.5.
                SessionManager.instance.setRating((float) response.getRating() / 2.0f);
                // Finishing and starting a fresh instance makes onCreate read "mStatus" with no
                // saved state, choosing stage 0 when every status is initial and 3 otherwise.
                Intent intent = new Intent(MainActivityDriver.this, MainActivityDriver.class);
                intent.putExtra("mStatus", response);
                MainActivityDriver.this.finish();
                MainActivityDriver.this.startActivity(intent);
            }

            @Override
            public void handleFailure(Response response) {
                if (options.finishOnFailure) {
                    finishActivity();
                }
                if (clearSelectionOnErrorOrFailure) {
                    MainActivityDriver.this.onRemove();
                }
            }
        };
        task.execute();
    }

    /**
     * Draws the first stored path for this delivery as one line, parsing each point's "lat" and
     * "lng" strings as doubles; a missing or malformed value throws, which drawDeliveryMarkers
     * catches. Does nothing when no path is stored.
     */
    public final void drawRoutePolyline(ResponseGetStatus deliveryStatus) {
        HashMap<Long, ArrayList<ArrayList<HashMap<String, String>>>> routeMap = this.routes;
        Long deliveryKey = Long.valueOf(deliveryStatus.getDeliveryInfo().getDeliveryId());
        if (routeMap != null && routeMap.get(deliveryKey) != null && routeMap.get(deliveryKey).size() > 0) {
            ArrayList<LatLng> points = new ArrayList<>();
            for (int pointIndex = 0; pointIndex < this.routes.get(deliveryKey).get(0).size(); pointIndex++) {
                points.add(new LatLng(Double.parseDouble(this.routes.get(deliveryKey).get(0).get(pointIndex).get("lat")),
                        Double.parseDouble(this.routes.get(deliveryKey).get(0).get(pointIndex).get("lng"))));
            }
            PolylineOptions polylineOptions = new PolylineOptions();
            for (LatLng latLng : points) {
                polylineOptions.add(latLng);
            }
            // In stage 3 a delivery other than currentStatus gets R.color.grey and the smaller
            // values; the current one, and every delivery in other stages, gets the other style.
            if (this.driverStage == 3 && this.currentStatus != null
                    && this.currentStatus.getDeliveryInfo().getDeliveryId() != deliveryStatus.getDeliveryInfo().getDeliveryId()) {
                polylineOptions.width(10.0f);
                polylineOptions.zIndex(0.0f);
                polylineOptions.color(getResources().getColor(R.color.grey));
            } else {
                polylineOptions.color(-16777216);
                polylineOptions.width(15.0f);
                polylineOptions.zIndex(1.0f);
            }
            polylineOptions.clickable(true);
            if (points.size() > 0) {
                GoogleMap map = this.googleMap;
                Polyline polyline = map.addPolyline(polylineOptions);
                polyline.setPoints(points);
            }
            // Installs an empty line tap handler, replacing the one showNearbyDeliveries installs to
            // open the confirm screen.
            this.googleMap.setOnPolylineClickListener(new GoogleMap.OnPolylineClickListener() {
                @Override
                public void onPolylineClick(Polyline clickedPolyline) {}
            });
        }
    }

    /**
     * Redraws every current delivery with drawDeliveryMarkers; the first one passes firstOrder
     * true, so one pass clears the map and rebuilds everything. Entries without delivery info are
     * skipped, and an empty corporate string stands for no colour.
     */
    public final void drawStatusMarkers() {
        if (this.currentDeliveries != null) {
            for (int index = 0; index < this.currentDeliveries.size(); index++) {
                if (this.currentDeliveries.get(index).getDeliveryInfo() != null) {
                    LatLng startLatLng = new LatLng(this.currentDeliveries.get(index).getDeliveryInfo().getFromLocation().getLatitude(), this.currentDeliveries.get(index).getDeliveryInfo().getFromLocation().getLongitude());
                    LatLng endLatLng = new LatLng(this.currentDeliveries.get(index).getDeliveryInfo().getToLocation().getLatitude(), this.currentDeliveries.get(index).getDeliveryInfo().getToLocation().getLongitude());
                    drawDeliveryMarkers(this.currentDeliveries.get(index), startLatLng, endLatLng, index == 0, this.currentDeliveries.get(index).getDeliveryInfo().getCorporate() == null ? "" : this.currentDeliveries.get(index).getDeliveryInfo().getCorporate().getColor());
                }
            }
        }
    }

    /**
     * Every stage decision in this class reads statuses through this method, together with
     * OrderHelper.isAllInit.
     */
    public ArrayList<ResponseGetStatus> getDeliveryStatuses() {
        return OrderHelper.extractStatuses(this.driverStatus);
    }

    /**
     * Does nothing, and does not reschedule polling, when there is no location yet or the driver
     * is not available; polling then starts again only when pollRunnable is posted again, as
     * onResume does. With fetchPoll true every other outcome reposts pollRunnable after 10 s,
     * except a successful popup fetch. With popup true the result goes to showNearbyDeliveries
     * with alert true.
     */
    public void fetchNearbyDeliveries(final boolean fetchPoll, final boolean popup) {
        LatLng location = this.currentLocation;
        if (location != null && SessionManager.instance.isAvailable) {
            double lng = location.longitude;
            double lat = location.latitude;
            String url = GoGoApi.BASE_URL + "delivery/v3/driver/all/nearby";
            RequestAllNearbyDeliveries request = new RequestAllNearbyDeliveries();
            request.setLatitude(lat);
            request.setLongtitude(lng);
            HttpTask task = new HttpTask(url, true);
            task.data = request;
            task.converter = new NearbyDeliveriesResponseType();
            SessionManager.instance.addDeviceInfo(task);
            // All automatic finishing, error dialogs and the default progress are turned off;
            // progress is shown through setProgressVisible in onStart instead.
            ResponseCallback.ErrorOptions callbackOptions = new ResponseCallback.ErrorOptions();
            callbackOptions.keepOnError = false;
            callbackOptions.finishOnException = false;
            callbackOptions.finishOnFailure = false;
            callbackOptions.showDialogOnError = false;
            callbackOptions.hideProgressOnError = false;
            task.callback = new ResponseCallback(this, callbackOptions) {
                // Set by onDataReceived and read by onSuccess to decide whether the map needs
                // redrawing.
                public boolean changed = false;

                @Override
                public void onStart(HttpTask startedTask) {
                    if (options.hideProgressOnError) {
                        showLoading(startedTask.url);
                    }
                    MainActivityDriver driver = MainActivityDriver.this;
                    // The progress bar stays hidden while the current-deliveries list (stage 3) is
                    // on screen.
                    driver.setProgressVisible(driver.driverStage != 3);
                }

                @Override
                public void onDataReceived(Object data) {
                    ResponseList received = (ResponseList) data;
                    List<ResponseNearbyDeliveries> previous = MainActivityDriver.this.nearbyDeliveries;
                    // Order matters: the lists count as changed when there was no previous list,
                    // when the sizes differ, or when any position holds an unequal item, so [A, B]
                    // against [B, A] counts as changed.
                    if (previous != null) {
                        if (previous.size() != received.getList().size()) {
                            this.changed = true;
                        } else {
                            for (int index = 0; index < received.getList().size(); index++) {
                                if (!((ResponseNearbyDeliveries) received.getList().get(index))
                                        .equals(MainActivityDriver.this.nearbyDeliveries.get(index))) {
                                    this.changed = true;
                                }
                            }
                        }
                    } else {
                        this.changed = true;
                    }
                    MainActivityDriver.this.nearbyDeliveries = received.getList();
                }

                @Override
                public void onSuccess(Object data) {
                    ResponseList result = (ResponseList) data;
                    SessionManager.instance.setVet(true);
                    MainActivityDriver.this.setProgressVisible(false);
                    if (result != null) {
                        MainActivityDriver.this.updateDriverHeader();
                        if (popup) {
                            MainActivityDriver.this.showNearbyDeliveries(result.getList(), true);
                        } else {
                            MainActivityDriver driver = MainActivityDriver.this;
                            // Redraws when a new delivery id is awaited, the list changed, or the
                            // map screen is showing; in stages 1, 5 and 7 it only reschedules, so
                            // the open confirm screen is not rebuilt.
                            if (driver.newDeliveryId != -100L || this.changed || driver.driverStage == 0 || driver.driverStage == 4) {
                                if (driver.driverStage == 1 || driver.driverStage == 5 || driver.driverStage == 7) {
                                    if (fetchPoll) {
                                        driver.pollHandler.postDelayed(driver.pollRunnable, 10000L);
                                    }
                                    return;
                                }
                                // Selections the server no longer lists are dropped and counted,
                                // and the driver is told how many.
                                if (!MainActivityDriver.findStaleSelectedIds(driver).isEmpty()) {
                                    MainActivityDriver driver1 = MainActivityDriver.this;
                                    List<Long> staleIds = MainActivityDriver.findStaleSelectedIds(driver1);
                                    int selectedIndex = 0;
                                    // After a removal the index is stepped back so the increment
                                    // below re-examines the same slot, which now holds the next
                                    // element. Example: selected [5, 9, 12], stale [5, 9]: 5 is
                                    // removed at 0, the index returns to 0, 9 is removed, 12
                                    // stays.
                                    while (selectedIndex < driver1.selectedDeliveries.size()) {
                                        for (int staleIndex = 0; staleIndex < staleIds.size(); staleIndex++) {
                                            if (driver1.selectedDeliveries.get(selectedIndex).getDeliveryId() == staleIds.get(staleIndex).longValue()) {
                                                driver1.selectedDeliveries.remove(selectedIndex);
                                                selectedIndex--;
                                                break;
                                            }
                                        }
                                        selectedIndex++;
                                    }
                                    if (driver1.selectedDeliveries.size() == 0) {
                                        driver1.footerLayout.setVisibility(View.GONE);
                                    } else {
                                        driver1.countView.setText(driver1.getString(R.string.selected_count).replace("*", new StringBuilder(" (").append(driver1.selectedDeliveries.size()).append(")").toString()));
                                    }
                                    androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(driver1);
                                    String string = driver1.getString(R.string.alert);
                                    builder.setTitle(string);
                                    String string1 = driver1.getString(R.string.deliveries_not_available);
                                    // "*" becomes the count and "#" becomes "are" or "is", e.g.
                                    // two stale deliveries give "2" and "are".
                                    String message = string1.replace("*", String.valueOf(staleIds.size()))
                                            .replace("#", staleIds.size() > 1 ? "are" : "is");
                                    builder.setMessage(message);
                                    builder.setPositiveButton(R.string.ok, new DriverDialogDismissListener(driver1));
                                    builder.show();
                                }
                                MainActivityDriver.this.clearDeliveryMarker();
                                MainActivityDriver.this.updateLocationMarker();
                                MainActivityDriver.this.showNearbyDeliveries(result.getList(), false);
                            }
                            if (fetchPoll) {
                                MainActivityDriver driver1 = MainActivityDriver.this;
                                driver1.pollHandler.postDelayed(driver1.pollRunnable, 10000L);
                            }
                        }
                    }
                }

                @Override
                public void onError(HttpTask failedTask, Exception ex) {
                    // After the default error handling, hides progress and keeps the polling chain
                    // alive when fetchPoll is set.
                    super.onError(failedTask, ex);
                    MainActivityDriver.this.setProgressVisible(false);
                    if (fetchPoll) {
                        MainActivityDriver driver = MainActivityDriver.this;
                        driver.pollHandler.postDelayed(driver.pollRunnable, 10000L);
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    if (options.finishOnException) {
                        finishActivity();
                    }
                    MainActivityDriver.this.setProgressVisible(false);
                    if (fetchPoll) {
                        MainActivityDriver driver = MainActivityDriver.this;
                        driver.pollHandler.postDelayed(driver.pollRunnable, 10000L);
                    }
                }

                @Override
                public void handleFailure(Response response) {
                    if (options.finishOnFailure) {
                        finishActivity();
                    }
                    MainActivityDriver.this.setProgressVisible(false);
                    if (fetchPoll) {
                        MainActivityDriver driver = MainActivityDriver.this;
                        driver.pollHandler.postDelayed(driver.pollRunnable, 10000L);
                    }
                }

                @Override
                public void showDialog(Response response, String cmd, String msg) {
                    // Only "vet.invalid" failures are counted: the first one still shows its
                    // dialog (failCount becomes 1), later ones skip it and repost polling when
                    // fetchPoll is set. Every other response goes to the default dialog.
                    if (response != null && !response.isSuccessful() && "vet.invalid".equals(response.getCode())) {
                        MainActivityDriver driver = MainActivityDriver.this;
                        if (++driver.failCount > 1) {
                            if (fetchPoll) {
                                driver.pollHandler.postDelayed(driver.pollRunnable, 10000L);
                            }
                            return;
                        }
                    }
                    super.showDialog(response, cmd, msg);
                }
            };
            task.execute();
        }
    }

    /**
     * showErrorDialog turns on both the default progress and the error dialog. onComplete runs
     * only from onSuccess, after driverStatus and the halved rating are stored. Work chained
     * through onComplete therefore stops on failure, including pollRunnable's call to
     * fetchNearbyDeliveries and with it the 10-second reschedule.
     */
    public final void fetchStatusThen(final Runnable onComplete, boolean showErrorDialog) {
        HttpTask task = GoGoApi.getDeliveryStatus(null);
        ResponseCallback.ErrorOptions callbackOptions = new ResponseCallback.ErrorOptions();
        callbackOptions.hideProgressOnError = showErrorDialog;
        callbackOptions.showDialogOnError = showErrorDialog;
        task.callback = new ResponseCallback(this, callbackOptions) {
            @Override
            public void onSuccess(Object data) {
                ResponseStatusV2 response = (ResponseStatusV2) data;
                MainActivityDriver.this.driverStatus = response;
                SessionManager.instance.setRating((float) response.getRating() / 2.0f);
                onComplete.run();
            }
        };
        task.execute();
    }

    /**
     * Draws the pickup and drop of one current delivery, fits the camera when it is
     * currentStatus's delivery, and may redraw its stored route. Returns when googleMap is null.
     * Points are recorded in all stages, but drawing happens only outside stages 0 and 4 and only
     * with a known location and recorded points.
     */
    public void drawDeliveryMarkers(ResponseGetStatus deliveryStatus, LatLng startLatLng, LatLng endLatLng, boolean firstOrder, String corporateColorString) {
        GoogleMap map = this.googleMap;
        if (map == null) {
            return;
        }
        // The first delivery of a pass clears the map and re-adds the driver marker, so later
        // deliveries in the same pass add to a fresh map.
        if (firstOrder) {
            map.clear();
            this.driverMarker = null;
            updateLocationMarker();
        }
        Long deliveryKey = Long.valueOf(deliveryStatus.getDeliveryInfo().getDeliveryId());
        if (this.newOriginPoints == null) {
            this.newOriginPoints = new HashMap<>();
        }
        // Recorded only if absent, so later calls keep the first pickup and drop until
        // clearNewRoutes.
        if (!this.newOriginPoints.containsKey(deliveryKey)) {
            this.newOriginPoints.put(deliveryKey, startLatLng);
        }
        if (this.newDestinationPoints == null) {
            this.newDestinationPoints = new HashMap<>();
        }
        if (!this.newDestinationPoints.containsKey(deliveryKey)) {
            this.newDestinationPoints.put(deliveryKey, endLatLng);
        }
        if (this.driverStage != 0 && this.driverStage != 4) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            if (this.newOriginPoints != null && this.newDestinationPoints != null && this.currentLocation != null
                    && this.newOriginPoints.get(deliveryKey) != null && this.newDestinationPoints.get(deliveryKey) != null) {
                if (this.flagIcon == null) {
                    this.flagIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_flag);
                }
                if (this.flagBlackIcon == null) {
                    this.flagBlackIcon = BitmapDescriptorFactory.fromResource(R.mipmap.ic_flag_black);
                }
                LatLng origin = this.newOriginPoints.get(deliveryKey);
                // In stage 3 with a current status, other deliveries get the grey "#706F6F" pickup
                // bitmap so the current one stands out.
                boolean otherThanCurrent = this.driverStage == 3 && this.currentStatus != null
                        && deliveryStatus.getDeliveryInfo().getDeliveryId() != this.currentStatus.getDeliveryInfo().getDeliveryId();
                Marker pickup;
                if (otherThanCurrent) {
                    Bitmap bitmap = MarkerBitmaps.cached(this.flagBitmapCache, "#706F6F", true, this, getResources());
                    GoogleMap pickupMap = this.googleMap;
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(origin);
                    markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    pickup = pickupMap.addMarker(markerOptions);
                } else {
                    try {
                        if (corporateColorString != null && !corporateColorString.isEmpty()) {
                            Bitmap bitmap = MarkerBitmaps.cached(this.flagBitmapCache, corporateColorString, true, this, getResources());
                            GoogleMap pickupMap = this.googleMap;
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
                            markerOptions.position(origin);
                            pickup = pickupMap.addMarker(markerOptions);
                        } else {
                            GoogleMap pickupMap = this.googleMap;
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(origin);
                            pickup = pickupMap.addMarker(markerOptions);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        GoogleMap pickupMap = this.googleMap;
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(origin);
                        pickup = pickupMap.addMarker(markerOptions);
                    }
                }
                ResponseGetStatus current = this.currentStatus;
                // Given 1.0 when this delivery is currentStatus's delivery and 0.0 otherwise; the
                // drop below gets the same value.
                pickup.setZIndex(current != null && current.getDeliveryInfo().getDeliveryId() == deliveryStatus.getDeliveryInfo().getDeliveryId()
                        ? 1.0f : 0.0f);
                builder.include(pickup.getPosition());
                boolean withCorporate = true;
                // The coloured drop bitmap is used only for the current delivery or outside stage
                // 3, and only when a corporate colour exists; otherwise the "#706F6F" bitmap is
                // built.
                if (this.driverStage == 3 && (this.currentStatus == null
                        || this.currentStatus.getDeliveryInfo().getDeliveryId() != deliveryStatus.getDeliveryInfo().getDeliveryId())) {
                    withCorporate = false;
                } else if (corporateColorString == null || corporateColorString.isEmpty()) {
                    withCorporate = false;
                }
                Bitmap dropBitmap = withCorporate ? MarkerBitmaps.cached(this.iconBitmapCache, corporateColorString, false, this, getResources())
                        : MarkerBitmaps.cached(this.iconBitmapCache, "#706F6F", false, this, getResources());
                GoogleMap dropMap = this.googleMap;
                MarkerOptions dropOptions = new MarkerOptions();
                dropOptions.anchor(0.05f, 1.0f);
                BitmapDescriptor dropIcon;
                // Stage 3 non-current deliveries take the grey bitmap; deliveries without a
                // corporate colour take the plain flagIcon.
                if (this.driverStage == 3 && (this.currentStatus == null
                        || this.currentStatus.getDeliveryInfo().getDeliveryId() != deliveryStatus.getDeliveryInfo().getDeliveryId())) {
                    dropIcon = BitmapDescriptorFactory.fromBitmap(dropBitmap);
                } else if (corporateColorString == null || corporateColorString.isEmpty()) {
                    dropIcon = this.flagIcon;
                } else {
                    dropIcon = BitmapDescriptorFactory.fromBitmap(dropBitmap);
                }
                dropOptions.icon(dropIcon);
                dropOptions.position(this.newDestinationPoints.get(deliveryKey));
                Marker drop = dropMap.addMarker(dropOptions);
                ResponseGetStatus current1 = this.currentStatus;
                drop.setZIndex(current1 != null && current1.getDeliveryInfo().getDeliveryId() == deliveryStatus.getDeliveryInfo().getDeliveryId()
                        ? 1.0f : 0.0f);
                builder.include(drop.getPosition());
                // The bounds cover pickup, drop and the driver, so the fitted view shows all
                // three.
                builder.include(this.currentLocation);
                try {
                    // The padding is a fifth of the map height in integer pixels, e.g. 1234 gives
                    // 246. A null currentStatus throws here and is caught, leaving the camera
                    // unchanged.
                    if (this.currentStatus.getDeliveryInfo().getDeliveryId() == deliveryStatus.getDeliveryInfo().getDeliveryId()) {
                        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(builder.build(), this.mapView.getHeight() / 5);
                        this.googleMap.moveCamera(cameraUpdate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A stored route is drawn only when both endpoints recorded now equal the ones
                // stored with it.
                if (this.originPoints != null && this.originPoints.get(deliveryKey) != null) {
                    if (this.destinationPoints != null && this.destinationPoints.get(deliveryKey) != null
                            && this.newOriginPoints.get(deliveryKey).equals(this.originPoints.get(deliveryKey))
                            && this.newDestinationPoints.get(deliveryKey).equals(this.destinationPoints.get(deliveryKey))) {
                        HashMap<Long, ArrayList<ArrayList<HashMap<String, String>>>> routeMap = this.routes;
                        if (routeMap != null && routeMap.get(deliveryKey) != null && routeMap.get(deliveryKey).size() > 0) {
                            try {
                                drawRoutePolyline(deliveryStatus);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (this.mainHandler == null) {
            this.mainHandler = new Handler(Looper.myLooper());
        }
        this.mainHandler.post(this.permissionPoller);
        checkLocationPermission();
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (this.multiSelectMode && this.autoSelectEnabled) {
            if (this.selectedDeliveries != null) {
                this.selectedDeliveries.clear();
            }
            // Set to null, not just emptied, so later code creates a new list when needed.
            this.selectedDeliveries = null;
            this.driverStage = 3;
            updateScreenForStage();
            this.multiSelectMode = false;
            return;
        }
        if (!this.isRootScreen) {
            // Only a visible DriverDeliveriesFragment handles the key, by clicking its listFab.
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.isVisible() && fragment instanceof DriverDeliveriesFragment) {
                    ((DriverDeliveriesFragment) fragment).listFab.performClick();
                    return;
                }
            }
        }
        clearNewRoutes();
        popBackStackAll();
        if (getSupportFragmentManager().findFragmentById(R.id.fl_container) instanceof ConfirmOrderFragment) {
            onCancel();
            return;
        }
        super.onBackPressed();
        updateFooterVisibility();
        updateCheckOrdersMenu();
    }

    @Override
    public void onClick(View menuitem) {
        switch (menuitem.getId()) {
            case R.id.clear: {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
                String string = getString(R.string.confirmation);
                builder.setTitle(string);
                // "*" becomes "s" for two or more selections, giving the plural wording.
                builder.setMessage(getString(R.string.confirm_clear).replace("*", this.selectedDeliveries != null && this.selectedDeliveries.size() >= 2 ? "s" : ""));
                builder.setPositiveButton(R.string.clear, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // Confirming clears the pool, hides the footer, refetches the list so the
                        // map redraws unselected, and drops the recorded route points.
                        MainActivityDriver.this.footerLayout.setVisibility(View.GONE);
                        MainActivityDriver.this.selectedDeliveries.clear();
                        MainActivityDriver.this.reloadNearbyDeliveries();
                        MainActivityDriver.this.clearNewRoutes();
                    }
                });
                builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        dialogInterface.dismiss();
                    }
                });
                androidx.appcompat.app.AlertDialog alertDialog = builder.show();
                alertDialog.getButton(-1).setTextColor(alertDialog.getContext().getResources().getColor(R.color.new_primarycolor));
                alertDialog.getButton(-2).setTextColor(alertDialog.getContext().getResources().getColor(R.color.new_primarycolor));
                break;
            }
            case R.id.menu:
                this.drawerLayout.openDrawer(this.navigationView);
                break;
            case R.id.proceed:
                acceptSelectedDeliveries(false);
                break;
            // The content description doubles as the toggle state: "zoomout" means the next tap
            // fits all nearby pickups plus the driver, anything else returns to a view centred on
            // the driver.
            case R.id.zoominout:
                if (this.currentLocation == null) {
                    // Before the first location fix the button does nothing.
                    return;
                }
                if (this.zoomButton.getContentDescription().equals("zoomout")) {
                    this.zoomButton.setContentDescription("zoomin");
                    this.zoomButton.setImageResource(R.drawable.ic_zoomout);
                    this.zoomButton.hide();
                    this.zoomButton.show();
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    if (this.nearbyDeliveries != null) {
                        for (int index = 0; index < this.nearbyDeliveries.size(); index++) {
                            boundsBuilder.include(new LatLng(this.nearbyDeliveries.get(index).getFromLocation().getLatitude(), this.nearbyDeliveries.get(index).getFromLocation().getLongitude()));
                        }
                    }
                    // The driver's own position is included too, so the fitted area always
                    // includes the driver even when there are no nearby deliveries.
                    boundsBuilder.include(this.currentLocation);
                    // 120 is the padding argument.
                    CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 120);
                    this.googleMap.moveCamera(cameraUpdate);
                    break;
                }
                this.zoomButton.setImageResource(R.drawable.ic_zoomin);
                this.zoomButton.hide();
                this.zoomButton.show();
                this.zoomButton.setContentDescription("zoomout");
                this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.currentLocation, 16.0f));
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.menuButton = (FloatingActionButton) findViewById(R.id.menu);
        this.navigationView = (NavigationView) findViewById(R.id.nav_view);
        this.progressBar = (ProgressBar) findViewById(R.id.progress);
        this.drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        TextView proceed = (TextView) findViewById(R.id.proceed);
        this.footerLayout = (FrameLayout) findViewById(R.id.footerfm);
        this.footerLayout.setVisibility(View.GONE);
        TextView clear = (TextView) findViewById(R.id.clear);
        proceed.setOnClickListener(this);
        clear.setOnClickListener(this);
        this.countView = (TextView) findViewById(R.id.count_delivery);
        String profilePicture = SessionManager.instance.profilePicture;
        if (profilePicture != null && !profilePicture.isEmpty()) {
            ImageView profile = (CircularImageView) this.navigationView.getHeaderView(0).findViewById(R.id.profile);
            Glide.with(profile.getContext()).load(SessionManager.instance.profilePicture).into(profile);
        }
        updateDriverHeader();
        // The switch-account item is shown only to admin sessions; its title fills "*" with the
        // admin string.
        this.navigationView.getMenu().findItem(R.id.switch_account).setVisible(SessionManager.instance.admin);
        this.navigationView.getMenu().findItem(R.id.switch_account).setTitle(getString(R.string.switch_account_label).replace("*", getString(R.string.admin)));
        this.navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                menuItem.setChecked(true);
                // The drawer item's title decides the action: the check_orders title (set only in
                // stage 3) moves to stage 4 to browse nearby deliveries, any other title clears
                // the pool and returns to the stage 3 list. This item returns false, all others
                // true.
                if (menuItem.getItemId() == R.id.checkorders) {
                    MainActivityDriver driver = MainActivityDriver.this;
                    driver.drawerLayout.closeDrawer(driver.navigationView);
                    MainActivityDriver.this.clearDeliveryMarker();
                    MainActivityDriver.this.updateLocationMarker();
                    if (menuItem.getTitle().toString().equals(MainActivityDriver.this.getString(R.string.check_orders))) {
                        MainActivityDriver driver1 = MainActivityDriver.this;
                        driver1.driverStage = 4;
                        driver1.updateScreenForStage();
                        MainActivityDriver.this.reloadNearbyDeliveries();
                    } else {
                        ArrayList<ResponseNearbyDeliveries> selected = MainActivityDriver.this.selectedDeliveries;
                        if (selected != null) {
                            selected.clear();
                        }
                        MainActivityDriver driver1 = MainActivityDriver.this;
                        driver1.driverStage = 3;
                        driver1.updateScreenForStage();
                    }
                    return false;
                }
                if (menuItem.getItemId() == R.id.switch_account) {
                    SessionManager.instance.setAdminLogin(true);
                    MainActivityDriver.this.startActivity(new Intent(MainActivityDriver.this, SplashActivity.class));
                    MainActivityDriver.this.finish();
                } else if (menuItem.getItemId() == R.id.logout) {
                    MainActivityDriver.this.showLogoutConfirm();
                } else if (menuItem.getItemId() == R.id.delete) {
                    MainActivityDriver.this.showDeleteConfirm();
                } else if (menuItem.getItemId() == R.id.help) {
                    // Loads support info with the "support" cache key, then offers a dialog whose
                    // yes action opens a dialer chooser for the support phone number.
                    MainActivityDriver.this.fetchWithCache("support", 172800000L, GoGoApi.getSupportInfo(), true, false, new Runnable() {
                        @Override
                        public void run() {
                            MainActivityDriver.this.supportInfo = (ResponseSupportInfo) CacheManager.instance.load("support", new DefaultCachePolicy());
                            AppUtils.showAlertDialog(MainActivityDriver.this.supportInfo.getTitle(), MainActivityDriver.this.supportInfo.getMessage(),
                                    MainActivityDriver.this.supportInfo.getNoActionLabel(),
                                    MainActivityDriver.this.supportInfo.getYesLabel(), MainActivityDriver.this, new Runnable() {
                                @Override
                                public void run() {
                                    Intent callIntent = new Intent("android.intent.action.DIAL");
                                    callIntent.setData(Uri.parse(new StringBuilder("tel:").append(MainActivityDriver.this.supportInfo.getPhoneNumber()).toString()));
                                    MainActivityDriver driver = MainActivityDriver.this;
                                    driver.startActivity(Intent.createChooser(callIntent, driver.supportInfo.getTitle()));
                                }
                            });
                        }
                    });
                } else if (menuItem.getItemId() == R.id.terms) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(GoGoApi.PRIVACY_URL));
                    MainActivityDriver.this.startActivity(intent);
                } else {
                    // Remaining items open SettingsActivity, passing the tapped item id as "state"
                    // so it can choose its page.
                    Intent intent2 = new Intent(MainActivityDriver.this, SettingsActivity.class);
                    intent2.putExtra("state", menuItem.getItemId());
                    MainActivityDriver.this.startActivity(intent2);
                }
                return true;
            }
        });
        this.zoomButton = (FloatingActionButton) findViewById(R.id.zoominout);
        this.zoomButton.setOnClickListener(this);
        this.menuButton.setOnClickListener(this);
        this.mapView = (MapView) findViewById(R.id.map);
        this.mapView.onCreate(savedInstanceState);
        this.mapView.getMapAsync(this);
        // A fresh start; the availability switch listener is enabled from the beginning.
        if (savedInstanceState == null && getIntent() != null) {
            this.switchListenerEnabled = true;
            this.driverStatus = (ResponseStatusV2) getIntent().getSerializableExtra("mStatus");
            if (OrderHelper.isAllInit(getDeliveryStatuses())) {
                MessageDatabase.instance.clearNames();
                this.driverStage = 0;
            } else {
                this.driverStage = 3;
            }
        } else {
            // Restored start: driverStage defaults to -1 and specialDeliveryId to -1 because
            // onSaveInstanceState omits those values; -1 makes updateScreenForStage work out the
            // stage again.
            this.switchListenerEnabled = false;
            this.failCount = savedInstanceState.getInt("mFailsCount", 0);
            this.bearing = savedInstanceState.getFloat("bearing");
            this.lastVisitedPosition = savedInstanceState.getInt("mLastVisitedPosition");
            if (savedInstanceState.containsKey("mRoutes")) {
                this.routes = (HashMap) savedInstanceState.getSerializable("mRoutes");
            }
            if (savedInstanceState.containsKey("mNewOrigin")) {
                this.newOriginPoints = (HashMap) savedInstanceState.getSerializable("mNewOrigin");
                this.newDestinationPoints = (HashMap) savedInstanceState.getSerializable("mNewDestination");
            }
            if (savedInstanceState.containsKey("mOrigin")) {
                this.originPoints = (HashMap) savedInstanceState.getSerializable("mOrigin");
                this.destinationPoints = (HashMap) savedInstanceState.getSerializable("mDestination");
            }
            if (savedInstanceState.containsKey("mLocation")) {
                this.currentLocation = (LatLng) savedInstanceState.getParcelable("mLocation");
            }
            if (savedInstanceState.containsKey("mCurrentOrder")) {
                this.currentDelivery = (ResponseNearbyDeliveries) savedInstanceState.getSerializable("mCurrentOrder");
            }
            if (savedInstanceState.containsKey("mCurrent")) {
                this.currentStatus = (ResponseGetStatus) savedInstanceState.getSerializable("mCurrent");
            }
            if (savedInstanceState.containsKey("mSelectedOrders")) {
                this.selectedDeliveries = (ArrayList) savedInstanceState.getSerializable("mSelectedOrders");
            }
            this.specialDeliveryId = savedInstanceState.getLong("mSpecialDeliveryId", -1L);
            this.newDeliveryId = savedInstanceState.getLong("mNewDeliveryId");
            this.driverStatus = (ResponseStatusV2) savedInstanceState.getSerializable("mStatus");
            this.driverStage = savedInstanceState.getInt("currentDriverStage", -1);
            // The drawer item and footer are refreshed here because a restored start does not go
            // through the first updateScreenForStage until location arrives.
            updateCheckOrdersMenu();
            if (this.selectedDeliveries != null && !this.selectedDeliveries.isEmpty()) {
                this.footerLayout.setVisibility(View.VISIBLE);
                this.countView.setText(getString(R.string.selected_count).replace("*", new StringBuilder(" (").append(this.selectedDeliveries.size()).append(")").toString()));
            } else {
                this.footerLayout.setVisibility(View.GONE);
            }
        }
        // Current deliveries are copied from the status for every stage except 0 and 1.
        if (this.driverStage != 1 && this.driverStage != 0) {
            this.currentDeliveries = new ArrayList<>(getDeliveryStatuses());
        }
    }

    @Override
    public void onDestroy() {
        // Location updates started by checkLocationPermission are stopped when the activity goes
        // away.
        super.onDestroy();
        if (this.locationHelper != null) {
            this.locationHelper.stopLocationUpdates();
        }
        if (this.mainHandler != null) {
            this.mainHandler.removeCallbacks(this.permissionPoller);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Location-update intents are ignored here; all other intents go through handleIntent.
        if (intent == null || !"service.update.location".equals(intent.getAction())) {
            handleIntent(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this.orientationListener);
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.locationReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.nearbyDeliveryReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.selectedDeliveryReceiver);
        this.gpsDialogShowing = false;
        if (this.pollHandler != null) {
            this.pollHandler.removeCallbacks(this.pollRunnable);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 5 && grantResults.length > 1 && "android.permission.ACCESS_FINE_LOCATION".equals(permissions[0])) {
            if (grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                // Stores the inverse of shouldShowRequestPermissionRationale ("don't ask again") as manuallyAskLocationPermission,
                // which checkLocationPermission reads to choose between asking again and sending
                // the driver to app settings.
                SessionManager.instance.setManuallyAskLocationPermission(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]));
                checkLocationPermission();
            } else if (Build.VERSION.SDK_INT < 31 || grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                checkLocationPermission();
            } else {
                int permission = grantResults[0];
                SessionManager.instance.setManuallyAskLocationPermission(!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0]));
                new AlertDialog.Builder(this).setTitle(R.string.enable_permission).setMessage("For better functionality, GOGO needs to access your precise location.").setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivityDriver.this.checkLocationPermission();
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        MainActivityDriver.this.finish();
                    }
                }).show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (SessionManager.instance.isFcmTokenStale()) {
            FirebaseRegistrationService.updateFcmToken(SessionManager.instance.fcmToken);
        }
        this.sensorManager = (SensorManager) getSystemService("sensor");
        // Sensor type 3 is Sensor.TYPE_ORIENTATION and rate 3 is SENSOR_DELAY_NORMAL; devices
        // without that sensor simply keep a fixed bearing.
        Sensor sensor = this.sensorManager.getDefaultSensor(3);
        if (sensor != null) {
            this.sensorManager.registerListener(this.orientationListener, sensor, 3);
        }
        LocalBroadcastManager.getInstance(this).registerReceiver(this.locationReceiver, new IntentFilter("location_update"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.nearbyDeliveryReceiver, new IntentFilter("gogo.nearbydelivery.received"));
        LocalBroadcastManager.getInstance(this).registerReceiver(this.selectedDeliveryReceiver, new IntentFilter("gogo.driver.selected.delivery.received"));
        // Each run fetches status quietly; in stages 0 and 4 it fetches nearby deliveries, whose
        // callbacks post the next run, and in other stages it removes pending runs so polling
        // stops. It then moves to stage 0 when every status is initial, without redrawing, or
        // moves a stage 0 screen to 3 and redraws when deliveries are active.
        if (this.pollHandler != null) {
            this.pollHandler.removeCallbacks(this.pollRunnable);
        }
        this.pollRunnable = new Runnable() {
            @Override
            public void run() {
                MainActivityDriver.this.fetchStatusThen(new Runnable() {
                    @Override
                    public void run() {
                        MainActivityDriver driver = MainActivityDriver.this;
                        if (driver.driverStage != 0 && driver.driverStage != 4) {
                            driver.pollHandler.removeCallbacks(driver.pollRunnable);
                        } else {
                            driver.fetchNearbyDeliveries(true, false);
                        }
                        if (OrderHelper.isAllInit(MainActivityDriver.this.getDeliveryStatuses())) {
                            MessageDatabase.instance.clearNames();
                            MainActivityDriver.this.driverStage = 0;
                        } else if (driver.driverStage == 0) {
                            driver.driverStage = 3;
                            driver.updateScreenForStage();
                        }
                    }
                }, false);
            }
        };
        this.pollHandler = new Handler(Looper.myLooper());
        this.pollHandler.post(this.pollRunnable);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mStatus", this.driverStatus);
        outState.putInt("mFailsCount", this.failCount);
        if (this.driverStage != -1) {
            outState.putInt("currentDriverStage", this.driverStage);
        }
        if (this.specialDeliveryId != -1L) {
            outState.putLong("mSpecialDeliveryId", this.specialDeliveryId);
        }
        outState.putLong("mNewDeliveryId", this.newDeliveryId);
        outState.putInt("mLastVisitedPosition", this.lastVisitedPosition);
        outState.putFloat("bearing", this.bearing);
        if (this.routes != null) {
            outState.putSerializable("mRoutes", this.routes);
            outState.putSerializable("mOrigin", this.originPoints);
            outState.putSerializable("mDestination", this.destinationPoints);
        }
        if (this.newOriginPoints != null) {
            outState.putSerializable("mNewOrigin", this.newOriginPoints);
            outState.putSerializable("mNewDestination", this.newDestinationPoints);
        }
        if (this.currentLocation != null) {
            outState.putParcelable("mLocation", this.currentLocation);
        }
        if (this.currentDelivery != null) {
            outState.putSerializable("mCurrentOrder", this.currentDelivery);
        }
        if (this.currentStatus != null) {
            outState.putSerializable("mCurrent", this.currentStatus);
        }
        if (this.selectedDeliveries != null) {
            outState.putSerializable("mSelectedOrders", this.selectedDeliveries);
        }
    }

    /**
     * Dispatches on the intent action. Null or location-update intents, and unknown actions, just
     * refresh the screen. A selected-delivery action refetches status and opens the list at that
     * delivery. A nearby-delivery action awaits that id. A message action stores the message and
     * opens its conversation. The notification-page action is redirected to SettingsActivity.
     */
    public final void handleIntent(Intent intent) {
        if (intent != null && !"service.update.location".equals(intent.getAction())) {
            if ("gogo.driver.selected.delivery.received".equals(intent.getAction())) {
                final DeliveryNotification notification = new DeliveryNotification(intent);
                fetchStatusThen(new Runnable() {
                    @Override
                    public void run() {
                        MainActivityDriver driver = MainActivityDriver.this;
                        driver.driverStage = -1;
                        driver.specialDeliveryId = notification.deliveryId;
                        driver.updateScreenForStage();
                    }
                }, true);
            } else if ("gogo.nearbydelivery.received".equals(intent.getAction())) {
                intent.getIntExtra("_id", -1);
                intent.getStringExtra("text");
                intent.getLongExtra("driverId", -1L);
                long deliveryId = intent.getLongExtra("deliveryId", -1L);
                // When the stage is still -1 it is resolved to 0 or 3 so showNearbyDeliveries can
                // pick the right next stage for the awaited delivery.
                updateCheckOrdersMenu();
                if (this.driverStage == -1) {
                    if (OrderHelper.isAllInit(getDeliveryStatuses())) {
                        this.driverStage = 0;
                    } else {
                        this.driverStage = 3;
                    }
                }
                // Clearing the list makes the fetched response count as changed, and with
                // fetchPoll and popup false the result goes through the newDeliveryId lookup in
                // showNearbyDeliveries.
                this.newDeliveryId = deliveryId;
                if (this.nearbyDeliveries != null) {
                    this.nearbyDeliveries.clear();
                }
                this.nearbyDeliveries = null;
                fetchNearbyDeliveries(false, false);
            } else if ("gogo.message.received".equals(intent.getAction())) {
                final MessageNotification notification2 = new MessageNotification(intent);
                forwardRequest(notification2, new NotificationHandler.MessageCallback() {
                    @Override
                    public void onMessage(ResponseMessage message) {
                        try {
                            long messageIndex = message.getMessageIndex();
                            long chatId = notification2.chatId;
                            // A message is saved and marked read only when it directly follows the
                            // last stored index, e.g. last 7 and incoming 8; incoming 10 is not
                            // saved, but the conversation still opens. Any exception is printed
                            // and nothing is opened.
                            if (messageIndex == MessageDatabase.instance.getLastMessageIndex(chatId) + 1L) {
                                if (!MessageDatabase.instance.hasMessage(message, notification2.chatId)) {
                                    MessageDatabase.instance.saveMessage(message, notification2.chatId);
                                }
                                MainActivityDriver.this.markMessageRead(notification2.chatId, message.getMessageIndex(), 3);
                            }
                            MainActivityDriver driver = MainActivityDriver.this;
                            long conversationId = notification2.chatId;
                            // The conversation screen gets the chat id, the full status list and
                            // the position found for that chat in it.
                            driver.fetchStatusThen(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<ResponseGetStatus> deliveryStatus = (ArrayList) driver.driverStatus.getDeliveryStatus();
                                    Intent conversationIntent = new Intent(driver, ConversationActivity.class);
                                    conversationIntent.putExtra("chatId", conversationId);
                                    conversationIntent.putExtra("status", deliveryStatus);
                                    conversationIntent.putExtra("pos", AppUtils.findStatusIndexByChatId(conversationId, deliveryStatus));
                                    driver.startActivity(conversationIntent);
                                }
                            }, true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else if ("gogo.open.notification.page".equals(intent.getAction())) {
                // Reuses the incoming intent with its extras, only retargeted to
                // SettingsActivity's notification page.
                intent.setClass(this, SettingsActivity.class);
                intent.putExtra("state", R.id.notification);
                startActivity(intent);
            } else {
                updateScreenForStage();
            }
        } else {
            updateScreenForStage();
        }
    }

    public void updateFooterVisibility() {
        // Stages 0, 1, 4, 5 and 7 show menuButton; 1, 5 and 7 hide zoomButton and the footer;
        // 0 and 4 show the footer only with a selection and show zoomButton; other stages hide
        // the footer and both buttons.
        if (this.driverStage == 0 || this.driverStage == 4 || this.driverStage == 5 || this.driverStage == 1 || this.driverStage == 7) {
            this.menuButton.show();
            if (this.driverStage == 1 || this.driverStage == 5 || this.driverStage == 7) {
                this.zoomButton.hide();
                this.footerLayout.setVisibility(View.GONE);
                return;
            }
            if (this.selectedDeliveries == null || this.selectedDeliveries.isEmpty()) {
                this.footerLayout.setVisibility(View.GONE);
            } else {
                this.footerLayout.setVisibility(View.VISIBLE);
            }
            this.zoomButton.show();
            return;
        }
        this.footerLayout.setVisibility(View.GONE);
        this.zoomButton.hide();
        this.menuButton.hide();
    }

    /**
     * Opens pendingDelivery with the usual stage change (0→1, 4→5, 3→7); other stages keep their
     * value but the screen is still redrawn.
     */
    public final void switchToPendingDelivery() {
        clearDeliveryMarker();
        this.currentDelivery = this.pendingDelivery;
        if (this.driverStage == 0) {
            this.driverStage = 1;
        } else if (this.driverStage == 4) {
            this.driverStage = 5;
        } else if (this.driverStage == 3) {
            this.driverStage = 7;
        }
        updateScreenForStage();
        updateLocationMarker();
    }

    public void reloadNearbyDeliveries() {
        // Setting the list to null makes the response count as changed, forcing a redraw;
        // fetchPoll true means a successful call also schedules another poll run after 10 s.
        if (this.nearbyDeliveries != null) {
            this.nearbyDeliveries.clear();
        }
        this.nearbyDeliveries = null;
        fetchNearbyDeliveries(true, false);
    }

    public void updateScreenForStage() {
        // Without a status it fetches one and calls itself again. Otherwise it refreshes menu and
        // footer, syncs the availability switch and LocationService with driverStatus.isVacant(),
        // and shows the fragment for the stage. Stage -1 or any unlisted stage is resolved to 0 or
        // 3 and handled by a single recursive call, since both values have branches.
        if (this.driverStatus != null) {
            updateCheckOrdersMenu();
            updateFooterVisibility();
            LinearLayout layout = (LinearLayout) findViewById(R.id.dimscreen);
            SwitchCompat switcher = (SwitchCompat) this.navigationView.getHeaderView(0).findViewById(R.id.switchavailable);
            switcher.setOnCheckedChangeListener(new VacantToggleListener(this, switcher, layout));
            this.driverStatus.isVacant();
            // setChecked runs with switchListenerEnabled false so the listener can tell this
            // programmatic change from a driver's tap.
            this.switchListenerEnabled = false;
            switcher.setChecked(this.driverStatus.isVacant());
            this.switchListenerEnabled = true;
            SessionManager.instance.setAvailable(this.driverStatus.isVacant());
            if (SessionManager.instance.isAvailable) {
                // From API 26 a service started from the app must be started with
                // startForegroundService; older versions use startService.
                if (Build.VERSION.SDK_INT >= 26) {
                    startForegroundService(new Intent(this, LocationService.class));
                } else {
                    startService(new Intent(this, LocationService.class));
                }
                layout.setVisibility(View.GONE);
            } else {
                stopService(new Intent(this, LocationService.class));
                layout.setVisibility(View.VISIBLE);
                this.zoomButton.hide();
            }
            if (this.driverStage == 5 || this.driverStage == 1 || this.driverStage == 7) {
                // Opened with no arguments; the fragment works on this activity's currentDelivery
                // through getOrder.
                Fragment confirmOrderFragment = new ConfirmOrderFragment();
                confirmOrderFragment.setArguments(new Bundle());
                replaceFragment(confirmOrderFragment, false);
            } else if (this.driverStage == 4 || this.driverStage == 0) {
                if (this.driverStage == 0) {
                    // Entering stage 0 removes the saved voice notes folder and its contents.
                    AppUtils.deleteRecursive(new File(getFilesDir().getAbsolutePath() + "/gogo/media/voicenotes/"));
                }
                replaceFragment(new BlankFragment(), false);
                reloadNearbyDeliveries();
            } else if (this.driverStage == 3) {
                // A notified delivery sets the list position once; resetting specialDeliveryId
                // afterwards keeps later redraws on the driver's last position.
                if (this.specialDeliveryId != -1L) {
                    for (int index = 0; index < this.currentDeliveries.size(); index++) {
                        if (this.currentDeliveries.get(index).getDeliveryInfo().getDeliveryId() == this.specialDeliveryId) {
                            this.lastVisitedPosition = index;
                            break;
                        }
                    }
                }
                this.specialDeliveryId = -1L;
                ResponseStatusV2 status = this.driverStatus;
                int position = this.lastVisitedPosition;
                Fragment fragment = new DriverDeliveriesFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("mStatus", status);
                bundle.putInt("mLastVisitedPostion", position);
                fragment.setArguments(bundle);
                replaceFragment(fragment, false);
            } else {
                // Refills currentDeliveries from the status before entering stage 3 so the list
                // and markers match driverStatus.
                if (OrderHelper.isAllInit(getDeliveryStatuses())) {
                    MessageDatabase.instance.clearNames();
                    this.driverStage = 0;
                } else {
                    if (this.currentDeliveries == null) {
                        this.currentDeliveries = new ArrayList<>();
                    }
                    this.currentDeliveries.clear();
                    this.currentDeliveries.addAll(getDeliveryStatuses());
                    this.driverStage = 3;
                }
                updateScreenForStage();
            }
        } else {
            fetchStatusThen(new Runnable() {
                @Override
                public void run() {
                    MainActivityDriver.this.updateScreenForStage();
                }
            }, true);
        }
    }

    @Override
    public void onConfirm() {
        acceptSelectedDeliveries(true);
    }

    public void updateDriverHeader() {
        // Shows the name and, only for a vetted account with a rating above 0, the rating bar plus
        // the number formatted with SplashActivity.decimalFormat, e.g. 4.5. Otherwise the bar is
        // hidden and the text reads account_not_verified when not vetted or no_ratings_yet when
        // vetted without a rating.
        boolean isVet = SessionManager.instance.isVet;
        ((TextView) this.navigationView.getHeaderView(0).findViewById(R.id.name)).setText(SessionManager.instance.firstName.concat(" ") + SessionManager.instance.lastName);
        TextView rate = (TextView) this.navigationView.getHeaderView(0).findViewById(R.id.rating);
        RatingBar ratingbar = (RatingBar) this.navigationView.getHeaderView(0).findViewById(R.id.ratingbar);
        if (isVet && SessionManager.instance.rating > 0.0f) {
            rate.setText(R.string.account_not_verified);
            ratingbar.setVisibility(View.VISIBLE);
            rate.setText(SplashActivity.decimalFormat.format(SessionManager.instance.rating));
            ratingbar.setRating(SessionManager.instance.rating);
        } else {
            ratingbar.setVisibility(View.GONE);
            if (!isVet) {
                rate.setText(R.string.account_not_verified);
            } else {
                rate.setText(R.string.no_ratings_yet);
            }
        }
    }

    public void clearNewRoutes() {
        // With both maps null, the next drawDeliveryMarkers call records fresh pickup and drop
        // points for every delivery.
        this.newDestinationPoints = null;
        this.newOriginPoints = null;
    }

    public void setProgressVisible(boolean visible) {
        // Visibility 0 is View.VISIBLE and 8 is View.GONE.
        if (visible) {
            this.progressBar.setVisibility(View.VISIBLE);
        } else {
            this.progressBar.setVisibility(View.GONE);
        }
    }

    public final void checkLocationPermission() {
        // Three outcomes. If the check returns 0, location tracking starts (with the GPS-offline
        // dialog instead when GPS is off). If not and the rationale flag is false, both location
        // permissions are requested with code 5. Otherwise a dialog points to the app's settings
        // screen. Any exception is printed and the check simply ends.
        try {
            if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
                SessionManager.instance.setManuallyAskLocationPermission(false);
                this.locationHelper = new LocationHelper(this);
                this.locationHelper.startLocationUpdates(this, new PermissionState(), this);
                if (!AppUtils.isGpsEnabled(this)) {
                    if (this.locationHelper != null) {
                        this.locationHelper.stopLocationUpdates();
                    }
                    showGpsOfflineDialog(new DriverRetryTask(this));
                }
            } else if (!SessionManager.instance.manuallyAskLocationPermission) {
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION"}, 5);
            } else {
                String message = getString(R.string.location_access_dialog_message);
                if (Build.VERSION.SDK_INT >= 31) {
                    // From API 31 the message also tells the driver to turn on precise location,
                    // which the coarse-only case in onRequestPermissionsResult requires.
                    message = message + " -> Turn \"Use precise location\" on";
                }
                new AlertDialog.Builder(this).setTitle(R.string.enable_permission).setMessage(message).setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", MainActivityDriver.this.getPackageName(), null));
                        // Request code 222 returns through onActivityResult, which checks the
                        // permission again.
                        MainActivityDriver.this.startActivityForResult(intent, 222);
                    }
                }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Key code 4 is KEYCODE_BACK, so back finishes the activity; returning
                        // true consumes every key.
                        if (keyCode == 4) {
                            MainActivityDriver.this.finish();
                        }
                        return true;
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel does not close the flow; it runs the check again, which shows the
                        // dialog again while the permission is still missing.
                        MainActivityDriver.this.checkLocationPermission();
                    }
                }).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        this.googleMap = map;
        map.getUiSettings().setMapToolbarEnabled(false);
        if (this.currentLocation != null) {
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(this.currentLocation, 17.0f));
        }
        this.mapView.onResume();
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                try {
                    MainActivityDriver driver = MainActivityDriver.this;
                    // && binds tighter than ||, so an awaited newDeliveryId always redraws, while
                    // the other case needs both non-initial statuses and stage 3.
                    if (driver.newDeliveryId != -100L || !OrderHelper.isAllInit(OrderHelper.extractStatuses(driver.driverStatus)) && MainActivityDriver.this.driverStage == 3) {
                        MainActivityDriver.this.drawStatusMarkers();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        checkLocationPermission();
    }

    public final void updateMarkerRotation() {
        // Rotation is applied only when MarkerBitmaps.canTurnMarker(this) is true, the same test that gives the
        // marker the ic_navigate icon in updateLocationMarker.
        if (this.driverMarker != null && MarkerBitmaps.canTurnMarker(this)) {
            Marker marker = this.driverMarker;
            float rotation = this.bearing;
            marker.setRotation(rotation);
        }
    }

    public void updateLocationMarker() {
        // Removes the previous driver marker and adds a new one at currentLocation, then reapplies
        // the bearing; nothing is drawn until both the map and a location exist.
        if (this.driverMarker != null) {
            this.driverMarker.remove();
            this.driverMarker = null;
        }
        if (this.googleMap != null && this.currentLocation != null) {
            // The icon is chosen once per activity instance, so a later change in
            // MarkerBitmaps.canTurnMarker(this) does not change it.
            if (this.navigateIcon == null) {
                if (!MarkerBitmaps.canTurnMarker(this)) {
                    this.navigateIcon = BitmapDescriptorFactory.fromResource(OrderHelper.vehicleIcon(SessionManager.instance.transportationType, true));
                } else {
                    this.navigateIcon = BitmapDescriptorFactory.fromResource(R.drawable.ic_navigate);
                }
            }
            GoogleMap map = this.googleMap;
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(this.currentLocation);
            markerOptions.icon(this.navigateIcon);
            markerOptions.anchor(0.5f, 0.5f);
            this.driverMarker = map.addMarker(markerOptions);
            updateMarkerRotation();
        }
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.activity_main_driver;
    }
}
