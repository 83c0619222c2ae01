/*
 * Runs a two-step profile setup. NewProfileFragment comes first; when it submits,
 * ExtraInfoFragment replaces it and receives the entered first and last name. The activity holds
 * the state both fragments reach through their delegate interfaces (five numbered image groups,
 * profileType and profilePath) and copies it into the saved-instance bundle so it survives
 * recreation. saveProfile posts the request, and ProfileResponseHandler records the result in the
 * session, then either goes to SplashActivity or first shows the dialog the server sent.
 */
package com.garsator.gogo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.form.SelectedItems;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.SaveProfileResponseType;
import app.base.BaseActivity;
import app.account.ExtraInfoFragment;
import app.account.NewProfileFragment;
import app.listener.ProfileDialogClickListener;
import app.listener.SaveProfileDialogListener;
import app.session.SessionManager;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestProfileSave;
import com.garsator.gogo.response.ResponseSaveProfile;

import java.util.ArrayList;

public class NewProfileActivity extends BaseActivity implements NewProfileFragment.NewProfileDelegate, ExtraInfoFragment.ExtraInfoDelegate {

    public Integer profileType;

    public String profilePath;

    public ArrayList<SelectedItems> images = new ArrayList<>();

    public NewProfileActivity() {
        new ArrayList<>();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_general_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation, because on recreation the FragmentManager
        // restores the existing fragment and a second add would stack another copy in the
        // container.
        if (savedInstanceState == null) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fl_container, new NewProfileFragment());
            transaction.commit();

        }

        // On recreation each value is restored only if onSaveInstanceState wrote it, so a value
        // that was null before stays null.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("mImages")) {
                images = (ArrayList<SelectedItems>) savedInstanceState.getSerializable("mImages");
            }
            if (savedInstanceState.containsKey("type")) {
                profileType = savedInstanceState.getInt("type");
            }

            if (savedInstanceState.containsKey("mProfilePath")) {
                profilePath = savedInstanceState.getString("mProfilePath");
            }
        } else {
            // On a fresh start this seeds five groups numbered 1 to 5, each with an empty list;
            // for example, the third entry is SelectedItems(3, []).
            for (int x = 0; x < 5; x++) {
                images.add(new SelectedItems(x + 1, new ArrayList<>()));
            }
        }
    }

    /**
     * Null values are skipped, which keeps putInt from unboxing a null profileType.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (images != null) {
            outState.putSerializable("mImages", images);
        }
        if (profileType != null) {
            outState.putInt("type", profileType);
        }
        if (profilePath != null) {
            outState.putString("mProfilePath", profilePath);
        }
    }

    @Override
    public ArrayList<SelectedItems> getImageGroups() {
        return images;
    }

    /**
     * Only the first and last name pass to the next step, as the "fName" and "lName" arguments.
     * The replace is put on the back stack, so pressing back shows NewProfileFragment again.
     */
    @Override
    public void onDriverProfileSubmit(RequestProfileSave request) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        String firstName = request.getFirstName();
        String lastName = request.getLastName();
        Fragment fragment = new ExtraInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fName", firstName);
        bundle.putString("lName", lastName);
        fragment.setArguments(bundle);
        transaction.replace(R.id.fl_container, fragment);
        // adds the transaction to the back stack without a name
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public Integer getVehicleType() {
        return profileType;
    }

    @Override
    public void saveProfile(final RequestProfileSave request) {
        String url = GoGoApi.BASE_URL + "user/profile/save/v3";
        request.toString();
        HttpTask<ResponseSaveProfile> task = new HttpTask<>(url, true);
        task.data = request;
        task.converter = new SaveProfileResponseType();
        // The timeout is 180000 ms, which is three minutes.
        task.timeout = 180000;
        SessionManager.instance.addDeviceInfo(task);
        // The handler keeps the submitted request so that onSuccess can store its type, names and
        // driver flag rather than values echoed by the server.
        task.callback = new ProfileResponseHandler(request);
        task.execute();
    }

    /** The profile save's callback; the dialog listeners reach the activity through it. */
    public class ProfileResponseHandler extends ResponseCallback {

            public final NewProfileActivity activity = NewProfileActivity.this;
            public final RequestProfileSave request;

            public ProfileResponseHandler(RequestProfileSave request) {
                super(NewProfileActivity.this);
                this.request = request;
            }

            /**
             * Every session update happens before any navigation or dialog, so the new profile
             * data is in place before this screen can finish.
             */
            @Override
            public void onSuccess(Object result) {
                ResponseSaveProfile response = (ResponseSaveProfile) result;
                // commit() writes synchronously, unlike apply(), so the profileStatus flag is on
                // disk by the time the activity may finish.
                SessionManager.instance.getPreferences().edit().putBoolean("profileStatus", true).commit();
                SessionManager.instance.setTransportationType(request.getType());
                SessionManager.instance.updateProfile(request.getFirstName(), request.getLastName(), response.getImgUrl());
                SessionManager.instance.setDriver(request.isDriver());
                // With no dialog in the response the user goes straight to the splash screen.
                // Otherwise the server's title, message and button labels are shown, and the two
                // listeners decide what each button does.
                if (response.getDialog() == null) {
                    NewProfileActivity.navigateToSplash(NewProfileActivity.this);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(NewProfileActivity.this);
                    builder.setTitle(response.getDialog().getTitle());
                    builder.setMessage(response.getDialog().getMessage());
                    builder.setPositiveButton(response.getDialog().getYesAction(), new SaveProfileDialogListener(this, response));
                    builder.setNegativeButton(response.getDialog().getNoAction(), new ProfileDialogClickListener(this));
                    builder.show();
                }
            }
    }

    /**
     * This finishes the activity after starting the splash screen, so pressing back from the
     * splash does not return to profile setup.
     */
    public static void navigateToSplash(NewProfileActivity activity) {
        activity.startActivity(new Intent(activity, SplashActivity.class));
        activity.finish();
    }


    @Override
    public String getPicturePath() {
        return profilePath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 leads to the splash screen whatever result code came back.
        if (requestCode == 2) {
            startActivity(new Intent(NewProfileActivity.this, SplashActivity.class));
            finish();
        }
    }

}
