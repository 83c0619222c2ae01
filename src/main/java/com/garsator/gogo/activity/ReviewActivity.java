/*
 * Shows ReviewFragment in fl_container and passes on the ResponseGetStatus from the intent's
 * "mStatus" extra under the same argument key.
 */
package com.garsator.gogo.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import b.n.b.j0;
import b.n.b.z;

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
            final z fm = getSupportFragmentManager();
            final j0 fragTrans = new b.n.b.a(fm);
            ResponseGetStatus responseGetStatus = (ResponseGetStatus) getIntent().getSerializableExtra("mStatus");
            final Fragment fragment = new ReviewFragment();
            final Bundle bundle = new Bundle();
            bundle.putSerializable("mStatus", responseGetStatus);
            fragment.setArguments(bundle);
            fragTrans.b(R.id.fl_container, fragment);
            fragTrans.d();
        }
    }
}
