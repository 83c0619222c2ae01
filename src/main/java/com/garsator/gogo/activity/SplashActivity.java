/*
 * Runs the launch checks and then sends the user to the right screen. onCreate checks Google Play
 * services. CheckServicesTask then installs the security provider on a background thread, and
 * checkConnectivityAndProceed requires a connected Wi-Fi or mobile network and enabled
 * notifications. For a logged-in user it refreshes the session into the shared
 * SessionManager.instance. loadExtraInfo then either fetches the delivery status, which
 * StatusHandler uses to pick the next activity, or hands off to SplashInitTask. Not-logged-in
 * users go to SplashRedirectTask after a two-second minimum, and onResume reposts that task
 * whenever redirectPending is set.
 */
package com.garsator.gogo.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.core.app.NotificationManagerCompat;

import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.api2.LocationExtraInfoResponseType;
import app.gogo.api2.SessionResponseTypeC;
import app.base.BaseActivity;
import app.listener.DeliveryStatusCallback;
import app.listener.NotificationSettingsListener;
import app.listener.SplashDataUsageListener;
import app.listener.SplashInitTask;
import app.listener.SplashRedirectTask;
import app.gogo.notification.MessageNotification;
import app.gogo.notification.NotificationIntent;
import app.session.SessionManager;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.OrderHelper;
import app.gogo.api.HttpTask;

import com.justimaginethat.gogodriver.R;
import com.garsator.android.bean.Response;
import com.garsator.gogo.firebase.messaging.FirebaseRegistrationService;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseLocationExtraInfo;
import com.garsator.gogo.response.ResponseSession;
import com.garsator.gogo.response.ResponseStatusV2;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SplashActivity extends BaseActivity {

    public static DecimalFormat decimalFormat = new DecimalFormat(".##");
    /**
     * Bound in onCreate to the looper of the thread running onCreate, the main thread, so redirect
     * tasks posted here run on the UI thread.
     */
    public Handler handler;
    /**
     * Wall-clock milliseconds taken in onCreate; the minimum splash delay in
     * checkConnectivityAndProceed is measured from it.
     */
    public long startTime;
    public Object lock = new Object();
    /**
     * Read by onResume, which reposts the redirect when it is set; paused is toggled by onPause
     * and onResume.
     */
    public boolean redirectPending = false;
    public boolean paused = false;

    /**
     * Linear scan of the statuses OrderHelper extracts, returning the first entry whose status
     * equals string, or null when none does; string must be non-null because equals is called on
     * it.
     */
    public ResponseGetStatus findStatus(ResponseStatusV2 data, String string) {
        List<ResponseGetStatus> list = OrderHelper.extractStatuses(data);
        for (int i = 0; i < list.size(); i++) {
            if (string.equals(list.get(i).getStatus())) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Runs ProviderInstaller.installIfNeeded off the main thread and encodes the outcome as 0
     * (installed), -1 (repairable) or -2 (unavailable); onPostExecute runs on the main thread and
     * acts on that code through the held activity.
     */
    public static class CheckServicesTask extends AsyncTask<Void, Void, Integer>{

        public GooglePlayServicesRepairableException recoverableError;
        public SplashActivity activity;

        public CheckServicesTask(SplashActivity activity) {
            this.activity = activity;
        }

        @Override
        public Integer doInBackground(Void... voids) {
            try {
                ProviderInstaller.installIfNeeded(activity);
            }catch (GooglePlayServicesRepairableException e){
                // Kept so onPostExecute can read its connection status code, which only exists on
                // the exception.
                recoverableError = e;
                return -1;
            }catch (GooglePlayServicesNotAvailableException e){
                return -2;
            }
            return 0;
        }

        @Override
        public void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Only 0 continues the launch; for -1 a system error notification is shown and the
            // splash stays as it is, neither proceeding nor finishing; -2 gets the fatal dialog.
            if(result==0){
                activity.checkConnectivityAndProceed();
            }else if(result==-1){
                GoogleApiAvailability.getInstance().showErrorNotification(activity, recoverableError.getConnectionStatusCode());
            }else{
                activity.showGmsErrorDialog();
            }
        }
    }

    /**
     * Any dismissal of this dialog, including back or an outside tap, finishes the activity, so
     * the launch cannot continue past it.
     */
    public final void showGmsErrorDialog(){
        final AlertDialog alert=new AlertDialog.Builder(this).setTitle(R.string.error_general_title).setMessage(R.string.error_fatal_gms).create();
        alert.setOnDismissListener(new DialogInterface.OnDismissListener(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alert.show();
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_pick_option;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Taken before any check so the later delay counts all time spent in service, connectivity
        // and session checks.
        startTime=System.currentTimeMillis();

        getIntent().getStringExtra("action");

        handler=new Handler(Looper.myLooper());
        GoogleApiAvailability d = GoogleApiAvailability.getInstance();
        int isGooglePlayServicesAvailable = d.isGooglePlayServicesAvailable(this, GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE);
        // 0 is ConnectionResult.SUCCESS; only then is the registration service started and the
        // provider check run.
        if (isGooglePlayServicesAvailable == 0) {
            startService(new Intent(this, FirebaseRegistrationService.class));
            new CheckServicesTask(this).execute();
        } else {
            // For resolvable errors Google's own dialog is shown, but dismissing it still finishes
            // the splash, so the launch starts over on the next open.
            if (d.isUserResolvableError(isGooglePlayServicesAvailable)) {
                final Dialog dialog = d.getErrorDialog(this, isGooglePlayServicesAvailable, 10000);
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog1) {
                        finish();
                    }
                });
                dialog.show();
            } else {
                showGmsErrorDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        // A zero delay still defers the redirect until after onResume returns, because it goes
        // through the handler's message queue.
        if (redirectPending) {
            handler.postDelayed(new SplashRedirectTask(SplashActivity.this), 0L);
        }
    }

    /**
     * Called from loadExtraInfo for drivers and again from the retry button in
     * StatusHandler.onError, each time with a new StatusHandler.
     */
    public final void loadStatusAndRoute() {
        HttpTask<ResponseStatusV2> task = GoGoApi.getDeliveryStatus(null);
        ResponseCallback.ErrorOptions errorOptions = new ResponseCallback.ErrorOptions();
        // Both flags are turned off here; StatusHandler.onError puts up its own retry dialog
        // instead.
        errorOptions.hideProgressOnError = false;
        errorOptions.showDialogOnError = false;
        task.callback = new StatusHandler(errorOptions);
        task.execute();
    }

    /** Routes the user from the delivery status; DeliveryStatusCallback reaches the splash through it. */
    public class StatusHandler extends ResponseCallback<ResponseStatusV2> {

            public final SplashActivity activity = SplashActivity.this;

            public StatusHandler(ErrorOptions errorOptions) {
                super(SplashActivity.this, errorOptions);
            }

            @Override
            public void onSuccess(ResponseStatusV2 item) {
                findViewById(R.id.bar).setVisibility(View.GONE);
                if (item == null) {
                    return;
                }
                // Server rating is halved before storing, e.g. 9 becomes 4.5F.
                SessionManager.instance.setRating((float) item.getRating() / 2.0F);
                SessionManager.instance.setAvailable(item.isVacant());
                List<ResponseGetStatus> statuses = OrderHelper.extractStatuses(item);
                if (SessionManager.instance.adminLogin) {
                    Intent aIntent = new Intent(SplashActivity.this, AdminActivity.class);
                    startActivity(aIntent);
                    finish();
                } else if (statuses.size() == 1 && statuses.get(0).getStatus().equals("profile")) {
                    Intent pIntent = new Intent(SplashActivity.this, NewProfileActivity.class);
                    startActivity(pIntent);
                    finish();
                } else {
                    // Rebuild a notification intent from the launch extras, if any
                    Bundle extras = getIntent().getExtras();
                    Intent intent;
                    if (extras == null) {
                        intent = null;
                    } else {
                        // Every extra is copied as a string; Bundle.getString yields null for
                        // non-String values, so the map can hold null entries.
                        HashMap<String, String> map = new HashMap<>();
                        for (String key : extras.keySet()) {
                            try {
                                map.put(key, extras.getString(key));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        intent = NotificationIntent.buildIntent(map);
                    }
                    // A message notification is handed to forwardRequest together with a
                    // DeliveryStatusCallback built from the message and this status; unlike the
                    // other branches, this one does not finish the splash here.
                    if (intent != null && intent.getAction() != null && intent.getAction().equals("gogo.message.received")) {
                        MessageNotification n = new MessageNotification(intent);
                        forwardRequest(n, new DeliveryStatusCallback(this, n, item));
                    } else if (intent != null && "gogo.open.notification.page".equals(intent.getAction())) {
                        Intent openPageIntent = new Intent(SplashActivity.this, SettingsActivity.class);
                        // The extra carries the view id of the notification section so
                        // SettingsActivity can open on it.
                        openPageIntent.putExtra("state", R.id.notification);
                        startActivity(openPageIntent);
                        finish();
                    } else {
                        // A pending chat takes priority over a processing one, and only the first
                        // matching status is opened.
                        ResponseGetStatus pendingStatus = findStatus(item, "steff_pending");
                        if (pendingStatus != null) {
                            openConversation(pendingStatus.getDeliveryInfo().getChatId(), (ArrayList<ResponseGetStatus>) item.getDeliveryStatus());

                        } else if (findStatus(item, "steff_processing") != null) {
                            ResponseGetStatus status = findStatus(item, "steff_processing");
                            openConversation(status.getDeliveryInfo().getChatId(), (ArrayList<ResponseGetStatus>) item.getDeliveryStatus());
                        } else {
                            Intent intent1;
                            // Drivers are checked for "driver_review", customers for "review"; a
                            // match opens ReviewActivity with just that status entry, otherwise
                            // the main screen gets the whole response.
                            if (SessionManager.instance.driver) {
                                ResponseGetStatus status = findStatus(item, "driver_review");
                                if (status == null) {
                                    intent1 = new Intent(SplashActivity.this, MainActivityDriver.class);
                                    // A driver with any status beyond init/profile counts as vetted
                                    boolean isPendingDriverRequest = true;
                                    // Example: statuses ["init", "delivered"] hit "delivered",
                                    // clear the flag and call setVet(true); ["init", "profile"] or
                                    // an empty list leave it true and setVet is not called.
                                    for (int i = 0; i < OrderHelper.extractStatuses(item).size(); i++) {
                                        if (!OrderHelper.extractStatuses(item).get(i).getStatus().equals("init") && !OrderHelper.extractStatuses(item).get(i).getStatus().equals("profile")) {
                                            isPendingDriverRequest = false;
                                            break;
                                        }
                                    }
                                    if (!isPendingDriverRequest) {
                                        SessionManager.instance.setVet(true);
                                    }
                                    intent1.putExtra("mStatus", item);
                                } else {
                                    intent1 = new Intent(SplashActivity.this, ReviewActivity.class);
                                    intent1.putExtra("mStatus", status);
                                }
                            } else {
                                ResponseGetStatus status = findStatus(item, "review");
                                if (status != null) {
                                    intent1 = new Intent(SplashActivity.this, ReviewActivity.class);
                                    intent1.putExtra("mStatus", status);
                                } else {
                                    intent1 = new Intent(SplashActivity.this, MainActivityCustomer.class);
                                    intent1.putExtra("mStatus", item);
                                }
                            }
                            startActivity(intent1);
                            finish();
                        }
                    }
                }
            }

            @Override
            public void onStart(HttpTask task) {
                // loadStatusAndRoute sets hideProgressOnError to false, so for this request only
                // the bar is shown.
                if (options.hideProgressOnError) {
                    showLoading(task.url);
                }
                findViewById(R.id.bar).setVisibility(View.VISIBLE);
            }

            @Override
            public void onError(HttpTask task, Exception e) {
                super.onError(task, e);
                findViewById(R.id.bar).setVisibility(View.GONE);
                // The error dialog is skipped when isUiGone reports true.
                if (isUiGone())
                    return;
                // Not cancelable, so OK is the only way out, and it reissues the whole status
                // request.
                new AlertDialog.Builder(SplashActivity.this).setTitle(R.string.error_general_title).setMessage(R.string.error_general_message).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadStatusAndRoute();
                    }
                }).show();
            }
    }

    /**
     * Passes the chat id, the full status list and the index AppUtils finds for that chat in the
     * list, then finishes the splash.
     */
    public void openConversation(long chatId, ArrayList<ResponseGetStatus> s) {
        Intent intent = new Intent(SplashActivity.this, ConversationActivity.class);
        intent.putExtra("chatId", chatId);
        intent.putExtra("status", s);
        intent.putExtra("pos", AppUtils.findStatusIndexByChatId(chatId, s));
        startActivity(intent);
        finish();
    }

    /**
     * Counts the device as online only when a network of type name WIFI or MOBILE reports
     * connected; other network types are ignored.
     */
    public final void checkConnectivityAndProceed() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo[] info = cm.getAllNetworkInfo();
        boolean wifiConnected = false;
        boolean mobileConnected = false;
        for (NetworkInfo networkInfo : info) {
            if (networkInfo.getTypeName().equalsIgnoreCase("WIFI") && networkInfo.isConnected()) {
                wifiConnected = true;
            }
            if (networkInfo.getTypeName().equalsIgnoreCase("MOBILE") && networkInfo.isConnected()) {
                mobileConnected = true;
            }
        }
        boolean connected = wifiConnected || mobileConnected;
        if (!connected) {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
            // With a ready SIM the dialog talks about cellular data, otherwise about Wi-Fi; the
            // same choice is made for the message.
            builder.setTitle(getString(AppUtils.isSimReady(SplashActivity.this)? R.string.cellular_data_off_title : R.string.wifi_off_title));
            builder.setMessage(getString(AppUtils.isSimReady(SplashActivity.this)?R.string.cellular_data_off_msg:R.string.wifi_off_msg));
            // Button handling lives in SplashDataUsageListener; onActivityResult reruns this check
            // when a result with request code 0 arrives.
            builder.setPositiveButton(R.string.settings, new SplashDataUsageListener(SplashActivity.this));
            androidx.appcompat.app.AlertDialog dialog = builder.create();
            dialog.show();
        } else {
            // Notifications must be enabled before any session work starts; otherwise the
            // blocked-notifications dialog is all that happens.
            if (NotificationManagerCompat.from(this).areNotificationsEnabled()) {
                if (SessionManager.instance.isLoggedIn()) {
                    String url = GoGoApi.BASE_URL + "user/update/session";
                    HttpTask<ResponseSession> task = new HttpTask<>(url, true);
                    task.data = "";
                    task.converter = new SessionResponseTypeC();
                    SessionManager.instance.addDeviceInfo(task);
                    ResponseCallback.ErrorOptions errorOptions = new ResponseCallback.ErrorOptions();
                    errorOptions.hideProgressOnError = false;
                    errorOptions.showDialogOnError = false;
                    // Success, onError and handleFailure all end in loadExtraInfo, so a failed
                    // session refresh still lets the launch continue.
                    task.callback = new ResponseCallback<ResponseSession>(this, errorOptions){
                        @Override
                        public void onSuccess(ResponseSession item) {

                            SessionManager.instance.setCountry(item.getCountry());
                            if (item.getProfile() != null) {
                                // Each profile field keeps the stored value when the server sends
                                // null or empty, e.g. an empty first name leaves
                                // SessionManager.instance.firstName unchanged.
                                SessionManager.instance.updateProfile(item.getProfile().getFirstName()!=null&&!item.getProfile().getFirstName().isEmpty()?item.getProfile().getFirstName():SessionManager.instance.firstName, item.getProfile().getLastName()!=null&&!item.getProfile().getLastName().isEmpty()?item.getProfile().getLastName():SessionManager.instance.lastName, item.getProfile().getProfilePicture()!=null&&!item.getProfile().getProfilePicture().isEmpty()?item.getProfile().getProfilePicture():SessionManager.instance.profilePicture);
                            }
                            SessionManager.instance.setAdmin(item.isCustomerSupport());
                            SessionManager.instance.setDriver(item.isDriver());
                            SessionManager.instance.setTransportationType(item.getTransportationType());
                            // Relies on setDriver having run on the previous line. Drivers can
                            // pool only when maxPoolDelivery exceeds 1 (1 gives false, 3 gives
                            // true); customers use isMultiDeliveries.
                            SessionManager.instance.setCanPool(SessionManager.instance.driver ? (item.getMaxPoolDelivery() > 1) : item.isMultiDeliveries());
                            SessionManager.instance.setMaxPoolDeliverySize(item.getMaxPoolDelivery());
                            loadExtraInfo(SplashActivity.this);
                        }

                        @Override
                        public void onStart(HttpTask task) {
                            if (options.hideProgressOnError) {
                                showLoading(task.url);
                            }
                            findViewById(R.id.bar).setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onError(HttpTask task, Exception e) {
                            super.onError(task, e);
                            loadExtraInfo(SplashActivity.this);
                        }

                        @Override
                        public void handleFailure(Response response) {
                            // Even after finishActivity runs, loadExtraInfo is still called.
                            if (options.finishOnFailure) {
                                finishActivity();
                            }
                            loadExtraInfo(SplashActivity.this);
                        }
                    };
                    task.execute();
                } else {
                    long time = System.currentTimeMillis();
                    // Keep the splash visible for at least two seconds
                    long delay = Math.max(0L,2000L - time + startTime);
                    SplashRedirectTask task = new SplashRedirectTask(this);
                    handler.postDelayed(task, delay);
                }
            } else {
                final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(SplashActivity.this);
                builder.setTitle(R.string.notifications_blocked_title);
                builder.setMessage(R.string.notifications_blocked_msg);
                // Button handling lives in NotificationSettingsListener.
                builder.setPositiveButton(R.string.settings, new NotificationSettingsListener(this));
                final androidx.appcompat.app.AlertDialog dialog = builder.create();
                dialog.show();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 0 reruns the connectivity and notification checks.
        if (requestCode == 0) {
            checkConnectivityAndProceed();
        }
    }

    /**
     * Static, taking the activity explicitly. Drivers go straight to loadStatusAndRoute. Customers
     * fetch location extra info through fetchWithCache under the key "extrainfo" with 86400000 ms
     * (24 × 60 × 60 × 1000, one day), and SplashInitTask continues from there.
     */
    public static void loadExtraInfo(final SplashActivity activity) {

        if (SessionManager.instance.driver) {
            activity.loadStatusAndRoute();
        } else {
            String url = GoGoApi.BASE_URL + "location/extra/info";
            HttpTask<ResponseLocationExtraInfo> task = new HttpTask<>(url, false);
            task.converter = new LocationExtraInfoResponseType();
            SessionManager.instance.addDeviceInfo(task);
            activity.fetchWithCache("extrainfo", 86400000L, task, true, true, new SplashInitTask(activity));
        }
    }

}
