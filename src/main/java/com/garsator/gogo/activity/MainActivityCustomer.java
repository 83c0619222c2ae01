/*
 * Runs the customer home screen and picks the fragment to show from the numeric customerStage and
 * the delivery status held in statusV2. showCurrentStage is the central dispatcher. onCreate, the
 * drawer menu, setCurrentItem, insertItem and notification intents all set fields and then call
 * it. It re-enters itself once a stage or status has been resolved. Its state is shared through
 * public fields: statusV2, statuses, products, menuItem, menu and customerStage. When statusV2 is
 * null, the dispatcher first fetches it from the server. onSaveInstanceState and onCreate write
 * and read the same keys, so the stage survives recreation.
 */
package com.garsator.gogo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util.StringUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import app.cache.CacheManager;
import app.cache.DefaultCachePolicy;
import app.gogo.api.HttpTask;

import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.api2.MenuItemResponseCallback;
import app.base.BaseActivity;
import app.db.MessageDatabase;
import app.gogo.notification.MessageNotification;
import app.delivery.picked.CorporateServicesFragment;
import app.delivery.picked.DeliveryMapFragment;
import app.delivery.picked.PickLocationFragment;
import app.delivery.picked.ServicePickerFragment;
import app.listener.AnimationEndListener;
import app.listener.CustomerDialogDismissListener;
import app.listener.CustomerStatusCallback;
import app.listener.DialogDismissClickListener;
import app.listener.FragmentRefreshRunnable;
import app.listener.ProfileRefreshRunnable;
import app.core.client.listener.SlideInAnimationListener;
import app.listener.StatusActionListener;
import app.session.SessionManager;
import app.form.MenuItemStore;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.NotificationHandler;
import app.gogo.driver.support.OrderHelper;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.firebase.messaging.FirebaseRegistrationService;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMenuItem;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseProduct;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.response.ResponseSupportInfo;
import com.garsator.gogo.widget.CircularImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The overridden store methods serve both interfaces, letting the location and service fragments
 * read and set the selected menu item through this activity.
 */
public class MainActivityCustomer extends BaseActivity implements
        PickLocationFragment.PickLocationFragmentListener,
        MenuItemStore
{

    public static final int ZERO;

    static {
        ZERO = 0;
    }

    /**
     * Last delivery status response from the server. While it is null, showCurrentStage fetches it
     * before choosing a screen. It is passed to fragments and saved under the key "mStatus".
     */
    public ResponseStatusV2 statusV2;

    public DrawerLayout drawerLayout;

    public NavigationView navigationView;

    public CircularImageView profileImage;

    /**
     * The button toggles the order list through toggleList, container receives the inflated order
     * rows, and the visibility of listScroll decides both the toggle direction and how back
     * presses behave.
     */
    public FloatingActionButton actionButton;
    public LinearLayout container;
    public ScrollView listScroll;

    /* Pick Product Variables */
    public ArrayList<ResponseProduct> products;

    /**
     * Currently selected service. It is seeded from the "mType" extra or saved state and returned
     * by both getCurrentItem and getMenuItem.
     */
    public ResponseMenuItem menuItem;
    /**
     * Copy of the customer's active deliveries. When it is non-empty, selections move to the
     * stages 4, 5 and 6 instead of 0, 1 and 2.
     */
    public ArrayList<ResponseGetStatus> statuses;
    /**
     * Maps a delivery id to a list position and is created lazily in setDeliveryPosition.
     */
    public HashMap<Long, Integer> deliveryPositions;
    /**
     * Full service menu, loaded from the "main_menu" cache entry or the server. Whether it is null
     * decides how loudly fetchMenu reports errors.
     */
    public ResponseMenuItem menu;
    /**
     * Set to true when the service picker stage is shown; hasCurrentItem returns this flag, not
     * whether menuItem is set.
     */
    public boolean menuLoading;
    /**
     * Stays true until the order list is first shown, and onBackPressed only looks for a visible
     * map fragment once it is false.
     */
    public boolean isInitialState = true;
    /* Current screen stage, -1 until it is resolved */
    public int customerStage = -1;
    /**
     * Taken from the "pos" extra when present, otherwise -1.
     */
    public int initialPosition = -1;
    /**
     * Last animation started on the action button. Clicks are ignored until it has ended, so the
     * list cannot be toggled mid-slide.
     */
    public Animation listAnimation = null;
    /**
     * Width handed to CorporateServicesFragment in stages 2 and 6. insertItem sets it, and it is
     * reset to -1 after each use.
     */
    public int pendingWidth = -1;

    /**
     * Chooses the direction from the list's current visibility. A visible list starts the
     * slide-out on the button and leaves the rest to AnimationEndListener. A gone list is first
     * made visible and filled with rows, then slides in. Any other visibility, such as INVISIBLE,
     * leaves everything unchanged.
     */
    public static void toggleList(MainActivityCustomer activity) {
        switch (activity.listScroll.getVisibility()) {
            case View.VISIBLE:
                activity.listAnimation = AnimationUtils.loadAnimation(activity.container.getContext(), R.anim.slide_out_down);
                activity.listAnimation.setAnimationListener(new AnimationEndListener(activity));
                activity.actionButton.startAnimation(activity.listAnimation);
                break;
            case View.GONE:
                // Cleared on the first show, which enables the map fragment check in
                // onBackPressed.
                activity.isInitialState = false;
                activity.listScroll.setVisibility(View.VISIBLE);
                // Rows are inflated into container from statuses, with deliveryPositions passed
                // along and a StatusActionListener handling row actions.
                OrderHelper.populateOrderList(activity.getLayoutInflater(),
                        activity.statuses,
                        activity,
                        activity.deliveryPositions,
                        activity.container,
                        new StatusActionListener(activity));
                activity.listAnimation = AnimationUtils.loadAnimation(activity.container.getContext(), R.anim.slide_in_up_new);
                activity.listAnimation.setAnimationListener(new SlideInAnimationListener(activity));
                activity.actionButton.startAnimation(activity.listAnimation);
                break;
        }
    }

    @Override
    public ResponseMenuItem getCurrentItem() {
        return menuItem;
    }

    /**
     * The actions "invite_friend" and "steff" open separate activities and leave the stage
     * untouched. Any other item becomes the current item and sends the customer to location
     * picking: stage 5 if deliveries exist, otherwise stage 1. For example, with two active
     * statuses the stage becomes 5.
     */
    @Override
    public void setCurrentItem(ResponseMenuItem item) {
        if (item.getAction().equals("invite_friend")) {
            Intent intent = new Intent(this, ReferFriendActivity.class);
            intent.putExtra("item", item);
            startActivity(intent);
        } else if (item.getAction().equals("steff")) {

            Intent intent = new Intent(this, RecordingActivity.class);
            startActivity(intent);
        } else {
            this.menuItem = item;
            if (this.statuses != null && !this.statuses.isEmpty()) {
                this.customerStage = 5;
            } else {
                this.customerStage = 1;
            }
            showCurrentStage();
        }
    }

    @Override
    public boolean hasCurrentItem() {
        return menuLoading;
    }

    @Override
    public ResponseMenuItem getMenuItem() {
        return menuItem;
    }

    /**
     * Keys positions by delivery id. An existing entry for the same id is removed through
     * StringUtils before the new position is stored, so each id holds one position.
     */
    public void setDeliveryPosition(final ResponseGetStatus status, final int position){
        if(this.deliveryPositions == null){
            this.deliveryPositions = new HashMap<>();
        }
        if(this.deliveryPositions.containsKey(status.getDeliveryInfo().getDeliveryId())){
            StringUtils.removeDeliveryEntry(status, deliveryPositions);

        }
        this.deliveryPositions.put(status.getDeliveryInfo().getDeliveryId(), position);
    }

    @Override
    public ResponseMenuItem getDefaultItem() {
        return menu;
    }

    /**
     * Only closes the drawer; lockNavigation below only opens it.
     */
    public void refreshNavigation() {
        drawerLayout.closeDrawer(navigationView);
    }

    /**
     * Derived fresh from statusV2 on each call, so the default branch of showCurrentStage calls it
     * several times against the same response.
     */
    public ArrayList<ResponseGetStatus> getDeliveryStatuses() {
        return OrderHelper.extractStatuses(this.statusV2);
    }

    /**
     * Requests services/get/menu with device info attached. All four error options depend on
     * whether a menu is already held. With no menu, a failure hides progress, shows a dialog and
     * finishes the activity. With a cached menu, the options stay unset for a quieter failure.
     */
    public final void fetchMenu(final Runnable onFinished) {
        HttpTask<ResponseMenuItem> task = new HttpTask<>(GoGoApi.BASE_URL + "services/get/menu", false);
        task.converter = new MenuItemResponseCallback();
        SessionManager.instance.addDeviceInfo(task);

        ResponseCallback.ErrorOptions options = new ResponseCallback.ErrorOptions();
        options.hideProgressOnError = this.menu == null;
        options.showDialogOnError = this.menu == null;
        options.finishOnFailure = this.menu == null;
        options.finishOnException = this.menu == null;

        task.callback = new ResponseCallback(this, options) {
            @Override
            public void onSuccess(Object o) {
                ResponseMenuItem response = (ResponseMenuItem) o;
                // A null response neither replaces the menu nor runs onFinished, so the caller's
                // follow-up step is skipped.
                if (response != null) {
                    menu = response;
                    CacheManager.instance.save("main_menu", response);

                    onFinished.run();
                }
            }
        };
        task.execute();
    }

    /**
     * Handles three custom actions and ignores a null intent or any other action. onCreate calls
     * it only on first creation, and onNewIntent calls it for each later intent.
     */
    public final void handleIntent(final Intent in) {
        if (in == null) {
            return;
        }
        // Opens settings directly on the notification page by passing that menu id as "state".
        if ("gogo.open.notification.page".equals(in.getAction())) {
            Intent intent = new Intent(this, SettingsActivity.class);
            intent.putExtra("state", R.id.notification);
            startActivity(intent);
        } else if ("gogo.message.received".equals(in.getAction())) {
            // The notification is built from the intent extras, and forwardRequest delivers the
            // message to the callback below.
            final MessageNotification notification = new MessageNotification(in);
            forwardRequest(notification, new NotificationHandler.MessageCallback() {
                @Override
                public void onMessage(ResponseMessage message) {
                    try {
                        // Only store the message when it directly follows the last one known for this chat
                        if (notification.messageIndex == MessageDatabase.instance.getLastMessageIndex(notification.chatId) + 1L) {
                            if (!MessageDatabase.instance.hasMessage(message, notification.chatId)) {
                                MessageDatabase.instance.saveMessage(message, notification.chatId);
                            }
                            MainActivityCustomer.this.markMessageRead(notification.chatId, notification.messageIndex, 3);
                        }
                        // A fresh status is fetched so the conversation opens with current
                        // delivery data, at the position matching this chat id.
                        MainActivityCustomer activity = MainActivityCustomer.this;
                        long chatId = notification.chatId;
                        HttpTask<ResponseStatusV2> task = GoGoApi.getDeliveryStatus(null);
                        task.callback = new ResponseCallback(activity) {
                            @Override
                            public void onSuccess(Object o) {
                                MainActivityCustomer.this.statusV2 = (ResponseStatusV2) o;
                                // Cast to ArrayList because the intent extra below needs a
                                // Serializable list.
                                ArrayList<ResponseGetStatus> deliveryStatus = (ArrayList<ResponseGetStatus>) MainActivityCustomer.this.statusV2.getDeliveryStatus();
                                Intent intent = new Intent(activity, ConversationActivity.class);
                                intent.putExtra("chatId", chatId);
                                intent.putExtra("status", deliveryStatus);
                                intent.putExtra("pos", AppUtils.findStatusIndexByChatId(chatId, deliveryStatus));
                                activity.startActivity(intent);
                            }
                        };
                        task.execute();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else if ("gogo.delivery.received".equals(in.getAction())) {
            // A delivery notification refreshes statusV2 and shows the delivery map with the new
            // response, bypassing the stage dispatch.
            HttpTask<ResponseStatusV2> task = GoGoApi.getDeliveryStatus(null);
            task.callback = new ResponseCallback(this) {
                @Override
                public void onSuccess(Object o) {
                    ResponseStatusV2 response = (ResponseStatusV2) o;
                    MainActivityCustomer.this.statusV2 = response;
                    Fragment fragment = new DeliveryMapFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("mStatus", response);
                    fragment.setArguments(args);
                    MainActivityCustomer.this.replaceFragment(fragment, false);
                }
            };
            task.execute();
        }
    }

    public void lockNavigation() {
        drawerLayout.openDrawer(navigationView);
    }

    /**
     * Has three paths. Held products go straight to location picking at stage 1. A known status is
     * dispatched on customerStage. With no status yet, it is fetched and this method runs again
     * from the callback.
     */
    public void showCurrentStage() {
        if (this.products != null) {
            Fragment fragment = new PickLocationFragment<>();
            Bundle b = new Bundle();
            b.putSerializable("products", products);
            fragment.setArguments(b);
            this.replaceFragment(fragment, false);
            this.customerStage = 1;
            updateMenuItems();
        } else if (this.statusV2 != null) {
            updateMenuItems();

            // Stages come in pairs: 5 and 1 pick a location, 6 and 2 show corporate services, 4
            // and 0 show the service picker, and 3 shows the delivery map. The higher number of
            // each pair is used when deliveries already exist. Any other value, including -1, is
            // resolved below.
            switch (this.customerStage) {
                case 5:
                case 1: {
                    actionButton.hide();
                    if (this.products == null) {
                        this.replaceFragment(new PickLocationFragment<>(), false);
                    } else {
                        Fragment fragment = new PickLocationFragment<>();
                        Bundle b = new Bundle();
                        b.putSerializable("products", products);
                        fragment.setArguments(b);
                        this.replaceFragment(fragment, false);
                    }
                    break;
                }
                case 6:
                case 2: {
                    // Only the variant with existing deliveries shows the list button.
                    if(this.customerStage == 6){
                        actionButton.show();
                    }else{
                        actionButton.hide();
                    }

                    // The width is read before pendingWidth is reset, so each insertItem call
                    // feeds exactly one fragment.
                    final int width = pendingWidth;

                    Fragment fragment = new CorporateServicesFragment();

                    Bundle args = new Bundle();
                    args.putInt("width", width);
                    fragment.setArguments(args);

                    replaceFragment(fragment, true);
                    pendingWidth = -1;
                    break;
                }
                case 4:
                case 0: {
                    if (this.customerStage == 4) {
                        actionButton.show();
                    } else {
                        // Stage 0 means no deliveries, so the stored voice notes directory is
                        // deleted.
                        AppUtils.deleteRecursive(new File(getFilesDir().getAbsolutePath() + "/gogo/media/voicenotes/"));
                        actionButton.hide();
                    }
                    // Stored chat names are cleared when there are no tracked deliveries.
                    if (statuses == null || statuses.isEmpty()) {
                        MessageDatabase.instance.clearNames();
                    }
                    this.menuLoading = true;
                    // The cached menu decides the order. With no cache, the fetch runs first and
                    // its ProfileRefreshRunnable receives the fragment. With a cache, the fragment
                    // is shown at once and refreshed once the fetch finishes.
                    this.menu = (ResponseMenuItem) CacheManager.instance.load("main_menu", new DefaultCachePolicy());
                    ServicePickerFragment fragment = new ServicePickerFragment();
                    Bundle b = new Bundle();
                    b.putSerializable("mStatus", statusV2);
                    fragment.setArguments(b);
                    if (this.menu == null) {
                        fetchMenu(new ProfileRefreshRunnable(this, fragment));
                    } else {
                        this.replaceFragment(fragment, false);
                        this.fetchMenu(new FragmentRefreshRunnable(this, fragment));
                    }
                    updateMenuItems();
                    break;
                }
                case 3: {
                    actionButton.hide();
                    Fragment fragment = new DeliveryMapFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("mStatus", statusV2);
                    fragment.setArguments(args);
                    replaceFragment(fragment, false);
                    break;
                }
                // Resolves a stage from the server statuses and then re-enters. With a single
                // status, active states lead to stage 3, "init" leads to stage 0, "canceled" shows
                // a dialog and returns, and an unknown state shows the update dialog and returns.
                // With several statuses, stage 0 is chosen when OrderHelper.isAllInit accepts the
                // list and stage 3 otherwise. Example: statuses "init" and "ongoing" lead to stage
                // 3 only if isAllInit rejects that list.
                default:
                    if (this.getDeliveryStatuses().size() == 1) {
                        ResponseGetStatus status = this.getDeliveryStatuses().get(0);
                        switch (status.getStatus()) {
                            case "amount_collected":
                            case "ongoing":
                            case "review":
                            case "waiting_driver_confirmation":
                            case "waiting_driver":
                            case "ongoing_payment_done":
                            case "ongoing_payment":
                                // The field is filled in place rather than replaced, so other
                                // holders of the same list see the update.
                                if (this.statuses == null) {
                                    this.statuses = new ArrayList<>();
                                }
                                this.statuses.clear();
                                this.statuses.addAll(this.getDeliveryStatuses());
                                this.customerStage = 3;
                                break;
                            case "canceled": {
                                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                                builder.setMessage(R.string.delivery_canceled);
                                builder.setPositiveButton(R.string.ok, new DialogDismissClickListener(this));
                                builder.setOnDismissListener(new CustomerDialogDismissListener(this));
                                AlertDialog alertDialog = builder.show();
                                StringUtils.tintButton(alertDialog, R.color.new_primarycolor, alertDialog.getButton(-1));
                                // Returns without re-entering; the dismiss listener set above
                                // decides what follows the dialog.
                                return;
                            }
                            case "init":
                                MessageDatabase.instance.clearNames();
                                this.customerStage = 0;
                                break;
                            default:
                                AppUtils.showUpdateRequiredDialog(this);
                                return;
                        }
                    } else if (OrderHelper.isAllInit(this.getDeliveryStatuses())) {
                        MessageDatabase.instance.clearNames();
                        this.customerStage = 0;
                    } else {
                        if (this.statuses == null) {
                            this.statuses = new ArrayList<>();
                        }
                        this.statuses.clear();
                        this.statuses.addAll(this.getDeliveryStatuses());
                        this.customerStage = 3;
                    }
                    if (this.products != null) {
                        if (this.statuses != null && !this.statuses.isEmpty()) {
                            this.customerStage = 5;
                        } else {
                            this.customerStage = 1;
                        }
                    }
                    // Re-entry ends, because every path reaching here has set the stage to 0, 1, 3
                    // or 5, each handled by a case above.
                    showCurrentStage();
                    break;
            }
        } else {
            Runnable callback = new Runnable() {
                @Override
                public void run() {
                    MainActivityCustomer.this.showCurrentStage();
                }
            };
            HttpTask<ResponseStatusV2> task = GoGoApi.getDeliveryStatus(null);
            task.callback = new CustomerStatusCallback(this, this, callback);
            task.execute();
        }
    }

    /**
     * Sets the title and visibility of the "type" and "checkorders" drawer entries from the stage,
     * the pooling flag and the delivery count. Example: stage 4, pooling allowed and two statuses
     * give a "checkorders" title ending in "(2 Deliveries)". Without pooling, the title stays null
     * and the entry is hidden.
     */
    public void updateMenuItems() {
        String title = null;
        if (this.customerStage == 2) {
            title = getString(R.string.change_delivery_type);
        } else {
            if (SessionManager.instance.canPool) {
                if (this.customerStage == 3) {
                    title = getString(R.string.add_new_delivery);
                } else {
                    if (this.statuses != null && !this.statuses.isEmpty()) {
                        title = getString(R.string.go_current_deliveries) + " (" + this.statuses.size() + (this.statuses.size() > 1 ? " Deliveries" : " Delivery") + ")";
                    }
                }
            }
        }
        // The type entry shows only in stages other than 0, 3 and 4, and outside stage 1 it also
        // requires pooling.
        if (this.customerStage != 0 && this.customerStage != 4 && (this.customerStage == 1 || SessionManager.instance.canPool) && this.customerStage != 3) {
            navigationView.getMenu().findItem(R.id.type).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.type).setVisible(false);
        }
        if (this.customerStage == 3 || this.customerStage == 4 || this.customerStage == 5 || this.customerStage == 6 || customerStage == 8) {
            navigationView.getMenu().findItem(R.id.checkorders).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.checkorders).setVisible(false);
        }
        // A null title hides "checkorders" even in stages that made it visible just above.
        if (title != null) {
            navigationView.getMenu().findItem(R.id.checkorders).setTitle(title);
        } else {
            navigationView.getMenu().findItem(R.id.checkorders).setVisible(false);
        }
    }

    /**
     * Works through the cases in a fixed order. First, once the list has been shown, a visible map
     * fragment handles the press through its list button. Next, an open order list is closed
     * through the action button. Then the first visible fragment with child back stack entries
     * pops one. Only when none of these apply does the default back handling run.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!isInitialState) {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.isVisible() && fragment instanceof DeliveryMapFragment) {
                    DeliveryMapFragment master = (DeliveryMapFragment) fragment;
                    master.listButton.performClick();
                    return;
                }
            }
        }
        if (this.listScroll.getVisibility() == View.VISIBLE) {
            this.actionButton.performClick();
        } else {
            for (Fragment fragment : fragmentManager.getFragments()) {
                if (fragment.isVisible()) {
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    if (childFragmentManager.getBackStackEntryCount() > 0) {
                        childFragmentManager.popBackStack();
                        return;
                    }
                }
            }

            super.onBackPressed();
        }
    }

    /**
     * Finds the views and reads the extras first, then wires the button. The intent is handled
     * only on a fresh start. The drawer header and menu are set up next, followed by state
     * restoration. Finally it either dispatches the stage or, after recreation, only refreshes the
     * button and menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.actionButton = (FloatingActionButton) this.findViewById(R.id.list);
        this.listScroll = (ScrollView) this.findViewById(R.id.containerListScroll);
        actionButton.hide();

        if (this.getIntent().hasExtra("products")) {
            this.products = (ArrayList<ResponseProduct>) this.getIntent().getSerializableExtra("products");
        }
        if (this.getIntent().hasExtra("mType")) {
            this.menuItem = (ResponseMenuItem) this.getIntent().getSerializableExtra("mType");
        }
        if (this.getIntent().hasExtra("pos")) {
            this.initialPosition = this.getIntent().getIntExtra("pos", 0);
        }

        this.container = (LinearLayout) this.findViewById(R.id.container);

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // A null animation means no toggle has run yet. Otherwise a click counts only
                // after the previous slide has ended.
                if (listAnimation == null) {
                    MainActivityCustomer.toggleList(MainActivityCustomer.this);
                } else if (listAnimation.hasEnded()) {
                    MainActivityCustomer.toggleList(MainActivityCustomer.this);
                }
            }
        });

        // Skipped on recreation, so a notification intent is not acted on twice.
        if ( savedInstanceState == null) {
            this.handleIntent(getIntent());
        }

        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The profile image is loaded only when a picture URL is set, and falls back to the
        // default user icon if loading fails.
        if (SessionManager.instance.profilePicture != null && !SessionManager.instance.profilePicture.isEmpty()) {
            ProgressBar pb = (ProgressBar) navigationView.getHeaderView(0).findViewById(R.id.progress);
            this.profileImage = (CircularImageView) navigationView.getHeaderView(0).findViewById(R.id.profile);
            RequestBuilder request = Glide.with(this.profileImage.getContext()).load(SessionManager.instance.profilePicture);
            request = request.error(Glide.with(this.profileImage.getContext()).load(R.drawable.ic_user));
            request.into(this.profileImage);
        }

        TextView name = (TextView) navigationView.getHeaderView(0).findViewById(R.id.name);
        name.setText(SessionManager.instance.firstName + " " + SessionManager.instance.lastName);
        navigationView.getMenu().findItem(R.id.switch_account).setVisible(SessionManager.instance.admin);
        // The "*" in the label is replaced with the localized admin word.
        navigationView.getMenu().findItem(R.id.switch_account).setTitle(getString(R.string.switch_account_label).replace("*", getString(R.string.admin)));

        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(final MenuItem item) {
                item.setChecked(true);
                // Switches to admin login and restarts from SplashActivity, finishing this screen
                // so back does not return to it.
                if (item.getItemId() == R.id.switch_account) {
                    SessionManager.instance.setAdminLogin(true);
                    Intent intent = new Intent(MainActivityCustomer.this, SplashActivity.class);
                    MainActivityCustomer.this.startActivity(intent);
                    MainActivityCustomer.this.finish();
                } else if (item.getItemId() == R.id.logout) {
                    MainActivityCustomer.this.showLogoutConfirm();
                } else if (item.getItemId() == R.id.delete) {
                    MainActivityCustomer.this.showDeleteConfirm();
                } else if (item.getItemId() == R.id.help) {

                    Runnable callback = new Runnable() {
                        @Override
                        public void run() {
                            // The support info is read from the cache entry that fetchWithCache
                            // fills under the same "support" key. The dial action uses its phone
                            // number.
                            final ResponseSupportInfo info = (ResponseSupportInfo) CacheManager.instance.load("support", new DefaultCachePolicy());
                            AppUtils.showAlertDialog(info.getTitle(), info.getMessage(), info.getNoActionLabel(), info.getYesLabel(), MainActivityCustomer.this, new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(Intent.ACTION_DIAL);
                                    intent.setData(Uri.parse("tel:" + info.getPhoneNumber()));
                                    MainActivityCustomer.this.startActivity(Intent.createChooser(intent, info.getTitle()));
                                }
                            });
                        }
                    };

                    // Support info is cached for 48 hours
                    MainActivityCustomer.this.fetchWithCache("support", 172800000L, GoGoApi.getSupportInfo(), true, false, callback);
                } else if (item.getItemId() == R.id.terms) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(GoGoApi.PRIVACY_URL));
                    MainActivityCustomer.this.startActivity(intent);
                } else if (item.getItemId() == R.id.tutorial) {
                    Intent intent = new Intent(MainActivityCustomer.this, TutorialActivity.class);
                    MainActivityCustomer.this.startActivity(intent);
                } else if (item.getItemId() == R.id.type) {
                    /* Delivery Type Selection */
                    products = null;
                    if (statuses != null && !statuses.isEmpty()) {
                        customerStage = 4;
                    } else {
                        customerStage = 0;
                    }
                    MainActivityCustomer.this.refreshNavigation();
                    MainActivityCustomer.this.showCurrentStage();
                } else if (item.getItemId() == R.id.checkorders) {
                    products = null;
                    // The action is chosen by comparing the entry's title with the strings set in
                    // updateMenuItems. Both "change delivery type" and "add new delivery" lead to
                    // stage 4. The deliveries count title restarts the activity with the current
                    // status, and that new instance resolves its stage from -1.
                    if (item.getTitle().toString().equals(MainActivityCustomer.this.getString(R.string.change_delivery_type)) || item.getTitle().toString().equals(MainActivityCustomer.this.getString(R.string.add_new_delivery))) {
                        MainActivityCustomer.this.customerStage = 4;
                        MainActivityCustomer.this.refreshNavigation();
                        MainActivityCustomer.this.showCurrentStage();
                    } else {
                        Intent intent = new Intent(MainActivityCustomer.this, MainActivityCustomer.class);
                        intent.putExtra("mStatus", statusV2);
                        MainActivityCustomer.this.finish();
                        MainActivityCustomer.this.startActivity(intent);
                    }
                } else {
                    // Any remaining entry opens settings, passing the selected item id as "state".
                    Intent intent = new Intent(MainActivityCustomer.this, SettingsActivity.class);
                    intent.putExtra("state", item.getItemId());
                    MainActivityCustomer.this.startActivity(intent);
                }
                return true;
            }
        });

        // A fresh start takes the status from the intent. Recreation restores the status, stage,
        // selected item and delivery list from the keys written in onSaveInstanceState.
        if (savedInstanceState == null) {
            statusV2 = (ResponseStatusV2) getIntent().getSerializableExtra("mStatus");
        } else {
            statusV2 = (ResponseStatusV2) savedInstanceState.getSerializable("mStatus");
            customerStage = savedInstanceState.getInt("currentCustomerStage", -1);
            menuItem = (ResponseMenuItem) savedInstanceState.getSerializable("mType");
            if (savedInstanceState.containsKey("mMultipleStatusesList")) {
                this.statuses = (ArrayList<ResponseGetStatus>) savedInstanceState.getSerializable("mMultipleStatusesList");
            }
        }
        // After recreation the stage dispatch is skipped, and only the list button and drawer
        // entries are brought in line with the restored fields.
        if (savedInstanceState == null) {
            this.showCurrentStage();
        } else {
            if (this.statuses == null || statuses.isEmpty()) {
                actionButton.hide();
            }
            MainActivityCustomer.this.updateMenuItems();
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_main_customer;
    }

    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Lets a running instance react to notification actions the same way a new launch does.
        this.handleIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The FCM token is re-sent to the server on each resume while the session reports it as
        // stale.
        if (SessionManager.instance.isFcmTokenStale()) {
            FirebaseRegistrationService.updateFcmToken(SessionManager.instance.fcmToken);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (this.statusV2 != null) {
            outState.putSerializable("mStatus", statusV2);
        }
        // A stage of -1 is not saved, which matches the -1 default used when restoring.
        if (this.customerStage != -1) {
            outState.putInt("currentCustomerStage", customerStage);
        }
        if (this.statuses != null) {
            outState.putSerializable("mMultipleStatusesList", statuses);
        }
        if (this.menuItem != null) {
            outState.putSerializable("mType", menuItem);
        }
    }

    /**
     * Clears the whole task with finishAffinity and starts a new instance carrying the received
     * status, which that instance then dispatches in onCreate.
     */
    @Override
    public void onStatusReceived(final ResponseStatusV2 status) {
        Intent intent = new Intent(this, MainActivityCustomer.class);
        intent.putExtra("mStatus", status);
        finishAffinity();
        startActivity(intent);
    }

    /**
     * Items of type "stores" open the store activity and change nothing here. Other items become
     * current and move to stage 6 (with deliveries) or stage 2 (without). For example, a lastWidth
     * of 320 is stored, passed to CorporateServicesFragment, and then reset to -1.
     */
    @Override
    public void insertItem(ResponseMenuItem item, int lastWidth) {
        if ("stores".equals(item.getType())) {
            startActivity(new Intent(this, MainStoreActivity.class).putExtra("item", item));
            return;
        }
        this.menuItem = item;
        if (this.statuses != null && !this.statuses.isEmpty()) {
            this.customerStage = 6;
            this.pendingWidth = lastWidth;
        } else {
            this.customerStage = 2;
            this.pendingWidth = lastWidth;
        }
        showCurrentStage();
    }
}
