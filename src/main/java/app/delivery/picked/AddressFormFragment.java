/*
 * Collects an address label, street, building and floor/apartment, pre-filling them from a
 * ResponseUserAddress passed under the "mAddress" argument when an existing address is being
 * edited. The hosting activity must implement AddressFormListener (checked in onAttach) and
 * receives the fields as a map keyed addressLabel, street, building, floorApartment and image.
 * When adding, a confirmation dialog offers two paths: ConfirmLocationListener calls submitAddress
 * again with the dialog suppressed, which hands the map to onAddressSaved and finishes the
 * activity, while NoChangeLocationListener passes the map to saveAddressWithoutMap. When editing,
 * the button reads update, so the map goes straight to onAddressSaved.
 */
package app.delivery.picked;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.justimaginethat.gogodriver.R;
import com.garsator.App;
import com.garsator.gogo.response.ResponseUserAddress;

import app.base.RequestFragment;
import app.gogo.driver.support.DefaultPlaceNames;
import app.ui.list.AddressImageAdapter;

import java.util.HashMap;

/**
 * Form for adding or updating an address. Activities that contain this fragment must implement the
 * {@link AddressFormFragment.AddressFormListener} interface to handle interaction events.
 */
public class AddressFormFragment extends RequestFragment implements View.OnClickListener {

  public ImageView iconView, backButton;
  public EditText addressLabelField, streetField, buildingField, floorField;
  public TextView addButton;
  public static final int defaultFlag = 0;
  /**
   * Key of the chosen place icon, sent as the image field; it starts as favorite and is replaced
   * whenever the horizontal image list reports a selection.
   */
  public String imageKey = "favorite";

  /**
   * Set to the host activity in onAttach and cleared in onDetach, so calls through it are only
   * valid while the fragment is attached.
   */
  public AddressFormListener listener;
  public RecyclerView recyclerView;

  /**
   * Non-null only when editing; onViewCreated uses it to switch the form into update mode.
   */
  public ResponseUserAddress address;

  @Override
  public void onClick(View view) {
    int id = view.getId();
    if (id == R.id.add){
      submitAddress(true);
    }else if (id == R.id.back){
      getActivity().finish();
    }
  }

  /**
   * Reads and trims all four fields and rejects the submission with a toast if any is empty, so
   * whitespace-only input counts as empty. The dialog appears only when showDialog is true and the
   * button still reads the add string. Passing false, as the confirm listener does, or editing an
   * existing address, saves through onAddressSaved and closes the activity at once.
   */
  public final void submitAddress(Boolean showDialog) {
    String label = addressLabelField.getText().toString().trim();
    String street = streetField.getText().toString().trim();
    String building = buildingField.getText().toString().trim();
    String floor = floorField.getText().toString().trim();

    if (!label.isEmpty() && !street.isEmpty() && !building.isEmpty() && !floor.isEmpty()) {
      HashMap<String, String> fields = new HashMap<>();
      fields.put("addressLabel",label);
      fields.put("street",street);
      fields.put("building",building);
      fields.put("floorApartment",floor);
      fields.put("image",imageKey);

      if (showDialog && addButton.getText().equals(getString(R.string.add))) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
            .setMessage(R.string.confirm_location_map)
            .setNegativeButton(R.string.no_change_location, new NoChangeLocationListener(this, fields))
            .setPositiveButton(R.string.yes, new ConfirmLocationListener(this))
            .show();
        // The dialog buttons exist only after show(), so their colors are set once the dialog is
        // displayed.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(R.color.new_primarycolor));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            .setTextColor(getResources().getColor(R.color.new_primarycolor));

      } else {
       listener.onAddressSaved(fields);
       getActivity().finish();
      }
    }else{
      Toast.makeText(getContext(), R.string.missing_field, Toast.LENGTH_SHORT).show();
    }
  }


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The address is optional; without the mAddress key the form opens empty in add mode.
    if (getArguments() != null ) {
      if(getArguments().containsKey("mAddress")) {
        address = (ResponseUserAddress) getArguments().getSerializable("mAddress");
      }
    }
  }

  @Override
  public int getLayoutId(Bundle bundle) {
    return R.layout.fragment_fill_address_info;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // Fails fast if the host cannot receive the saved fields.
    if (context instanceof AddressFormListener){
      listener = (AddressFormListener)context;
    }else throw new RuntimeException(context + " must implement OnFragmentInteractionListener");
  }

  @Override
  public void onDetach() {
    super.onDetach();
    listener = null;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    addressLabelField = (EditText) view.findViewById(R.id.adresslabel);
    streetField = (EditText) view.findViewById(R.id.street);
    buildingField = (EditText) view.findViewById(R.id.building);
    floorField = (EditText) view.findViewById(R.id.floorapart);
    iconView = (ImageView)view.findViewById(R.id.icon);
    backButton = (ImageView)view.findViewById(R.id.back);
    addButton = (TextView) view.findViewById(R.id.add);
    recyclerView = (RecyclerView)view.findViewById(R.id.recycler);


    int iconDrawable;

    if (address != null){
      // The label field is filled from getAddress and the floor field from getDetails.
      addressLabelField.setText(address.getAddress());
      streetField.setText(address.getStreet());
      buildingField.setText(address.getBuildingName());
      floorField.setText(address.getDetails());
      // Changing the button text also turns off the confirmation dialog in submitAddress, which
      // compares the button against the add string.
      addButton.setText(R.string.update);
      // The preview icon follows the stored image key when editing and the favorite key otherwise.
      iconDrawable = App.loadDrawableId(address.getImage(), getContext());
    }else{
      iconDrawable = App.loadDrawableId("favorite",getContext());
    }

    iconView.setImageResource(iconDrawable);

    recyclerView.setLayoutManager( new LinearLayoutManager(recyclerView.getContext(), LinearLayoutManager.HORIZONTAL, false));
    // The adapter receives the current address, which may be null, and its selection callback only
    // records the key for the next submit.
    recyclerView.setAdapter(new AddressImageAdapter(new DefaultPlaceNames(getContext()), address,
        new AddressImageAdapter.AddressImageSelectionCallback() {
          @Override
          public void onImageSelected(String key, int icon) {

            imageKey = key;
          }
        }));


    backButton.setOnClickListener(this);
    addButton.setOnClickListener(this);

  }

  /**
   * This interface must be implemented by activities that contain this
   * fragment to pass the entered address fields to the activity.
   */
  public interface AddressFormListener {

    void saveAddressWithoutMap(HashMap<String,String> fields, boolean isUpdate);
    void onAddressSaved(HashMap<String,String> fields);
  }
}
