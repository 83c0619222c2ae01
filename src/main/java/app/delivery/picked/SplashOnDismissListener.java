/*
 * When the dialog is dismissed, this starts SplashActivity and finishes the current activity, so
 * the app starts again from the splash screen. The fragment must still be attached, since
 * getActivity() is used with no null check.
 */
package app.delivery.picked;

import android.content.DialogInterface;
import android.content.Intent;

import com.garsator.gogo.activity.SplashActivity;

public class SplashOnDismissListener implements DialogInterface.OnDismissListener {
    public final LocationPickedFragment fragment;

    public SplashOnDismissListener(LocationPickedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intent intent = new Intent(fragment.getActivity(), SplashActivity.class);
        fragment.startActivity(intent);
        fragment.getActivity().finish();
    }
}
