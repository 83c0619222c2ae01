package com.garsator.gogo.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import b.b.c.i;
import b.n.b.j0;
import b.n.b.z;

import app.form.SelectedItems;
import app.gogo.api2.ApiCallback;
import app.gogo.api2.SaveProfileResponseType;
import app.base.BaseActivity;
import app.account.ExtraInfoFragment;
import app.account.NewProfileFragment;
import app.listener.ProfileDialogClickListener;
import app.listener.SaveProfileDialogListener;
import app.session.SessionManager;
import app.gogo.api.HttpTask;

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
        if (savedInstanceState == null) {

            z fragmentManager = getSupportFragmentManager();
            j0 transaction = new b.n.b.a(fragmentManager);
            transaction.b(R.id.fl_container, new NewProfileFragment());
            transaction.d();

        }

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
            for (int x = 0; x < 5; x++) {
                images.add(new SelectedItems(x + 1, new ArrayList<>()));
            }
        }
    }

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

    @Override
    public void showExtraInfo(RequestProfileSave request) {
        z fragmentManager = getSupportFragmentManager();
        b.n.b.a transaction = new b.n.b.a(fragmentManager);
        String firstName = request.getFirstName();
        String lastName = request.getLastName();
        Fragment fragment = new ExtraInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("fName", firstName);
        bundle.putString("lName", lastName);
        fragment.setArguments(bundle);
        transaction.h(R.id.fl_container, fragment);
        // adds the transaction to the back stack without a name
        if (!transaction.h) {
            throw new IllegalStateException("This FragmentTransaction is not allowed to be added to the back stack.");
        }
        transaction.g = true;
        transaction.i = null;
        transaction.d();
    }

    @Override
    public Integer getVehicleType() {
        return profileType;
    }

    @Override
    public void saveProfile(final RequestProfileSave request) {
        String url = "https://api.delivery.example/app-service/" + "user/profile/save/v3";
        request.toString();
        HttpTask<RequestProfileSave> task = new HttpTask<>(url, true);
        task.data = request;
        task.converter = new SaveProfileResponseType();
        task.timeout = 180000;
        SessionManager.instance.addDeviceInfo(task);
        task.callback = new ApiCallback(this) {
            @Override
            public void onSuccess(Object result) {
                ResponseSaveProfile response = (ResponseSaveProfile) result;
                SessionManager.instance.getPreferences().edit().putBoolean("profileStatus", true).commit();
                SessionManager.instance.setTransportationType(request.getType());
                SessionManager.instance.updateProfile(request.getFirstName(), request.getLastName(), response.getImgUrl());
                SessionManager.instance.setDriver(request.isDriver());
                if (response.getDialog() == null) {
                    NewProfileActivity.navigateToSplash(NewProfileActivity.this);
                } else {
                    i.a builder = new i.a(NewProfileActivity.this);
                    builder.a.d = response.getDialog().getTitle();
                    builder.a.f = response.getDialog().getMessage();
                    builder.f(response.getDialog().getYesAction(), new SaveProfileDialogListener(this, response));
                    builder.d(response.getDialog().getNoAction(), new ProfileDialogClickListener(this));
                    builder.h();
                }
            }
        };

        task.execute();
    }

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
        if (requestCode == 2) {
            startActivity(new Intent(NewProfileActivity.this, SplashActivity.class));
            finish();
        }
    }

}
