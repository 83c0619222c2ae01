/*
 * Lets the user pick an address point on a map and returns the point under the camera's center.
 * The map opens on the passed address's location when the intent has an "address" extra, and on
 * fixed default coordinates otherwise. Each time the camera stops moving, selectedLatLng is
 * overwritten with the new center. The select button returns that point to the caller with result
 * code 4.
 */
package com.garsator.gogo.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import app.base.BaseActivity;
import app.gogo.driver.support.LocationHelper;

import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseUserAddress;

public class PickAddressActivity extends BaseActivity implements LocationHelper.LocationReceiver, OnMapReadyCallback, View.OnClickListener, LocationListener {

    public ResponseUserAddress userAddress;
    public MapView mapView;

    public LatLng selectedLatLng;
    public GoogleMap googleMap;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pick_address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getBooleanExtra("gps", false);
        // userAddress stays null without this extra, and several later steps check for that null
        // to choose between the address location and another point.
        if (getIntent().hasExtra("address")) {
            userAddress = (ResponseUserAddress) getIntent().getSerializableExtra("address");
        }

        mapView = findViewById(R.id.map);
        findViewById(R.id.selectlocation).setOnClickListener(this);
        // MapView needs the activity's lifecycle calls forwarded to it, including this onCreate
        // with the saved state, and the same applies in onResume, onPause and onDestroy below.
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
        mapView.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onLocationChanged(Location location) {

    }

    /**
     * A location fix only moves the camera once the map exists. When an address was passed in, its
     * location wins over the device fix.
     */
    @Override
    public void onLocation(Location location) {
        if (googleMap == null) {
            return;
        }
        if(userAddress == null)
            selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        else
            selectedLatLng = new LatLng(userAddress.getLocation().getLatitude(), userAddress.getLocation().getLongitude());
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 17));
    }

    @Override
    public void onClick(View view) {
        // The button does nothing until a point exists, which onMapReady guarantees by always
        // setting one.
        if (view.getId() == R.id.selectlocation && selectedLatLng != null) {
            Intent intent = new Intent();
            intent.putExtra("lat", selectedLatLng.latitude);
            intent.putExtra("lng", selectedLatLng.longitude);
            // The caller receives result code 4 with the point as the "lat" and "lng" double
            // extras.
            setResult(4, intent);
            finish();
        }
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // The fallback is a fixed pair of coordinates shown at zoom 17.
        if(userAddress != null)
            selectedLatLng = new LatLng(userAddress.getLocation().getLatitude(), userAddress.getLocation().getLongitude());
        else
            selectedLatLng = new LatLng(33.8938, 35.5018);

        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(selectedLatLng, 17));

        // After the map stops moving, whether from a drag or from the animations above, its center
        // becomes the point that the select button returns.
        googleMap.setOnCameraIdleListener(new GoogleMap.OnCameraIdleListener() {
            @Override
            public void onCameraIdle() {
                selectedLatLng = googleMap.getCameraPosition().target;
                double longitude = selectedLatLng.longitude;
                double latitude = selectedLatLng.latitude;
            }
        });
    }

}
