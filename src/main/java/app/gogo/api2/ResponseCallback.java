/*
 * Turns HttpTask callbacks into handling tied to one fragment or activity: it shows and hides the
 * host's loader, saves session headers and routes each result to handleResponse. The
 * three-argument onSuccess stores the parsed Response and saves the deviceId and msisdn headers.
 * onResponse then reads that stored field, so it must run afterwards, and it either shows the
 * server's dialog or calls handleResponse directly. onError stores the exception and, with default
 * options, shows a general error dialog whose dismissal calls handleResponse. handleResponse acts
 * on success, session codes and a few known codes, and otherwise falls back to the overridable
 * handleFailure or handleException, guided by ErrorOptions copied from defaultOptions.
 */
package app.gogo.api2;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import app.base.BaseActivity;
import app.base.BaseFragment;
import app.gogo.api.HttpTask;
import app.session.SessionManager;
import com.justimaginethat.gogodriver.R;
import com.garsator.android.bean.Response;
import com.garsator.gogo.activity.SettingsActivity;
import com.garsator.gogo.activity.SplashActivity;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

public abstract class ResponseCallback<T> implements HttpTask.Callback<T> {

    /**
     * Each constructor sets only one of fragment and activity; getContext, finishActivity and the
     * loader methods use whichever is non-null.
     */
    public BaseFragment fragment;
    public BaseActivity activity;

    /**
     * Set by the three-argument onSuccess and left null when only onError runs; handleResponse
     * uses that null to choose the exception path.
     */
    public Response<T> response;
    public Exception exception;

    public ErrorOptions options;

    public ResponseCallback(BaseFragment fragment) {
        options = new ErrorOptions();
        this.fragment = fragment;
    }

    /**
     * A null options argument falls back to a fresh copy of defaultOptions, so later options reads
     * cannot fail.
     */
    public ResponseCallback(BaseFragment fragment, ErrorOptions options) {

        this.options = options == null ? new ErrorOptions() : options;
        this.fragment = fragment;
    }

    public ResponseCallback(BaseActivity activity) {
        options = new ErrorOptions();
        this.activity = activity;
    }

    public ResponseCallback(BaseActivity activity, ErrorOptions options) {
        this.options = options == null ? new ErrorOptions() : options;
        this.activity = activity;
    }

    /**
     * The loader is shown only under hideProgressOnError, the same flag that hides it later, so
     * showing and hiding stay paired.
     */
    @Override
    public void onStart(HttpTask task) {
        if (options.hideProgressOnError) {
            showLoading(task.url);
        }
    }

    /**
     * Progress is hidden before the UI check, so the loader clears even when the screen is gone.
     * It reads the stored this.response, so onSuccess must have run first. A server dialog delays
     * handleResponse until the dialog is dismissed.
     */
    @Override
    public void onResponse(HttpTask task, Response<T> response) {
        if (options.hideProgressOnError) {
            hideProgress();
        }

        if (isUiGone())
            return;

        if (this.response.getDialog() != null) {
            showDialog(this.response, this.response.getDialog().getTitle(), this.response.getDialog().getMessage());
        } else {
            handleResponse();
        }
    }

    @Override
    public void onSuccess(HttpTask task, okhttp3.Response response, Response<T> data) {
        this.response = data;
        if (data.isSuccessful()) {
            SessionManager sessionManager = SessionManager.instance;
            // Collect the response headers by lower-cased name
            TreeMap<String, List<String>> headerMap = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            headerMap.putAll(response.headers().toMultimap());
            List<String> deviceIds = headerMap.get("deviceId");
            if (deviceIds != null && deviceIds.size() > 0) {
                String deviceId = deviceIds.get(0);
                // Only the first value counts, and it is committed only when it differs from the
                // in-memory id.
                if (deviceId != null && !deviceId.equals(sessionManager.deviceId)) {
                    sessionManager.deviceId = deviceId;
                    sessionManager.getPreferences().edit().putString("deviceId", deviceId).commit();
                }
            }
            List<String> msisdns = headerMap.get("msisdn");
            if (msisdns != null && msisdns.size() > 0) {
                String msisdn = msisdns.get(0);
                // Unlike deviceId, msisdn is committed on every successful reply that carries a
                // non-empty value, even an unchanged one.
                if (!TextUtils.isEmpty(msisdn)) {
                    sessionManager.msisdn = msisdn;
                    sessionManager.getPreferences().edit().putString("msisdn", msisdn).commit();
                }
            }
            onDataReceived(data.getData());
        }
    }

    @Override
    public void onError(HttpTask task, Exception ex) {
        if (options.hideProgressOnError) {
            hideProgress();
        }
        this.exception = ex;

        if (options.showDialogOnError) {
            // Returning here skips handleResponse entirely, so finishOnException never applies
            // once the screen is gone.
            if (isUiGone())
                return;
            String msg = getContext().getString(R.string.error_general_message);
            showDialog(null, getContext().getString(R.string.error_general_title), msg);
        } else {
            handleResponse();
        }
    }


    /**
     * Receives the data of a successful Response; it is called only from handleResponse, so it
     * waits for any server dialog to be dismissed.
     */
    public abstract void onSuccess(T data);

    public void onDataReceived(T data) {
    }

    /**
     * For a fragment, the loader belongs to its host and is used only when that host is a
     * BaseActivity.
     */
    public void showLoading(String url) {
        if (activity != null) {
            activity.showLoader();
        }
        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof BaseActivity)
            ((BaseActivity) fragment.getActivity()).showLoader();
    }

    public void hideProgress() {
        if (activity != null) {
            activity.hideLoader();
        }
        if (fragment != null && fragment.getActivity() != null && fragment.getActivity() instanceof BaseActivity)
            ((BaseActivity) fragment.getActivity()).hideLoader();
    }

    /**
     * Nothing happens if the UI is gone, so handleResponse is then never reached this way. The OK
     * listener is empty because clicking OK, like cancelling, dismisses the dialog, and the
     * dismiss listener does the work.
     */
    public void showDialog(Response<T> response, String title, String message) {

        if (isUiGone())
            return;

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                handleResponse();
            }
        });

        AlertDialog dialog = builder.show();
        // getButton only returns a button after show() has built the dialog, which is why the
        // color is set here.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));
    }


    /**
     * A hidden fragment that is still added counts as gone too, so its results are dropped just
     * like those of removed or detached fragments and finishing activities.
     */
    public boolean isUiGone() {
        return (fragment != null &&
                (!fragment.isVisible() || !fragment.isAdded() || fragment.isRemoving() || fragment.isDetached())) ||
                (activity != null && activity.isFinishing()) ||
                (fragment != null && fragment.getActivity() != null && fragment.getActivity().isFinishing());
    }

    /**
     * For any of these codes, handleResponse logs out, finishes the screen and opens
     * SplashActivity.
     */
    public static final Set<String> sessionErrorCodes = new HashSet<>(Arrays.asList(
            "auth.session_expired",
            "auth.session_not_exists",
            "auth.device_not_active",
            "auth.session_not_exist",
            "auth.wrong_token",
            "auth.user_not_exists",
            "auth.user_blocked",
            "auth.account_not_active",
            "auth.device_not_exists"
    ));

    public final void finishActivity() {
        if (activity != null)
            activity.finish();
        else if (fragment.getActivity() != null)
            fragment.getActivity().finish();
    }

    /**
     * A null response means the exception path. Failures are matched by code in order, and any
     * code not listed, including a null or empty one, goes to handleFailure.
     */
    public final void handleResponse() {
        if (response == null) {
            handleException(exception);
        } else {
            if (response.isSuccessful()) {
                onSuccess(response.getData());
            } else {
                // Session codes are checked first, so they never reach the update, call or payment
                // branches.
                if (sessionErrorCodes.contains(response.getCode())) {
                    SessionManager.instance.logout();

                    finishActivity();

                    getContext().startActivity(new Intent(getContext(), SplashActivity.class));
                } else if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("app.update.needUpdate")) {
                    // The store app's link is tried first, with a web page as the fallback when no
                    // activity handles it; the screen is finished either way.
                    try {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName())));
                    } catch (ActivityNotFoundException anfe) {
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName())));
                    }
                    finishActivity();
                } else if ((!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("delivery.amount_not_allowed")) ||
                        (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("vet.invalid"))) {
                    // Any exception here, such as a missing phone entry in the extra, is caught
                    // and ignored, so neither a dialer nor handleFailure follows.
                    try {
                        Intent intent = new Intent(Intent.ACTION_DIAL);
                        intent.setData(Uri.parse("tel:" + response.getExtra().get("phone").toString()));
                        getContext().startActivity(Intent.createChooser(intent, getContext().getString(R.string.call_us)));
                    } catch (Exception e) {

                    }
                } else if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("user.no_credit_card")) {
                    // Both credit card codes open SettingsActivity with R.id.payment as state and
                    // "show" under showpayment; only this branch checks getContext for null.
                    if (getContext() != null) {
                        Intent intent = new Intent(getContext(), SettingsActivity.class);
                        intent.putExtra("state", R.id.payment);
                        intent.putExtra("showpayment", "show");
                        getContext().startActivity(intent);
                    }
                } else if (!TextUtils.isEmpty(response.getCode()) && response.getCode().equals("user.no_primary_credit_card")) {
                    Intent intent = new Intent(getContext(), SettingsActivity.class);
                    intent.putExtra("state", R.id.payment);
                    intent.putExtra("showpayment", "show");
                    getContext().startActivity(intent);
                } else {
                    handleFailure(response);
                }
            }
        }
    }


    /**
     * Overridable; the default finishes the screen only under finishOnException, which
     * defaultOptions leaves false.
     */
    public void handleException(Exception exception) {
        if (options.finishOnException) {
            finishActivity();
        }
    }

    public void handleFailure(Response<T> response) {
        if (options.finishOnFailure) {
            finishActivity();
        }
    }


    /**
     * For a fragment this is its host activity, which is null once the fragment is detached.
     */
    public final Context getContext() {
        return activity != null ? activity : fragment.getActivity();
    }


    public static class ErrorOptions {
        public boolean hideProgressOnError;
        public boolean showDialogOnError;
        public boolean keepOnError;
        public boolean finishOnException;
        public boolean finishOnFailure;

        public ErrorOptions() {
            // When the static block builds defaultOptions, the field is still null, so that first
            // instance starts with every flag false until the block sets them.
            if (defaultOptions == null)
                return;

            this.hideProgressOnError = defaultOptions.hideProgressOnError;
            this.showDialogOnError = defaultOptions.showDialogOnError;
            this.keepOnError = defaultOptions.keepOnError;
            this.finishOnException = defaultOptions.finishOnException;
            this.finishOnFailure = defaultOptions.finishOnFailure;
        }
    }

    /**
     * Template for each later ErrorOptions; changing it affects only instances created afterwards.
     * After the static block runs, a new instance has hideProgressOnError and showDialogOnError
     * true and the other three flags false.
     */
    public static ErrorOptions defaultOptions;

    static {
        defaultOptions = new ErrorOptions();
        defaultOptions.hideProgressOnError = true;
        defaultOptions.showDialogOnError = true;
        defaultOptions.keepOnError = false;
        defaultOptions.finishOnException = false;
        defaultOptions.finishOnFailure = false;
    }
}
