/*
 * Shows ReviewFragment in fl_container and passes on the ResponseGetStatus from the intent's
 * "mStatus" extra under the same argument key.
 */
package com.garsator.gogo.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.base.BaseActivity;
import app.account.ReviewFragment;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseGetStatus;

public class ReviewActivity extends BaseActivity {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_general_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the fragment manager restores the fragment with
        // its arguments.
        if (savedInstanceState == null) {
            final FragmentManager fm = getSupportFragmentManager();
            final FragmentTransaction fragTrans = fm.beginTransaction();
            ResponseGetStatus responseGetStatus = (ResponseGetStatus) getIntent().getSerializableExtra("mStatus");
            final Fragment fragment = new ReviewFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("mStatus", responseGetStatus);
            fragment.setArguments(bundle);
            fragTrans.add(R.id.fl_container, fragment);
            fragTrans.commit();
        }
    }
}
