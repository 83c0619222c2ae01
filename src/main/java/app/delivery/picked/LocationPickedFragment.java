/*
 * Shows one customer delivery (pickup and drop-off addresses, cost, driver, estimated time and one
 * action button) together with a chat bar that hands typed text, picked files and voice recordings
 * to ConversationActivity. Setup runs in order: onCreate reads the delivery from the "status"
 * argument, and onViewCreated binds views from it. While resumed, the fragment polls delivery
 * status through GoGoApi. Each "gogo.delivery.received" local broadcast triggers an extra refresh.
 * updateStatus and bindDeliveryInfo then redraw the views and push changes to the parent
 * DeliveryMapFragment. Unread-message offsets are kept per delivery id in SessionManager. Camera,
 * storage and microphone permissions fall back to the system settings screen once SessionManager's
 * manual-ask flags are set.
 */
package app.delivery.picked;

import android.Manifest;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.StringUtils;
import app.media.picker.FragmentWrapper;
import app.media.picker.MediaPicker;
import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.base.BaseActivity;
import app.base.RequestFragment;
import app.db.MessageDatabase;
import app.session.SessionManager;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.OrderHelper;
import app.gogo.driver.support.VoiceRecorder;
import app.widget.ColoredImageView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.activity.MainActivityCustomer;
import com.garsator.gogo.activity.ReviewActivity;
import com.garsator.gogo.response.ResponseDeliveryInfo;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.widget.ChatView;

import java.io.File;
import java.util.HashMap;

public class LocationPickedFragment extends RequestFragment implements View.OnClickListener, ChatView.RecordingListener, MediaPicker.ResultListener {
    /**
     * Used as the name for each new voice recording and increased only after startRecording
     * returns without throwing, so successive recordings in one fragment instance are named "1",
     * "2", and so on.
     */
    public long tickCounter = 1;
    public static final int ZERO_INDEX = 0;
    /**
     * Extra unread count added to OrderHelper's count in updateUnreadBadge. onResume loads it from
     * SessionManager's counts for this delivery id, or sets 0 when there is no entry.
     * saveUnreadCounts sets it back to 0 before leaving for the conversation screen.
     */
    public int unreadOffset;
    /**
     * The current status for the selected delivery, to show detail of current delivery on customer side.
     */
    public ResponseGetStatus deliveryStatus;

    public TextView pickupAddressView;

    public TextView dropoffAddressView;

    public TextView costView;

    public TextView driverNameView;

    public TextView estimateTimeView;

    public ImageView driverImageView;

    /**
     * Its text, tag and clickability come from the first entry of deliveryStatus buttons in
     * bindDeliveryInfo. onClick decides between opening the review screen and calling
     * refreshDelivery by comparing this text with R.string.rate.
     */
    public TextView cancelOrderButton;

    public RelativeLayout footerLayout;
    public ImageView fullChatButton;
    /**
     * Built in onCreate. It receives this fragment's activity results, permission results and
     * saved state. Its cameraRequest and showRationale fields are read after each non-audio
     * permission result.
     */
    public MediaPicker permissionHelper;
    public ChatView recordView;
    public FloatingActionButton callFab;
    public VoiceRecorder recorder;

    public TextView unreadCountView;

    /**
     * Created again in each onResume. The runnable posted to it is kept in pendingRefresh so that
     * onPause and onDestroy can remove it before it runs.
     */
    public Handler refreshHandler;
    public Runnable pendingRefresh;

    /**
     * Returns the entry in status.getDeliveryStatus() whose delivery id equals the fragment's
     * current delivery id, stopping at the first match. Example: if the current id is 42 and the
     * entry ids are [7, 42], the second entry is returned. It returns null when any input along
     * the path is null or nothing matches. Any exception thrown while scanning, such as one from
     * an entry without delivery info, is swallowed and also yields null.
     */
    public static ResponseGetStatus findMatchingStatus(LocationPickedFragment fragment, ResponseStatusV2 status) {
        ResponseGetStatus result = null;
        try {
            if (status == null || status.getDeliveryStatus() == null || fragment.deliveryStatus == null || fragment.deliveryStatus.getDeliveryInfo() == null)
                return result;

            for (int index = 0; index < status.getDeliveryStatus().size(); index++) {
                if (fragment.deliveryStatus.getDeliveryInfo().getDeliveryId() ==
                        status.getDeliveryStatus().get(index).getDeliveryInfo().getDeliveryId()) {
                    result = status.getDeliveryStatus().get(index);
                    return result;
                }
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Requests the status of every delivery (getDeliveryStatus(null)) and hands the response to
     * StatusLoadCallback, together with the fragment and isLoop. All error options are set to
     * false, including showDialogOnError and the finish flags. onResume's runnable passes true for
     * isLoop, and the broadcast receiver passes false.
     */
    public static void refreshStatus(LocationPickedFragment fragment, boolean isLoop) {
        HttpTask task = GoGoApi.getDeliveryStatus(null);
        ResponseCallback.ErrorOptions options = new ResponseCallback.ErrorOptions();
        options.keepOnError = false;
        options.finishOnException = false;
        options.finishOnFailure = false;
        options.showDialogOnError = false;
        options.hideProgressOnError = false;
        task.callback = new StatusLoadCallback(fragment, fragment, options, isLoop);
        task.execute();
    }

    /**
     * Opens ConversationActivity carrying the parent's status list, its lastPositionVisited, the
     * given text and the message type. Callers use type 1 for typed text and type 3 for a picked
     * file path; voice notes go through openMediaConversation with type 2. Unread counts are saved
     * first so the badge starts from zero afterwards. The parent must be a DeliveryMapFragment, or
     * the cast throws.
     */
    public static void openConversation(LocationPickedFragment fragment, int type, String text) {
        fragment.saveUnreadCounts();
        AppUtils.hideKeyboard(fragment.recordView.getMessageView().getContext(), fragment.recordView.getMessageView());
        Intent intent = new Intent(fragment.getActivity(), ConversationActivity.class);
        intent.putExtra("pos", ((DeliveryMapFragment) fragment.getParentFragment()).lastPositionVisited);
        intent.putExtra("status", ((DeliveryMapFragment) fragment.getParentFragment()).deliveryStatuses);
        intent.putExtra("message", text);
        intent.putExtra("type", type);
        fragment.startActivity(intent);
        // Posted 100 ms after the activity start is requested, on a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(new ClearMessageRunnable(fragment), 100);
    }

    /**
     * Sets unreadOffset to 0 and stores 0 under the current delivery id in SessionManager's
     * counts, creating the map when none is stored. An existing entry is first passed to
     * StringUtils.removeDeliveryEntry. Example: counts {42: 5} for delivery 42 become {42: 0}.
     * deliveryStatus and its delivery info must be non-null.
     */
    public final void saveUnreadCounts() {
        unreadOffset = 0;
        SessionManager sm = SessionManager.instance;
        HashMap<Long, Integer> counts = sm.getCounts();
        "updateCount counts= ".concat(String.valueOf(counts));
        if (counts == null) {
            counts = new HashMap<>();
        }
        if (counts.containsKey(deliveryStatus.getDeliveryInfo().getDeliveryId())) {
            StringUtils.removeDeliveryEntry(deliveryStatus, counts);
        }
        counts.put(deliveryStatus.getDeliveryInfo().getDeliveryId(), unreadOffset);
        sm.setCounts(counts);
    }

    @Override
    public void onRecordingStart() {
        // If startRecording throws, the stack trace is printed and tickCounter keeps its value, so
        // the next attempt reuses the same name.
        try {
            recorder.startRecording(String.valueOf(tickCounter));
            tickCounter += 1;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called by MediaPicker. The result is ignored when no delivery info is loaded. A cancel
     * returns quietly, and a failure shows the error message in a toast. A successful result whose
     * file exists is sent as a type 3 conversation message. If the file is missing, nothing
     * happens.
     */
    @Override
    public void onResult(MediaPicker.PickerResult result) {
        if (deliveryStatus == null || deliveryStatus.getDeliveryInfo() == null)
            return;
        if (result.canceled || result.failed) {
            if (result.canceled)
                return;
            if (result.failed) {
                Toast.makeText(getContext(), result.error.getMessage(), Toast.LENGTH_SHORT).show();
            }
            return;
        }

        final String path = result.path;
        if (new File(path).exists()) {
            // Posting defers openConversation to a later pass of the main loop instead of running
            // it inside the picker callback. Exceptions from it are only printed.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    try {
                        openConversation(LocationPickedFragment.this, 3, path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * MediaPicker calls this before using the camera (code 322, CAMERA) or storage (code 321,
     * WRITE_EXTERNAL_STORAGE); other codes are ignored. When the matching manual-ask flag is
     * clear, the dialog shows the plain access text. When it is set, the settings_permission text
     * is appended with "*" replaced by the permission label.
     */
    @Override
    public void onPermissionRequest(final String[] permission, int requestCode) {
        if (requestCode == 322) {
            AppUtils.showPermissionDialog(getContext(), getString(R.string.camera_str),
                    !SessionManager.instance.manuallyAskCameraPermissions ?
                            getString(R.string.camera_access) :
                            getString(R.string.camera_access).concat(getString(R.string.settings_permission)
                                    .replace("*", getString(R.string.camera_access))),
                    SessionManager.instance.manuallyAskCameraPermissions,
                    R.drawable.ic_camera,
                    new Runnable() {
                        @Override
                        public void run() {
                            // With the flag clear, the dialog's action asks the system again under
                            // the same request code. With it set, the action opens this app's
                            // details page in system settings, and the return arrives in
                            // onActivityResult as code 21.
                            if (!SessionManager.instance.manuallyAskCameraPermissions)
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 322);
                            else {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 21);
                            }
                        }
                    });
        } else if (requestCode == 321) {
            AppUtils.showPermissionDialog(getContext(), getString(R.string.media),
                    !SessionManager.instance.manuallyAskStoragePermissions ?
                            getString(R.string.media_access) :
                            getString(R.string.media_access).concat(getString(R.string.settings_permission)
                                    .replace("*", Build.VERSION.SDK_INT >= 30 ? getString(R.string.media_and_files) : getString(R.string.storage))),
                    SessionManager.instance.manuallyAskStoragePermissions,
                    R.drawable.ic_folder,
                    new Runnable() {
                        @Override
                        public void run() {
                            // Same choice as for the camera; the settings return for storage
                            // arrives as code 22.
                            if (!SessionManager.instance.manuallyAskStoragePermissions)
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 321);
                            else {
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 22);
                            }
                        }
                    });
        }
    }

    /**
     * Encodes the finished recording. An empty result means nothing is sent. Otherwise the encoded
     * audio, its duration and the file path go to openMediaConversation. Exceptions are printed
     * and end the send.
     */
    @Override
    public void onRecordingStop() {
        try {
            String encoded = recorder.encodeAudio(recorder.filePath);
            if (encoded.isEmpty())
                return;
            openMediaConversation(encoded, recorder.duration, recorder.filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordingSwipeStart() {
    }

    /**
     * Microphone permission follows the same dialog pattern. The system request uses code 1, which
     * onRequestPermissionsResult handles itself. The settings return arrives as code 23.
     */
    @Override
    public void onRecordingPermissionRequest() {
        AppUtils.showPermissionDialog(getContext(), getString(R.string.record),
                !SessionManager.instance.manuallyAskAudioPermissions ?
                        getString(R.string.mic_access) :
                        getString(R.string.mic_access).concat(getString(R.string.settings_permission)
                                .replace("*", getString(R.string.mic_access))),
                SessionManager.instance.manuallyAskAudioPermissions,
                R.drawable.ic_mic,
                new Runnable() {
                    @Override
                    public void run() {
                        if (!SessionManager.instance.manuallyAskAudioPermissions)
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 23);
                        }
                    }
                });
    }

    @Override
    public void onRecordingTooShort() {
        // Stops the recorder and explains the hold-to-record gesture; nothing is encoded or sent
        // on this path.
        recorder.stopRecording();
        Toast.makeText(getContext(), R.string.hold_to_record, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordingSwipeEnd() {
        // Only stops the recorder; unlike onRecordingStop, this path doesn't encode the file or
        // open the conversation.
        recorder.stopRecording();
    }

    /**
     * On returning from the settings screen, each code rechecks its permission. If it is now
     * granted, the manual-ask flag is cleared and the interrupted action resumes: capture for 21,
     * gallery pick for 22. Code 23 only clears the audio flag, so the user has to press record
     * again. Every result is then offered to MediaPicker first, and only results it doesn't handle
     * reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 21 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskCameraPermissions(false);
            permissionHelper.startCapture(12);
        } else if (requestCode == 22 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskStoragePermissions(false);
            permissionHelper.startPick(12);
        }
        if (requestCode == 23 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskAudioPermissions(false);
        }
        if (permissionHelper.onActivityResult(requestCode, resultCode, data))
            return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(final View v) {
        // Click dispatch for the views that register this fragment as their listener.
        switch (v.getId()) {
            case R.id.call:
                // Dials the driver's phone number through a chooser. The driver object must be
                // present, since its phone number is read without a check.
                if (deliveryStatus != null && deliveryStatus.getDeliveryInfo() != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse(new StringBuilder("tel:").append(deliveryStatus.getDeliveryInfo().getDriver().getPhoneNumber()).toString()));
                    startActivity(Intent.createChooser(intent, "Call your Fleetbee Driver"));
                }
                break;

            case R.id.cancel_order:
                // The rate label sends the user to ReviewActivity with the current status. Any
                // other label runs the button flow in refreshDelivery.
                if (cancelOrderButton.getText().toString().equals(getString(R.string.rate))) {
                    Intent intent2 = new Intent(getActivity(), ReviewActivity.class);
                    intent2.putExtra("mStatus", deliveryStatus);
                    getActivity().startActivity(intent2);
                } else {
                    refreshDelivery();
                }
                break;
            case R.id.fullchat:
                // A trimmed, non-blank draft is passed along with the delivery id. The activity is
                // started from the parent fragment, so its request code 1 result goes to the
                // parent and not to this fragment's onActivityResult.
                if (deliveryStatus.getDeliveryInfo() != null) {
                    saveUnreadCounts();
                    Intent intent3 = new Intent(getActivity(), ConversationActivity.class);
                    intent3.putExtra("status", ((DeliveryMapFragment) getParentFragment()).deliveryStatuses);
                    intent3.putExtra("pos", ((DeliveryMapFragment) getParentFragment()).lastPositionVisited);
                    String text = recordView.getMessageView().getText().toString().trim();

                    if (!text.trim().isEmpty()) {
                        intent3.putExtra("text", text);
                        intent3.putExtra("id", deliveryStatus.getDeliveryInfo().getDeliveryId());
                    }
                    getParentFragment().startActivityForResult(intent3, 1);
                }
                break;
            case R.id.iv_menu:
                ((MainActivityCustomer) getActivity()).lockNavigation();
                AppUtils.hideKeyboard(getContext(), v);
                break;
            case R.id.add:
                if (getActivity() == null) return;
                ((MainActivityCustomer) getActivity()).customerStage = 4;
                ((MainActivityCustomer) getActivity()).showCurrentStage();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before onViewCreated, which reads deliveryStatus without a null check, so the
        // "status" argument has to be supplied.
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            deliveryStatus = (ResponseGetStatus) getArguments().getSerializable("status");
        }
        // savedInstanceState is passed in so the picker can restore what it stored in
        // onSaveInstanceState. The host activity is set only when the fragment is already
        // attached.
        permissionHelper = new MediaPicker(savedInstanceState, new FragmentWrapper(this), this, null, new MediaPicker.PickerCallbacks() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {

            }
        });
        if (getActivity() != null)
            permissionHelper.activity = getActivity();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes a queued refresh so polling doesn't run after the fragment is gone.
        if (refreshHandler != null && pendingRefresh != null)
            refreshHandler.removeCallbacks(pendingRefresh);
        // LocalBroadcastManager.unregisterReceiver drops every registration of the receiver. A
        // single call therefore undoes both the onViewCreated and the onResume registrations, and
        // repeating it in onPause, onDestroyView and onDestroy has no further effect.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deliveryReceiver);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deliveryReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(deliveryReceiver);
        // Polling stops while paused; onResume posts a fresh runnable.
        if (refreshHandler != null && pendingRefresh != null)
            refreshHandler.removeCallbacks(pendingRefresh);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the microphone request. If it is denied and Android reports that no rationale
        // should be shown, the audio manual-ask flag is set, so the next microphone dialog offers
        // the settings screen.
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0]))
                SessionManager.instance.setManuallyAskAudioPermissions(true);
        }
        boolean handled = permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For any other code, MediaPicker's showRationale is copied into the camera flag when it
        // reports a camera request, and into the storage flag otherwise. This happens after the
        // picker has processed the result.
        if (requestCode != 1) {
            if (permissionHelper.cameraRequest)
                SessionManager.instance.setManuallyAskCameraPermissions(permissionHelper.showRationale);
            else
                SessionManager.instance.setManuallyAskStoragePermissions(permissionHelper.showRationale);
        }
        boolean rationale = permissionHelper.showRationale;
        if (handled)
            return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Restores this delivery's unread offset from SessionManager (e.g. counts {42: 3} for delivery
     * 42 give 3; otherwise 0), redraws the badge, registers the receiver and starts polling.
     */
    @Override
    public void onResume() {
        super.onResume();
        SessionManager sm = SessionManager.instance;
        HashMap<Long, Integer> counts = sm.getCounts();
        if (deliveryStatus != null && counts != null && deliveryStatus.getDeliveryInfo() != null && counts.containsKey(deliveryStatus.getDeliveryInfo().getDeliveryId())) {
            unreadOffset = counts.get(deliveryStatus.getDeliveryInfo().getDeliveryId());
        } else {
            unreadOffset = 0;
        }

        updateUnreadBadge();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(deliveryReceiver, new IntentFilter("gogo.delivery.received"));

        // start refresh process
        refreshHandler = new Handler();
        // The runnable is stored in pendingRefresh before being posted, so the removal in onPause
        // can find it. It calls refreshStatus with isLoop true.
        refreshHandler.post(pendingRefresh = new Runnable() {
            @Override
            public void run() {
                refreshStatus(LocationPickedFragment.this, true);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Pairs with onCreate, which hands savedInstanceState back to the picker.
        permissionHelper.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The recorder must exist before recordView gets this fragment as its listener, because
        // the recording callbacks use it.
        recorder = new VoiceRecorder(getContext());
        callFab = (FloatingActionButton) view.findViewById(R.id.call);
        callFab.setOnClickListener(this);
        recordView = (ChatView) view.findViewById(R.id.recordingView);
        recordView.setRecordingListener(this);
        recordView.setActivity(getActivity());
        unreadCountView = (TextView) view.findViewById(R.id.unread_count);
        // The attachment button opens a dialog whose camera, gallery and cancel rows each get a
        // listener holding this fragment and the dialog.
        recordView.getAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final LocationPickedFragment fragment = LocationPickedFragment.this;

                final AlertDialog dialog = new AlertDialog.Builder(fragment
                        .getContext())
                        .create();
                View alertView = LayoutInflater.from(fragment.getContext()).inflate(R.layout.view_imageoption, null);
                TextView capture = alertView.findViewById(R.id.camera);
                TextView pick = alertView.findViewById(R.id.gallery);
                TextView cancel = alertView.findViewById(R.id.cancel);
                capture.setOnClickListener(new DialogCloseClickListener(fragment, dialog));
                pick.setOnClickListener(new ConfirmDialogClickListener(fragment, dialog));
                cancel.setOnClickListener(new DismissDialogClickListener(fragment, dialog));
                dialog.setView(alertView);
                dialog.show();
            }
        });
        recordView.getSendView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed non-empty text is sent as a type 1 message; empty text only shows the
                // missing_msg toast.
                String text = recordView.getMessageView().getText().toString().trim();
                if (!text.isEmpty()) {
                    openConversation(LocationPickedFragment.this, 1, text);
                } else {
                    Toast.makeText(getContext(), R.string.missing_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        pickupAddressView = (TextView) view.findViewById(R.id.pickup_address);
        dropoffAddressView = (TextView) view.findViewById(R.id.dropoff_address);
        ((ImageView) view.findViewById(R.id.iv_menu)).setOnClickListener(this);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        // The add button is shown only when SessionManager allows pooling.
        if (SessionManager.instance.canPool)
            add.setVisibility(View.VISIBLE);
        else
            add.setVisibility(View.GONE);
        add.setOnClickListener(this);

        cancelOrderButton = (TextView) view.findViewById(R.id.cancel_order);
        costView = (TextView) view.findViewById(R.id.cost);

        driverImageView = (ImageView) view.findViewById(R.id.driverimage);
        driverNameView = (TextView) view.findViewById(R.id.drivername);
        estimateTimeView = (TextView) view.findViewById(R.id.estimatetime);
        cancelOrderButton.setOnClickListener(this);

        footerLayout = (RelativeLayout) view.findViewById(R.id.footer);
        fullChatButton = (ImageView) view.findViewById(R.id.fullchat);
        fullChatButton.setOnClickListener(this);

        recordView.getMessageView().setOnEditorActionListener(new MessageEditorActionListener(LocationPickedFragment.this));
        // ADJUST_RESIZE shrinks the layout when the keyboard opens, so the chat bar stays above
        // it. STATE_HIDDEN keeps the keyboard closed when the screen appears.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The call button is hidden while the order waits for a driver or is canceled;
        // updateStatus later also hides it for waiting_driver_confirmation.
        if (!"waiting_driver".equals(deliveryStatus.getStatus())
                && !"canceled".equals(deliveryStatus.getStatus()))
            callFab.show();
        else
            callFab.hide();
        // Fills the views from the argument's delivery info. bindDeliveryInfo skips this when the
        // info is null.
        bindDeliveryInfo(deliveryStatus.getDeliveryInfo());

        LocalBroadcastManager.getInstance(getContext()).registerReceiver(deliveryReceiver, new IntentFilter("gogo.delivery.received"));
    }

    /**
     * Each broadcast with the "gogo.delivery.received" action triggers one refreshStatus with
     * isLoop false, alongside the polling started in onResume, whatever extras it carries.
     */
    public BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int mNotificationId = intent.getIntExtra("_id", -1);
            String msg = intent.getStringExtra("text");
            long userId = intent.getLongExtra("userId", -1);
            long chatId = intent.getLongExtra("chatId", -1);
            long driverId = intent.getLongExtra("driverId", -1);
            long deliveryId = intent.getLongExtra("newDeliveryId", -1);

            String status = intent.getStringExtra("status");
            String message = intent.getStringExtra("text");
            refreshStatus(LocationPickedFragment.this, false);
        }
    };

    public void updateStatus(final ResponseGetStatus status) {
        // Status results can arrive after the fragment has left the screen, so nothing is drawn
        // unless it is still added and has a context.
        if (isDetached() || isRemoving() || getContext() == null || !isAdded()) return;
        if (status == null) {
            return;
        }

        // status.getStatus() must be non-null from here on, because equals is called on it
        // directly in several checks.
        if ("waiting_driver".equals(status.getStatus())
                || status.getStatus().equals("waiting_driver_confirmation")
                || "canceled".equals(status.getStatus()))
            callFab.hide();
        else
            callFab.show();

        // While the order waits for a driver or for driver confirmation, the status message is
        // shown in the driver name view and the action button stays clickable. The parent also
        // removes any driver marker for this delivery.
        if (status.getStatus().equals("waiting_driver") || status.getStatus().equals("waiting_driver_confirmation")) {
            driverNameView.setText(status.getMessage());
            cancelOrderButton.setVisibility(View.VISIBLE);

            if (status.getDeliveryInfo() != null)
                costView.setText(status.getDeliveryInfo().getEstimateCost());
            ((DeliveryMapFragment) getParentFragment()).removeDriverMarker(status.getDeliveryInfo());
            cancelOrderButton.setClickable(true);

            cancelOrderButton.setOnClickListener(this);
            // waiting_driver shows a placeholder image. Confirmation goes through loadDriverImage,
            // which checks the fragment's deliveryStatus field and not this parameter.
            if (status.getStatus().equals("waiting_driver")) {
                driverImageView.setImageResource(R.drawable.ic_user);
            } else {
                loadDriverImage(status.getDeliveryInfo());
            }
        } else {
            // keep the parent's selected status in sync when it is the same delivery
            DeliveryMapFragment parentFragment = (DeliveryMapFragment) getParentFragment();
            // The parent's currentStatus is replaced only when both refer to the same delivery id,
            // so another delivery selected in the parent is left alone.
            ResponseGetStatus selected = parentFragment.currentStatus;
            if (selected != null && selected.getDeliveryInfo() != null && status.getDeliveryInfo() != null
                    && status.getDeliveryInfo().getDeliveryId()
                    == parentFragment.currentStatus.getDeliveryInfo().getDeliveryId()) {
                parentFragment.currentStatus = status;
            }
        }

        // Once payment is done or the amount is collected, the action button is removed and the
        // full chat button is shown. The driver image and map marker are then refreshed from the
        // deliveryStatus field.
        if (status.getStatus().equals("ongoing_payment_done") || status.getStatus().equals("amount_collected")) {
            cancelOrderButton.setVisibility(View.GONE);
            cancelOrderButton.setClickable(false);
            fullChatButton.setVisibility(View.VISIBLE);
            loadDriverImage(status.getDeliveryInfo());
            updateDriverLocation();
        }
        // During ongoing trips the action button is re-enabled and rebound to this fragment.
        if (status.getStatus().equals("ongoing") || status.getStatus().equals("ongoing_payment")) {
            cancelOrderButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setClickable(true);
            cancelOrderButton.setOnClickListener(this);
            fullChatButton.setVisibility(View.VISIBLE);
            loadDriverImage(status.getDeliveryInfo());
            updateDriverLocation();
        }
        // A canceled delivery removes the driver marker and shows a dialog with a tinted OK
        // button. The dismissal is handled by SplashOnDismissListener.
        if (status.getStatus().equals("canceled")) {
            ((DeliveryMapFragment) getParentFragment()).removeDriverMarker(status.getDeliveryInfo());
            cancelOrderButton.setClickable(true);
            cancelOrderButton.setVisibility(View.VISIBLE);
            cancelOrderButton.setOnClickListener(this);
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(R.string.delivery_canceled);
            builder.setPositiveButton(R.string.ok, new DismissClickListener(LocationPickedFragment.this));
            builder.setOnDismissListener(new SplashOnDismissListener(this));
            final AlertDialog dialog = builder.show();
            StringUtils.tintButton(dialog, R.color.new_primarycolor, dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        }

        if (status.getStatus().equals("review")) {
            // The review screen gets the fragment's deliveryStatus field, not the status passed
            // in, and the host activity is finished.
            Intent intent6 = new Intent(getActivity(), ReviewActivity.class);
            intent6.putExtra("mStatus", deliveryStatus);
            getActivity().startActivity(intent6);
            getActivity().finish();
        }

        // Runs for every status; the hint and buttons it shows come from the deliveryStatus field.
        bindDeliveryInfo(status.getDeliveryInfo());
    }

    /**
     * Does nothing without a current status. Otherwise it hands the status and a reload runnable
     * to OrderHelper.showButtonDialog, which decides when the runnable runs.
     */
    public void refreshDelivery() {
        if (deliveryStatus == null) {
            return;
        }
        OrderHelper.showButtonDialog(deliveryStatus, (BaseActivity) getActivity(), this, new Runnable() {
            @Override
            public void run() {
                HttpTask task = GoGoApi.getDeliveryStatus(null);
                task.callback = new ResponseCallback(LocationPickedFragment.this) {
                    @Override
                    public void onSuccess(Object data) {
                        // The parent first gets the full list to update its tabs and collapse its
                        // list. The current delivery is then looked up again. If it is still
                        // listed, the field is replaced with the fresh entry. If not, the parent
                        // restarts with the new list, and updateStatus redraws the previous field
                        // value.
                        ResponseStatusV2 stat = (ResponseStatusV2) data;
                        // update tabs
                        if (getParentFragment() != null) {
                            ((DeliveryMapFragment) getParentFragment()).onStatusChanged(stat);
                            ((DeliveryMapFragment) getParentFragment()).collapseList();
                        }

                        // update current page
                        if (findMatchingStatus(LocationPickedFragment.this, (ResponseStatusV2) stat) != null) {
                            deliveryStatus = findMatchingStatus(LocationPickedFragment.this, (ResponseStatusV2) stat);
                        } else if (getParentFragment() != null) {
                            ((DeliveryMapFragment) getParentFragment()).restartWithStatus(stat);
                        }

                        updateStatus(deliveryStatus);
                    }
                };
                task.execute();
            }
        }, 0);
    }

    /**
     * A null delivery info is skipped. The address, cost, time and image values come from the
     * argument, but the hint and buttons come from the deliveryStatus field. The from and to
     * locations must be non-null.
     */
    public void bindDeliveryInfo(ResponseDeliveryInfo deliveryInfo) {
        if (deliveryInfo == null) return;
        updateUnreadBadge();
        costView.setText(deliveryInfo.getEstimateCost());
        recordView.getMessageView().setHint(deliveryStatus.getHint());
        pickupAddressView.setText(deliveryInfo.getFromLocation().getAddressName());
        dropoffAddressView.setText(deliveryInfo.getToLocation().getAddressName());
        loadDriverImage(deliveryInfo);
        estimateTimeView.setText(deliveryInfo.getEstimatedTime());
        // Only the first button is used: its text becomes the label, the button object becomes the
        // tag, and its enabled state sets clickability. An empty list hides the action button.
        if (deliveryStatus.getButtons().isEmpty()) {
            cancelOrderButton.setVisibility(View.GONE);
        } else {
            if (deliveryStatus.getButtons().size() >= 1) {
                cancelOrderButton.setVisibility(View.VISIBLE);
                cancelOrderButton.setText(deliveryStatus.getButtons().get(0).getText());
                cancelOrderButton.setTag(deliveryStatus.getButtons().get(0));
                cancelOrderButton.setClickable(deliveryStatus.getButtons().get(0).isEnabled());
            } else {
                cancelOrderButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Does nothing while deliveryStatus is null. For the five driver-assigned statuses listed, it
     * loads the driver's image (or ic_user when there is no driver) and makes the image open a
     * full-screen preview. Any other status only makes it unclickable and keeps the current image.
     * In both cases the driver name view shows the status message.
     */
    public final void loadDriverImage(ResponseDeliveryInfo deliveryInfo) {
        if (deliveryStatus != null) {
            if (deliveryStatus.getStatus().equals("waiting_driver_confirmation") || deliveryStatus.getStatus().equals("ongoing") || deliveryStatus.getStatus().equals("amount_collected") || deliveryStatus.getStatus().equals("ongoing_payment") || deliveryStatus.getStatus().equals("ongoing_payment_done")) {
                driverImageView.setClickable(true);
                Glide.with(driverImageView.getContext())
                        .load(deliveryInfo.getDriver() != null ? deliveryInfo.getDriver().getImage() : R.drawable.ic_user).into(driverImageView);
                driverNameView.setTextColor(getResources().getColor(R.color.greytext));
                driverImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The default display size sets the preview image's layout size, while the
                        // dialog window itself is stretched to MATCH_PARENT.
                        Display display = getActivity().getWindowManager().getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int screenHeight = size.y;
                        int screenWidth = size.x;
                        final Dialog builder = new Dialog(getActivity(),
                                android.R.style.Theme_Translucent_NoTitleBar);
                        builder.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        WindowManager.LayoutParams wlmp = builder.getWindow()
                                .getAttributes();

                        wlmp.gravity = Gravity.CENTER_HORIZONTAL
                                | Gravity.CENTER_VERTICAL;
                        // Clears FLAG_BLUR_BEHIND so the content behind the translucent dialog
                        // isn't blurred.
                        wlmp.flags &= ~WindowManager.LayoutParams.FLAG_BLUR_BEHIND;
                        builder.getWindow().setAttributes(wlmp);

                        final RelativeLayout.LayoutParams layoutPrms = new RelativeLayout.LayoutParams(
                                screenWidth, screenHeight);
                        builder.getWindow().setLayout(
                                WindowManager.LayoutParams.MATCH_PARENT,
                                WindowManager.LayoutParams.MATCH_PARENT);

                        ImageView localImageView = new ColoredImageView(getActivity());
                        localImageView.setLayoutParams(layoutPrms);
                        // The image sits on a black background inside a translucent, title-less
                        // dialog, which gives a full-screen photo view.
                        localImageView.setBackgroundColor(getResources()
                                .getColor(R.color.black));
                        Glide.with(driverImageView.getContext())
                                .load(deliveryInfo.getDriver() != null ? deliveryInfo.getDriver().getImage() : "")
                                .into(localImageView);

                        builder.addContentView(localImageView, layoutPrms);
                        builder.show();

                    }
                });
            } else {
                driverImageView.setClickable(false);
            }
            driverNameView.setVisibility(View.VISIBLE);
            driverNameView.setText(deliveryStatus.getMessage());
        }
    }

    /**
     * Sends a voice message as type 2 with its duration and file path. Like openConversation, it
     * saves unread counts first and reads the parent's status list and position. Unlike it, it
     * doesn't hide the keyboard or post the 100 ms clear.
     */
    public final void openMediaConversation(String text, Double duration, String uri) {
        saveUnreadCounts();
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("pos", ((DeliveryMapFragment) getParentFragment()).lastPositionVisited);
        intent.putExtra("status", ((DeliveryMapFragment) getParentFragment()).deliveryStatuses);
        intent.putExtra("message", text);
        intent.putExtra("type", 2);
        intent.putExtra("duration", duration);
        intent.putExtra("path", uri);
        startActivity(intent);
    }

    public final void updateUnreadBadge() {
        // Runs only when the delivery has a last message. If MessageDatabase reports that message
        // as pending, its status is updated to 0 before counting.
        if (deliveryStatus != null && deliveryStatus.getDeliveryInfo() != null && deliveryStatus.getDeliveryInfo().getLastMsg() != null && deliveryStatus.getDeliveryInfo().getLastMsg() != null) {
            boolean pending = MessageDatabase.instance.isMessagePending(deliveryStatus.getDeliveryInfo().getChatId(), deliveryStatus.getDeliveryInfo().getLastMsg());
            int final_unread = 0;
            if (pending) {
                MessageDatabase database = MessageDatabase.instance;
                deliveryStatus.getDeliveryInfo().getChatId();
                database.updateMessageStatus(deliveryStatus.getDeliveryInfo().getLastMsg(), 0);
            }
            // The badge shows OrderHelper's unread count plus unreadOffset, with "+" when the
            // count is over 99. Example: 5 unread and offset 3 show "8"; 120 unread and offset 0
            // show "120+". A count of zero or less hides the badge, and the parent then gets 0
            // whatever the offset.
            long unread = OrderHelper.countUnreadMessages(deliveryStatus);
            if (unread <= 0) {
                unreadCountView.setVisibility(View.GONE);
            } else {
                unreadCountView.setVisibility(View.VISIBLE);
                if (unread > 99) {
                    unreadCountView.setText(String.valueOf(unreadOffset + unread).concat("+"));
                    final_unread = (int) unread + unreadOffset;
                } else {
                    final_unread = (int) unread;
                    if (final_unread > 0)
                        final_unread += unreadOffset;
                    else
                        final_unread = unreadOffset;
                    unreadCountView.setText(String.valueOf(unread > 0 ? unread + unreadOffset : unreadOffset));
                }
            }

            // The parent gets the same total as the badge, so its list can show the count for this
            // delivery.
            if (getParentFragment() != null)
                ((DeliveryMapFragment) getParentFragment()).updateUnreadCount(deliveryStatus, final_unread);
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_location_picked_confirmed_new;
    }

    /**
     * The parent draws the driver marker only when the driver and both coordinates are present. It
     * is given the footer's measured height along with the delivery info.
     */
    public void updateDriverLocation() {
        if (getParentFragment() != null && deliveryStatus != null
                && deliveryStatus.getDeliveryInfo() != null
                && deliveryStatus.getDeliveryInfo().getDriver() != null
                && deliveryStatus.getDeliveryInfo().getDriver().getLongitude() != null
                && deliveryStatus.getDeliveryInfo().getDriver().getLatitude() != null) {
            ((DeliveryMapFragment) getParentFragment()).drawDriverMarker(deliveryStatus.getDeliveryInfo(), AppUtils.measureHeight(footerLayout));

        }
    }
}
