package app.gogo.api;

import android.os.Bundle;

import app.base.BaseActivity;

import com.justimaginethat.gogodriver.R;

/** A bare BaseActivity for the network layer's tests to host callbacks. */
public class HostActivity extends BaseActivity {
    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.layout_loader;
    }
}
