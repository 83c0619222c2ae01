/*
 * Address form screen with a map preview. The starting location comes from the intent: a location
 * request, lat/lng extras, or an existing address, with the address taking priority. The screen
 * adds AddressFormFragment and drops a marker once the map is ready. The change-location button, a
 * marker tap or saving without the map open PinPointLocationActivity with request 100; result code
 * 4 returns new coordinates that replace the marker. Saving the form returns the values, address
 * id, location request and marker position with result code 5. The map view needs create, resume,
 * pause and destroy forwarded from this activity.
 */
package com.garsator.gogo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import app.base.BaseActivity;
import app.delivery.picked.AddressFormFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PointOfInterest;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestLocation;
import com.garsator.gogo.response.ResponseUserAddress;

import java.util.HashMap;

public class FillAddressInfoActivity extends BaseActivity implements OnMapReadyCallback, View.OnClickListener, AddressFormFragment.AddressFormListener {
  public static final int defaultIndex = 0;

  public GoogleMap googleMap;
  public Button changeLocationButton;
  public MapView mapView;
  /**
   * Set from the intent in onCreate and replaced by every accepted picker result.
   */
  public LatLng selectedLatLng = null;
  public RequestLocation locationRequest;
  public ResponseUserAddress userAddress;
  public HashMap<String, String> addressValues = new HashMap<>();
  /**
   * onAddressSaved reads this marker's position, so the map must be ready and a location chosen
   * before the form is saved.
   */
  public Marker currentMarker;

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.activity_fill_address;
  }

  @Override
  public void onAddressSaved(HashMap<String, String> values) {
    this.addressValues = values;
    Intent intent = new Intent();
    intent.putExtra("values", this.addressValues);
    // The id and location request are added only when present, so the receiver must treat both as
    // optional.
    if (null != this.userAddress) {
      intent.putExtra("id", this.userAddress.getId());
    }
    if (null != locationRequest) {
      intent.putExtra("mLocationRequest", locationRequest);
    }
    intent.putExtra("lat", currentMarker.getPosition().latitude);
    intent.putExtra("lng", currentMarker.getPosition().longitude);
    // Result 5 marks a save; back gives 1, and the picker itself answers with 4.
    setResult(5, intent);
    finish();
  }

  public final void openLocationPicker() {
    Intent mIntent = new Intent(this,
      null != userAddress ? PickAddressActivity.class : PinPointLocationActivity.class);
    // The picker's text prefers the existing address over the request's location name; the
    // location passed may be null. A saved address being edited is moved on its own map.
    if(null != userAddress) {
      mIntent.putExtra("mText", userAddress.getAddress());
      mIntent.putExtra("address", userAddress);
    } else if(null != locationRequest){
      mIntent.putExtra("mText", locationRequest.getLocationName());
    }
    mIntent.putExtra("mLocation", selectedLatLng);
    startActivityForResult(mIntent, 100);
  }
  @Override
  public void saveAddressWithoutMap(HashMap<String, String> values, boolean makeDefaultAddress) {
    // The values are held until onAddressSaved returns them; this path only opens the picker.
    this.addressValues = values;
    openLocationPicker();
  }
  @Override
  public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only picker results with code 4 are used; any other code leaves the marker and request as
    // they were.
    if (requestCode == 100 && resultCode == 4) {
      double lat = data.getDoubleExtra("lat", 0);
      double lng = data.getDoubleExtra("lng", 0);
      // wrap the longitude into [-180, 180) and clamp the latitude
      if (!(-180 <= lng && lng < 180)) {
        // Java's % keeps the dividend's sign, hence the +360. For example, 190 becomes 10 and then
        // -170, and -190 becomes 350 and then 170. A latitude of 95 is clamped to 90.
        lng = ((((lng - 180) % 360) + 360) % 360) - 180;
      }
      lat = Math.max(-90, Math.min(90, lat));
      float zoom = getIntent().getFloatExtra("zoom", -1);
      selectedLatLng = new LatLng(lat, lng);
      // A missing or null request clears the previous one, so a plain pin no longer carries the
      // old request.
      if(data.hasExtra("mLocationRequest") && data.getSerializableExtra("mLocationRequest") != null) {
        locationRequest = (RequestLocation) data.getSerializableExtra("mLocationRequest");
      }  else {
        locationRequest = null;
      }
      if(currentMarker != null) {
        currentMarker.remove();
      }
      currentMarker = null;
      // If the map is not ready, currentMarker stays null and the position lives only in
      // selectedLatLng, which the map callback uses later.
      if(googleMap != null) {
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
          selectedLatLng, 17.0f));
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(selectedLatLng);
        currentMarker = googleMap.addMarker(markerOptions);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // Result 1 lets the caller tell a back press from a save; it is set before the screen finishes.
    setResult(1);
    super.onBackPressed();
  }
  @Override
  public void onClick(View view) {
    if(view.getId() == R.id.changelocation) {
      openLocationPicker();
    }
  }

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Checks run in priority order: a location request beats lat/lng extras, and the address extra
    // overrides both.
    if(getIntent().hasExtra("mLocationRequest")) {
      locationRequest = (RequestLocation) getIntent().getSerializableExtra("mLocationRequest");
      selectedLatLng = new LatLng(locationRequest.getLatitude() , locationRequest.getLongitude());

    } else if(getIntent().hasExtra("lat") && getIntent().hasExtra("lng")) {
      selectedLatLng = new LatLng(getIntent().getDoubleExtra("lat", 0) , getIntent().getDoubleExtra("lng", 0));
    }
    float initialZoom = getIntent().hasExtra("zoom") ? getIntent().getFloatExtra("zoom", -1) : -1 ;

    if(getIntent().hasExtra("address")) {
      userAddress = (ResponseUserAddress) getIntent().getSerializableExtra("address");
      selectedLatLng = new LatLng(userAddress.getLocation().getLatitude() , userAddress.getLocation().getLongitude());
    }

    changeLocationButton = findViewById(R.id.changelocation);
    changeLocationButton.setText(R.string.change_location);
    changeLocationButton.setOnClickListener(this);

    mapView = findViewById(R.id.map);
    mapView.onCreate(savedInstanceState);
    mapView.getMapAsync(this);

    // The form is added only on first creation and is restored after recreation. An existing
    // address is passed as "mAddress" so the form can start filled.
    if (savedInstanceState==null) {
      Fragment fragment;
      FragmentManager fragmentManager = getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if(userAddress != null) {
        fragment = new AddressFormFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("mAddress", userAddress);
        fragment.setArguments(bundle);
      } else {
        fragment = new AddressFormFragment();
      }
      transaction.add(R.id.fl_container,fragment);
      transaction.commit();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    mapView.onDestroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    mapView.onPause();
  }

  @Override
  public void onResume() {
    super.onResume();
    mapView.onResume();
  }

  @Override
  public void onMapReady(GoogleMap map) {
    googleMap = map;
    GoogleMap.OnPoiClickListener onPoiClick = new GoogleMap.OnPoiClickListener() {
      @Override
      public void onPoiClick(PointOfInterest poi) {
      }
    };

    googleMap.setOnPoiClickListener(onPoiClick);

    googleMap.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
      @Override
      public boolean onMarkerClick(Marker marker) {
        openLocationPicker();
        return true;
      }
    });
    // With no location yet there is no marker; the first one is added by onActivityResult.
    if(selectedLatLng == null) {
      return;
    }
    MarkerOptions markerOptions = new MarkerOptions();
    markerOptions.position(selectedLatLng);
    currentMarker = googleMap.addMarker(markerOptions);
    googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
      selectedLatLng, 17.0f));

  }
}
