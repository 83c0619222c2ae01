/*
 * Shared base for the app's activities: it inflates the subclass layout under the app theme and
 * offers helpers that screens and their fragments call. The loader helpers build one
 * LoadingSpinner overlay on first use and start or stop its rotation through the spinner's
 * handler. fetchWithCache chooses between the CacheManager entry and an HttpTask and reports
 * through onComplete, while markMessageRead either updates the local message table or tells the
 * server. The remaining helpers build confirmation and settings dialogs, swap fragments in the
 * container, and wrap message fetchers and notification handlers so their results reach the
 * caller's callback.
 */
package app.base;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.gogo.api2.ResponseCallback;
import app.gogo.api2.ResponseCallback.ErrorOptions;
import app.gogo.api2.VoidResponseCallback3;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.DeleteAccountListener;
import app.gogo.driver.support.DismissDialogListener;
import app.gogo.driver.support.DismissOnClickListener;
import app.gogo.driver.support.LogoutListener;
import app.gogo.driver.support.MessagesFetcher;
import app.gogo.driver.support.NotificationHandler;
import app.gogo.notification.MessageNotification;
import app.cache.CacheManager;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;
import app.db.MessageDatabase;
import app.session.SessionManager;

import com.justimaginethat.gogodriver.R;
import com.garsator.android.bean.Response;
import com.garsator.gogo.request.RequestMessageRead;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessages;


import java.io.Serializable;
import java.text.DecimalFormat;

public abstract class BaseActivity extends AppCompatActivity {


    /**
     * Overlay spinner shared by showLoader and hideLoader; it stays null until the first
     * showLoader call, and hideLoader does nothing while it is null.
     */
    public LoadingSpinner loader;


    /**
     * Status 4 is only written locally: the matching row of the message table gets that status and
     * nothing is sent. Any other status posts the chat id and message index to the read endpoint;
     * the status itself is not part of that request, and the local row is left unchanged.
     */
    public void markMessageRead(long chatId, long messageIndex, int status) {
        if (4 == status) {
            SQLiteDatabase db = MessageDatabase.instance.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put("status", status);
            // Rows are matched on both chatId and messageIndex, so one call updates one message of
            // one chat, or nothing if no row matches.
            db.update("message", values, "chatId=" + chatId + " AND messageIndex=" + messageIndex, null);

        } else {
            RequestMessageRead requestMessageRead = new RequestMessageRead();
            requestMessageRead.setChatId(chatId);
            requestMessageRead.setMessageIndex(messageIndex);

            String url = GoGoApi.BASE_URL + "conversations/message/read";
            HttpTask<Void> task = new HttpTask<>(url, true);
            task.data = requestMessageRead;
            task.converter = new VoidResponseCallback3();
            // The task is handed to SessionManager.addDeviceInfo before execute, so whatever it
            // adds is in place when the request starts.
            SessionManager.instance.addDeviceInfo(task);
            // The reply is not acted on: every callback method ignores its result, so a failed
            // request has no effect here.
            task.callback = new HttpTask.Callback<Void>() {
                @Override
                public void onResponse(HttpTask task, Response<Void> response) {
                    response.isSuccessful();
                }

                @Override
                public void onError(HttpTask task, Exception e) {

                }

                @Override
                public void onSuccess(HttpTask task, okhttp3.Response response, Response<Void> model) {

                }

                @Override
                public void onStart(HttpTask task) {

                }
            };
            task.execute();
        }
    }

    public void popBackStackAll() {
        // pops are queued, so the entry count stays the same while looping
        for (int i = 0; i < getSupportFragmentManager().getBackStackEntryCount(); i++) {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Subclasses return the layout resource that onCreate passes to setContentView; the saved
     * state lets them pick a layout for a recreated activity.
     */
    public abstract int getLayoutId(@Nullable Bundle savedInstanceState);

    /**
     * Yes runs DeleteAccountListener with this activity; Cancel only dismisses.
     */
    public void showDeleteConfirm() {
        DecimalFormat format = AppUtils.decimalFormat;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.confirm_delete);
        builder.setPositiveButton(R.string.yes, new DeleteAccountListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissOnClickListener());

        // The buttons are recoloured after show() because the dialog creates its buttons only when
        // shown, and getButton returns null before that. The framework AlertDialog button
        // constants have the same values as the androidx dialog's button ids.
        final androidx.appcompat.app.AlertDialog dialog = builder.show();
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
        final Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
    }

    /**
     * Same dialog as showDeleteConfirm, but Yes runs LogoutListener and Cancel uses
     * DismissDialogListener.
     */
    public void showLogoutConfirm() {
        DecimalFormat format = AppUtils.decimalFormat;
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.confirm_logout);
        builder.setPositiveButton(R.string.yes, new LogoutListener(this));
        builder.setNegativeButton(R.string.cancel, new DismissDialogListener());

        final androidx.appcompat.app.AlertDialog dialog = builder.show();
        Button btnNegative = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        btnNegative.setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
        final Button btnPositive = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        btnPositive.setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
    }

    /**
     * Serves the resource cached under key, fetching it with task when needed, and runs onComplete
     * once the data is usable. Without forceFetch, a cached entry calls onComplete at once and, if
     * it is older than maxAge, refreshes in the background; with no entry the task runs and
     * onComplete waits for it. With forceFetch, the task runs only if isExpired reports the key as
     * expired; otherwise onComplete runs with no fetch. The task's callback is replaced, so any
     * callback the caller set is lost.
     */
    public <T extends Serializable> void fetchWithCache(final String key, long maxAge, HttpTask<T> task, boolean forceFetch, final boolean keepOnError, final Runnable onComplete) {
        cacheCheck:
        {
            if (!forceFetch) {
                CacheManager cache = CacheManager.instance;
                boolean cached;
                synchronized (cache) {
                    cached = cache.database.findByResource(key) != null;
                }
                if (cached) {
                    // Jumps past the fetch block to the cache-first path below.
                    break cacheCheck;
                }
            }
            // With forceFetch false this is reached only when no entry exists, so the branch
            // always fetches then; with forceFetch it fetches only for an expired key.
            if (!forceFetch || CacheManager.instance.isExpired(key, maxAge)) {
                final ErrorOptions options = new ErrorOptions();
                // keepOnError lets the caller carry on with what it has: no error dialog, the
                // progress is left as it is, and onComplete still runs after a failure or an
                // exception.
                options.showDialogOnError = !keepOnError;
                options.hideProgressOnError = !keepOnError;
                task.callback = new ResponseCallback<T>(this, options) {

                    @Override
                    public void onSuccess(T object) {
                        // The fresh result is cached before onComplete, so code run by onComplete
                        // reads the new entry.
                        CacheManager.instance.save(key, object);
                        onComplete.run();
                    }

                    @Override
                    public void handleException(Exception e) {
                        // finishOnException is not set above, so this depends on the value
                        // ErrorOptions starts with.
                        if (options.finishOnException) {
                            finishActivity();
                        }
                        // Without keepOnError, onComplete never runs after an exception, so the
                        // caller gets no completion call.
                        if (keepOnError) {
                            onComplete.run();
                        }
                    }

                    @Override
                    public void handleFailure(Response<T> errorData) {
                        if (options.finishOnFailure) {
                            finishActivity();
                        }
                        if (keepOnError) {
                            onComplete.run();
                        }
                    }


                };
                task.execute();
                // Returns so that the cache-first path below does not also call onComplete.
                return;
            }
        }
        // answer from the cache first, then refresh a stale entry quietly
        onComplete.run();
        // Only the not-forced path refreshes; after a forced call whose entry was fresh, this is
        // skipped.
        if (!forceFetch && CacheManager.instance.isExpired(key, maxAge)) {

            // Every error reaction is turned off because onComplete has already run on cached
            // data, so a failed refresh shows nothing and keeps the old entry.
            ErrorOptions options = new ErrorOptions();
            options.keepOnError = false;
            options.finishOnException = false;
            options.finishOnFailure = false;
            options.showDialogOnError = false;
            options.hideProgressOnError = false;
            task.callback = new ResponseCallback<T>(this, options) {

                @Override
                public void onSuccess(T object) {
                    // Only the cache is updated; onComplete does not run again, so the new data is
                    // seen on the next read of the cache.
                    CacheManager.instance.save(key, object);
                }
            };
            task.execute();
        }
    }

    /**
     * Offers this app's system settings page so the user can grant location access; onCancel may
     * be null.
     */
    public void showLocationPermissionDialog(Runnable onCancel) {

        String message = getString(R.string.location_access_dialog_message);
        // From Android 12 the user can grant approximate location only, so the message also asks
        // for precise location.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            message += " -> Turn \"Use precise location\" on";
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.enable_permission)
                .setMessage(message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI with this app's name opens the details page of this app,
                        // not a list of all apps.
                        Uri uri
                                = Uri.fromParts("package",
                                BaseActivity.this.getPackageName(),
                                null);
                        intent.setData(uri);
                        // The result comes back to onActivityResult with request code 111.
                        startActivityForResult(intent, 111);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        if (onCancel != null)
                            onCancel.run();
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Passes chatId, messageIndexFrom and fromOldest unchanged to a MessagesFetcher owned by this
     * activity, and relays its result or error straight to callback, which must be non-null by
     * then.
     */
    public void fetchMessages(final long chatId, final long messageIndexFrom, final boolean fromOldest, final MessagesFetcher.MessagesCallback callback) {
        MessagesFetcher messagesFetcher = new MessagesFetcher(chatId, messageIndexFrom, fromOldest, this, new MessagesFetcher.MessagesCallback() {
            @Override
            public void onMessages(ResponseMessages responseMessages) {
                callback.onMessages(responseMessages);
            }

            @Override
            public void onError() {
                callback.onError();
            }
        });
        messagesFetcher.fetchMessages();
    }

    /**
     * A NotificationHandler processes the notification with this activity as host, and each
     * message it yields is relayed to callback.
     */
    public void forwardRequest(MessageNotification notification, final NotificationHandler.MessageCallback callback) {
        NotificationHandler notificationHandler = new NotificationHandler(notification, this, new NotificationHandler.MessageCallback() {
            @Override
            public void onMessage(ResponseMessage responseMessage) {
                callback.onMessage(responseMessage);
            }
        });
        notificationHandler.handleNotification();
    }

    /**
     * Hiding the view and removing the pending rotateTask together stop the animation; rotateTask
     * also stops itself once the view is not visible.
     */
    public void hideLoader() {
        LoadingSpinner spinner = loader;
        if (spinner != null) {
            View view = spinner.view;
            if (view != null) {
                view.setVisibility(View.GONE);
                spinner.handler.removeCallbacks(spinner.rotateTask);
            }
        }
    }

    /**
     * The fragment's simple class name is both the back stack name and the tag, so two fragments
     * of one class share a tag. commit() is asynchronous, so the new fragment is not yet in place
     * when this returns.
     */
    public void replaceFragment(Fragment fragment, boolean addToBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (addToBackStack) {
            transaction.addToBackStack(fragment.getClass().getSimpleName());
        }
        transaction.replace(R.id.fl_container, fragment, fragment.getClass().getSimpleName());
        transaction.commit();
    }
    /**
     * The overlay is inflated and added only on the first call; later calls just show it and post
     * rotateTask again.
     */
    public void showLoader() {
        if (null == loader) {
            loader = new LoadingSpinner(BaseActivity.this);
        }
        LoadingSpinner spinner = loader;
        if (spinner.view == null) {
            spinner.view = LayoutInflater.from(spinner.host).inflate(R.layout.layout_loader, null);
            spinner.image = (ImageView) spinner.view.findViewById(R.id.imageloader);
            // The handler is bound to the calling thread's looper, so the first call must come
            // from a thread that has one, normally the main thread, and rotateTask then runs
            // there.
            spinner.handler = new Handler(Looper.myLooper());
            spinner.image.setImageResource(LoadingSpinner.frames[0]);
            // It is added over the whole content with MATCH_PARENT in both directions, so it
            // covers the activity layout.
            spinner.host.addContentView(spinner.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        spinner.view.setVisibility(View.VISIBLE);
        spinner.handler.post(spinner.rotateTask);
    }

    /**
     * Offers the system location source settings; onCancel is run without a null check, so it must
     * not be null.
     */
    public void showGpsOfflineDialog(Runnable onCancel) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.gps_offline)
                .setMessage(R.string.turn_on_gps_message)
                .setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The result comes back with request code 105.
                        startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), 105);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The dialog is dismissed before onCancel runs.
                        dialogInterface.dismiss();
                        onCancel.run();
                    }
                })
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the inflated layout picks up its
        // attributes.
        setTheme(R.style.AppTheme);


        int layoutId = getLayoutId(savedInstanceState);


        setContentView(layoutId);
    }

}
