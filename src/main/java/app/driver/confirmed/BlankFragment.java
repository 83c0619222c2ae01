/*
 * Placeholder fragment whose only behaviour is returning the blank layout resource as its layout.
 */
package app.driver.confirmed;

import android.os.Bundle;

import app.base.RequestFragment;

import com.justimaginethat.gogodriver.R;

/**
 * Empty fragment used as a placeholder.
 */
public class BlankFragment extends RequestFragment {

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.blank;
    }
}
