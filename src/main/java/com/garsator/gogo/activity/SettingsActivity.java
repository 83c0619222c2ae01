/*
 * Picks a settings fragment from the intent's "state" extra, a menu view id such as R.id.payment,
 * or handles a "geo:" uri. A qualifying user with a query sees SavedPlacesFragment at the parsed
 * coordinates, while other users are sent to SplashActivity. A missing or unknown state closes the
 * screen. onNewIntent handles geo uris for a running instance, checking only isDriver.
 */
package com.garsator.gogo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.session.SessionManager;
import app.fragments.CommissionFragment;
import app.fragments.CreditCardFragment;
import app.fragments.HistoryFragment;
import app.fragments.NotificationFragment;
import app.fragments.SavedPlacesFragment;

import com.justimaginethat.gogodriver.R;

public class SettingsActivity extends BaseActivity {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_general_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = getIntent().getData();
        if (savedInstanceState == null && data != null) {
            try {
                if ("geo".equals(data.getScheme())) {
                    // Geo uris are handled only for a logged-in non-driver whose "profileStatus"
                    // preference is true, which it also is when absent; a geo uri without a query
                    // falls through to the state handling below.
                    if (!SessionManager.instance.driver && SessionManager.instance.isLoggedIn() && SessionManager.instance.getPreferences().getBoolean("profileStatus", true)) {
                        if (data.getQuery() != null) {
                            showLocation(data);
                            return;
                        }
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragTrans = fm.beginTransaction();
                fragTrans.replace(R.id.fl_container, SavedPlacesFragment.newInstance(0.0, 0.0));
                fragTrans.commit();
                return;
            }
        }
        // Also reached for a non-geo data uri and for a geo uri without a query.
        if (savedInstanceState == null) {
            int state = getIntent().getIntExtra("state", -1);
            Fragment frag = null;
            if (state == R.id.payment) {
                String payment = getIntent().getStringExtra("showpayment");
                frag = new CreditCardFragment();
                Bundle bundle = new Bundle();
                bundle.putString("showpayment", payment);
                frag.setArguments(bundle);
            } else if (state == R.id.history) {
                frag = new HistoryFragment();
            } else if (state == R.id.places) {
                frag = new SavedPlacesFragment();
            } else if (state == R.id.notification) {
                frag = new NotificationFragment();
            } else if (state == R.id.commission) {
                frag = new CommissionFragment();
            }
            if (frag != null) {
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction fragTrans = fm.beginTransaction();
                fragTrans.replace(R.id.fl_container, frag);
                fragTrans.commit();
            } else finish();
        }
    }

    // Opens the saved places screen at the coordinates given in a "geo:" uri query
    public final void showLocation(Uri data) {
        final String query = data.getQuery();
        // Every "q=" is removed and the rest is split at commas: "q=12.5,34.1" gives 12.5 and
        // 34.1. "q=12.5" sets lat then fails on q[1], leaving lng 0; "q=abc" leaves both 0.
        final String[] q = query.replace("q=", "").split(",");
        double lat = 0, lng = 0;
        try {
            lat = Double.valueOf(q[0]);
            lng = Double.valueOf(q[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragTrans = fm.beginTransaction();
        fragTrans.replace(R.id.fl_container, SavedPlacesFragment.newInstance(lat, lng));
        fragTrans.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final Uri data = intent.getData();
        if (data != null) {
            try {
                if ("geo".equals(data.getScheme()))
                    if (!SessionManager.instance.driver) {
                        if (data.getQuery() != null)
                            showLocation(data);
                    } else {
                        startActivity(new Intent(this, SplashActivity.class));
                        finish();
                        return;
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
