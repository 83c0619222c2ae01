package com.garsator.gogo.activity;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import c.e.a.b.i.b_2;
import c.e.a.b.i.e_2;

import app.base.BaseActivity;
import app.gogo.driver.support.LocationHelper;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseUserAddress;

public class PickAddressActivity extends BaseActivity implements LocationHelper.LocationReceiver, e_2, View.OnClickListener, c.e.a.b.h.c_2 {

    public ResponseUserAddress userAddress;
    public MapView mapView;

    public LatLng selectedLatLng;
    public c.e.a.b.i.c_2 googleMap;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pick_address;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntent().getBooleanExtra("gps", false);
        if (getIntent().hasExtra("address")) {
            userAddress = (ResponseUserAddress) getIntent().getSerializableExtra("address");
        }

        mapView = findViewById(R.id.map);
        findViewById(R.id.selectlocation).setOnClickListener(this);
        mapView.b(savedInstanceState);
        mapView.a(this);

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
        mapView.c();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.e();
    }

    @Override
    public void M(Location location) {

    }

    @Override
    public void onLocation(Location location) {
        if (googleMap == null) {
            return;
        }
        if(userAddress == null)
            selectedLatLng = new LatLng(location.getLatitude(), location.getLongitude());
        else
            selectedLatLng = new LatLng(userAddress.getLocation().getLatitude(), userAddress.getLocation().getLongitude());
        googleMap.b(b_2.j(selectedLatLng, 17));
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.selectlocation) {
            Intent intent = new Intent();
            intent.putExtra("lat", selectedLatLng.g);
            intent.putExtra("lng", selectedLatLng.h);
            setResult(4, intent);
            finish();
        }
    }

    @Override
    public void y(c.e.a.b.i.c_2 map) {
        googleMap = map;
        if(userAddress != null)
            selectedLatLng = new LatLng(userAddress.getLocation().getLatitude(), userAddress.getLocation().getLongitude());
        else
            selectedLatLng = new LatLng(33.8938, 35.5018);

        googleMap.b(b_2.j(selectedLatLng, 17));

        googleMap.g(new c.e.a.b.i.c_2.b_2() {
            @Override
            public void a() {
                selectedLatLng = googleMap.d().g;
                double longitude = selectedLatLng.h;
                double latitude = selectedLatLng.g;
            }
        });
    }

}
