/*
 * Lists the user's saved addresses and lets the user add one through PinPointLocationActivity
 * (request 33) or edit one through FillAddressInfoActivity (request 34). onViewCreated binds the
 * views and loads the list through LoadPlacesCallback. onActivityResult builds an add or edit
 * request from the returned "values" map and coordinates. A returned location request is saved at
 * once; otherwise resolveAddress looks up the coordinates and names the location before
 * saveAddress sends it. Each successful save updates the adapter's list in place and caches it
 * under "places".
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.cache.CacheManager;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;
import app.gogo.api2.ResponseCallback;
import app.ui.list.SavedPlacesAdapter;

import com.google.android.gms.maps.model.LatLng;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.PinPointLocationActivity;
import com.garsator.gogo.request.RequestAddUserAddress;
import com.garsator.gogo.request.RequestLocation;
import com.garsator.gogo.response.ModelLocation;
import com.garsator.gogo.response.RequestEditUserAddress;
import com.garsator.gogo.response.ResponseUserAddress;

import java.io.Serializable;
import java.util.HashMap;

public class SavedPlacesFragment extends RequestFragment implements View.OnClickListener {
    public static final int DEFAULT_POSITION = 0;

    public ImageView rightIcon;

    /**
     * Set from the "fromURI" argument; LoadPlacesCallback reads it to open the add-address picker
     * automatically.
     */
    public boolean fromUri = false;

    /**
     * Starting point for the picker, set only when the arguments carry a non-zero latitude.
     */
    public LatLng latLng = null;
    /**
     * Built in onActivityResult and read later by saveAddress, possibly after the asynchronous
     * lookup in resolveAddress, so it must be set before either runs.
     */
    public RequestAddUserAddress newAddress;
    public RequestEditUserAddress editedAddress;
    /**
     * Row of the address being edited, set by AddressEditListener before the edit screen opens;
     * the edit save replaces the row at this index.
     */
    public int editPosition;

    /**
     * Created by LoadPlacesCallback; both save callbacks update its list, so the address list must
     * have loaded before a save succeeds.
     */
    public SavedPlacesAdapter adapter;

    public RecyclerView placesList;
    public TextView emptyView;

    /**
     * Marks the instance as opened from a URI and passes the coordinates; onCreate treats a
     * latitude of 0 as no location.
     */
    public static SavedPlacesFragment newInstance(double latitude, double longitude) {
        SavedPlacesFragment frag = new SavedPlacesFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("fromURI", true);
        bundle.putDouble("longitude", longitude);
        bundle.putDouble("latitude", latitude);
        frag.setArguments(bundle);
        return frag;
    }

    @Override
    @LayoutRes
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_saved_places;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no intent is ignored, whatever the request code.
        if (data != null) {
            HashMap<String, String> values = (HashMap<String, String>) data.getSerializableExtra("values");
            // Missing "lat" or "lng" extras default to 0.0.
            LatLng mLatLng = new LatLng(data.getDoubleExtra("lat", 0.0), data.getDoubleExtra("lng", 0.0));
            String debugStatement = "CALLING onActivityResult mLatLng = " + mLatLng;

            // New address requested by the user
            if (requestCode == 33) {
                newAddress = new RequestAddUserAddress();
                newAddress.setAddress(values.get("addressLabel"));
                newAddress.setBuildingName(values.get("building"));
                newAddress.setStreet(values.get("street"));
                newAddress.setDetails(values.get("floorApartment"));
                newAddress.setImage(values.get("image"));
                // A supplied RequestLocation is saved as it is; otherwise a location is built from
                // lat/lng and resolveAddress names it before the save.
                if (data.hasExtra("mLocationRequest") && (RequestLocation) data.getSerializableExtra("mLocationRequest") != null) {
                    newAddress.setLocation((RequestLocation) data.getSerializableExtra("mLocationRequest"));
                    saveAddress(true, false, null);
                } else {
                    RequestLocation location = new RequestLocation();
                    location.setLatitude(mLatLng.latitude);
                    location.setLongitude(mLatLng.longitude);
                    newAddress.setLocation(location);
                    resolveAddress(mLatLng, true);
                }
            } else if (requestCode == 34) {
                editedAddress = new RequestEditUserAddress();
                editedAddress.setAddress(values.get("addressLabel"));
                editedAddress.setBuildingName(values.get("building"));
                editedAddress.setStreet(values.get("street"));
                editedAddress.setDetails(values.get("floorApartment"));
                editedAddress.setImage(values.get("image"));
                // The id of the address being edited comes from the "id" extra, defaulting to 0.
                editedAddress.setAddressId(data.getLongExtra("id", 0));
                if (data.hasExtra("mLocationRequest") && (RequestLocation) data.getSerializableExtra("mLocationRequest") != null) {
                    editedAddress.setLocation((RequestLocation) data.getSerializableExtra("mLocationRequest"));
                    saveAddress(false, false, null);
                } else {
                    RequestLocation location = new RequestLocation();
                    location.setLatitude(mLatLng.latitude);
                    location.setLongitude(mLatLng.longitude);
                    editedAddress.setLocation(location);
                    resolveAddress(mLatLng, false);
                }

            }

        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.righticon:
                Intent intent = new Intent(getActivity(), PinPointLocationActivity.class);
                // The picker receives the "forsaved" flag and, when latLng is known, a starting
                // location; its result comes back as request 33, an add.
                intent.putExtra("forsaved", true);

                if (latLng != null) {
                    intent.putExtra("mLocation", latLng);
                }
                startActivityForResult(intent, 33);
                break;

            case R.id.back:
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            if (getArguments().containsKey("fromURI"))
                fromUri = getArguments().getBoolean("fromURI");

            // A latitude of exactly 0 counts as no location, so latLng stays null and the picker
            // opens without a starting point.
            if (getArguments().containsKey("latitude") && getArguments().getDouble("latitude") != 0)
                latLng = new LatLng(getArguments().getDouble("latitude"), getArguments().getDouble("longitude"));

        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        placesList = view.findViewById(R.id.recycler);
        placesList.setLayoutManager(new LinearLayoutManager(getContext()));

        RelativeLayout rl = view.findViewById(R.id.header);

        TextView middletext = rl.findViewById(R.id.middletext);
        middletext.setText(R.string.saved_places_low_caps);

        emptyView = view.findViewById(R.id.empty);

        rightIcon = view.findViewById(R.id.righticon);

        ImageView back = rl.findViewById(R.id.back);
        rightIcon.setOnClickListener(this);
        back.setOnClickListener(this);

        // The list is requested on every view creation; the saved-state bundle goes to the
        // callback so it can tell a fresh start from a recreation.
        HttpTask task = GoGoApi.getUserAddresses();
        task.callback = new LoadPlacesCallback(this, this, savedInstanceState);
        task.execute();

    }


    /**
     * isNew chooses between the add and edit requests; newPlace is true only when called from
     * resolveAddress, and then placeName becomes the location's name.
     */
    public final void saveAddress(boolean isNew, boolean newPlace, String placeName) {
        if (isNew) {
            if (newPlace)
                newAddress.getLocation().setLocationName(placeName);

            HttpTask task = GoGoApi.addUserAddress(newAddress);
            task.callback = new ResponseCallback<ResponseUserAddress>(this) {
                @Override
                public void onSuccess(ResponseUserAddress s) {

                    placesList.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                    // The new address is appended at the end, outside the corporate-first order of
                    // the initial load, and the cache is rewritten.
                    adapter.addresses.add(s);
                    CacheManager.instance.save("places", (Serializable) adapter.addresses);
                    adapter.notifyDataSetChanged();
                }
            };
            task.execute();

        } else {
            if (newPlace)
                editedAddress.getLocation().setLocationName(placeName);
            HttpTask task = GoGoApi.editUserAddress(editedAddress);
            task.callback = new ResponseCallback<ResponseUserAddress>(this) {
                @Override
                public void onSuccess(ResponseUserAddress s) {
                    placesList.setVisibility(View.VISIBLE);
                    // The old row is removed and the server's copy is inserted at the same index,
                    // with the cache saved after each step: editing row 2 of 5 leaves 5 rows with
                    // row 2 replaced.
                    adapter.addresses.remove(editPosition);
                    CacheManager.instance.save("places", (Serializable) adapter.addresses);
                    adapter.notifyDataSetChanged();
                    emptyView.setVisibility(View.GONE);
                    adapter.addresses.add(editPosition, s);
                    CacheManager.instance.save("places", (Serializable) adapter.addresses);
                    adapter.notifyDataSetChanged();
                }
            };
            task.execute();
        }
    }

    public final void resolveAddress(final LatLng latLng, boolean isNew) {
        // The lookup takes longitude before latitude.
        HttpTask task = GoGoApi.getPlaceInfo(null, latLng.longitude, latLng.latitude);
        task.callback = new ResponseCallback<ModelLocation>(this) {
            @Override
            public void onSuccess(ModelLocation s) {
                // Falls back to "lat,lng" text, such as "33.9,35.5", when there is no response or
                // no formatted address.
                String loc = s != null && s.getFormattedAddress() != null ?
                        s.getFormattedAddress() :
                        latLng.latitude + "," + latLng.longitude;
                saveAddress(isNew, true, loc);
            }
        };
        task.execute();
    }
}
