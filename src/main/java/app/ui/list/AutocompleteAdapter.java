/*
 * Shows place search suggestions for a text field in a RecyclerView, optionally followed by a row
 * offering to save the location. fetchPredictions asks the Places API for suggestions matching the
 * typed text, or skips the request when offline, appends them to the shared predictions list and
 * calls refreshList. refreshList adds the save row when a fragment is set, adjusts whether the
 * location field of a PickLocationFragment is editable, and redraws. Rows can carry an extra
 * description from the cached "extrainfo" entry, and a click on a row reports its position through
 * the AutocompleteSelectionListener.
 */
package app.ui.list;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.AutocompleteSessionToken;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseLocationDescription;
import com.garsator.gogo.response.ResponseLocationExtraInfo;
import com.garsator.gogo.response.ResponseLocationField;

import java.util.ArrayList;
import java.util.HashMap;

import app.cache.CacheManager;
import app.cache.DefaultCachePolicy;
import app.form.field.holder.LocationViewHolder;
import app.delivery.picked.PickLocationFragment;
import app.session.SessionManager;
import app.gogo.driver.support.SpinnerItem;

public class AutocompleteAdapter extends RecyclerView.Adapter {

    public PlacesClient placesClient;
    public AutocompleteSessionToken sessionToken;
    /**
     * Suggestions in display order; the save row, when present, is appended after the API results
     * and has id "-1".
     */
    public ArrayList<SpinnerItem> predictions;
    public Context context;
    public EditText searchField;
    public Fragment fragment;
    public AutocompleteSelectionListener selectionListener;
    /**
     * When true, fetchPredictions never calls placesClient and only refreshes the existing list.
     */
    public boolean offline = false;
    /**
     * Keyed by a prediction's title string; while null every details line is hidden.
     */
    public HashMap<String, ResponseLocationDescription> placeDescriptions ;

    /**
     * Used to notify other classes about item selection
     */
    public interface AutocompleteSelectionListener{
        /**
         * Receives the adapter position of the clicked row, so the receiver can look the item up
         * with getItem.
         */
        void onItemClick(int adapterPosition);
    }


    public AutocompleteAdapter(Context context, AutocompleteSessionToken sessionToken, PlacesClient placesClient, AutocompleteSelectionListener listener, Fragment fragment, EditText searchField,boolean offline,ArrayList<SpinnerItem> result) {
        // A missing cache entry leaves placeDescriptions null rather than empty, which
        // onBindViewHolder checks for.
        ResponseLocationExtraInfo extraInfo = (ResponseLocationExtraInfo) CacheManager.instance.load("extrainfo" ,new DefaultCachePolicy());
        if(extraInfo != null) {
            placeDescriptions = (HashMap<String, ResponseLocationDescription>) extraInfo.getInfo();
        }
        this.context = context;
        this.sessionToken = sessionToken ;
        this.offline = offline;
        this.placesClient = placesClient;
        this.predictions = result;
        this.fragment = fragment;
        this.selectionListener = listener;
        this.searchField = searchField;
    }

    /**
     * Adds the save option when a fragment is set, updates the location field and refreshes the list
     */
    public final void refreshList(){

        // Created on demand so the add below and getItemCount work when no result list was passed
        // in.
        if(predictions == null)
            predictions = new ArrayList<>();

        // Only screens that pass a fragment get the save row; its text is what onBindViewHolder
        // matches to style it.
        if(fragment != null)
            predictions.add(new SpinnerItem("-1",context.getString(R.string.add_to_saved)));

        if(searchField != null && fragment != null && fragment instanceof  PickLocationFragment){

            PickLocationFragment fragmet = ((PickLocationFragment)fragment);

            // Counted after the save row was added, so with no API results the size is 1, the save
            // row alone.
            int predictionsSize = predictions.size();

            // The search field's tag must hold the ResponseLocationField it edits; it is the key
            // for both the holder lookup and the fragment's values map.
            ResponseLocationField searchFieldField = (ResponseLocationField) searchField.getTag();
            LocationViewHolder locationHolder = fragmet.findLocationHolder(searchFieldField);

            // Editability only changes while the field has focus and no value is stored for it
            // yet.
            if (locationHolder != null && searchField.isFocused() && fragmet.values.get(searchFieldField.getId()) == null) {
                // Example: predictions holding only the save row (size 1) while mainRecycler is
                // GONE makes the field not editable; two or more rows, or a visible mainRecycler
                // with children, make it editable.
                if (predictionsSize <= 1 && (fragmet.mainRecycler.getVisibility() == View.GONE || fragmet.mainRecycler.getChildCount() == 0))
                    locationHolder.setEditable(false);
                else
                    locationHolder.setEditable(true);
            }
        }

        notifyDataSetChanged();

    }

    public SpinnerItem getItem(int position){
        // Returns null for a missing or empty list; a position past the end of a non-empty list
        // still throws.
        if(predictions == null || predictions.isEmpty()) return null;
        return predictions.get(position);
    }

    /**
     * Make query to the api to retrieve location predictions
     * @param s is the value to search for
     */
    public void fetchPredictions(String s){
        if(predictions == null)
            predictions = new ArrayList<>();
        if(!offline) {
            // A failure while building or starting the request is only printed, and no refresh
            // happens then.
            try {
                // Suggestions are limited to the session's country and grouped under the shared
                // session token.
                FindAutocompletePredictionsRequest request = FindAutocompletePredictionsRequest.builder().setCountry(SessionManager.instance.country.getCode()).setSessionToken(sessionToken).setQuery(s).build();
                placesClient.findAutocompletePredictions(request).addOnSuccessListener(new OnSuccessListener() {

                    @Override
                    public void onSuccess(Object o) {

                        FindAutocompletePredictionsResponse response = (FindAutocompletePredictionsResponse) o;
                        // Results are appended to whatever predictions already holds; the list is
                        // not cleared here.
                        for(AutocompletePrediction p : response.getAutocompletePredictions())
                            predictions.add(new SpinnerItem(p.getPlaceId(), p.getFullText(null)));

                        refreshList();
                    }

                });
            }catch (Exception e){e.printStackTrace();}
        }else{
            // Offline mode redraws the current list, which still adds the save row when a fragment
            // is set.
            refreshList();
        }
    }

    @Override
    public int getItemCount() {
        return predictions != null ? predictions.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder _holder, int position) {

        AutocompleteViewHolder holder = (AutocompleteViewHolder) _holder;

        if(predictions.size() == 0)
            return;

        // The save row is recognised by its text, not its id, so a prediction whose text equals
        // that string gets the same styling.
        if(predictions.get(position).text.equals(holder.itemView.getContext().getString(R.string.add_to_saved))){
            holder.addressView.setTextColor(holder.addressView.getContext().getResources().getColor(R.color.new_primarycolor));
            holder.divider.setVisibility(View.GONE);
            holder.iconView.setVisibility(View.VISIBLE);
            holder.iconView.setImageResource(R.drawable.ic_plusnew);
            holder.iconView.setColorFilter(ContextCompat.getColor(holder.iconView.getContext(), R.color.new_primarycolor), PorterDuff.Mode.SRC_IN);
        }else{
            // Holders are recycled, so a row that once showed the save styling must get back the
            // looks captured when the holder was created.
            holder.addressView.setTextColor(holder.defaultTextColors);
            holder.divider.setVisibility(holder.defaultDividerVisibility);
            holder.iconView.setVisibility(holder.defaultIconVisibility);
            holder.iconView.setImageDrawable(holder.defaultIcon);
            holder.iconView.setColorFilter(holder.defaultIconFilter);
        }

        //Show the cached description for this place, if any
        if(placeDescriptions != null &&  placeDescriptions.containsKey(predictions.get(position).title.toString())){

            holder.detailsView.setVisibility(View.VISIBLE);

            ResponseLocationDescription description = placeDescriptions.get(predictions.get(position).title.toString());

            holder.detailsView.setText(description.getDescription());
            // An unparsable color is printed and the text keeps its current color.
            if(description.getColor() != null && !description.getColor().isEmpty()){
                try {
                    holder.detailsView.setTextColor(Color.parseColor(description.getColor()));
                }catch (Exception e){e.printStackTrace();}
            }

        }else{
            holder.detailsView.setVisibility(View.GONE);
        }

        holder.addressView.setText(predictions.get(position).text);

        // A new listener per bind; it reads the holder's position only when clicked.
        holder.itemRoot.setOnClickListener(new AutocompleteItemClickListener(this,holder));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v= ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_autocomplete, parent, false);
        return new AutocompleteViewHolder(v);
    }

    public class AutocompleteViewHolder extends RecyclerView.ViewHolder{

        public ImageView iconView;
        public TextView addressView;
        public View divider;
        public TextView detailsView;
        public View itemRoot;
        /**
         * These defaults are captured in the constructor before any bind changes the views, and
         * are used to undo the save-row styling.
         */
        private ColorStateList defaultTextColors;
        private Drawable defaultIcon;
        private ColorFilter defaultIconFilter;
        private int defaultIconVisibility;
        private int defaultDividerVisibility;

        public AutocompleteViewHolder(View itemView) {
            super(itemView);
            this.iconView = itemView.findViewById(R.id.image);
            this.addressView = itemView.findViewById(R.id.address);
            this.divider = itemView.findViewById(R.id.line);
            this.detailsView = itemView.findViewById(R.id.extra_details);
            this.itemRoot = itemView;
            this.defaultTextColors = addressView.getTextColors();
            this.defaultIcon = iconView.getDrawable();
            this.defaultIconFilter = iconView.getColorFilter();
            this.defaultIconVisibility = iconView.getVisibility();
            this.defaultDividerVisibility = divider.getVisibility();
        }
    }

}
