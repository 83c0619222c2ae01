/*
 * Lets the user pin a location on a Google map by moving the map, choosing a search suggestion or
 * using the device position. The point is then returned to the caller or passed on to
 * FillAddressInfoActivity. The chosen point lives in selectedLatLng, which camera-idle events,
 * suggestion picks, location fixes and country fallbacks all overwrite. locationRequest holds the
 * named place resolved for that point and is cleared when the camera settles while
 * shouldUpdateOnIdle is true. Search text goes to the server's recommended-location endpoint or to
 * Places autocomplete, depending on locationField. Location permission and GPS are checked once
 * the map is ready, but only if no point was passed in or restored, with the session's country
 * location as the fallback.
 */
package com.garsator.gogo.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;


import app.ui.list.AutocompleteAdapter;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.base.BaseActivity;
import app.listener.DismissDialogListener;
import app.listener.LocationFetchTask;
import app.listener.LocationSearchTask;
import app.listener.PinPointItemClickListener;
import app.listener.RetryDialogListener;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.LocationCallback;
import app.gogo.driver.support.LocationHelper;
import app.gogo.driver.support.PermissionState;
import app.gogo.driver.support.SpinnerItem;
import app.session.SessionManager;
import app.gogo.api.HttpTask;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestLocation;
import com.garsator.gogo.response.ModelLocation;
import com.garsator.gogo.response.ResponseLocationField;
import com.garsator.gogo.response.ResponseRecommendedLocation;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PinPointLocationActivity extends BaseActivity implements LocationHelper.LocationReceiver, OnMapReadyCallback, LocationListener {

    public MapView mapView;
    public static final int DEFAULT_REQUEST_CODE = 0;
    public LatLng selectedLatLng;
    public GoogleMap googleMap;
    public PermissionState locationCallback;
    public LocationHelper fusedLocationClient;
    public FloatingActionButton myLocationButton;
    public ResponseLocationField locationField;
    public RecyclerView suggestionsList;
    public AutocompleteAdapter autocompleteAdapter;
    public PlacesClient placesClient;
    public AutocompleteSessionToken sessionToken;
    public String searchText;
    public EditText searchInput;
    public List<ResponseRecommendedLocation> recommendedLocations;
    /**
     * Each camera idle reads this flag and then sets it back to true. While it is false, the next
     * idle keeps the current point, place info and location request.
     */
    public boolean shouldUpdateOnIdle = true;
    public SpinnerItem selectedPlaceInfo;
    public RequestLocation locationRequest;
    /**
     * setSearchText clears this flag while it writes into the search box, so text set by code
     * hides the suggestion list instead of starting a search.
     */
    public boolean isTextUpdateEnabled = true;
    /**
     * When true, the select button opens FillAddressInfoActivity instead of returning the point
     * directly to the caller.
     */
    public boolean isForSaved = false;

    /**
     * Reads the suggestion's text from the current autocompleteAdapter at itemPosition, so the
     * adapter must still hold that row. It then moves the point and camera and resolves the
     * address, using that text as the location name.
     */
    public static void selectPredictedLocation(PinPointLocationActivity instance, double lat, double lng, int itemPosition) {

        SpinnerItem item = instance.autocompleteAdapter.getItem(itemPosition);

        instance.selectedLatLng = new LatLng(lat, lng);
        instance.moveCameraToSelectedLocation();
        instance.resolveAddress(instance.selectedLatLng, false, item.text.toString());
    }

    /**
     * Passing null marks the point as not tied to a named place, and the select button then sends
     * "request" as true.
     */
    public static void setLocationRequest(PinPointLocationActivity instance, RequestLocation requestLocation) {
        instance.locationRequest = requestLocation;
        new StringBuilder().append("setLocationRequest mLocationRequest = ").append(instance.locationRequest).toString();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pinpoint;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Places.createClient throws IllegalStateException if the Places SDK has not been
        // initialized for the application.
        placesClient = Places.createClient(getApplicationContext());
        if (getIntent().hasExtra("forsaved")) {
            isForSaved = getIntent().getBooleanExtra("forsaved", false);
        }
        if (getIntent().hasExtra("mText")) {
            searchText = getIntent().getStringExtra("mText");
        }
        locationField = (ResponseLocationField) getIntent().getSerializableExtra("locationfield");

        // A point saved by a recreated activity replaces the one from the intent. Either one makes
        // onMapReady skip the permission and location lookup.
        if (getIntent().hasExtra("mLocation")) {
            selectedLatLng = getIntent().getParcelableExtra("mLocation");
        }

        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mChosenPosition")) {
                selectedLatLng = savedInstanceState.getParcelable("mChosenPosition");
            }
        }

        myLocationButton = findViewById(R.id.mylocation);
        myLocationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Asks before jumping to the device location. The yes and no buttons are handled
                // by separate listener classes that are given this activity.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PinPointLocationActivity.this);
                builder.setMessage(getString(R.string.use_my_location));
                builder.setPositiveButton(R.string.yes, new RetryDialogListener(PinPointLocationActivity.this));
                builder.setNegativeButton(R.string.no, new DismissDialogListener(PinPointLocationActivity.this));
                androidx.appcompat.app.AlertDialog dialog = builder.show();
                // -1 and -2 are DialogInterface.BUTTON_POSITIVE and BUTTON_NEGATIVE, so both
                // buttons get the primary color.
                dialog.getButton(-1).setTextColor(getResources().getColor(R.color.new_primarycolor));
                dialog.getButton(-2).setTextColor(getResources().getColor(R.color.new_primarycolor));
            }
        });
        mapView = findViewById(R.id.map);
        searchInput = findViewById(R.id.search);


        // This runs before the text watcher is attached and before suggestionsList is looked up,
        // so the initial text starts no search. Calling it after the watcher is added would reach
        // updateSuggestions while suggestionsList is still null.
        if (searchText != null) {
            setSearchText(searchText);
        }

        searchInput.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // Blank or whitespace-only text hides the list without a search. For example, "  "
                // trims to empty.
                if (s.toString().trim().isEmpty()) {
                    suggestionsList.setVisibility(View.GONE);
                } else {
                    if (isTextUpdateEnabled) {
                        suggestionsList.setVisibility(View.VISIBLE);
                        updateSuggestions(s.toString());
                    } else {
                        suggestionsList.setVisibility(View.GONE);
                    }

                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

        });

        suggestionsList = (RecyclerView) findViewById(R.id.recycler);
        // Orientation 1 is LinearLayoutManager.VERTICAL, and the false argument means the list is
        // not reversed.
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, 1, false);
        suggestionsList.setLayoutManager(mLayoutManager);

        findViewById(R.id.selectlocation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both the point and the map are needed, because the result also carries the map's
                // current zoom.
                if (selectedLatLng == null || googleMap == null) {
                    return;
                }
                Intent intent = new Intent();
                // For a saved address, the extras go to FillAddressInfoActivity under request code
                // 100, and onActivityResult relays its answer. Otherwise the point returns to the
                // caller with result code 4.
                if (isForSaved) {
                    intent = new Intent(PinPointLocationActivity.this, FillAddressInfoActivity.class);
                }
                intent.putExtra("lat", selectedLatLng.latitude);
                intent.putExtra("lng", selectedLatLng.longitude);
                intent.putExtra("zoom", googleMap.getCameraPosition().zoom);
                // "request": no suggestion chose this point, so the form searches around it
                intent.putExtra("request", locationRequest == null);
                if (locationRequest != null) {
                    intent.putExtra("mLocationRequest", locationRequest);
                }
                if (isForSaved) {
                    startActivityForResult(intent, 100);
                } else {
                    setResult(4, intent);
                    finish();
                }
            }
        });


        // MapView needs the saved state in onCreate and the lifecycle calls forwarded in onResume,
        // onPause and onDestroy below. getMapAsync later calls onMapReady.
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // fusedLocationClient is null when location updates were never started, for example when
        // permission was denied or a point was passed in.
        if (fusedLocationClient != null) {
            fusedLocationClient.stopLocationUpdates();
        }
        mapView.onDestroy();
    }


    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * Uses the first fix and then stops further updates. The fix is resolved as the current
     * location, which fills the search box with the formatted address or, failing that, with the
     * coordinates (for example "12.5,-3.25").
     */
    @Override
    public void onLocation(Location location) {
        if (googleMap == null) {
            return;
        }
        // fusedLocationClient is created before updates start, so it is set whenever a fix can
        // arrive here.
        fusedLocationClient.stopLocationUpdates();
        selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        resolveAddress(selectedLatLng, true, null);
        // Clearing the place info means the location request built for this fix carries no place
        // id.
        selectedPlaceInfo = null;
        moveCameraToSelectedLocation();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // With no point from the intent or saved state, the device location is looked up.
        // Otherwise the camera goes straight to the known point.
        if (selectedLatLng == null) {
            checkLocationPermission();
        } else {
            moveCameraToSelectedLocation();
        }

        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                if (shouldUpdateOnIdle) {
                    selectedLatLng = googleMap.getCameraPosition().target;
                    selectedPlaceInfo = null;
                    setLocationRequest(PinPointLocationActivity.this, null);
                }
                shouldUpdateOnIdle = true;
            }
        });
    }

    /**
     * Does nothing until both the point and the map exist, then animates to the point at zoom 17.
     * The animation callbacks take no action on finish or cancel.
     */
    public final void moveCameraToSelectedLocation() {
        if (selectedLatLng != null && googleMap != null) {
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(selectedLatLng, 17);
            GoogleMap.CancelableCallback animationCallback = new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                }

                @Override
                public void onCancel() {
                }
            };
            googleMap.animateCamera(cameraUpdate, animationCallback);
        }
    }

    /**
     * Starts a place lookup for latLng. The callback builds the location request from
     * selectedLatLng as it stands when the reply arrives, so if the point changes in between, the
     * request carries the newer coordinates. The name comes from the server's formatted address
     * for a current-location lookup, and from the searchText argument for a suggestion.
     */
    public final void resolveAddress(LatLng latLng, boolean isCurrentLocation, String searchText) {
        Double lng = latLng.longitude;
        Double lat = latLng.latitude;
        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationSelected(ModelLocation modelLocation) {
                RequestLocation requestLocation = new RequestLocation();
                requestLocation.setLongitude(selectedLatLng.longitude);
                requestLocation.setLatitude(selectedLatLng.latitude);
                if (isCurrentLocation) {
                    String locationName = "";
                    if (modelLocation != null && modelLocation.getFormattedAddress() != null) {
                        locationName = modelLocation.getFormattedAddress();
                    } else {
                        locationName = selectedLatLng.latitude + "," + selectedLatLng.longitude;
                    }
                    requestLocation.setLocationName(locationName);
                    setSearchText(locationName);
                } else {
                    setSearchText(searchText);
                    if (selectedPlaceInfo != null) {
                        // The place id is the title of selectedPlaceInfo, which is set only if
                        // something assigned it before the reply arrived.
                        requestLocation.setPlaceId(selectedPlaceInfo.title.toString());
                    }
                    requestLocation.setLocationName(searchText);
                }
                setLocationRequest(PinPointLocationActivity.this, requestLocation);
            }
        };
        // getPlaceInfo takes the longitude before the latitude.
        HttpTask<ModelLocation> request = GoGoApi.getPlaceInfo(null, lng, lat);

        request.callback = new LocationFetchTask(this, this, callback);

        request.execute();
    }

    /**
     * Empties the box first and then writes the new text with the cursor at its end; null leaves
     * the box empty. isTextUpdateEnabled stays false across both setText calls, so the watcher
     * only hides the list.
     */
    public final void setSearchText(String text) {
        isTextUpdateEnabled = false;
        searchInput.setText("");
        if (text != null) {
            searchInput.setText(text);
            searchInput.setSelection(text.length());
        }
        isTextUpdateEnabled = true;
    }

    /**
     * Clears the old rows and then picks a source. locationField marked as coming from the server
     * leads to a request to the recommended-locations endpoint. Any other case builds a new Places
     * AutocompleteAdapter for this query using the current sessionToken.
     */
    private void updateSuggestions(String query) {
        suggestionsList.removeAllViewsInLayout();
        if (locationField != null && locationField.isFromServer()) {
            HttpTask<List<ResponseRecommendedLocation>> task = GoGoApi.getRecommendedLocations(null, null, locationField.getServiceId(), query, locationField.getType());
            ResponseCallback.ErrorOptions options = new ResponseCallback.ErrorOptions();
            // A failed search here keeps the screen as it is: the progress indicator is not hidden
            // by the error path, no error dialog appears and the activity does not finish.
            options.hideProgressOnError = false;
            options.showDialogOnError = false;
            options.finishOnFailure = false;
            task.callback = new LocationSearchTask(this, this, options, query);
            task.execute();
        } else {
            autocompleteAdapter = new AutocompleteAdapter(this, sessionToken, placesClient, new PinPointItemClickListener(this), null, searchInput, false, null);
            autocompleteAdapter.fetchPredictions(query);
            suggestionsList.setAdapter(autocompleteAdapter);
        }
    }

    /**
     * Acts only when GPS is off. It stops any running updates and shows the GPS dialog, whose
     * fallback moves the camera to the session's country location.
     */
    public void requestLocationUpdates() {

        if (!AppUtils.isGpsEnabled(PinPointLocationActivity.this)) {
            if (fusedLocationClient != null) {
                fusedLocationClient.stopLocationUpdates();
            }

            showGpsOfflineDialog(new Runnable() {
                @Override
                public void run() {
                    selectedLatLng = SessionManager.instance.getCountryLocation();
                    moveCameraToSelectedLocation();
                }
            });
        }
    }

    /**
     * With fine location granted, this starts updates and then checks GPS. Otherwise it asks the
     * system for fine and coarse location with request code 5, or, when the session says to ask
     * manually, shows its own dialog with a country-location fallback. Any exception is printed
     * and swallowed.
     */
    public final void checkLocationPermission() {

        try {
            int permissionFinaLocation = ContextCompat.checkSelfPermission(PinPointLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionFinaLocation == PackageManager.PERMISSION_GRANTED) {
                fusedLocationClient = new LocationHelper(PinPointLocationActivity.this);
                locationCallback = new PermissionState();

                fusedLocationClient.startLocationUpdates(this, locationCallback, this);

                requestLocationUpdates();
            } else {
                if (!SessionManager.instance.manuallyAskLocationPermission) {
                    ActivityCompat.requestPermissions(PinPointLocationActivity.this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 5);
                } else {
                    showLocationPermissionDialog(new Runnable() {
                        @Override
                        public void run() {
                            selectedLatLng = SessionManager.instance.getCountryLocation();
                            moveCameraToSelectedLocation();

                        }
                    });
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 100 is the FillAddressInfoActivity step. Result code 5 passes its values,
        // optional id and point back to the caller, together with this screen's location request.
        // This screen finishes whatever the result.
        if (requestCode == 100) {
            if (resultCode == 5) {
                Intent intent = new Intent();
                intent.putExtra("values", (HashMap<Object, Object>) (data.getSerializableExtra("values")));

                if (data.hasExtra("id")) {
                    intent.putExtra("id", data.getLongExtra("id", 0));
                }
                intent.putExtra("lat", data.getDoubleExtra("lat", 0));
                intent.putExtra("lng", data.getDoubleExtra("lng", 0));
                double lat = data.getDoubleExtra("lat", 0);
                double lng = data.getDoubleExtra("lng", 0);

                if (locationRequest != null) {
                    intent.putExtra("mLocationRequest", locationRequest);
                }
                setResult(5, intent);
            }
            finish();
        }

        // For request code 111, fine permission starts updates and resets the manual-ask flag.
        // With only coarse permission, checkLocationPermission runs again; since it checks fine
        // permission alone, it goes on to ask or show its dialog. With neither, the camera falls
        // back to the country location.
        if (requestCode == 111) {
            int permissionFinaLocation = ContextCompat.checkSelfPermission(PinPointLocationActivity.this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (permissionFinaLocation == PackageManager.PERMISSION_GRANTED) {
                SessionManager.instance.setManuallyAskLocationPermission(false);
                fusedLocationClient = new LocationHelper(PinPointLocationActivity.this);
                locationCallback = new PermissionState();

                fusedLocationClient.startLocationUpdates(this, locationCallback, this);

                requestLocationUpdates();
            } else {
                int coarseLocation = ContextCompat.checkSelfPermission(PinPointLocationActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION);
                if(coarseLocation == PackageManager.PERMISSION_GRANTED) {
                    checkLocationPermission();
                } else {
                    selectedLatLng = SessionManager.instance.getCountryLocation();
                    moveCameraToSelectedLocation();
                }
            }
        }


        // Returning from request code 105 restarts location updates only if GPS is now on.
        // Otherwise nothing changes.
        if (requestCode == 105) {
            if (AppUtils.isGpsEnabled(this)) {
                fusedLocationClient = new LocationHelper(PinPointLocationActivity.this);
                locationCallback = new PermissionState();

                fusedLocationClient.startLocationUpdates(this, locationCallback, this);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result array, as with an interrupted request, is ignored.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }


        // The index reads assume the order used when asking: fine location first, coarse second.
        if (requestCode == 5) {

            Arrays.toString(permissions);
            ActivityCompat.shouldShowRequestPermissionRationale(PinPointLocationActivity.this, permissions[0]);
            ActivityCompat.shouldShowRequestPermissionRationale(PinPointLocationActivity.this, permissions[1]);


            // If both are denied, the camera falls back to the country location. Whether the
            // system would still show a rationale for fine location is stored as the manual-ask
            // flag, which decides whether the next checkLocationPermission asks the system again
            // or shows its own dialog.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED && grantResults[1] != PackageManager.PERMISSION_GRANTED) {
                selectedLatLng = SessionManager.instance.getCountryLocation();
                SessionManager.instance.setManuallyAskLocationPermission(ActivityCompat.shouldShowRequestPermissionRationale(PinPointLocationActivity.this, permissions[0]));
                moveCameraToSelectedLocation();

            } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                SessionManager.instance.setManuallyAskLocationPermission(false);
                fusedLocationClient = new LocationHelper(PinPointLocationActivity.this);
                locationCallback = new PermissionState();

                fusedLocationClient.startLocationUpdates(this, locationCallback, this);

                requestLocationUpdates();


            } else {
                SessionManager.instance.setManuallyAskLocationPermission(ActivityCompat.shouldShowRequestPermissionRationale(PinPointLocationActivity.this, permissions[0]));
                new AlertDialog.Builder(PinPointLocationActivity.this)
                        .setTitle(R.string.enable_permission)
                        .setMessage("For better functionality, ROAMLY needs to access your precise location.")
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                int unusedRequestCode = PinPointLocationActivity.DEFAULT_REQUEST_CODE;
                                checkLocationPermission();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                selectedLatLng = SessionManager.instance.getCountryLocation();
                                moveCameraToSelectedLocation();
                            }
                        })
                        .show();
            }
        }

    }

    /**
     * The point saved here is read back in onCreate under "mChosenPosition".
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (selectedLatLng != null) {
            outState.putParcelable("mChosenPosition", selectedLatLng);
        }
    }
}
