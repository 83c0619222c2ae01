/*
 * Handles the result of a location search on the pin-point screen. The returned list is stored on
 * the activity, each entry is turned into a SpinnerItem, and a new AutocompleteAdapter built from
 * those items replaces the suggestion list's adapter. Selections in that adapter go to a
 * PinPointSelectListener, which reaches the activity back through this task.
 */
package app.listener;

import app.base.BaseActivity;
import app.gogo.api2.ResponseCallback;
import app.gogo.driver.support.SpinnerItem;
import app.ui.list.AutocompleteAdapter;

import com.garsator.gogo.activity.PinPointLocationActivity;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchTask extends ResponseCallback {

    public final String query;
    public final PinPointLocationActivity activity2;

    public LocationSearchTask(PinPointLocationActivity activity, BaseActivity activity2, ErrorOptions errorMsg, String enteredText) {
        super(activity2, errorMsg);
        this.activity2 = activity;
        this.query = enteredText;
    }

    @Override
    public void onSuccess(Object o) {
        // The raw result is stored even when it is null; in that case nothing else changes and the
        // previous adapter stays attached.
        activity2.recommendedLocations = (List) o;
        if (activity2.recommendedLocations != null) {
            ArrayList<SpinnerItem> spinnerItems = new ArrayList<SpinnerItem>();
            for (int i = 0; i < activity2.recommendedLocations.size(); i++) {
                spinnerItems.add(activity2.recommendedLocations.get(i).toLocation());
            }

            activity2.autocompleteAdapter = new AutocompleteAdapter(activity2, activity2.sessionToken, activity2.placesClient, new PinPointSelectListener(this), null, activity2.searchInput, true, spinnerItems);
            // Predictions for the entered text are requested before the adapter is attached to the
            // list.
            activity2.autocompleteAdapter.fetchPredictions(query);

            activity2.suggestionsList.setAdapter(activity2.autocompleteAdapter);
        }
    }
}
