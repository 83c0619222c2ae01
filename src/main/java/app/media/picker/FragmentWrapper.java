/*
 * Adapts a Fragment to PickerHost; MediaPicker casts to it to launch intents and to get the
 * fragment's activity as Context.
 */
package app.media.picker;

import android.content.Context;

import androidx.fragment.app.Fragment;

public final class FragmentWrapper implements PickerHost {
    public final Fragment fragment;

    public FragmentWrapper(Fragment fragment) {
        this.fragment = fragment;
    }

    public Context getContext() {
        return fragment.getActivity();
    }
}
