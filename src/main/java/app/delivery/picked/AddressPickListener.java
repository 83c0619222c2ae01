/*
 * The listener of the saved-places list under a location field: AddressClickListener reads the
 * fragment to submit the chosen place or open the picker, and the field view whose tag holds the
 * ResponseLocationField being filled.
 */
package app.delivery.picked;

import android.view.View;

import app.ui.list.AddressAdapter;

public class AddressPickListener implements AddressAdapter.AddressListener {
    public final PickLocationFragment fragment;
    public final View fieldView;

    public AddressPickListener(PickLocationFragment fragment, View fieldView) {
        this.fragment = fragment;
        this.fieldView = fieldView;
    }
}
