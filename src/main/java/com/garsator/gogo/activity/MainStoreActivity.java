/*
 * Hosts the store screen. It reads the menu item passed in the launching intent under "item" and
 * hands a new ServiceSearchFragment to the base class's replaceFragment inside the shared general
 * layout. When a fragment sets a current item, it opens StoreActivity with that item under the
 * same "item" extra.
 */
package com.garsator.gogo.activity;

import android.content.Intent;
import android.os.Bundle;

import app.form.MenuItemStore;
import app.base.BaseActivity;
import app.delivery.picked.ServiceSearchFragment;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMenuItem;

public class MainStoreActivity extends BaseActivity implements MenuItemStore {

    public ResponseMenuItem menuItem;

    @Override
    public ResponseMenuItem getCurrentItem() {
        return menuItem;
    }

    @Override
    public void insertItem(ResponseMenuItem item, int quantity) {

    }

    @Override
    public ResponseMenuItem getDefaultItem() {
        return null;
    }

    @Override
    public boolean hasCurrentItem() {
        return false;
    }

    /**
     * Opens a new StoreActivity instead of storing the item, so getCurrentItem keeps returning the
     * item this screen was launched with.
     */
    @Override
    public void setCurrentItem(ResponseMenuItem item) {
        Intent intent = new Intent(this, StoreActivity.class);
        intent.putExtra("item", item);
        startActivity(intent);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_general_layout;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This is null when the launching intent has no "item" extra, and the cast assumes the
        // extra is a ResponseMenuItem.
        menuItem = (ResponseMenuItem) getIntent().getSerializableExtra("item");
        replaceFragment(new ServiceSearchFragment(), false);
    }

}
