/*
 * Runs a form screen where the user picks pickup and drop-off locations on a map and fills in
 * fields defined by the server, then submits them as an action. The layout comes from a
 * ResponseMenuItem that the listener supplies. collectFields flattens the layout's locations,
 * inputs, options and labels into the list that FormFieldAdapter renders, and the adapter reports
 * every user edit back through launchIntent as an Intent tagged with an action string. Entered
 * data lives in shared maps keyed by field id (values, savedValues, selectedValues,
 * locationRequests, images, dateTimeValues), and callAction sends these maps to the server. A
 * DefaultGoGoActionResponse replaces the layout and prunes the maps, while a status response goes
 * to the listener. After each change the map markers, the equation label and the submit button are
 * recomputed from the maps, and most of this state is written to and restored from the
 * saved-instance Bundle.
 */
package app.delivery.picked;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.base.RequestFragment;
import app.cache.CacheManager;
import app.cache.DefaultCachePolicy;
import app.form.LocationFieldModel;
import app.form.adapter.FormFieldAdapter;
import app.form.field.holder.DateTimeInputViewHolder;
import app.form.field.holder.FieldGroupViewHolder;
import app.form.field.holder.ImageFieldViewHolder;
import app.form.field.holder.LabelHintViewHolder;
import app.form.field.holder.LocationViewHolder;
import app.form.field.holder.NumericFieldViewHolder;
import app.form.field.holder.ToggleViewHolder;
import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.DriverComboListResponseType;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.DateTimeValue;
import app.gogo.driver.support.ImageUtils;
import app.gogo.driver.support.LocationCallback;
import app.gogo.driver.support.SpinnerItem;
import app.media.picker.FragmentWrapper;
import app.media.picker.MediaPicker;
import app.session.SessionManager;
import app.template.resolve.ExpressionEvaluator;
import app.template.resolve.TemplateResolver;
import app.ui.list.AddressAdapter;
import app.ui.list.AutocompleteAdapter;
import app.ui.list.CheckableListAdapter;
import app.ui.list.UploadedImageAdapter;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.libraries.places.api.Places;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.justimaginethat.gogodriver.R;
import com.garsator.android.bean.Response;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.PinPointLocationActivity;
import com.garsator.gogo.request.BeanProductPurchase;
import com.garsator.gogo.request.RequestAddUserAddress;
import com.garsator.gogo.request.RequestLocation;
import com.garsator.gogo.request.RequestRecommendation;
import com.garsator.gogo.response.DefaultGoGoActionDataResponse;
import com.garsator.gogo.response.DefaultGoGoActionResponse;
import com.garsator.gogo.response.ModelLocation;
import com.garsator.gogo.response.ResponseBaseField;
import com.garsator.gogo.response.ResponseButtonLayout;
import com.garsator.gogo.response.ResponseCombo;
import com.garsator.gogo.response.ResponseDialog;
import com.garsator.gogo.response.ResponseDriverCombo;
import com.garsator.gogo.response.ResponseDropDown;
import com.garsator.gogo.response.ResponseEquation;
import com.garsator.gogo.response.ResponseField;
import com.garsator.gogo.response.ResponseGoGoAction;
import com.garsator.gogo.response.ResponseGoGoLayout;
import com.garsator.gogo.response.ResponseImageField;
import com.garsator.gogo.response.ResponseList;
import com.garsator.gogo.response.ResponseLocation;
import com.garsator.gogo.response.ResponseLocationData;
import com.garsator.gogo.response.ResponseLocationField;
import com.garsator.gogo.response.ResponseMenuItem;
import com.garsator.gogo.response.ResponseProduct;
import com.garsator.gogo.response.ResponseRadioGroup;
import com.garsator.gogo.response.ResponseRadioItem;
import com.garsator.gogo.response.ResponseRecommendedLocation;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.response.ResponseToggle;
import com.garsator.gogo.response.ResponseUserAddress;
import com.garsator.gogo.response.StatusResponseV2;
import com.garsator.gogo.widget.MaxHeightRecyclerView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Type parameter T is used only through unchecked casts: the selection maps hold ResponseBaseField
 * items, radio items, driver combos, recommended locations and image path strings under it. Most
 * helpers below read layoutRecycler and cast its adapter to FormFieldAdapter without a null check,
 * so they depend on onViewCreated having attached that adapter first.
 */
public class PickLocationFragment<T>  extends RequestFragment implements MediaPicker.ResultListener, OnMapReadyCallback {


    /**
     * Cleared by refreshSavedPlacesVisibility while it takes focus away from each location input,
     * then set back. The "location" unfocus branch of launchIntent checks it, so that sweep does
     * not raise the missing-location alert for every input it defocuses.
     */
    public boolean searchEnabled=true;
    /**
     * Set in onAttach from the parent fragment or the host activity and cleared in onDetach. The
     * first-creation path of onViewCreated reads the menu item from it, and callAction passes
     * status responses to it.
     */
    public PickLocationFragmentListener listener;
    /**
     * Products passed in the "products" argument. onCreate turns them into the purchase JSON, the
     * item summary and the formatted total.
     */
    public ArrayList<ResponseProduct> products=new ArrayList<>();

    /**
     * Holds one LocationFieldModel per ResponseLocationField of the layout, with the label text
     * and coordinates picked so far. A model's index is the field's position in the layout's
     * location list; refreshFields sorts by it and setLocationLabel uses it to pick the pickup or
     * drop-off summary. A model counts as filled when its text is set, and it is drawn on the map
     * when both coordinates are set.
     */
    public List<ResponseBaseField> filledLocations=new ArrayList<>();

    public ResponseMenuItem menuItem;
    public ResponseGoGoLayout initialLayout;
    public TextView pickupAddressView,dropoffAddressView,gogoButton;
    public RecyclerView layoutRecycler;
    public MaxHeightRecyclerView pickupRecycler,mainRecycler;
    public AddressAdapter savedPlacesAdapter;
    public AutocompleteAdapter locationSearchAdapter;
    public SpinnerItem selectedLocation;
    /**
     * Driver combo picked in the search dialog, keyed by the target field id; the adapter reads it
     * through getDriverCombos.
     */
    public HashMap<String, T> selectedValues=new HashMap<>();
    /**
     * Main form state: one string value per field id. Every action sends it as its inputs, and the
     * required check, the change-action gate and the equation all read it. A missing key means "no
     * value", so the branches remove the key instead of storing an empty string.
     */
    public HashMap<String, String> values=new HashMap<>();
    /**
     * Image bytes per image field id, kept only for fields whose isInput is true. They are sent
     * with each action, and hasMissingImages compares each list's size with the field's minimum.
     */
    public HashMap<String, ArrayList<byte[]>> images=new HashMap<>();
    /**
     * Raw coordinates per location field id, for locations resolved without a server action.
     * hasMissingRequired and fireChangeAction accept an entry here in place of an entry in values.
     */
    public HashMap<String, RequestLocation> locationRequests=new HashMap<>();
    /**
     * Per-field list with several uses: chosen radio items, option lists fetched for dropdowns and
     * location dropdowns, and image file paths. The adapter reads it through getSelectedItems, and
     * callAction drops entries whose id is no longer in the new layout.
     */
    public HashMap<String, ArrayList<T>> savedValues=new HashMap<>();
    /**
     * Date and time parts per field id. They are kept apart from values, which holds only the
     * epoch-milliseconds string for input fields.
     */
    public HashMap<String, DateTimeValue> dateTimeValues=new HashMap<>();
    /**
     * Maps a change-action key to every field that declares it, built on first creation and
     * restored afterwards. Example: if a weight input and a distance input both declare "price",
     * the entry maps "price" to both fields, and fireChangeAction calls "price" only once both
     * have values.
     */
    public HashMap<String, List<T>> commonChangeActions=new HashMap<>();
    /**
     * Ids of required fields, plus the submit button's id when the button is required. callAction
     * prunes ids that a new layout no longer contains.
     */
    public ArrayList<String> requiredIds =new ArrayList<>();

    /**
     * Places session token and client, created in onCreate and passed to each AutocompleteAdapter
     * that showLocationSearch builds.
     */
    public AutocompleteSessionToken sessionToken;
    public PlacesClient placesClient;
    /**
     * Saved addresses loaded from the "places" cache entry. On first creation the server list
     * replaces them, onResume reloads them from the cache, and adding an address appends to them.
     */
    public List<ResponseUserAddress> savedPlaces;
    /**
     * Derived in onCreate from the products argument. totalPrice is also handed to the adapter as
     * its currencySymbol, and purchasesJson is sent as the "chooseProduct" value.
     */
    public String totalPrice,productDescription,purchasesJson;


    /**
     * Address being added from the pin screen (request code 33). reverseGeocode fills in its
     * location name before sending it to the server.
     */
    public RequestAddUserAddress addressRequest;
    /**
     * Media picker for image pick and capture. It also needs the permission results, activity
     * results and saved state forwarded to it.
     */
    public MediaPicker permissionHelper;
    /**
     * Field whose image pick or map pin selection is still in progress, so that the later
     * asynchronous result can be applied to it. It is saved across recreation and set back to null
     * once a location is applied or an image has loaded.
     */
    public ResponseBaseField clickedField;
    /**
     * First field of type "equation" found on first creation. While it is null, updateEquation and
     * setEquationResult do nothing, and radio defaults do not fill their dependent fields.
     */
    public ResponseEquation equationField;
    public MapView mapView;
    public GoogleMap googleMap;
    /**
     * Number of markers placed by the last updateMapMarkers run. The typing branch compares it
     * with the current count of located models to decide whether the map must be redrawn.
     */
    public int filledLocationCount=0;
    /**
     * Flag icon for the last location's marker, created on first use and then reused.
     */
    public BitmapDescriptor flagIcon;


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.pick_location_final;
    }

    /**
     * Binds the views and builds the form. On first creation it takes the menu item from the
     * listener, refreshes the saved addresses, records the required ids and the equation field,
     * applies defaults, groups change actions and builds the location models. On recreation it
     * restores the same state from the Bundle instead. Either way it then attaches the
     * FormFieldAdapter, whose launchIntent callback routes every field event, sets up the submit
     * button and starts loading the map.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        pickupAddressView=view.findViewById(R.id.pickup_address);
        dropoffAddressView=view.findViewById(R.id.dropoff_address);
        pickupRecycler=view.findViewById(R.id.recyclerpickup);
        mainRecycler=view.findViewById(R.id.recyclermain);
        gogoButton =view.findViewById(R.id.gogo_button);

        layoutRecycler=view.findViewById(R.id.layout_recycler);
        layoutRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        pickupRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        mainRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        ((ImageView) view.findViewById(R.id.iv_menu)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A tap on the menu icon locks navigation on the customer activity and hides the
                // keyboard.
                if(getActivity()!=null && getActivity() instanceof MainActivityCustomer){
                    ((MainActivityCustomer)getActivity()).lockNavigation();
                }
                AppUtils.hideKeyboard(view.getContext(),view);
            }
        });

        if(getActivity()!=null && getActivity() instanceof MainActivityCustomer){
            ((MainActivityCustomer)getActivity()).actionButton.hide();

        }
        // Cached addresses are loaded first, so saved-place suggestions work before the network
        // refresh below finishes, or when it fails.
        savedPlaces=(List<ResponseUserAddress>)CacheManager.instance.load("places", new DefaultCachePolicy());



        if(savedInstanceState==null) {

            // The listener is set in onAttach, so it is available here. The menu item's layout is
            // the server's description of every field on the form.
            menuItem = listener.getMenuItem();
            menuItem.getLayout().toString();

            HttpTask task = GoGoApi.getUserAddresses();


            // The progress indicator is hidden on error only when nothing was cached. On success,
            // corporate addresses are sorted first, and the list replaces both the field and the
            // "places" cache entry.
            ResponseCallback.ErrorOptions options=new ResponseCallback.ErrorOptions();
            options.hideProgressOnError=savedPlaces==null;
            task.callback=new ResponseCallback(this,options) {
                @Override
                public void onSuccess(Object response) {
                    ResponseList res=(ResponseList) response;
                    List addresses=res.getList();
                    AppUtils.sortCorporateAddressesFirst(addresses);
                    savedPlaces =addresses;
                    CacheManager.instance.save("places", (Serializable)savedPlaces);

                }
            };

            task.execute();


            // Snapshot of the starting layout. The "location_filled" branch puts it back when a
            // filled location is cleared, which discards any layout that later actions installed.
            initialLayout = menuItem.getLayout();

            // Every field, including toggle children and location fields. Image fields are skipped
            // below, so they never enter requiredIds. Only the first equation field is kept.
            List<ResponseBaseField> masterList = collectFields(true, true,false);


            for (int i = 0; i < masterList.size(); i++) {
                if (!(masterList.get(i) instanceof ResponseImageField)) {
                    if(masterList.get(i).isRequired()){
                        requiredIds.add(masterList.get(i).getId());
                    }

                    if (equationField == null && masterList.get(i).getType().equals("equation")) {
                        equationField = (ResponseEquation) masterList.get(i);
                    }
                }
            }

            // Runs after the loop because applyDefaults fills the dependents of a radio group only
            // when equationField is already set.
            applyDefaults(masterList);

            // A required submit button is treated as a required field. A preset button value is
            // stored so that this requirement can already be met.
            if(menuItem.getLayout().getGogo() instanceof ResponseButtonLayout && menuItem.getLayout().getGogo().isRequired()){
                requiredIds.add(menuItem.getLayout().getGogo().getId());
                if (((ResponseButtonLayout)menuItem.getLayout().getGogo()).getValue() != null && !((ResponseButtonLayout)menuItem.getLayout().getGogo()).getValue().isEmpty()) {
                    values.put(menuItem.getLayout().getGogo().getId(), ((ResponseButtonLayout) menuItem.getLayout().getGogo()).getValue());
                }

            }

            // Groups fields by change action. Example: fields A and B that both declare "price"
            // give commonChangeActions {"price": [A, B]}, so a change to either one checks both
            // before the action is called.
            for (int i = 0; i < masterList.size(); i++) {
                if (masterList.get(i).getChangeAction() != null && !masterList.get(i).getChangeAction().isEmpty()) {

                    if (commonChangeActions.containsKey(masterList.get(i).getChangeAction())) {
                        commonChangeActions.get(masterList.get(i).getChangeAction()).add((T) masterList.get(i));
                    } else {
                        ArrayList<T> fields = new ArrayList<T>();
                        fields.add((T) masterList.get(i));
                        commonChangeActions.put(masterList.get(i).getChangeAction(), fields);

                    }

                }
            }

            // Builds a LocationFieldModel for each location field, with its index set to the
            // field's position, so index 0 drives the pickup summary and index 1 the drop-off
            // summary.
            for (int i = 0; i < menuItem.getLayout().getLocations().size(); i++) {
                if (menuItem.getLayout().getLocations().get(i) instanceof ResponseLocationField) {
                    LocationFieldModel fieldModel = new LocationFieldModel();
                    fieldModel.location = (ResponseLocationField) menuItem.getLayout().getLocations().get(i);
                    fieldModel.index = i;
                    fieldModel.setType("location_filled");
                    fieldModel.setVisible(true);
                    // A non-empty default label prefills the model's text and, when both are
                    // present, its coordinates.
                    if (((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getDefaultLabel() != null) {
                        if (((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getDefaultLabel() != null && !((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getDefaultLabel().getDefaultValue().isEmpty()) {
                            fieldModel.text = ((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getDefaultLabel().getDefaultValue();
                            if (((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getLatitude() != null && ((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getLongitude() != null) {
                                // LocationFieldModel keeps the latitude in its longitude slot and
                                // the longitude in its latitude slot. Every LatLng this class
                                // builds from a model reads them as LatLng(longitude, latitude),
                                // so the crossed pair still gives the right position. Any new
                                // writer or reader has to follow the same order.
                                fieldModel.longitude = ((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getLatitude();
                                fieldModel.latitude = ((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getLongitude();

                            }
                            setLocationLabel(i, ((ResponseLocationField) menuItem.getLayout().getLocations().get(i)).getDefaultLabel().getDefaultValue());
                            // When the last location has a default label, every change-action
                            // group is tried. Each group still runs only if all of its fields have
                            // values.
                            if(i==menuItem.getLayout().getLocations().size()-1){
                                fireChangeAction(null,null);
                            }
                        }
                    }

                    // A model is added for every location field, filled or not, so
                    // findLocationField can match any location id.
                    filledLocations.add(fieldModel);
                }
            }

        }
        else{


            // Recreation path. Each piece is restored only if onSaveInstanceState stored it, under
            // the same key; anything absent keeps its field initializer.
            if(savedInstanceState.containsKey("mValues")){
                values=(HashMap<String, String>)savedInstanceState.getSerializable("mValues");
            }
            if(savedInstanceState.containsKey("mImages")){

                images=(HashMap<String, ArrayList<byte[]>>)savedInstanceState.getSerializable("mImages");
            }

            if(savedInstanceState.containsKey("mSelectedValue")){

                selectedValues=(HashMap<String, T>)savedInstanceState.getSerializable("mSelectedValue");
            }
            if(savedInstanceState.containsKey("mRequestLocations")){
                locationRequests=(HashMap<String, RequestLocation>)savedInstanceState.getSerializable("mRequestLocations");
            }
            if(savedInstanceState.containsKey("mEquation")){
                equationField=(ResponseEquation) savedInstanceState.getSerializable("mEquation");
            }
            if(savedInstanceState.containsKey("mDateTime")){

                dateTimeValues=(HashMap<String,DateTimeValue>) savedInstanceState.getSerializable("mDateTime");
            }
            if(savedInstanceState.containsKey("mClickedField")){

                clickedField=(ResponseBaseField) savedInstanceState.getSerializable("mClickedField");
            }
            if(savedInstanceState.containsKey("mCommonChangeAction")){

                commonChangeActions=(HashMap<String, List<T>>) savedInstanceState.getSerializable("mCommonChangeAction");
            }
            if(savedInstanceState.containsKey("mSavedValues")){

                savedValues=(HashMap<String, ArrayList<T>>) savedInstanceState.getSerializable("mSavedValues");
            }

            if(savedInstanceState.containsKey("mRequiredIds")){

                requiredIds =(ArrayList<String>) savedInstanceState.getSerializable("mRequiredIds");
            }
            if(savedInstanceState.containsKey("mType")){

                menuItem=(ResponseMenuItem) savedInstanceState.getSerializable("mType");
            }
            if(savedInstanceState.containsKey("mInitinalLayout")){

                initialLayout=(ResponseGoGoLayout) savedInstanceState.getSerializable("mInitinalLayout");
            }
            if(savedInstanceState.containsKey("mFilledLocations")){

                filledLocations=(List<ResponseBaseField>) savedInstanceState.getSerializable("mFilledLocations");
            }

            // Restored models still carry their text, so the pickup and drop-off summaries are set
            // again from them.
            if(filledLocations!=null) {
                for (int i = 0; i < filledLocations.size(); i++) {
                    LocationFieldModel fieldModel=(LocationFieldModel) filledLocations.get(i);
                    if(fieldModel.text!=null) {
                        setLocationLabel(fieldModel.index, fieldModel.text);
                    }

                }
            }
        }
        // Because locationsOnly is true, the adapter starts with the location fields alone.
        // refreshFields later swaps in the location models followed by inputs, options and labels.
        // The data source returns the fragment's current maps rather than copies, so the adapter
        // sees every later change to them.
        layoutRecycler.setAdapter(new FormFieldAdapter(collectFields(false, true, true), savedInstanceState, new FormFieldAdapter.FieldDataSource() {
            @Override
            public HashMap<String, String> getInputValues() {
                return values;
            }

            @Override
            public HashMap<String, ArrayList<T>> getSelectedItems() {
                return savedValues;
            }

            @Override
            public DateTimeValue getFieldValue(String id) {
                return dateTimeValues==null?null:dateTimeValues.get(id);
            }

            // Maps a layout field to its LocationFieldModel by id. Returns null for fields that
            // are not locations.
            @Override
            public ResponseBaseField resolveField(ResponseBaseField field) {
                return findLocationField(field);
            }

            @Override
            public String getSummary() {
                return productDescription;
            }

            @Override
            public HashMap<String, T> getDriverCombos() {
                 return selectedValues;

            }

            // Single entry point for field events coming from the adapter. The Intent carries the
            // field, an optional child item, the row position (-1 when absent), a value, an action
            // string and a focused flag (true when absent). The branch is chosen by the field's
            // type string or class. Except for the dialog and date "edit" cases, which return
            // early, each path ends with refreshSubmitButton.
            @Override
            public void launchIntent(Intent intent, View v) {
                ResponseBaseField field=(ResponseBaseField)intent.getSerializableExtra("field");

                ResponseBaseField childField=(ResponseBaseField)intent.getSerializableExtra("child");
                int position=intent.getIntExtra("position",-1);
                Serializable value = intent.getSerializableExtra("value");
                String intentType=intent.getStringExtra("action");
                boolean focused=intent.getBooleanExtra("focused",true);

                // Shows the field's own dialog. An action starting with "tel" is passed to
                // showDialogAction as the call flag.
                if("dialog".equals(intentType)){
                    showDialogAction(PickLocationFragment.this,((ResponseField)field).getDialog(),((ResponseField)field).getDialog().getAction()!=null && ((ResponseField)field).getDialog().getAction().startsWith("tel"));
                    return;
                }
                if(field.getType().equals("input_time") || field.getType().equals("input_date_time") || field.getType().equals("input_date")){

                    DateTimeValue dateTimeValue=null;
                    if(intent.hasExtra("date_time")){
                        dateTimeValue=(DateTimeValue) intent.getSerializableExtra("date_time");
                    }

                    // An "edit" event changes only dateTimeValues. With no new parts, it drops a
                    // stored entry that lacks an hour or a minute. With new parts, it replaces the
                    // stored entry only if that entry lacks a date, hour or minute. If nothing is
                    // stored yet, an edit stores nothing, and values is left untouched in every
                    // case.
                    if("edit".equals(intentType)){

                        if(dateTimeValue==null){

                            if(dateTimeValues.get(field.getId())!=null && (dateTimeValues.get(field.getId()).hour==null || dateTimeValues.get(field.getId()).minute==null)){
                                dateTimeValues.remove(field.getId());
                            }
                        }
                        else{

                            if(dateTimeValues.get(field.getId())!=null && (dateTimeValues.get(field.getId()).date==null || (dateTimeValues.get(field.getId()).date!=null && (dateTimeValues.get(field.getId()).minute==null || dateTimeValues.get(field.getId()).hour==null)))){

                                dateTimeValues.remove(field.getId());
                                dateTimeValues.put(field.getId(),dateTimeValue);

                            }



                        }

                        return;
                    }
                    // A completed pick stores the Date as epoch-milliseconds text (for example,
                    // 1000 ms becomes "1000") and records the parts, which are null when no
                    // "date_time" extra was sent.
                    if (field.isInput()) {
                        values.remove(field.getId());
                        values.put(field.getId(), String.valueOf(((Date)value).getTime()));
                    }
                    if(dateTimeValues==null){
                        dateTimeValues=new HashMap<>();
                    }
                    dateTimeValues.remove(field.getId());
                    dateTimeValues.put(field.getId(), dateTimeValue);


                }
                else if(field.getType().equals("location_dropdown")){

                    // Takes focus away from the location inputs and closes any saved-place or
                    // suggestion list before the picker opens.
                    refreshSavedPlacesVisibility();
                    clearGroup(true, mainRecycler);
                    clearGroup(true, pickupRecycler);

                    ResponseLocationField location=(ResponseLocationField)field;

                    if (intentType != null) {
                        switch(intentType) {
                            case "click" :
                                // A "click" reuses options already stored in savedValues for this
                                // id. Otherwise it fetches them first, and the runnable opens the
                                // dialog once fetchLocationOptions has stored them under the field
                                // id.
                                if (savedValues != null &&
                                        savedValues.containsKey(field.getId()
                                        )) {

                                    showSearchDialog(savedValues.get(field.getId()), layoutRecycler, "Select", new ArrayList<Integer>(), false, (TextView) v, false, null);

                                } else {


                                    fetchLocationOptions(null, null, location.getServiceId(), "", "location_dropdown", field.getId(),new Runnable() {
                                        @Override
                                        public void run() {
                                            showSearchDialog(savedValues.get(field.getId()), layoutRecycler, "Select", new ArrayList<Integer>(), false, (TextView) v, false, null);

                                        }
                                    });
                                }

                                break;
                        }
                    }

                }
                else if(field.getType().equals("dropdown")){

                    refreshSavedPlacesVisibility();
                    clearGroup(true, mainRecycler);
                    clearGroup(true, pickupRecycler);
                    ResponseDropDown combo=(ResponseDropDown)field;



                    // The dialog opens with an empty list. The focused flag is passed as
                    // isOnServer, so when it is true the list is filled by fetchRecommendations
                    // after the dialog opens.
                    showSearchDialog(new ArrayList<T>(), layoutRecycler, combo.getHint(),new ArrayList<Integer>(), false, (TextView) v, focused,combo.getTitle());

                }
                else if(field.getType().equals("toggle")){


                    // Before anything changes, the toggle's previous value and its own savedValues
                    // entry are captured for rollback.
                    ResponseToggle responseToggle=(ResponseToggle)field;

                    findToggleHolder(responseToggle.getId());

                    String previousValue=values.get(responseToggle.getId());

                    // These maps are filled only when the toggle is switched off below. The
                    // rollback runnables hold them by reference, so a later rollback also restores
                    // the child values cleared further down.
                    HashMap<String,Serializable> valuesCopy=new HashMap<>();
                    HashMap<String,Serializable> savedValuesCopy=new HashMap<>();
                    // This local savedValues shadows the field of the same name; below, the field
                    // is reached through PickLocationFragment.this.
                    ArrayList savedValues=PickLocationFragment.this.savedValues.get(responseToggle.getId());
                    if(responseToggle.getAction()!=null && !responseToggle.getAction().isEmpty()) {
                        // If the action fails or returns an unsuccessful response, callAction runs
                        // this runnable. It puts back the previous value, the saved entry and the
                        // cleared children, then rebinds the list.
                        callAction(responseToggle.getAction(), new Runnable() {
                            @Override
                            public void run() {
                                values.put(responseToggle.getId(), previousValue);
                                PickLocationFragment.this.savedValues.put(responseToggle.getId(), savedValues);
                                for (Map.Entry<String, Serializable> val :
                                        valuesCopy.entrySet()) {
                                    ((HashMap) values).put(val.getKey(), val.getValue());
                                }
                                for (Map.Entry<String, Serializable> val :
                                        savedValuesCopy.entrySet()) {
                                    ((HashMap) PickLocationFragment.this.savedValues).put(val.getKey(), val.getValue());
                                }
                                layoutRecycler.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }

                    if(responseToggle.getChangeAction()!=null && !responseToggle.getChangeAction().isEmpty()) {
                        // The same rollback is attached to the change action. fireChangeAction
                        // passes it to each callAction it makes, so a failed call undoes the
                        // toggle.
                        fireChangeAction(responseToggle.getChangeAction(), new Runnable() {
                            @Override
                            public void run() {
                                values.put(responseToggle.getId(), previousValue);
                                PickLocationFragment.this.savedValues.put(responseToggle.getId(), savedValues);
                                for (Map.Entry<String, Serializable> val :
                                        valuesCopy.entrySet()) {
                                    ((HashMap) values).put(val.getKey(), val.getValue());
                                }
                                for (Map.Entry<String, Serializable> val :
                                        savedValuesCopy.entrySet()) {
                                    ((HashMap) PickLocationFragment.this.savedValues).put(val.getKey(), val.getValue());
                                }
                                layoutRecycler.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }

                    // An input toggle stores its on value or its off value according to the
                    // focused extra.
                    if(responseToggle.isInput()) {
                        values.put(responseToggle.getId(), focused ? responseToggle.getOnValue() : responseToggle.getOffValue());
                    }
                        // Switching off clears every child field's value, saved items and driver
                        // combo, and copies the values and saved items first so a rollback can
                        // restore them.
                        if(!focused){
                            PickLocationFragment.this.savedValues.remove(responseToggle.getId());
                            if(responseToggle.getFields()!=null){
                                for (int i = 0; i <responseToggle.getFields().size() ; i++) {
                                    if(values.containsKey(responseToggle.getFields().get(i).getId()))
                                        valuesCopy.put(responseToggle.getFields().get(i).getId(), values.get(responseToggle.getFields().get(i).getId()));
                                    values.remove(responseToggle.getFields().get(i).getId());

                                    if(PickLocationFragment.this.savedValues!=null){

                                        if(PickLocationFragment.this.savedValues.get(responseToggle.getFields().get(i).getId())!=null)
                                        savedValuesCopy.put(responseToggle.getFields().get(i).getId(), PickLocationFragment.this.savedValues.get(responseToggle.getFields().get(i).getId()));
                                        PickLocationFragment.this.savedValues.remove(responseToggle.getFields().get(i).getId());
                                    }
                                    if(selectedValues!=null){
                                        selectedValues.remove(responseToggle.getFields().get(i).getId());

                                    }
                                }

                            }
                        }
                        refreshSubmitButton();


                }
                else if(field.getType().equals("location")){

                    // Three cases follow: leaving the input, tapping it to open the pin screen,
                    // and any other event while focused, such as typing.
                    ResponseLocationField location=(ResponseLocationField)field;

                    // Leaving the input with text typed but no location picked for that row marks
                    // the field red and, when the fragment is visible, shows an invalid-location
                    // alert. Only the model at the event's position is checked, and nothing
                    // happens while searchEnabled is false.
                    if(!focused){

                        hideSearchViews();
                        if(searchEnabled){

                            if(!value.toString().isEmpty()){

                                if(filledLocations!=null){

                                    for (int i = 0; i < filledLocations.size(); i++) {
                                        if(position==i){
                                            LocationFieldModel locationModel=(LocationFieldModel)filledLocations.get(i);
                                            if(locationModel.text==null){
                                                markMissingField(locationModel.location.getId());

                                                if(isVisible()) {
                                                    AppUtils.showAlertDialog(getString(R.string.invalid_location), getString(R.string.error_missing_location), null, getString(R.string.ok), getContext(), new RefreshRunnable(PickLocationFragment.this));
                                                }
                                                break;
                                            }

                                        }

                                    }
                                }

                            }
                        }

                    }
                    else if("click".equals(intentType)){

                        // A tap opens the pin screen with request code 100, seeded with the
                        // current label and position when the model has both coordinates.
                        // onActivityResult later applies the pin to clickedField.
                        clickedField=field;
                        Intent pinIntent=new Intent(getActivity(), PinPointLocationActivity.class);
                        LocationFieldModel locationModel=findLocationField(field);
                        if(locationModel!=null && locationModel.longitude!=null && locationModel.latitude!=null){
                            pinIntent.putExtra("mText", locationModel.text);
                            pinIntent.putExtra("mLocation", new LatLng(locationModel.longitude.doubleValue(), locationModel.latitude.doubleValue()));
                        }
                        pinIntent.putExtra("locationfield", field);
                        startActivityForResult(pinIntent, 100);

                    }
                    else {

                        // Typing invalidates the chosen location: the value, the coordinate
                        // request and the model's text and coordinates are cleared. The map is
                        // redrawn only when the count of located models no longer matches
                        // filledLocationCount. Example: with two markers drawn, editing the
                        // drop-off leaves one located model; 1 differs from 2, so the markers are
                        // redrawn.
                        if ("typing".equals(intentType)) {

                                values.remove(field.getId());
                                locationRequests.remove(field.getId());
                                LocationFieldModel fld=findLocationField(field);
                                if(fld!=null) {
                                    clearLocationFields(PickLocationFragment.this, fld);
                                }
                                boolean mapRefreshRequired=false;
                                 if((filledLocations!=null && !filledLocations.isEmpty())){
                                     int filledCountNow=0;
                                    for (int i = 0; i <filledLocations.size(); i++) {
                                        if(((LocationFieldModel)filledLocations.get(i)).longitude!=null && ((LocationFieldModel)filledLocations.get(i)).latitude!=null){
                                            filledCountNow++;
                                        }
                                    }
                                    mapRefreshRequired=filledCountNow!=filledLocationCount;
                                }
                                 if(mapRefreshRequired){
                                     updateMapMarkers();
                                 }
                        }

                                // For every event here, typing included, the summary follows the
                                // text. Empty text shows the saved places with an "add to saved"
                                // row. Otherwise the saved places are filtered (an exact match is
                                // submitted at once) and a suggestion search starts.
                                if (position != -1) {
                                    setLocationLabel(position, value.toString());
                                }
                                if (value.toString().isEmpty()) {
                                    showSavedPlaces(true, savedPlaces, (EditText) v, location);
                                } else {
                                    List<ResponseUserAddress> filteredList = filterSavedPlaces(value.toString(), (EditText) v);
                                    // When no saved place matches, only the suggestion list
                                    // remains, with 60 pixels of top padding on the pickup list.
                                    if (filteredList.size() == 0) {
                                        setTopPadding(pickupRecycler, 60);
                                        clearGroup(true, mainRecycler);
                                    } else {
                                        if (location.isFromSavedPlaces()) {
                                            setTopPadding(pickupRecycler, 10);
                                            showSavedPlaces(false, filteredList, (EditText) v, location);
                                        }
                                    }
                                    searchLocation(value.toString(), (EditText) v, location.isFromServer(), location.getServiceId(), null, null, false);
                                }
                    }



                }
                else if(field.getType().equals("location_filled")) {
                    // Clearing a filled location resets the form. The location's value, coordinate
                    // request and model are emptied, and the visible numeric and date inputs are
                    // blanked. Every input, label and option field, toggle children included,
                    // loses its values. The layout returns to initialLayout, defaults are applied
                    // again, and the adapter is reloaded with the location fields, selecting the
                    // cleared row.
                    values.remove(((LocationFieldModel) field).location.getId());


                    LocationFieldModel locationFieldModel=findLocationField(((LocationFieldModel) field).location);

                    if(locationFieldModel!=null){
                        clearLocationFields(PickLocationFragment.this, locationFieldModel);
                    }

                    locationRequests.remove(((LocationFieldModel) field).location.getId());

                    if(layoutRecycler.getAdapter()!=null){

                        for (int i = 0; i <layoutRecycler.getChildCount() ; i++) {

                            if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof NumericFieldViewHolder){
                                ((NumericFieldViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i))).inputText.setText("");
                            }
                            else if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof DateTimeInputViewHolder){
                                ((DateTimeInputViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i))).input.setText("");
                            }
                        }

                    }

                    // Collected in input, label, option order. The loop below appends toggle
                    // children while iterating and reads the size on each pass, so those children
                    // are checked too and nested toggles are expanded as well.
                    List<ResponseBaseField> groupFields=new ArrayList<>();

                    if(menuItem.getLayout().getInput()!=null){
                        groupFields.addAll(menuItem.getLayout().getInput());
                    }
                    if(menuItem.getLayout().getLabel()!=null) {
                        groupFields.addAll(menuItem.getLayout().getLabel());
                    }

                    if(menuItem.getLayout().getOptions()!=null){
                        groupFields.addAll(menuItem.getLayout().getOptions());
                    }

                    for (int i = 0; i <groupFields.size() ; i++) {
                        if(groupFields.get(i) instanceof ResponseToggle){
                            List<ResponseBaseField> toggleFields=((ResponseToggle)groupFields.get(i)).getFields();

                            if(toggleFields!=null){

                                groupFields.addAll(toggleFields);
                            }
                        }
                    }

                    for (int index = 0; index < groupFields.size(); index++) {
                        ResponseBaseField fieldOld= groupFields.get(index);
                        values.remove(fieldOld.getId());
                        if(savedValues!=null) {
                            savedValues.remove(fieldOld.getId());
                        }

                        if(selectedValues!=null){
                            selectedValues.remove(fieldOld.getId());
                        }

                    }


                    // Date and image state is dropped for every field, not only for the group
                    // fields.
                    if(dateTimeValues!=null){
                        dateTimeValues.clear();
                    }
                    if(images!=null){
                        images.clear();
                    }

                    // Putting back the initial layout discards any layout installed by later
                    // actions. The defaults are then recomputed from it, the same way as on first
                    // creation.
                    menuItem.setLayout(initialLayout);


                    applyDefaults(collectFields(true, true,false));

                    // The rebuilt list again holds only the location fields, and selectedPosition
                    // points the adapter at the row that was cleared.
                    List<ResponseBaseField> list = collectFields(false, true,true);
                    ((FormFieldAdapter)layoutRecycler.getAdapter()).selectedPosition = position;
                    FormFieldAdapter adapter=((FormFieldAdapter)layoutRecycler.getAdapter());

                    adapter.fields=list;
                    adapter.filteredFields=adapter.filterVisibleFields();
                    adapter.notifyDataSetChanged();

                    updateMapMarkers();


                }

                else if(field.getType().equals("input_string") || field.getType().equals("input_numeric")){


                    // The old value is removed first, so clearing the text leaves the id absent
                    // and a required field counts as missing again.
                    values.remove(field.getId());

                    if(!value.toString().isEmpty()){

                        if (field.isInput()) {
                            values.put(field.getId(), value.toString());
                        }
                    }

                    // Only this field's change-action group is checked, and it runs only once all
                    // of its fields have values.
                    if(field.getChangeAction() !=null && !field.getChangeAction().isEmpty()) {
                        fireChangeAction(field.getChangeAction(),null);
                    }

                }

                else if(field instanceof ResponseRadioGroup){

                    // Radio selection. For a single-selection input group, the child item replaces
                    // the old choice, and each dependent field of that child has its value backed
                    // up, cleared, and reset to its default when it is an input with one.
                    // Multi-selection groups and non-input groups skip this step and only fire the
                    // child's change action and action.
                    ResponseRadioGroup radioGroup=(ResponseRadioGroup)field;

                    HashMap<String,List<ResponseBaseField>> dependentQuestions=(HashMap)radioGroup.getSelectedValueFields();

                    ArrayList<T> savedValues;

                    FieldGroupViewHolder vH=null;
                    for (int i = 0; i < layoutRecycler.getChildCount(); i++) {
                        if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof FieldGroupViewHolder){

                            vH=(FieldGroupViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));

                            if(radioGroup.getId().equals(((ResponseRadioGroup)vH.gridView.getTag()).getId())){

                                break;
                            }

                        }
                    }


                     // The previous value and saved items are captured for the rollback runnables
                     // below. Those runnables restore them and the backed-up dependents if the
                     // child's change action or action fails.
                     String previousValue=values.get(radioGroup.getId());

                    savedValues=(ArrayList<T>) PickLocationFragment.this.savedValues.get(radioGroup.getId());
                    HashMap<String,Serializable> valuesCopy=new HashMap<>();
                    if(!radioGroup.isMultiSelection()) {
                        if(radioGroup.isInput()){

                            if(PickLocationFragment.this.savedValues!=null && PickLocationFragment.this.savedValues.get(radioGroup.getId())!=null)
                                PickLocationFragment.this.savedValues.remove(radioGroup.getId());
                            values.remove(radioGroup.getId());
                            // When focused is false, the old selection is cleared and no new item
                            // is chosen.
                            if(focused){
                                if(PickLocationFragment.this.savedValues==null){
                                    PickLocationFragment.this.savedValues=new HashMap<>();
                                }
                                if(PickLocationFragment.this.savedValues.get(radioGroup.getId())==null){
                                    PickLocationFragment.this.savedValues.put(radioGroup.getId(),new ArrayList<T>());
                                }
                                if(radioGroup.isInput())
                                values.put(radioGroup.getId(), childField.getId());
                                PickLocationFragment.this.savedValues.get(radioGroup.getId()).add((T) childField);
                            }

                            if(dependentQuestions!=null){
                                if(dependentQuestions.get(((ResponseRadioItem) childField).getId())!= null)
                                for (int i = 0; i < dependentQuestions.get(((ResponseRadioItem) childField).getId()).size(); i++) {
                                    if(values.containsKey(dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).getId())){
                                        valuesCopy.put(dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).getId(),values.get(dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).getId()));
                                    }
                                    values.remove(dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).getId());

                                    if(dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).isInput() && dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).getDefaultValue()!=null && !dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).getDefaultValue().isEmpty()){

                                        values.put(dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).getId(),dependentQuestions.get(((ResponseRadioItem) childField).getId()).get(i).getDefaultValue());

                                    }
                                }
                                }
                        }
                    }
                    if(childField.getChangeAction() !=null && !childField.getChangeAction().isEmpty()) {
                        fireChangeAction(childField.getChangeAction(),new Runnable() {
                            @Override
                            public void run() {

                                values.put(radioGroup.getId(), previousValue);

                                PickLocationFragment.this.savedValues.put(radioGroup.getId(), savedValues);
                                for (Map.Entry<String, Serializable> val :
                                        valuesCopy.entrySet()) {
                                    ((HashMap) values).put(val.getKey(), val.getValue());
                                }
                                layoutRecycler.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }

                    if(childField.getAction() !=null && !childField.getAction().isEmpty()) {
                        callAction(childField.getAction(),new Runnable() {
                            @Override
                            public void run() {

                                values.put(radioGroup.getId(), previousValue);
                                PickLocationFragment.this.savedValues.put(radioGroup.getId(), savedValues);

                                for (Map.Entry<String, Serializable> val :
                                        valuesCopy.entrySet()) {
                                    ((HashMap) values).put(val.getKey(), val.getValue());
                                }
                                layoutRecycler.getAdapter().notifyDataSetChanged();
                            }
                        });
                    }




                }

                else if(field instanceof ResponseCombo){

                    ResponseCombo combo=(ResponseCombo)field;

                    // A click opens the search dialog over the combo's own items, with check boxes
                    // when the combo allows several selections.
                    if(intentType !=null && intentType.equals("click")) {

                        showSearchDialog((List<T>) combo.getItems(), layoutRecycler, combo.getDefaultLabel(), new ArrayList<Integer>(), combo.isMultiSelection(), (TextView) v, false, null);
                    }
                }
                else if(field instanceof ResponseImageField){

                    if(intentType!=null){
                    switch(intentType) {
                        // Pick and capture set clickedField first because the MediaPicker result
                        // arrives later in onResult, which finds the field through it.
                        case "choose_image" :

                            clickedField=field;

                            permissionHelper.startPick(v.getId());


                            break;
                        case "take_image" :


                            clickedField=field;

                            permissionHelper.startCapture(v.getId());

                            break;
                        // Deleting rebuilds this field's state from the paths the holder still
                        // shows. The id's images and saved paths are cleared, each remaining path
                        // is added back at once, and its bytes are appended when the asynchronous
                        // read finishes, with each read calling refreshSubmitButton again.
                        // Example: three remaining paths give three saved paths immediately and
                        // three byte arrays as the reads complete. If the holder is off screen,
                        // the field is left with no images.
                        case "delete_image" :

                            ImageFieldViewHolder imageFieldViewHolder=findImageHolder(field);

                            if(images==null){
                                images=new HashMap<>();
                            }
                            if(savedValues==null){
                                savedValues=new HashMap<>();
                            }

                            images.remove(field.getId());
                            savedValues.remove(field.getId());

                            if(imageFieldViewHolder!=null){
                                List<String> paths=((UploadedImageAdapter)(imageFieldViewHolder.recyclerView.getAdapter())).paths;

                                // rebuild the stored images from the paths still shown
                                for (int i = 0; i < paths.size(); i++) {
                                    if(images.get(field.getId())==null && field.isInput()){
                                        images.put(field.getId(),new ArrayList<byte[]>());
                                    }
                                    if(savedValues.get(field.getId())==null){
                                        savedValues.put(field.getId(),new ArrayList<T>());
                                    }

                                    savedValues.get(field.getId()).add((T) paths.get(i));

                                    try{
                                        ImageUtils.readFileAsync(new File(paths.get(i)), new ImageUtils.ImageCallback() {
                                            @Override
                                            public void onStart() {

                                            }

                                            @Override
                                            public void onLoaded(byte[] bytes) {

                                                if(field.isInput()){
                                                    images.get(field.getId()).add(bytes);
                                                }

                                                refreshSubmitButton();

                                            }

                                            @Override
                                            public void onError() {

                                            }
                                        });

                                    }
                                    catch(Exception e){
                                        e.printStackTrace();
                                    }
                                }


                            }






                            break;

                    }
                }

                }

                refreshSubmitButton();

            }
        }));


        ((FormFieldAdapter)layoutRecycler.getAdapter()).activity=getActivity();
        ((FormFieldAdapter)layoutRecycler.getAdapter()).currencySymbol=totalPrice;



        // Sets the initial button state now that the adapter exists, since hasImageField reads the
        // adapter's filtered fields.
        refreshSubmitButton();

        gogoButton.setText(((ResponseButtonLayout)menuItem.getLayout().getGogo()).getText());

        gogoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A tap with required fields missing marks them red and stops; missing required
                // images also stop it. Otherwise the button's action is called directly, or
                // through its confirmation dialog when one is defined.
                boolean hasImages=hasImageField() && hasMissingImages();
                if (hasMissingRequired(true)||(hasImages)) {
                    return;
                }

                if(((ResponseButtonLayout)menuItem.getLayout().getGogo()).getDailog()==null){
                    callAction(menuItem.getLayout().getGogo().getAction(),null);
                }
                else{
                    showDialogAction(PickLocationFragment.this,((ResponseButtonLayout)menuItem.getLayout().getGogo()).getDailog(),((ResponseButtonLayout)menuItem.getLayout().getGogo()).getDailog().getAction()!=null && ((ResponseButtonLayout)menuItem.getLayout().getGogo()).getDailog().getAction().startsWith("tel"));

                }

            }
        });
        // The MapView gets the saved Bundle and loads asynchronously. onMapReady stores the map,
        // and onResume, onPause and onDestroy forward their calls to the view.
        mapView=view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
    }


    /**
     * A parent fragment that implements the listener is preferred over the activity. When neither
     * implements it, attaching fails with a RuntimeException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The parent fragment or the activity must implement PickLocationFragmentListener.
        if (getParentFragment() instanceof PickLocationFragmentListener) {
            listener = (PickLocationFragmentListener) getParentFragment();
        } else if (context instanceof PickLocationFragmentListener) {
            listener = (PickLocationFragmentListener) context;
        } else {
            throw new RuntimeException(context + " must implement PickLocationFragmentListener");
        }
    }
    /**
     * Builds the product summary from the "products" argument, then creates the media picker and
     * the Places client. Example: two products, 2 × price 3.5 and 1 × price 4, give a two-line
     * "quantity x name" description and a total of 11.0. The total is formatted with the first
     * product's decimal pattern and price string.
     */
    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without this argument, totalPrice, productDescription and purchasesJson stay null.
        if( getArguments()!=null && getArguments().containsKey("products")){

            products=(ArrayList) getArguments().getSerializable("products");

            List<BeanProductPurchase> purchases=new ArrayList<>();

            double total=0;

            StringBuilder productBuilder=new StringBuilder();

            for (int i = 0; i < products.size(); i++) {
                ResponseProduct product=products.get(i);
                BeanProductPurchase purchase=new BeanProductPurchase();
                purchase.setId(product.getId());
                purchase.setQuantity(product.getSelectedAmount());
                purchases.add(purchase);
                productBuilder.append(purchase.getQuantity()+" x "+ product.getName().getText());
                if(i<products.size()-1){
                    productBuilder.append("\n");
                }
                double selectedAmount=product.getSelectedAmount();
                total+=product.getPrice()* selectedAmount;
            }

            // An empty product list leaves totalPrice null.
            if(!products.isEmpty()) {
                AppUtils.applyDecimalPattern(products.get(0).getFormat());
                this.totalPrice = AppUtils.formatWithValue(products.get(0).getPriceString(), total);
            }

            productDescription=productBuilder.toString();

            // If serialization fails, purchasesJson stays null and callAction sends no
            // "chooseProduct" value.
            try {
                purchasesJson = new ObjectMapper().writeValueAsString(purchases);
            } catch (JsonProcessingException e) {
                e.printStackTrace();
            }

        }

        // The picker receives the saved Bundle, which pairs with the state it writes in
        // onSaveInstanceState. Its start and finish callbacks do nothing.
        permissionHelper = new MediaPicker(savedInstanceState, new FragmentWrapper(this), this, null, new MediaPicker.PickerCallbacks(){

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });

        if(getActivity()!=null){
            permissionHelper.activity=getActivity();
        }
        // Create a new token for the autocomplete session.
        sessionToken=AutocompleteSessionToken.newInstance();

        // Create a new Places client instance.
        placesClient=Places.createClient(getContext().getApplicationContext());
    }
    /**
     * Shows the dialog's title and message with its no and yes labels. ActionDialogRunnable
     * receives the fragment, the call flag and the dialog.
     */
    public static void showDialogAction(PickLocationFragment fragment, ResponseDialog dialog, boolean call) {
        AppUtils.showAlertDialog(dialog.getTitle(),dialog.getMessage(),dialog.getNoAction(),dialog.getYesAction(),fragment.getContext(),new ActionDialogRunnable(fragment,call,dialog));


    }

    /**
     * Builds a RequestLocation from the given coordinates and the autocomplete item at the given
     * position, using the item's title as the place id and its text as the name, then submits it
     * for key. Nothing happens when the adapter has no item at that position.
     */
    public static void applySelectedPlace(PickLocationFragment fragment, double latitude, double longitude, int position, ResponseLocationField key) {
        SpinnerItem item = fragment.locationSearchAdapter.getItem(position);
        fragment.selectedLocation = item;
        if (item != null) {
            RequestLocation model = new RequestLocation(latitude, longitude, null, String.valueOf(item.title), fragment.selectedLocation.text.toString(), (Long) null, null, key.getId());

            HashMap<String, String> map = new HashMap<>();
            map.put("id", key.getId());

            fragment.submitLocation(map, key, model, fragment.selectedLocation.text.toString(), false, null);
        }
    }


    public final void setTopPadding(View view,int value){
        view.setPadding(view.getPaddingLeft(),value,view.getPaddingRight(),view.getPaddingBottom());

    }
    /**
     * removeAllViewsInLayout drops the children without requesting a new layout pass; when hide is
     * true, the group is also set to GONE.
     */
    public final void clearGroup(boolean hide,ViewGroup group) {
        group.removeAllViewsInLayout();
        if (hide) {
            group.setVisibility(View.GONE);
        }
    }


    /**
     * Opens a full-screen selection dialog over allItems. The target field is read from the tag of
     * selectedLabel, so the calling view must carry its field as its tag. Cancel closes the
     * dialog; picking an item stores it, updates the label and runs the target's change action and
     * action. Typing filters the list through FieldSearchWatcher, and when isOnServer is true the
     * list is also loaded from the server.
     */
    public  void showSearchDialog(final List<T> allItems, ViewGroup map, String hintText, final List<Integer> selectedPositions, final boolean checkBox, final TextView selectedLabel
    , boolean isOnServer,String title) {

        View view = LayoutInflater.from(getActivity()).inflate(R.layout.view_search, map, false);
        ViewParent parentView = view.getParent();
        if (parentView != null) {
            ((ViewGroup) parentView).removeView(view);
        }
        final RecyclerView mList = (RecyclerView) view.findViewById(R.id.recycler);
        final EditText mEditText = (EditText) view.findViewById(R.id.search);
        final TextView emptyStateText = (TextView) view.findViewById(R.id.empty);
        final TextView label = (TextView) view.findViewById(R.id.label);
        FragmentActivity activity = getActivity();
        mList.setLayoutManager(new LinearLayoutManager(activity));
        Dialog dialog = new Dialog(getContext(), android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();

        ResponseBaseField targetField=(ResponseBaseField) selectedLabel.getTag();

        TextView cancelBtn = (TextView) view.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(mEditText.getContext(), mEditText);
                dialog.dismiss();

                // Cancelling a dropdown that has a parent id unchecks that parent's toggle,
                // because nothing was chosen.
                if(targetField instanceof ResponseDropDown && ((ResponseDropDown)targetField).getParentId()!=null){
                    ToggleViewHolder parentHolder=findToggleHolder(((ResponseDropDown)targetField).getParentId());
                    if(parentHolder!=null){
                        parentHolder.toggle.setChecked(false);
                    }
                }

            }
        });
        lp.gravity = Gravity.CENTER;
        lp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
        window.setAttributes(lp);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setContentView(view);
        if(title!=null && !title.isEmpty()){
            label.setVisibility(View.VISIBLE);
            label.setText(title);
        }
        else{
            label.setVisibility(View.GONE);
        }

        toggleEmptyState(allItems, emptyStateText, mList, hintText);
        CheckableListAdapter.ItemSelectionListener itemSelectionListener=null;
        final CheckableListAdapter adapter = new CheckableListAdapter(allItems, itemSelectionListener = new CheckableListAdapter.ItemSelectionListener() {

            // What gets stored depends on the item's class. A driver combo stores its id and is
            // also kept in selectedValues. A field stores its own id. A recommended location
            // stores its id and, when selected, fills the location model (in the crossed
            // coordinate order) and redraws the markers. The value flag decides whether anything
            // goes into values for an input field.
            @Override
            public void onItemSelected(Object item, int position, boolean value) {
                AppUtils.hideKeyboard(mEditText.getContext(), mEditText);

                dialog.dismiss();

                values.remove(targetField.getId());

                String savedItem=null;

                if(item instanceof ResponseDriverCombo){
                    savedItem=String.valueOf(((ResponseDriverCombo)item).getId());

                    if(selectedValues==null){
                        selectedValues=new HashMap<>();
                    }
                    selectedValues.remove(targetField.getId());
                    selectedValues.put(targetField.getId(), (T) item);
                }

                else if(item instanceof ResponseBaseField){
                    savedItem=((ResponseBaseField)item).getId();
                }
                else if(item instanceof ResponseRecommendedLocation) {
                    savedItem = String.valueOf(((ResponseRecommendedLocation) item).getId());
                    if (value) {

                        LocationFieldModel field = findLocationField(targetField);
                        if (field != null) {
                            if (value) {
                                field.text = item.toString();

                                field.longitude = ((ResponseRecommendedLocation) item).getLatitude();
                                field.latitude = ((ResponseRecommendedLocation) item).getLongtitude();

                            }
                            else{
                                clearLocationFields(PickLocationFragment.this, field);
                            }


                        }

                        updateMapMarkers();




                    }
                }

                if (value) {
                    if (targetField.isInput()) {
                        values.put(targetField.getId(),savedItem);
                    }
                }


                if(item instanceof ResponseDriverCombo){

                    selectedLabel.setText(((ResponseDriverCombo)item).getName());
                }
                else{
                    selectedLabel.setText(item.toString());
                }
                refreshSubmitButton();


                if(targetField.getChangeAction()!=null && !targetField.getChangeAction().isEmpty()){
                    fireChangeAction(targetField.getChangeAction(),null);

                }

                if(targetField.getAction()!=null && !targetField.getAction().isEmpty()){
                    callAction(targetField.getAction(),null);
                }
            }
        }, selectedPositions, checkBox);

        mList.setAdapter(adapter);
        dialog.show();
        // The dialog cannot be cancelled with back or an outside touch, so only Cancel or a
        // selection closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);

        mEditText.addTextChangedListener(new FieldSearchWatcher(this,targetField, adapter, emptyStateText, mList, hintText, allItems));
        if(isOnServer){
            // The fetched list is stored under the target id in savedValues; it then becomes the
            // adapter's items and decides the empty state.
            fetchRecommendations(((ResponseDropDown)targetField).getServiceId(),"",targetField.getId(),new Runnable() {
                @Override
                public void run() {
                    adapter.items=savedValues.get(targetField.getId());
                    adapter.notifyDataSetChanged();
                    toggleEmptyState(savedValues.get(targetField.getId()), emptyStateText, mList, hintText);
                }
            });
        }
        mEditText.requestFocus();
        // The keyboard request is posted so it runs after the dialog has been shown.
        mEditText.post(new Runnable() {
            @Override
            public void run() {
                AppUtils.showKeyboard(mEditText.getContext(),mEditText);
            }
        });
    }

    /**
     * Contract that the host implements: it supplies the menu item whose layout defines the form,
     * and it receives the status responses that actions return.
     */
    public interface PickLocationFragmentListener {


         ResponseMenuItem getMenuItem();

        void onStatusReceived(ResponseStatusV2 responseStatusV2);
    }

    /**
     * Sends the current form to the server as the named action and applies the answer. An empty
     * action does nothing, and "clear" only unchecks the "chooseDriver" toggle without sending a
     * request. A DefaultGoGoActionResponse carries a new layout: the maps are pruned to the new
     * field ids, defaults are filled in and refreshFields rebuilds the list. A status response
     * that is not a location response goes to the listener. The runnable, when given, runs on an
     * error or an unsuccessful response.
     */
    public final void callAction(String action,Runnable runnable){

        if (action.isEmpty()) {
            return;
        }
        if(action.equals("clear")){

            ToggleViewHolder toggleViewHolder = findToggleHolder("chooseDriver");
            if(toggleViewHolder!=null){
                toggleViewHolder.toggle.setChecked(false);
            }
            return;
        }

        // The product purchase JSON is added under "chooseProduct" only when that id has no value
        // yet.
        if(!values.containsKey("chooseProduct") &&  purchasesJson!=null){
            values.put("chooseProduct",purchasesJson);
        }


        values.toString();
        new ArrayList<>(locationRequests.values()).toString();

        // Every value, image and coordinate request goes with each action, not just those of the
        // field that triggered it.
        HttpTask task= GoGoApi.sendGoGoAction(values,action,null,images,new ArrayList<RequestLocation>(locationRequests.values()));

        task.callback=new ResponseCallback(this) {
            @Override
            public void onSuccess(Object response) {
                ResponseGoGoAction responseGoGoAction=(ResponseGoGoAction) response;
                if(responseGoGoAction instanceof DefaultGoGoActionResponse){
                    DefaultGoGoActionDataResponse dataResponse=((DefaultGoGoActionResponse)responseGoGoAction).getData();

                    // The old field set, expanded with its dependents, is captured before
                    // setLayout replaces the layout; below it is compared by id with the new one.
                    List<ResponseBaseField> allFieldsOld= collectFields(false,false,false);
                    ArrayList<ResponseBaseField> allOld= expandFields((ArrayList<ResponseBaseField>)allFieldsOld);
                    menuItem.setLayout(dataResponse.getLayout());

                    String str="mVales onSucess = "+values;
                    // Pruning runs only when the adapter already holds a field list.
                    if(layoutRecycler.getAdapter()!=null && ((FormFieldAdapter)layoutRecycler.getAdapter()).fields!=null) {

                        List<ResponseBaseField> fieldsNew = collectFields(false, true,false);

                        ArrayList<ResponseBaseField> allFieldsNew = expandFields((ArrayList<ResponseBaseField>) fieldsNew);

                        // The submit button is added so that its value and its required id survive
                        // the pruning.
                        allFieldsNew.add(menuItem.getLayout().getGogo());

                        String newList="allNew = "+allFieldsNew;
                        String old="allOld = "+allOld;

                        // Removal goes through the iterator because entries are removed while the
                        // map is being walked.
                        for(Iterator<HashMap.Entry<String, String>> iter = values.entrySet().iterator(); iter.hasNext();) {
                            HashMap.Entry<String, String> entry = iter.next();
                            if(isIdAbsent(entry.getKey(),allFieldsNew)) {
                                iter.remove();
                            }
                        }
                        for(Iterator<HashMap.Entry<String, ArrayList<T>>> iter = savedValues.entrySet().iterator(); iter.hasNext();) {
                            HashMap.Entry<String, ArrayList<T>> entry = iter.next();
                            if(isIdAbsent(entry.getKey(),allFieldsNew)) {
                                iter.remove();
                            }
                        }
                        // index is stepped back after a removal so the element that shifts into
                        // this slot is not skipped. Example: for ids [a, b, c] with b gone, b is
                        // removed at index 1, index returns to 1 and c is checked next.
                        for (int index = 0; index < requiredIds.size(); index++) {
                            if(isIdAbsent(requiredIds.get(index), allFieldsNew)){

                                requiredIds.remove(requiredIds.get(index));
                                index--;

                            }
                        }
                        // Example: a field absent from the old layout, or hidden there and visible
                        // now, loses any leftover value, while a field visible in both layouts
                        // keeps its value. A field with a null id is not cleared.
                        for (int index = 0; index < allFieldsNew.size(); index++) {
                            ResponseBaseField fieldNew=allFieldsNew.get(index);
                            // fields that are new, or were hidden before, start without a value
                            boolean wasNotVisibleBefore=false;
                            if(fieldNew.getId()!=null){
                                wasNotVisibleBefore=true;
                                for (int i = 0; i <allOld.size() ; i++) {

                                    if(fieldNew.getId().equals(allOld.get(i).getId())){

                                        wasNotVisibleBefore=fieldNew.isVisible() && !allOld.get(i).isVisible();
                                        break;
                                    }
                                }
                            }

                            if(wasNotVisibleBefore){
                                fieldNew.getId();
                                values.remove(fieldNew.getId());
                                savedValues.remove(fieldNew.getId());

                            }

                            // A required field with a default gets it only when it has no value,
                            // so entries the user made survive the layout change.
                            if(fieldNew.getDefaultValue()!=null && !fieldNew.getDefaultValue().isEmpty() && fieldNew.isRequired() && values.get(fieldNew.getId())==null){
                                fieldNew.getId();
                                values.put(fieldNew.getId(),fieldNew.getDefaultValue());
                            }
                            // In a single-selection radio group, the item whose value equals the
                            // default is preselected. Its required dependents get their defaults
                            // only when an equation field exists, the same condition applyDefaults
                            // uses.
                            if (fieldNew instanceof ResponseRadioGroup) {

                                if(savedValues.get(fieldNew.getId())==null){
                                    savedValues.put(fieldNew.getId(),new ArrayList<T>());
                                }


                                for (int i = 0; i <((ResponseRadioGroup)fieldNew).getItems().size() ; i++) {
                                    ResponseRadioItem item=(ResponseRadioItem) ((ResponseRadioGroup)fieldNew).getItems().get(i);

                                    if(!((ResponseRadioGroup)fieldNew).isMultiSelection()){
                                        if(item.getValue().equals(fieldNew.getDefaultValue())){
                                            savedValues.get(fieldNew.getId()).add((T)item);
                                            HashMap<String, List<ResponseBaseField>> dependents=(HashMap)((ResponseRadioGroup)fieldNew).getSelectedValueFields();
                                            if(equationField!=null && dependents!=null) {
                                                if(dependents.get(item.getId())!=null){
                                                    for (int j = 0; j < dependents.get(item.getId()).size(); j++) {
                                                        if(dependents.get(item.getId()).get(j).isRequired() && dependents.get(item.getId()).get(j).getDefaultValue()!=null && !dependents.get(item.getId()).get(j).getDefaultValue().isEmpty() && values.get(dependents.get(item.getId()).get(j).getId())==null){
                                                            values.put(dependents.get(item.getId()).get(j).getId(),dependents.get(item.getId()).get(j).getDefaultValue());
                                                        }
                                                    }
                                                }


                                            }

                                        }
                                    }



                                }
                            }
                        }

                        // Second pass over the top-level new fields, without toggle children. Any
                        // field with a default, required or not, gets it when it has no value, and
                        // radio groups are preselected in the same way.
                        for (int i = 0; i <fieldsNew.size() ; i++) {

                            ResponseBaseField fld=fieldsNew.get(i);

                            if(fld.getDefaultValue()!=null && !fld.getDefaultValue().isEmpty() && values.get(fld.getId())==null){
                                fld.getId();
                                values.put(fld.getId(),fld.getDefaultValue());
                            }
                            if (fld instanceof ResponseRadioGroup) {

                                if(savedValues.get(fld.getId())==null){
                                    savedValues.put(fld.getId(),new ArrayList<T>());
                                }


                                for (int j = 0; j <((ResponseRadioGroup)fld).getItems().size() ; j++) {
                                    ResponseRadioItem item=(ResponseRadioItem) ((ResponseRadioGroup)fld).getItems().get(j);

                                    if(!((ResponseRadioGroup)fld).isMultiSelection()){
                                        if(item.getValue().equals(fld.getDefaultValue())){
                                            savedValues.get(fld.getId()).add((T)item);
                                            HashMap<String, List<ResponseBaseField>> dependents=(HashMap)((ResponseRadioGroup)fld).getSelectedValueFields();
                                            if(equationField!=null && dependents!=null) {
                                                if(dependents.get(item.getId())!=null){
                                                    for (int k = 0; k < dependents.get(item.getId()).size(); k++) {
                                                        if(dependents.get(item.getId()).get(k).isRequired() && dependents.get(item.getId()).get(k).getDefaultValue()!=null && !dependents.get(item.getId()).get(k).getDefaultValue().isEmpty() && values.get(dependents.get(item.getId()).get(k).getId())==null){
                                                            values.put(dependents.get(item.getId()).get(k).getId(),dependents.get(item.getId()).get(k).getDefaultValue());
                                                        }
                                                    }
                                                }


                                            }

                                        }
                                    }



                                }
                            }
                        }
                        String done="DONE UPDAING mValues = "+values;
                    }

                  // Runs whether or not pruning happened, and redraws the list, the equation and
                  // the markers for the new layout.
                  refreshFields();
                }
                else  if(!(responseGoGoAction instanceof ResponseLocation) && responseGoGoAction instanceof StatusResponseV2){
                    ResponseStatusV2 resp=(ResponseStatusV2)responseGoGoAction.getData();

                    listener.onStatusReceived(resp);
                }
            }

            // super handles the error first; the runnable then restores the state the caller
            // captured.
            @Override
            public void onError(HttpTask task, Exception error) {
                super.onError(task, error);
                if(runnable!=null){
                    runnable.run();

                }

            }

            @Override
            public void onResponse(HttpTask task, Response page) {
                super.onResponse(task, page);
                if(runnable!=null && !page.isSuccessful()){
                    runnable.run();
                }
            }
        };

        task.execute();
    }

    /**
     * Linear scan by id. A list entry with a null id never matches, because equals is called on
     * the id being searched for.
     */
    public final boolean isIdAbsent(String id,ArrayList<ResponseBaseField> list){

        for (int i = 0; i <list.size() ; i++) {
            if(id.equals(list.get(i).getId())){
                return false;
            }
        }

        return true;
    }

    /**
     * Stores the default of each required, non-image field that has one, overwriting any value
     * already present for that id. Its two callers run it on first creation and right after the
     * location reset has cleared the form. A single-selection radio group also gets its matching
     * item in savedValues, plus the defaults of that item's required dependents when an equation
     * field exists. A multi-selection group gets only an empty list.
     */
    public final void applyDefaults(List<ResponseBaseField> fields){

        for (int i = 0; i < fields.size(); i++) {
            if(!(fields.get(i) instanceof ResponseImageField) && fields.get(i).isRequired() && fields.get(i).getDefaultValue()!=null && !fields.get(i).getDefaultValue().isEmpty()){
                values.put(fields.get(i).getId(),fields.get(i).getDefaultValue());
                fields.get(i).getType();
                if(fields.get(i) instanceof ResponseRadioGroup){
                    if(savedValues.get(fields.get(i).getId())==null){
                        savedValues.put(fields.get(i).getId(),new ArrayList<T>());
                    }
                    fields.get(i).getDefaultValue();
                    for (int j = 0; j < ((ResponseRadioGroup)fields.get(i)).getItems().size(); j++) {
                        ResponseRadioItem item=(ResponseRadioItem) ((ResponseRadioGroup)fields.get(i)).getItems().get(j);
                        if(!((ResponseRadioGroup)fields.get(i)).isMultiSelection() && item.getValue().equals(fields.get(i).getDefaultValue())){
                            savedValues.get(fields.get(i).getId()).add((T)item);
                            HashMap<String, List<ResponseBaseField>> dependents=(HashMap)((ResponseRadioGroup)fields.get(i)).getSelectedValueFields();
                            if(equationField!=null && dependents!=null && dependents.get(item.getId())!=null){
                                for (int k = 0; k < dependents.get(item.getId()).size(); k++) {
                                    if(dependents.get(item.getId()).get(k).isRequired() && dependents.get(item.getId()).get(k).getDefaultValue()!=null && !dependents.get(item.getId()).get(k).getDefaultValue().isEmpty()){
                                        values.put(dependents.get(item.getId()).get(k).getId(),dependents.get(item.getId()).get(k).getDefaultValue());
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Tries the change-action groups: all of them when key is null, otherwise only the group for
     * key. A group runs only when each of its fields has a value. "cal" recomputes the equation
     * locally, and any other action goes to callAction with the error runnable, so one failed call
     * triggers that caller's rollback.
     */
    public final void fireChangeAction(String key,Runnable error) {

        Iterator it = commonChangeActions.entrySet().iterator();

        values.toString();
        while (it.hasNext()) {
            HashMap.Entry<String, List<T>> pair = (HashMap.Entry<String, List<T>>) it.next();

            String action = pair.getKey();

            boolean shouldCall;

            if(key==null){
                shouldCall=true;
            }

           else{

                if(key.equals(action)){
                    shouldCall=true;
                }
                else{
                    shouldCall=false;
                }
            }

            if (shouldCall) {

                // This local list shadows the values map; the map is reached through this.values
                // below.
                List<T> values = pair.getValue();

                String changeActionList="CALLING fireChangeAction  values = "+values;

                // the action runs only once every field it depends on has a value
                boolean canCall = true;
                for (int j = 0; j < values.size(); j++) {


                    ((ResponseBaseField) values.get(j)).getId();

                    // A field counts as filled when its id is in values or, for locations resolved
                    // without an action, in locationRequests. Example: a "price" group holding a
                    // pickup location with only a coordinate request and an empty weight input
                    // stops here; once the weight has a value, the action is called.
                    if (values.get(j) instanceof ResponseBaseField && !this.values.containsKey(((ResponseBaseField) values.get(j)).getId()) && !(locationRequests.containsKey(((ResponseBaseField) values.get(j)).getId()))) {
                        canCall = false;
                        break;
                    } else if (values.get(j) instanceof ResponseToggle && !this.values.containsKey(((ResponseToggle) values.get(j)).getId())) {
                        canCall = false;
                        break;
                    }

                   else if (values.get(j) instanceof ResponseRadioGroup && !this.values.containsKey(((ResponseRadioGroup) values.get(j)).getId())) {
                        canCall = false;
                        break;
                    }
                    else if (values.get(j) instanceof ResponseCombo && !this.values.containsKey(((ResponseCombo) values.get(j)).getId())) {
                        canCall = false;
                        break;
                    }

                }
                if(canCall){
                    // The "cal" action is handled locally by recomputing the equation instead of
                    // calling the server.
                    if(action.equals("cal")){

                        updateEquation();

                    }
                    else {
                        callAction(action,error);


                    }
                }


            }


        }
    }

    /**
     * Returns a new list, in the order locations, inputs, options, labels, followed by toggle
     * children when requested. The toggle loop reads the size on each pass, so children of nested
     * toggles are appended too. locationsOnly returns right after the locations, but only when
     * locations are included and present; otherwise the other groups follow as usual. With no menu
     * item or layout, the list is empty. Example: collectFields(false, false, false) gives inputs,
     * options and labels.
     */
    public final List<ResponseBaseField> collectFields(boolean includeToggleFields, boolean includeLocations, boolean locationsOnly){

        if(menuItem!=null && menuItem.getLayout()!=null){
            ArrayList list=new ArrayList<>();
            if(includeLocations && menuItem.getLayout().getLocations()!=null){
                list.addAll(menuItem.getLayout().getLocations());
                if(locationsOnly){
                    return list;
                }
            }
            if(menuItem.getLayout().getInput()!=null){
                list.addAll(menuItem.getLayout().getInput());
            }
            if(menuItem.getLayout().getOptions()!=null){
                list.addAll(menuItem.getLayout().getOptions());
            }
            if(menuItem.getLayout().getLabel()!=null){
                list.addAll(menuItem.getLayout().getLabel());
            }
            if(includeToggleFields){
                for (int i = 0; i < list.size(); i++) {
                    if(list.get(i) instanceof ResponseToggle){
                        List<ResponseBaseField> toggleFields=((ResponseToggle)list.get(i)).getFields();
                        if(toggleFields!=null){
                            list.addAll(toggleFields);
                        }
                    }
                }
            }
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Matches by the id of the wrapped location field and returns null when no model wraps that
     * id. Callers that hold a LocationFieldModel pass its location.
     */
    public final LocationFieldModel findLocationField(ResponseBaseField field){

        for (int i = 0; i < filledLocations.size(); i++) {
            if(((LocationFieldModel)filledLocations.get(i)).location.getId().equals(field.getId())){
                return (LocationFieldModel)filledLocations.get(i);
            }
        }
        return null;
    }

    /**
     * Flattens one level. Each field is followed by its toggle children, or by the values of its
     * selected-value map for radio groups and combos. callAction uses the result to compare the
     * old and new layouts by id.
     */
    public final ArrayList<ResponseBaseField> expandFields(ArrayList<ResponseBaseField> fields){

        ArrayList expanded=new ArrayList<>();
        for (int i = 0; i < fields.size(); i++) {
            expanded.add(fields.get(i));
            if(fields.get(i) instanceof ResponseRadioGroup){
                ResponseRadioGroup radioGroup=(ResponseRadioGroup)fields.get(i);
                if(radioGroup.getSelectedValueFields()!=null){
                    expanded.addAll((ArrayList)radioGroup.getSelectedValueFields().values());
                }
            }
            else if(fields.get(i) instanceof ResponseToggle){
                ResponseToggle toggle=(ResponseToggle)fields.get(i);
                if(toggle.getFields()!=null){
                    expanded.addAll(toggle.getFields());
                }
            }
            else if(fields.get(i) instanceof ResponseCombo){
                ResponseCombo combo=(ResponseCombo)fields.get(i);
                if(combo.getSelectedValueFields()!=null){
                    expanded.addAll((ArrayList)combo.getSelectedValueFields().values());
                }
            }
        }
        return expanded;
    }

    /**
     * Paints a red background on the matching location or numeric input among the rows currently
     * attached to the list. Other field kinds and rows scrolled off screen are not marked.
     */
    public void markMissingField(String id){


        for (int i = 0; i <layoutRecycler.getChildCount() ; i++) {
            if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof LocationViewHolder){

                LocationViewHolder holder=((LocationViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)));

                if(id.equals(((ResponseLocationField)holder.input.getTag()).getId())){

                    holder.container.setBackground(holder.container.getContext().getResources().getDrawable(R.drawable.red_bg));

                }


            }
            else  if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof NumericFieldViewHolder){

                NumericFieldViewHolder holder=((NumericFieldViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)));

                if(id.equals(((ResponseField)holder.inputText.getTag()).getId())){

                    holder.inputText.setBackground(holder.inputText.getContext().getResources().getDrawable(R.drawable.red_bg));

                }


            }
        }
    }

    /**
     * A required id counts as filled when it is in values or locationRequests. With mark false it
     * returns at the first missing id without touching the views. With mark true it goes through
     * all ids, marking each missing one, and then reports whether any was missing.
     */
    public final boolean hasMissingRequired(boolean mark){

        boolean foundOne=false;

        for (int i = 0; i <requiredIds.size() ; i++) {


            if(!values.containsKey(requiredIds.get(i)) && !locationRequests.containsKey(requiredIds.get(i))){

                if(!mark){
                return true;
                }
                else{

                    markMissingField(requiredIds.get(i));
                    foundOne=true;
                }


            }
        }

        return foundOne;
    }
    /**
     * Checks only the adapter's visible fields, so a hidden image field does not affect the submit
     * button.
     */
    public final boolean hasImageField(){

        for (int i = 0; i <  ((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields.size(); i++) {

            if( ((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields.get(i) instanceof ResponseImageField){
                return true;
            }
        }

        return false;
    }

    /**
     * A required visible image field is missing when it has fewer stored byte arrays than its
     * minimum. Example: with a minimum of 2 and one image loaded, it returns true. It also returns
     * true when the adapter or its visible list is not set.
     */
    public final boolean hasMissingImages(){

        if(layoutRecycler.getAdapter()==null || (((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields==null)){
            return true;
        }

        for (int i = 0; i <  ((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields.size(); i++) {

            if( ((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields.get(i) instanceof ResponseImageField && ((ResponseImageField)((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields.get(i)).isRequired()){

              if(images==null || images.get(((ResponseImageField)((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields.get(i)).getId())==null ||  images.get(((ResponseImageField)((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields.get(i)).getId()).size()<((ResponseImageField)((FormFieldAdapter)layoutRecycler.getAdapter()).filteredFields.get(i)).getMin()){
                  return true;

              }
            }
        }

        return false;
    }


    /**
     * Looks only among rows currently attached to the list, matching the id of the field in the
     * toggle's tag. Returns null for a null id or when the row is not on screen. The location and
     * image finders below follow the same pattern, using the input tag and the label tag.
     */
    public final ToggleViewHolder findToggleHolder(String id){

        if(id==null){
            return null;

        }

        for (int i = 0; i <layoutRecycler.getChildCount() ; i++) {

            if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof ToggleViewHolder){

                ToggleViewHolder holder = (ToggleViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));

                if(id.equals(((ResponseToggle)holder.toggle.getTag()).getId())){
                    return holder;

                }

            }
        }

        return null;
    }
    public final LocationViewHolder findLocationHolder(ResponseBaseField field){

        if(field==null){
            return null;

        }

        for (int i = 0; i <layoutRecycler.getChildCount() ; i++) {

            if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof LocationViewHolder){

                LocationViewHolder holder = (LocationViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));

                if(field.getId().equals(((ResponseLocationField)holder.input.getTag()).getId())){
                    return holder;

                }

            }
        }

        return null;
    }

    public final ImageFieldViewHolder findImageHolder(ResponseBaseField field) {

        for (int i = 0; i <layoutRecycler.getChildCount() ; i++) {

            if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof ImageFieldViewHolder){

                ImageFieldViewHolder holder = (ImageFieldViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));

                if(field.getId().equals(((ResponseImageField)holder.labelText.getTag()).getId())){
                    return holder;

                }

            }
        }

        return null;

    }

    /**
     * Request code 322 is for the camera and 321 for storage. While the matching session flag says
     * to ask manually, the dialog text adds a hint and the button opens the app's settings page
     * (results 21 and 22); otherwise the button asks the system for the permission again.
     */
    @Override
    public void onPermissionRequest(String[] permissions, final int requestCode) {

        if(requestCode==322) {
            AppUtils.showPermissionDialog(getContext(), getString(R.string.camera_str), !SessionManager.instance.manuallyAskCameraPermissions ? getString(R.string.camera_access) : getString(R.string.camera_access).concat(getString(R.string.settings_permission).replace("*", getString(R.string.camera_access))), SessionManager.instance.manuallyAskCameraPermissions, R.drawable.ic_camera, new Runnable() {
                @Override
                public void run() {

                    if(!SessionManager.instance.manuallyAskCameraPermissions) {
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                requestCode);
                    }
                    else{

                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                        intent.setData(uri);
                        startActivityForResult(intent, 21);
                    }

                }
            });
        }

        else if(requestCode== 321){
            AppUtils.showPermissionDialog(getContext(),getString(R.string.media),!SessionManager.instance.manuallyAskStoragePermissions ? getString(R.string.media_access): getString(R.string.media_access).concat(getString(R.string.settings_permission).replace("*", Build.VERSION.SDK_INT>=Build.VERSION_CODES.R ? getString(R.string.media_and_files) : getString(R.string.storage))),SessionManager.instance.manuallyAskStoragePermissions, R.drawable.ic_folder, new Runnable() {
                @Override
                public void run() {


                        if(!SessionManager.instance.manuallyAskStoragePermissions) {

                            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    requestCode);
                        }
                        else{

                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 22);
                        }


                }
            });

        }

    }

    /**
     * Applies a picked or captured image to clickedField. The result is ignored when it was
     * cancelled, failed, points to a missing file, or no field is waiting. The file is read
     * asynchronously; when it loads, the path is added to the holder's thumbnails and to
     * savedValues, the bytes go to images for input fields, and the button state is refreshed.
     */
    @Override
    public void onResult( MediaPicker.PickerResult result) {

        if(result.canceled){
            return;
        }
        if(result.failed){
            return;
        }

        File f = new File(result.path);

        if(!f.exists()){
            return;
        }



        try {
            if (clickedField == null) {
                return;
            }


            // The holder must still be on screen because the new path goes into its adapter;
            // otherwise the result is dropped.
            ImageFieldViewHolder holder = findImageHolder(clickedField);

            if(holder==null){
                return;
            }

            if(images==null){
                images=new HashMap<>();
            }
            if(savedValues==null){
                savedValues=new HashMap<>();
            }

            if(images.get(clickedField.getId())==null && clickedField.isInput()){
                images.put(clickedField.getId(), new ArrayList<byte[]>());
            }
            if(savedValues.get(clickedField.getId())==null){
                savedValues.put(clickedField.getId(), new ArrayList<T>());
            }
           try {
               ImageUtils.readFileAsync(new File(result.path), new ImageUtils.ImageCallback() {
                   @Override
                   public void onStart() {
                   }

                   @Override
                   public void onLoaded(byte[] bytes) {

                       ((UploadedImageAdapter) holder.recyclerView.getAdapter()).paths.add(result.path);
                       ((UploadedImageAdapter) holder.recyclerView.getAdapter()).notifyDataSetChanged();

                       // Bytes are kept only for input fields, while the path is saved for every
                       // image field.
                       if (clickedField.isInput()) {
                           images.get(clickedField.getId()).add(bytes);
                       }

                       savedValues.get(clickedField.getId()).add((T) result.path);
                       refreshSubmitButton();
                       // clickedField is cleared only after a successful read, so after a failed
                       // read the same field still receives the next result.
                       clickedField = null;
                   }

                   @Override
                   public void onError() {

                   }
               });
           }
           catch(Exception e){
               e.printStackTrace();
           }
        }
       catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Stores the picker's showRationale value as the manual-ask flag for whichever permission it
     * last requested, before deciding whether the picker handled the result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        boolean handled=permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if(permissionHelper.cameraRequest){
        SessionManager.instance.setManuallyAskCameraPermissions(permissionHelper.showRationale);
        }
        else{
            SessionManager.instance.setManuallyAskStoragePermissions(permissionHelper.showRationale);
        }

        if(handled){
            return;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Coming back from the settings page (21 or 22) with the permission now granted clears the
     * manual-ask flag. After the picker's own codes, code 33 adds a saved address from the pin
     * screen and code 100 with result 4 applies a pinned location to clickedField.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if(requestCode==21 && ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.CAMERA)== PackageManager.PERMISSION_GRANTED){

            SessionManager.instance.setManuallyAskCameraPermissions(false);


        }
        else  if(requestCode==22 && ContextCompat.checkSelfPermission(getActivity(),Manifest.permission.WRITE_EXTERNAL_STORAGE)== PackageManager.PERMISSION_GRANTED){

            SessionManager.instance.setManuallyAskStoragePermissions(false);

        }

        // The picker handles its own request codes first; the codes below are reached only when it
        // does not.
        if(permissionHelper.onActivityResult(requestCode, resultCode, data)){
            return;
        }

        super.onActivityResult(requestCode, resultCode, data);

        // A new saved address: its labels come from the returned "values" map, the pin gives its
        // coordinates, and reverseGeocode with type 5 names it and sends it.
        if(data!=null && requestCode==33){

            LatLng latLng = new LatLng(data.getDoubleExtra("lat",0),data.getDoubleExtra("lng",0));

            HashMap<String,String> values=(HashMap<String,String>) data.getSerializableExtra("values");

            addressRequest=new RequestAddUserAddress();
            addressRequest.setAddress(values.get("addressLabel"));
            addressRequest.setBuildingName(values.get("building"));
            addressRequest.setStreet(values.get("street"));
            addressRequest.setDetails(values.get("floorApartment"));
            addressRequest.setImage(values.get("image"));

            RequestLocation address=new RequestLocation();
            address.setLatitude(latLng.latitude);
            address.setLongitude(latLng.longitude);
            addressRequest.setLocation(address);

            reverseGeocode(latLng,5);


        }
        // The pin result for the location field that opened the pin screen. Missing "lat" and
        // "lng" extras default to 0.
        if(data!=null && requestCode  == 100 && resultCode ==4){

            LatLng latLng = new LatLng(data.getDoubleExtra("lat",0),data.getDoubleExtra("lng",0));
            HashMap<String,String> map=new HashMap<>();

            if (clickedField == null) {
                return;
            }

            // An absent "request" extra counts as a pin that came from search.
            boolean fromSearch=data.getBooleanExtra("request",true);

            map.put("id", clickedField.getId());

                if(clickedField instanceof ResponseLocationField){
                    if(((ResponseLocationField)clickedField).isFromServer()) {



                        LocationViewHolder foundField=findLocationHolder(clickedField);

                        if(foundField==null){
                            return;
                        }

                        // A pin not from search that has an attached request is submitted with the
                        // pin's coordinates, the field id and the request's place id. Without a
                        // request, nothing is submitted.
                        if(!fromSearch){

                            if(data.hasExtra("mLocationRequest") && data.getSerializableExtra("mLocationRequest")!=null) {
                                RequestLocation model = (RequestLocation) data.getSerializableExtra("mLocationRequest");
                                model.setLongitude(latLng.longitude);
                                model.setLatitude(latLng.latitude);
                                model.setId(clickedField.getId());
                                submitLocation(map,(ResponseLocationField) clickedField,model,model.getLocationName(),false,model.getPlaceId());

                            }
                            return;


                        }



                        // From search, the saved places are filtered by the input text, and
                        // suggestions around the pin are fetched with autoSelect, so the first
                        // server suggestion is submitted. searchLocation does nothing unless the
                        // input still has focus.
                        List<ResponseUserAddress> filteredList = filterSavedPlaces(foundField.input.getText().toString().trim().toLowerCase(), foundField.input);

                        if (filteredList.size() == 0) {
                            setTopPadding(pickupRecycler, 60);
                            clearGroup(true, mainRecycler);
                        } else {
                            if (((ResponseLocationField) clickedField).isFromSavedPlaces()) {
                                setTopPadding(pickupRecycler, 10);
                                showSavedPlaces(false, filteredList, foundField.input, (ResponseLocationField) clickedField);
                            }
                        }



                        searchLocation("",foundField.input,((ResponseLocationField) clickedField).isFromServer(),((ResponseLocationField)clickedField).getServiceId(),latLng.latitude,latLng.longitude,true);



                    }
                    else{

                        // Fields not resolved on the server submit the returned request directly,
                        // or reverse-geocode the pin to get a name first.
                        if(data.hasExtra("mLocationRequest") && data.getSerializableExtra("mLocationRequest")!=null){
                            RequestLocation model=(RequestLocation)data.getSerializableExtra("mLocationRequest");
                            model.setLongitude(latLng.longitude);
                            model.setId(clickedField.getId());
                            model.setLatitude(latLng.latitude);
                            submitLocation(map,(ResponseLocationField) clickedField,model,model.getLocationName(),false,null);

                        }

                        else {
                            reverseGeocode(latLng, 1);
                        }
                    }

                }


            }

    }

    /**
     * Redraws one marker per located model and moves the camera to fit them. The total height of
     * the views drawn over the map becomes its top padding, so the markers stay below them.
     */
    public final void updateMapMarkers(){

        // Example: lists measuring 0, 0 and 300 pixels, summaries of 40 each and a 50-pixel button
        // give 300 + 40 + 40 + 50 + 10 + 10 = 450, or 480 with more than two locations.
        int viewsHeight=0;
        viewsHeight+=AppUtils.measureHeight(pickupRecycler);
        viewsHeight+=AppUtils.measureHeight(mainRecycler);
        viewsHeight+=AppUtils.measureHeight(layoutRecycler);
        viewsHeight+=pickupAddressView.getHeight();
        viewsHeight+=gogoButton.getHeight();
        viewsHeight+=dropoffAddressView.getHeight();
        viewsHeight+=10;

        viewsHeight+=10;

        viewsHeight+=filledLocations.size()>2?30:0;


        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        if(filledLocations!=null && googleMap!=null && filledLocations.size()!=0){


            googleMap.clear();
            filledLocationCount=0;

            // Sorted with FieldOrderComparator, so the flag goes to the location that sorts last.
            Collections.sort(filledLocations, new FieldOrderComparator(PickLocationFragment.this));

            for (int i = 0; i <filledLocations.size() ; i++) {
                LocationFieldModel model=((LocationFieldModel)filledLocations.get(i));
                if(model.latitude!=null && model.longitude!=null) {
                    LatLng pos = new LatLng(model.longitude, model.latitude);

                    // The last model gets the flag only when it has coordinates; otherwise no flag
                    // is drawn.
                    if(i==filledLocations.size()-1){


                            if(flagIcon==null){
                                flagIcon=BitmapDescriptorFactory.fromResource(R.mipmap.ic_flag);
                                }

                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(pos);
                            markerOptions.icon(flagIcon);
                            googleMap.addMarker(markerOptions);
                        builder.include(pos);


                    }
                   else {
                            MarkerOptions markerOptions = new MarkerOptions();
                            markerOptions.position(pos);
                            googleMap.addMarker(markerOptions);
                            builder.include(pos);
                        }
                    filledLocationCount++;

                }
            }            try {

                // pad the map so the markers stay clear of the views drawn over it
                googleMap.setPadding(30, viewsHeight, 30, 5);

                // newLatLngBounds with 0 extra padding relies on the map padding set above; that
                // padding is cleared right after the animation starts. build throws
                // IllegalStateException when no position was included, which the catch absorbs, so
                // the camera does not move when no location has coordinates.
                LatLngBounds bounds = builder.build();
                CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBounds(bounds, 0);
                googleMap.animateCamera(cameraUpdate);
                googleMap.setPadding(0, 0, 0, 0);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        }

    /**
     * Records a chosen location for key and moves the form on. A saved place picked by exact match
     * (wasEditable) makes its input editable again and shows a notice. The location is stored, the
     * model, input and summary show the name, focus moves to the next location input, and then
     * either the list is rebuilt or the change actions are tried. The markers are redrawn last.
     */
    public final void applyLocation( ResponseField key, RequestLocation location, String name, boolean wasEditable, ResponseGoGoAction responseGoGoAction,String placeId,boolean fromServer) {

        if (wasEditable) {
            LocationViewHolder vH=findLocationHolder(key);
            if(vH!=null) {
                vH.setEditable(true);
            }
            new AlertDialog.Builder(getActivity())
                    .setMessage(getString(R.string.picked_from_saved).replace("*",name))
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();


        }

        clickedField=null;

        values.toString();
        ResponseLocationData data = null;
        if (responseGoGoAction != null) {

            data = (ResponseLocationData) responseGoGoAction.getData();

        }




        values.remove(key.getId());
        locationRequests.remove(key.getId());
        // A location resolved on the server is stored in values as an id: the response's id, or
        // else the place id. Other locations keep their coordinates in locationRequests. Non-input
        // fields store neither.
        if (key.isInput()) {
            if(fromServer){
                if(data!=null) {
                    values.put(key.getId(), String.valueOf(data.getId()));
                }
                else if(placeId!=null){
                    values.put(key.getId(), placeId);

                }
            }
            else{
                locationRequests.put(key.getId(), location);
            }
        }

        values.toString();
        locationRequests.toString();

        // The model gets the name and the coordinates, in the crossed slot order used throughout
        // this class.
        LocationFieldModel field=findLocationField(key);

        if(field!=null){
            field.text=name;

                field.longitude = location.getLatitude();
                field.latitude = location.getLongitude();



        }

        if(layoutRecycler.getAdapter()!=null) {
            LocationViewHolder vH;

            for (int i = 0; i < layoutRecycler.getChildCount(); i++) {
                if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof LocationViewHolder){
                    vH = (LocationViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));


                    ResponseLocationField current=((ResponseLocationField)vH.input.getTag());

                    if(key.getId().equals(current.getId())){

                        vH.suppressWatcher=false;

                        vH.input.setText(name);
                        vH.suppressWatcher=true;

                        break;
                    }
                }
            }
        }
            LocationFieldModel fieldModel = findLocationField((ResponseLocationField) key);
            if (fieldModel != null) {
                setLocationLabel(fieldModel.index, name);
            }

        // move the focus to the location input after the one just filled
        if(layoutRecycler.getAdapter()!=null) {
            LocationViewHolder vH;

            // The keyboard is hidden for each attached location row up to and including the filled
            // one, and the next attached location row gets focus. When the filled row is the last
            // location row, focus does not move.
            boolean requestFocus=false;
            for (int i = 0; i < layoutRecycler.getChildCount(); i++) {
                if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof LocationViewHolder){

                if(requestFocus){
                    vH = (LocationViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));
                    vH.setFocus(true);

                    break;
                    }
                    else {
                    vH = (LocationViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));

                    AppUtils.hideKeyboard(vH.input.getContext(),vH.input);
                }
                ResponseLocationField current=((ResponseLocationField)vH.input.getTag());

                if(key.getId().equals(current.getId())){
                    requestFocus=true;
                }
            }
            }
        }
        refreshSubmitButton();
        // With every location labelled, the list is rebuilt directly when no location declares a
        // change action, and otherwise every change-action group is tried. With some locations
        // still empty, the groups are tried anyway, each gated on its own fields.
        boolean allFilled = false;


        if(filledLocations!=null && !filledLocations.isEmpty()){
            allFilled = true;
            for (int j = 0; j <filledLocations.size() ; j++) {
                if(((LocationFieldModel)filledLocations.get(j)).text==null){
                    allFilled=false;
                    break;
                }
            }

        }
        if(allFilled) {

            boolean hasChangedField=false;
            if(filledLocations!=null && !filledLocations.isEmpty()){
                for (int j = 0; j <filledLocations.size() ; j++) {
                    ResponseBaseField field1=((LocationFieldModel)filledLocations.get(j)).location;
                    if(field1 !=null) {
                        if(field1.getChangeAction()!=null && !field1.getChangeAction().isEmpty()) {

                    hasChangedField=true;
                    break;
                }
                    }
            }

            }
            if(!hasChangedField){
                refreshFields();
            }
            else{
            fireChangeAction(null,null);
        }
        }
        else {
            fireChangeAction(null,null);
         }
        updateMapMarkers();

        }

    /**
     * With an action on the field, the location is first sent to the server, and applyLocation
     * runs when the request succeeds, treating the location as resolved on the server. Without an
     * action, it is applied locally, so its coordinates end up in locationRequests for input
     * fields.
     */
    public final void submitLocation(HashMap<String,String> map, ResponseField key, RequestLocation location, String name, boolean wasEditable,String oldPlaceId){

        if(key.getAction()!=null && !key.getAction().isEmpty()){

             HttpTask task= GoGoApi.sendGoGoAction(map,key.getAction(),location,images,new ArrayList<RequestLocation>(locationRequests.values()));

            task.callback=new ResponseCallback(this) {
                @Override
                public void onSuccess(Object response) {
                    ResponseGoGoAction responseGoGoAction=(ResponseGoGoAction) response;
                    applyLocation(key,location,name,wasEditable,responseGoGoAction,null,true);


                }
            };

             task.execute();

        }
        else{
            applyLocation(key,location,name,wasEditable,null,oldPlaceId,false);

        }



    }



    /**
     * Only positions 0 and 1 have summary views; other positions are ignored.
     */
    public final void setLocationLabel(int position,String text){
            if (position == 0) {
                pickupAddressView.setText(text);
            } else if(position==1){
                dropoffAddressView.setText(text);
            }
    }

    /**
     * Shows the saved-places list for a focused input whose field offers saved places. With
     * addToSaved, the suggestion list is hidden and an "add to saved" row with id -1 is appended.
     * Otherwise both lists close, and when the field does not offer saved places the main list
     * gets 60 pixels of top padding.
     */
    public final void showSavedPlaces(final boolean addToSaved, List<ResponseUserAddress> addresses, final EditText editText, final ResponseLocationField key)
    {
        clearGroup(false,pickupRecycler);
        clearGroup(false,mainRecycler);

        if(editText.isFocused() && key.isFromSavedPlaces()){

        setTopPadding(pickupRecycler,10);

        mainRecycler.setVisibility(View.VISIBLE);

        if(addresses!=null){

            for (int j = 0; j < addresses.size(); j++) {
                // Removes any "add" row left over from an earlier call. The list passed in may be
                // the savedPlaces field itself, so the row is inserted into that list and removed
                // again here on the next call.
                if(addresses.get(j).getId()==-1){
                    addresses.remove(j);
                    j--;
                }
            }
        }
        else{
            addresses=new ArrayList<>();
        }

        if (addToSaved) {
            pickupRecycler.setVisibility(View.GONE);
            ResponseUserAddress address=new ResponseUserAddress();
            address.setAddress(getString(R.string.add_to_saved));
            address.setImage("ic_plusnew");
            address.setId(-1L);
            addresses.add(address);
        }
        else{
            pickupRecycler.setVisibility(View.VISIBLE);
        }
            savedPlacesAdapter=new AddressAdapter(addresses,new AddressPickListener(this, editText));


            mainRecycler.setAdapter(savedPlacesAdapter);

            return;
        }

        hideSearchViews();

        if(!key.isFromSavedPlaces()){

            setTopPadding(mainRecycler, 60);
        }

    }

    /**
     * Takes focus away from every attached location input while searchEnabled is false, so the
     * unfocus branch skips its missing-location alert, then enables search again. Without an
     * adapter, it only enables search.
     */
    public final void refreshSavedPlacesVisibility() {

        if(layoutRecycler.getAdapter()==null) {
            searchEnabled=true;
            return;

        }
        searchEnabled=false;

        for (int i = 0; i <layoutRecycler.getChildCount() ; i++) {
            if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof LocationViewHolder){

                LocationViewHolder vH=(LocationViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));

                vH.setFocus(false);

            }
        }
        searchEnabled=true;



    }

    /**
     * Does nothing unless editText has focus. Fields not resolved on the server get Places
     * autocomplete for the query with selection enabled. Server fields fetch recommended locations
     * around the given coordinates and then list the options stored in savedValues for the input's
     * field.
     */
    public final void searchLocation(final String query, final EditText editText, boolean isOnServer, final String serviceId, final Double latitude, final Double longitude,boolean autoSelect) {

        if(!editText.isFocused()){
            return;
        }

        if(!isOnServer){
            showLocationSearch(query,false,editText,null);
        }
        else{

            fetchLocationOptions(latitude,longitude,serviceId,query,"location",null,new Runnable() {
                @Override
                public void run() {
                    ResponseLocationField location=(ResponseLocationField)editText.getTag();

                    // The options are shown only if the input still has focus when the request
                    // returns, with selection disabled, so a tap submits the item directly.
                    if(savedValues!=null && savedValues.get(location.getId())!=null) {

                        if(editText.isFocused()) {
                            ArrayList<SpinnerItem> items = new ArrayList<>();

                            if (!savedValues.get(location.getId()).isEmpty()) {
                                for (int k = 0; k < savedValues.get(location.getId()).size(); k++) {
                                    items.add(((ResponseRecommendedLocation) savedValues.get(location.getId()).get(k)).toLocation());
                                }
                                showLocationSearch(query, true, editText, items);
                                // With autoSelect, the first option is submitted at once and the
                                // suggestion list closes.
                                if(items.size()>0 && autoSelect){

                                    pickupRecycler.getAdapter().notifyDataSetChanged();
                                    clearGroup(true, pickupRecycler);


                                    selectedLocation =locationSearchAdapter.getItem(0);

                                    RequestLocation model=new RequestLocation(selectedLocation.secondaryValue, selectedLocation.primaryValue, null, String.valueOf(selectedLocation.title), selectedLocation.text.toString(), (Long) null, null, location.getId());

                                    HashMap<String,String> map=new HashMap<>();
                                    map.put("id",location.getId());

                                    submitLocation(map,location,model,selectedLocation.text.toString(),false,String.valueOf( selectedLocation.title));
                                }

                            }
                        }

                    }



                }
            });



        }

    }

    /**
     * Builds a new autocomplete adapter for each call, starts fetching predictions for the query,
     * and shows it in the pickup list. An item titled "-1" opens the pin screen to add a saved
     * address (request code 33) in both modes.
     */
    public final void showLocationSearch(final String query, final boolean disableSelection, final EditText editText, final ArrayList<SpinnerItem>items) {

        locationSearchAdapter=new AutocompleteAdapter(getContext(),sessionToken,placesClient,new AutocompleteAdapter.AutocompleteSelectionListener() {
            @Override
            public void onItemClick(int position) {

                if(!disableSelection) {

                if(locationSearchAdapter.getItem(position)!=null) {
                    AppUtils.hideKeyboard(editText.getContext(),editText);

                    final String placeId = String.valueOf(locationSearchAdapter.getItem(position).title);

                    if (locationSearchAdapter.getItem(position).title.equals("-1")) {
                        Intent intent = new Intent(getActivity(), PinPointLocationActivity.class);
                        intent.putExtra("forsaved", true);
                        startActivityForResult(intent, 33);
                        return;

                    }

                    // With selection enabled, the place details are fetched by id, and
                    // LocationSelectionListener handles the result for this input and position.
                    LocationSelectionListener callback = new LocationSelectionListener(PickLocationFragment.this, editText, placeId, position);
                    HttpTask task= GoGoApi.getPlaceInfo(placeId,null,null);

                    task.callback=new LocationResultCallback(PickLocationFragment.this, PickLocationFragment.this, callback);

                    task.execute();


                }
                }
                else if (locationSearchAdapter.getItem(position).title.equals("-1")) {
                    Intent intent = new Intent(getActivity(), PinPointLocationActivity.class);
                    intent.putExtra("forsaved", true);
                    startActivityForResult(intent, 33);
                }
                else {

                            // With selection disabled, the item is submitted directly, using its
                            // secondaryValue and primaryValue as the coordinates and its title as
                            // the place id.
                            ResponseLocationField key = (ResponseLocationField) editText.getTag();
                            pickupRecycler.getAdapter().notifyDataSetChanged();
                            clearGroup(true, pickupRecycler);


                            selectedLocation =locationSearchAdapter.getItem(position);

                            RequestLocation model=new RequestLocation(selectedLocation.secondaryValue, selectedLocation.primaryValue, null, String.valueOf(selectedLocation.title), ( String)selectedLocation.text, (Long) null, null, key.getId());

                            HashMap<String,String> map=new HashMap<>();
                            map.put("id",key.getId());

                            submitLocation(map,key,model,( String)selectedLocation.text,false,String.valueOf(selectedLocation.title));

                }


            }
        },this,editText,disableSelection,items);

        pickupRecycler.setVisibility(View.VISIBLE);

        locationSearchAdapter.fetchPredictions(query);

        pickupRecycler.setAdapter(locationSearchAdapter);



    }

    /**
     * Asks the server for the address at latLng and then acts by type: 1 submits the pin for
     * clickedField under that address, and 5 completes addressRequest and adds it to the user's
     * saved addresses. Other types do nothing with the result.
     */
    public final void reverseGeocode(final LatLng latLng, final int actionType) {

        Double latitude=null;
        Double longitude=null;

        latitude= latLng.longitude;
        longitude= latLng.latitude;

        LocationCallback callback = new LocationCallback() {
            @Override
            public void onLocationSelected(ModelLocation location) {

                String address=null;

                // When no formatted address comes back, the raw coordinates are used as text.
                // Example: a pin at 1.5, 2.5 gives "1.5,2.5".
                if(location!=null && location.getFormattedAddress()!=null){
                    address=location.getFormattedAddress();
                }
                else{
                    address=latLng.latitude+","+latLng.longitude;

                }


                    switch(actionType) {
                        case 1:


                            HashMap<String,String> map=new HashMap<>();

                            // This return leaves the callback when no field is waiting for the
                            // pin.
                            if(clickedField==null){
                                return;
                            }
                            map.put("id",clickedField.getId());

                            RequestLocation model3=new RequestLocation();

                            model3.setLongitude(latLng.longitude);
                            model3.setLatitude(latLng.latitude);
                            model3.setId(clickedField.getId());

                            model3.setLocationName(address);

                            submitLocation(map,(ResponseLocationField) clickedField,model3,address,false,null);

                            break;

                        // Depends on addressRequest having been built in onActivityResult for
                        // request code 33.
                        case 5:
                            addressRequest.getLocation().setLocationName(address);

                            HttpTask task= GoGoApi.addUserAddress(addressRequest);


                            task.callback=new ResponseCallback(PickLocationFragment.this) {
                                @Override
                                public void onSuccess(Object response) {

                                    ResponseUserAddress res=(ResponseUserAddress) response;
                                    // The new address is appended to the cached list and inserted
                                    // at the top of a saved-places adapter that already exists.
                                    List<ResponseUserAddress> savedPlaces=(List<ResponseUserAddress>)CacheManager.instance.load("places", new DefaultCachePolicy());
                                    if(savedPlaces==null){
                                        savedPlaces=new ArrayList<>();
                                    }
                                    savedPlaces.add(res);
                                    CacheManager.instance.save("places", (Serializable)savedPlaces);
                                    PickLocationFragment.this.savedPlaces=savedPlaces;
                                    if(savedPlacesAdapter!=null){
                                        savedPlacesAdapter.addresses.add(0,res);
                                        savedPlacesAdapter.notifyDataSetChanged();
                                    }


                                }
                            };
                            task.execute();


                            break;



                    }

                }
        };

        HttpTask task= GoGoApi.getPlaceInfo(null,latitude,longitude);

        task.callback=new LocationResultCallback(this, this, callback);

        task.execute();

    }

    /**
     * Forwards the resume to the map, reloads saved addresses from the cache, and, when a
     * saved-places list has been shown, takes focus away from the location inputs.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mapView != null) {
            mapView.onResume();
        }
        savedPlaces=(List<ResponseUserAddress>)CacheManager.instance.load("places", new DefaultCachePolicy());
        if(savedPlacesAdapter!=null){
            refreshSavedPlacesVisibility();
        }

    }
    public final void hideSearchViews() {
        clearGroup(true, mainRecycler);
        clearGroup(true, pickupRecycler);
    }
    /**
     * Returns matches only for a focused input whose field offers saved places; otherwise, or with
     * no saved places, the result is empty. An exact, case-insensitive address match is submitted
     * straight away and also gives an empty result.
     */
    public final List<ResponseUserAddress> filterSavedPlaces(final String query, final EditText focused) {
        ArrayList<ResponseUserAddress> filteredList=new ArrayList<>();

        if(!focused.isFocused()){
            return new ArrayList<>();
        }
        if (savedPlaces == null) {
            return filteredList;
        }

        ResponseLocationField key = (ResponseLocationField) focused.getTag();
        if(!key.isFromSavedPlaces()){
            return new ArrayList<>();
        }
        String lowerQuery = query.toLowerCase();
        for (int i = 0; i < savedPlaces.size(); i++) {


            // an exact match selects the saved place directly
            if(savedPlaces.get(i).getAddress().toLowerCase().equals(query.toLowerCase())){
                // The place is submitted with wasEditable true, which shows the picked-from-saved
                // notice. This happens only while the field has neither a value nor a coordinate
                // request, so typing the same text again does not resubmit it.
                RequestLocation request=new RequestLocation(savedPlaces.get(i).getLocation().getLatitude(),savedPlaces.get(i).getLocation().getLongitude(), null, null, null, savedPlaces.get(i).getId(), null, key.getId());
                HashMap<String,String> map=new HashMap<>();
                ResponseLocationField key2 = (ResponseLocationField) focused.getTag();
                map.put("id",key2.getId());
                if(!values.containsKey(key2.getId()) && !locationRequests.containsKey(key2.getId())) {
                    submitLocation(map, key2, request, savedPlaces.get(i).getAddress(), true, String.valueOf(savedPlaces.get(i).getLocation().getId()));
                }
                return new ArrayList<>();
            }
            // Otherwise a place matches when its address, details, building name or street
            // contains the query, ignoring case. Example: "tower" matches a building named "Sky
            // Tower".
            if (((savedPlaces.get(i).getAddress() != null && savedPlaces.get(i).getAddress().toLowerCase().contains(lowerQuery)) || ((savedPlaces.get(i).getDetails() != null && savedPlaces.get(i).getDetails().toLowerCase().contains(lowerQuery))) || ((savedPlaces.get(i)).getBuildingName() != null && savedPlaces.get(i).getBuildingName().toLowerCase().contains(lowerQuery)) || ((savedPlaces.get(i)).getStreet() != null && savedPlaces.get(i).getStreet().toLowerCase().contains(lowerQuery)))) {
                filteredList.add(savedPlaces.get(i));
            }
        }

        return filteredList;

    }

    /**
     * Enabled only when no required id is missing and either there is no visible image field or
     * none of them lacks images.
     */
    public final void refreshSubmitButton(){

        if(!hasMissingRequired(false) && (!hasImageField() || !hasMissingImages())){
            gogoButton.setEnabled(true);
            gogoButton.setBackground(getResources().getDrawable(R.drawable.bg_primarycolor_25dp));
        }
        else{
            gogoButton.setEnabled(false);
            gogoButton.setBackground(getResources().getDrawable(R.drawable.light_grey_bg_filled));
        }
    }

    /**
     * The list is shown when it has items or when there is no empty text to show; otherwise the
     * empty text replaces it.
     */
    public final void toggleEmptyState(List<T> items, TextView emptyView, RecyclerView list, String emptyText){

        if((items!=null && !items.isEmpty()) || emptyText==null || emptyText.isEmpty()){
            emptyView.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
        else{
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(emptyText);
            list.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds the adapter's list from the current layout after hiding the search lists and
     * resetting the adapter's selectedPosition to -100.
     */
    public final void refreshFields(){

        hideSearchViews();

        ((FormFieldAdapter)layoutRecycler.getAdapter()).selectedPosition = -100;
        layoutRecycler.getAdapter().notifyDataSetChanged();
        Collections.sort(filledLocations, new Comparator() {
            @Override
            public int compare(Object f1, Object f2) {
                Integer f1Position=Integer.valueOf(((LocationFieldModel)f1).index);
                Integer f2Position=Integer.valueOf(((LocationFieldModel)f2).index);
                return  f1Position.compareTo(f2Position);
            }
        });
        List<ResponseBaseField> newList = collectFields(false, false,false);
        // Location models come first, in index order, followed by inputs, options and labels,
        // without toggle children.
        newList.addAll(0, (List<ResponseBaseField>)filledLocations);

        FormFieldAdapter adapter=(FormFieldAdapter)layoutRecycler.getAdapter();

        adapter.fields=newList;
        adapter.filteredFields=adapter.filterVisibleFields();
        adapter.notifyDataSetChanged();

        try {
            // Posted so it runs after the list has been laid out, because updateMapMarkers
            // measures these views to pad the map.
            layoutRecycler.post(new Runnable() {
                @Override
                public void run() {
                    updateEquation();
                    updateMapMarkers();

                }
            });
        }
        catch(Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Recomputes the equation from the JSON config of the equation field. The values of the
     * resolver's variables map are field ids, and each one needs a value; if any is missing, the
     * config's "error" text is shown instead of a result.
     */
    public final void updateEquation() {

        if(equationField==null){
            return;
        }

        String equation=null;
        TemplateResolver converted;
        try {
            JSONObject json = new JSONObject(equationField.getEquation());
            converted=new TemplateResolver(json);
        } catch (JSONException e) {
            e.printStackTrace();
            converted=null;
        }

        boolean dirty=false;
        HashMap<String,String> matches=new HashMap<>();

        HashMap<String,String> variables = converted.getVariables();
        // Example: variables {a: "weight", b: "distance"} with only weight filled show the "error"
        // text and store nothing.
        Collection<String> calculatedFields = variables == null ? new ArrayList<String>() : variables.values();
        ArrayList<String> listOfKeys = new ArrayList<String>(calculatedFields);

        for (int i = 0; i < listOfKeys.size(); i++) {
            if(values.containsKey(listOfKeys.get(i))){
                matches.put(listOfKeys.get(i),values.get(listOfKeys.get(i)));
            }else{
                dirty=true;
                break;
            }

        }
        if(dirty){
            setEquationResult(converted.config.optString("error"));
            return;
        }



        try {
            try {
                equation = converted.config.getString("equation");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The matched values are put into the equation, which is then evaluated. A result of 7
            // is stored as "7.0" because String.valueOf of a double is used. Any exception during
            // evaluation leaves the previous result in place.
            String result = converted.resolve(equation, matches);
            ExpressionEvaluator exEv = new ExpressionEvaluator(result);

            double v = exEv.evaluate(result, exEv.findParentheses(result));
            String evaluated = String.valueOf(v);

            setEquationResult(evaluated);
            values.put(equationField.getId(),evaluated);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Puts the result into the "#" of the result label, both on the matching field's default
     * value, so later rebinds show it, and on any attached label row for that id. Example: the
     * label "Total: #" with result "7.0" becomes "Total: 7.0".
     */
    public final void setEquationResult(final String result){


        if(equationField==null){
            return;
        }

        for (ResponseBaseField field : collectFields(true, false, false)) {
            if (equationField.getResultId().equals(field.getId())) {
                field.setDefaultValue(equationField.getResultLabel().replace("#", result));
            }
        }
        for (int i = 0; i <layoutRecycler.getChildCount() ; i++) {
            if(layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i)) instanceof LabelHintViewHolder){
                LabelHintViewHolder labeHintViewHolder=(LabelHintViewHolder)layoutRecycler.getChildViewHolder(layoutRecycler.getChildAt(i));
                if(equationField.getResultId().equals(((ResponseBaseField)labeHintViewHolder.labelText.getTag()).getId())){
                    labeHintViewHolder.labelText.setText(equationField.getResultLabel().replace("#", result));
                }
            }
        }
    }



    /**
     * Posts the phrase, the service id and the current values map to the recommendations endpoint.
     * On success the list replaces savedValues for key and the runnable runs. The error options
     * suppress the error dialog and stop a failure from finishing the screen.
     */
    public final void fetchRecommendations(String serviceId, String search,final String key,final Runnable runnable){


        final HashMap<String, String> items=values;

        String url=GoGoApi.BASE_URL+"delivery/v3/recommendations";
        RequestRecommendation request = new RequestRecommendation();
        request.setPhrase(search);
        request.setServiceId(serviceId);
        request.setInputs(items);
        HttpTask task=new HttpTask<>(url,true);
        task.data=request;
        task.converter=new DriverComboListResponseType();
        SessionManager.instance.addDeviceInfo(task);
        ResponseCallback.ErrorOptions options=new ResponseCallback.ErrorOptions();
        options.hideProgressOnError=false;
        options.showDialogOnError=false;
        options.finishOnFailure=false;
        task.callback=new ResponseCallback(this,options) {
            @Override
            public void onSuccess(Object response) {
                List<T> recommnedations=(List<T>) response;

                if(savedValues==null){
                    savedValues=new HashMap<>();
                }
                savedValues.remove(key);
                savedValues.put(key,new ArrayList<T>(recommnedations));
                runnable.run();


            }
        };
        task.execute();


    }



    /**
     * Fetches recommended locations for the service, optionally near the given coordinates. On
     * success the list is stored under key when key is not null, and the runnable runs. The
     * progress indicator is hidden on error only for "location_dropdown" requests.
     */
    public final void fetchLocationOptions(final Double latitude, final Double longitude, String serviceId, String search, final String type, final String key, final Runnable runnable) {

        HttpTask task = GoGoApi.getRecommendedLocations(latitude,longitude,serviceId,search,type);



        ResponseCallback.ErrorOptions options=new ResponseCallback.ErrorOptions();
        options.hideProgressOnError="location_dropdown".equals(type);
        options.showDialogOnError=false;
        options.finishOnFailure=false;
         task.callback=new ResponseCallback(this,options) {
            @Override
            public void onSuccess(Object items) {
                List<T> recommnedations=(List<T>) items;
                if(key!=null) {
                    savedValues.put(key, (ArrayList) recommnedations);
                }
                runnable.run();
            }
        };

         task.execute();


    }

    /**
     * Writes the picker state, the adapter's lists and each non-null map or model under the key
     * that onViewCreated reads back. The Serializable casts require each stored object to be
     * serializable at runtime.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);


        permissionHelper.onSaveInstanceState(outState);

        if(layoutRecycler.getAdapter()!=null) {

            FormFieldAdapter adapter=(FormFieldAdapter)layoutRecycler.getAdapter();

            outState.putSerializable("mFilteredList", (Serializable)adapter.filteredFields);
            outState.putSerializable("mList", (Serializable)adapter.fields);
        }


        if(selectedValues!=null)
        outState.putSerializable("mSelectedValue", (Serializable)selectedValues);

        if(values!=null) {
            outState.putSerializable("mValues", (Serializable)values);
        }
        if(locationRequests!=null) {
            outState.putSerializable("mRequestLocations", (Serializable)locationRequests);
        }
        if(images!=null) {

            outState.putSerializable("mImages", (Serializable)images);
        }

        if(equationField!=null) {
            outState.putSerializable("mEquation", (Serializable)equationField);
        }
        if(dateTimeValues!=null) {
            outState.putSerializable("mDateTime", (Serializable)dateTimeValues);
        }

        if(clickedField!=null) {
            outState.putSerializable("mClickedField", (Serializable)clickedField);
        }

        if(commonChangeActions!=null){
            outState.putSerializable("mCommonChangeAction", (Serializable)commonChangeActions);

        }

        if(savedValues!=null){
            outState.putSerializable("mSavedValues", (Serializable)savedValues);

        }

        if(requiredIds !=null){
            outState.putSerializable("mRequiredIds", (Serializable) requiredIds);

        }

        if(menuItem!=null){

            outState.putSerializable("mType", (Serializable) menuItem);

        }

        if(initialLayout!=null){

            outState.putSerializable("mInitinalLayout", (Serializable) initialLayout);

        }

        if(filledLocations!=null){

            outState.putSerializable("mFilledLocations", (Serializable) filledLocations);

        }

    }
    /**
     * Stores the map, turns off its toolbar, and starts at the session's country location at zoom
     * 10 when one is known. Markers are drawn once the map has loaded.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        this.googleMap = googleMap;

        googleMap.getUiSettings().setMapToolbarEnabled(false);

        if( SessionManager.instance.getCountryLocation()!=null) {
            this.googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(SessionManager.instance.getCountryLocation(), 10.0F));

        }
        mapView.onResume();
        this.googleMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                updateMapMarkers();
            }
        });



    }

    /**
     * The listener is cleared so the fragment no longer refers to its host after detaching.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
    /**
     * Resets the model to "not picked", so applyLocation counts it as unfilled and
     * updateMapMarkers skips it.
     */
    public static void clearLocationFields(PickLocationFragment fragment, LocationFieldModel field){

        field.text=null;
        field.longitude=null;
        field.latitude=null;

    }
    /**
     * Forwards the pause to the MapView, which needs its host's lifecycle calls passed on.
     */
    @Override
    public void onPause() {

        super.onPause();
        if(mapView!=null) {
            mapView.onPause();
        }

    }

    /**
     * Forwards the destroy to the MapView so it releases its resources with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }


    }
}
