/*
 * Admin home screen with a navigation drawer. It loads the delivery status list from the server
 * once and keeps it across recreation in saved state, then shows MainAdminFragment, which reads
 * the list through getStatuses. The drawer header shows the profile picture. Menu items switch
 * account, log out, delete, open the terms page, or open SettingsActivity with the item id.
 */
package com.garsator.gogo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.drawerlayout.widget.DrawerLayout;

import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GetStatusListResponseType;
import app.base.BaseActivity;
import app.session.SessionManager;
import app.ui.mainadmin.MainAdminFragment;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.widget.CircularImageView;

import java.util.ArrayList;

public class AdminActivity extends BaseActivity implements MainAdminFragment.MainAdminDelegate {

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.activity_admin;
  }

  public NavigationView navigationView;
  public DrawerLayout drawerLayout;
  /**
   * Null until the request returns, and getStatuses returns null before then.
   */
  public ArrayList<ResponseGetStatus> statuses;
  @Override
  public void onMenuClick() {
    drawerLayout.openDrawer(navigationView);
  }
  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    navigationView = findViewById(R.id.nav_view);
    drawerLayout = findViewById(R.id.drawer_layout);
    // When a saved list exists, no request is sent and no fragment is replaced. If state was saved
    // before the reply arrived, the key is absent and the request is sent again.
    if (savedInstanceState != null && savedInstanceState.containsKey("mStatuses")) {
      statuses = (ArrayList<ResponseGetStatus>) savedInstanceState.getSerializable("mStatuses");
    } else {
      String url = GoGoApi.BASE_URL + "steff/get/deliveries";
      HttpTask task = new HttpTask<>(url, false);
      task.converter = new GetStatusListResponseType();
      SessionManager.instance.addDeviceInfo(task);
      task.callback = new ResponseCallback<ArrayList<ResponseGetStatus>>(this) {
        @Override
        public void onSuccess(final ArrayList<ResponseGetStatus> result) {
          statuses = result;
          // The fragment is added only after the list arrives, so MainAdminFragment finds a
          // non-null list.
          replaceFragment(new MainAdminFragment(), false);
        }
      };
      task.execute();
    }

    MenuItem menuItem = navigationView.getMenu().findItem(R.id.switch_account);
    // The "*" in the label becomes the driver or customer string, chosen by
    // SessionManager.instance.driver.
    menuItem.setTitle(getString(R.string.switch_account_label)
        .replace("*", SessionManager.instance.driver ? getString(R.string.driver) : getString(R.string.customer)));

    // A picture is loaded into the header only when SessionManager holds a non-empty picture path;
    // otherwise nothing is loaded.
    if (!TextUtils.isEmpty(SessionManager.instance.profilePicture)) {
      CircularImageView profile = ((CircularImageView) navigationView.getHeaderView(0).findViewById(R.id.profile));

      Glide.with(profile.getContext()).load(SessionManager.instance.profilePicture)
          .error(Glide.with(profile.getContext()).load(R.drawable.ic_user)).into(profile);
    }
    navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

      @Override
      public boolean onNavigationItemSelected(final MenuItem menuItem) {
        menuItem.setChecked(true);
        if (menuItem.getItemId() == R.id.switch_account) {
          // Clears the admin login flag and restarts at SplashActivity, finishing this screen.
          SessionManager.instance.setAdminLogin(false);
          Intent intent = new Intent(AdminActivity.this, SplashActivity.class);
          startActivity(intent);
          finish();
        } else if (menuItem.getItemId() == R.id.logout) {
          showLogoutConfirm();
        } else if (menuItem.getItemId() == R.id.delete) {
          showDeleteConfirm();
        } else if (menuItem.getItemId() == R.id.terms) {
          Intent intent = new Intent(Intent.ACTION_VIEW);
          intent.setData(Uri.parse(GoGoApi.PRIVACY_URL));
          startActivity(intent);
        } else {
          // Every unlisted item opens SettingsActivity with its id in "state".
          Intent intent = new Intent(AdminActivity.this, SettingsActivity.class);
          intent.putExtra("state", menuItem.getItemId());
          startActivity(intent);
        }

        // Returning true for every item marks each selection as checked.
        return true;

      }
    });

  }
  @Override
  public void onSaveInstanceState(final Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stored only once loaded, so a recreation before the reply repeats the request.
    if (statuses != null)
      outState.putSerializable("mStatuses", statuses);
  }
  @Override
  public ArrayList<ResponseGetStatus> getStatuses() {
    return statuses;
  }

}
