package app.driver.confirmed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.RequestFragment;
import app.db.MessageDatabase;
import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.OrderHelper;
import app.gogo.driver.support.VoiceRecorder;
import app.media.picker.FragmentWrapper;
import app.media.picker.MediaPicker;
import app.session.SessionManager;
import app.util.StringUtils;

import com.google.android.gms.maps.model.LatLng;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.activity.MainActivityDriver;
import com.garsator.gogo.activity.ReviewActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.ResponseButton;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.widget.ChatView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class DriverConfirmedFragment extends RequestFragment implements View.OnClickListener, ChatView.RecordingListener, MediaPicker.ResultListener {
    public static final int DEFAULT_POSITION = 0;
    public Handler handler;
    public Runnable refreshRunnable;
    public ResponseGetStatus status;
    public ChatView chatView;
    public TextView cancelButton;
    public TextView doneButton;
    public TextView pickupAddress;
    public TextView dropoffAddress;
    public TextView costText;
    public TextView unreadCountText;
    public TextView estimatedTimeText;
    public TextView streetFrom;
    public TextView streetTo;
    public TextView buildingFrom;
    public TextView buildingTo;
    public TextView apartmentFrom;
    public ImageView fullChatButton;

    public long recordCounter = 1L;
    public int unreadOffset;
    public TextView apartmentTo;
    public TextView clientName;
    public TextView typeText;
    public LinearLayout detailsTo;
    public LinearLayout detailsFrom;
    public ImageView arrow;
    public RelativeLayout arrowContainer;
    public VoiceRecorder voiceRecorder;
    public BroadcastReceiver deliveryReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DriverConfirmedFragment.requestStatusUpdate(DriverConfirmedFragment.this, false);
        }
    };
    public MediaPicker mediaPicker;

    /** Returns the entry of the response that belongs to the delivery currently shown, or null. */
    public static ResponseGetStatus findStatus(DriverConfirmedFragment fragment, ResponseStatusV2 responseStatusV2) {
        ResponseGetStatus current = fragment.status;
        ResponseGetStatus found = null;
        if (current != null && current.getDeliveryInfo() != null && responseStatusV2 != null && responseStatusV2.getDeliveryStatus() != null) {
            for (int i = 0; i < responseStatusV2.getDeliveryStatus().size(); i++) {
                if (((ResponseGetStatus) responseStatusV2.getDeliveryStatus().get(i)).getDeliveryInfo() != null
                        && fragment.status.getDeliveryInfo().getDeliveryId()
                        == ((ResponseGetStatus) responseStatusV2.getDeliveryStatus().get(i)).getDeliveryInfo().getDeliveryId()) {
                    return (ResponseGetStatus) responseStatusV2.getDeliveryStatus().get(i);
                }
            }
            return found;
        }
        return found;
    }

    public static void openConversation(DriverConfirmedFragment fragment, int type, String message) {
        fragment.saveUnreadCount(0);
        AppUtils.hideKeyboard(fragment.chatView.getMessageView().getContext(), fragment.chatView.getMessageView());
        Intent intent = new Intent(fragment.getActivity(), ConversationActivity.class);
        intent.putExtra("pos", ((DriverDeliveriesFragment) fragment.getParentFragment()).currentPosition());
        intent.putExtra("status", ((DriverDeliveriesFragment) fragment.getParentFragment()).statuses);
        intent.putExtra("message", message);
        intent.putExtra("type", type);
        fragment.startActivity(intent);
        new Handler().postDelayed(new DelayedRefreshRunnable(fragment), 1000L);
    }

    public static void requestStatusUpdate(DriverConfirmedFragment fragment, boolean fromResume) {
        HttpTask deliveryStatus = GoGoApi.getDeliveryStatus(MessageDatabase.instance.getLastMessageIndex(fragment.getChatId()));
        ResponseCallback.ErrorOptions errorOptions = new ResponseCallback.ErrorOptions();
        errorOptions.keepOnError = false;
        errorOptions.finishOnException = false;
        errorOptions.finishOnFailure = false;
        errorOptions.showDialogOnError = false;
        errorOptions.hideProgressOnError = false;
        deliveryStatus.callback = new FetchStatusRunnable(fragment, fragment, errorOptions, fromResume);
        deliveryStatus.execute();
    }

    public final void updateUnreadCount() {
        ResponseGetStatus responseGetStatus = this.status;
        if (responseGetStatus != null && responseGetStatus.getDeliveryInfo() != null && this.status.getDeliveryInfo().getLastMsg() != null) {
            boolean pending = MessageDatabase.instance.isMessagePending(this.status.getDeliveryInfo().getChatId(), this.status.getDeliveryInfo().getLastMsg());
            int count = 0;
            if (pending) {
                MessageDatabase messageDatabase = MessageDatabase.instance;
                this.status.getDeliveryInfo().getChatId();
                messageDatabase.updateMessageStatus(this.status.getDeliveryInfo().getLastMsg(), 0);
            }
            this.status.getDeliveryInfo().getDriver().getLastReadMessageIndex();
            MessageDatabase.instance.getLastMessageIndex(this.status.getDeliveryInfo().getChatId());
            long countUnreadMessages = OrderHelper.countUnreadMessages(this.status);
            if (countUnreadMessages <= 0L) {
                this.unreadCountText.setVisibility(View.GONE);
            } else {
                this.unreadCountText.setVisibility(View.VISIBLE);
                if (countUnreadMessages > 99L) {
                    int offset = this.unreadOffset;
                    this.unreadCountText.setText(String.valueOf(countUnreadMessages + offset).concat("+"));
                    count = (int) countUnreadMessages + offset;
                } else {
                    int unread = (int) countUnreadMessages;
                    count = unread > 0 ? unread + this.unreadOffset : this.unreadOffset;
                    this.unreadCountText.setText(String.valueOf(countUnreadMessages > 0L ? countUnreadMessages + this.unreadOffset : this.unreadOffset));
                }
            }
            if (getParentFragment() != null) {
                ((DriverDeliveriesFragment) getParentFragment()).storeUnreadCount(this.status, count);
            }
        }
    }

    public final void saveUnreadCount(int count) {
        this.unreadOffset = count;
        HashMap<Long, Integer> counts = SessionManager.instance.getCounts();
        String str = "updateCount counts= " + counts;
        if (counts == null) {
            counts = new HashMap<>();
        }
        if (counts.containsKey(Long.valueOf(this.status.getDeliveryInfo().getDeliveryId()))) {
            StringUtils.removeDeliveryEntry(this.status, counts);
        }
        counts.put(Long.valueOf(this.status.getDeliveryInfo().getDeliveryId()), Integer.valueOf(this.unreadOffset));
        SessionManager.instance.setCounts(counts);
    }

    @Override
    public void onRecordingStart() {
        try {
            this.voiceRecorder.startRecording("" + this.recordCounter);
            this.recordCounter += 1L;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResult(MediaPicker.PickerResult pickerResult) {
        if (this.status.getDeliveryInfo() == null) {
            return;
        }
        if (!pickerResult.canceled && !pickerResult.failed) {
            final String path = pickerResult.path;
            if (new File(path).exists()) {
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            DriverConfirmedFragment.openConversation(DriverConfirmedFragment.this, 3, path);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onPermissionRequest(String[] permissions, int requestCode) {
        if (requestCode == 322) {
            AppUtils.showPermissionDialog(getContext(), getString(R.string.camera_str), !SessionManager.instance.manuallyAskCameraPermissions ? getString(R.string.camera_access) : getString(R.string.camera_access).concat(getString(R.string.settings_permission).replace("*", getString(R.string.camera_access))), SessionManager.instance.manuallyAskCameraPermissions, R.drawable.ic_camera, new Runnable() {
                @Override
                public void run() {
                    if (!SessionManager.instance.manuallyAskCameraPermissions) {
                        DriverConfirmedFragment.this.requestPermissions(new String[]{"android.permission.CAMERA"}, 322);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", DriverConfirmedFragment.this.getContext().getPackageName(), null));
                        DriverConfirmedFragment.this.startActivityForResult(intent, 21);
                    }
                }
            });
        } else if (requestCode == 321) {
            AppUtils.showPermissionDialog(getContext(), getString(R.string.media), !SessionManager.instance.manuallyAskStoragePermissions ? getString(R.string.media_access) : getString(R.string.media_access).concat(getString(R.string.settings_permission).replace("*", getString(Build.VERSION.SDK_INT >= 30 ? R.string.media_and_files : R.string.storage))), SessionManager.instance.manuallyAskStoragePermissions, R.drawable.ic_folder, new Runnable() {
                @Override
                public void run() {
                    if (!SessionManager.instance.manuallyAskStoragePermissions) {
                        DriverConfirmedFragment.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 321);
                    } else {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        intent.setData(Uri.fromParts("package", DriverConfirmedFragment.this.getContext().getPackageName(), null));
                        DriverConfirmedFragment.this.startActivityForResult(intent, 22);
                    }
                }
            });
        }
    }

    @Override
    public void onRecordingStop() {
        try {
            VoiceRecorder recorder = this.voiceRecorder;
            String encodedAudio = recorder.encodeAudio(recorder.filePath);
            if (encodedAudio.isEmpty()) {
                return;
            }
            VoiceRecorder recorder2 = this.voiceRecorder;
            sendVoiceMessage(encodedAudio, recorder2.duration, recorder2.filePath);
        } catch (Exception e) {
            Toast.makeText(getContext(), "An error has occurred while recording.", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordingPermissionRequest() {
        AppUtils.showPermissionDialog(getContext(), getString(R.string.record), !SessionManager.instance.manuallyAskAudioPermissions ? getString(R.string.mic_access) : getString(R.string.mic_access).concat(getString(R.string.settings_permission).replace("*", getString(R.string.mic_access))), SessionManager.instance.manuallyAskAudioPermissions, R.drawable.ic_mic, new Runnable() {
            @Override
            public void run() {
                if (!SessionManager.instance.manuallyAskAudioPermissions) {
                    DriverConfirmedFragment.this.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 1);
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", DriverConfirmedFragment.this.getContext().getPackageName(), null));
                    DriverConfirmedFragment.this.startActivityForResult(intent, 23);
                }
            }
        });
    }

    @Override
    public void onRecordingTooShort() {
        this.voiceRecorder.stopRecording();
        Toast.makeText(getContext(), R.string.hold_to_record, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordingSwipeEnd() {
        this.voiceRecorder.stopRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 23 && ContextCompat.checkSelfPermission(getActivity(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskAudioPermissions(false);
        }
        if (requestCode == 21 && ContextCompat.checkSelfPermission(getActivity(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskCameraPermissions(false);
            this.mediaPicker.startCapture(12);
        } else if (requestCode == 22 && ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskStoragePermissions(false);
            this.mediaPicker.startPick(12);
        }
        if (this.mediaPicker.onActivityResult(requestCode, resultCode, intent)) {
            return;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                runButtonAction(0);
                return;
            case R.id.done:
                if (!this.doneButton.getText().toString().equals(getString(R.string.rate))) {
                    runPrimaryButton();
                    return;
                }
                Intent intent = new Intent(getActivity(), ReviewActivity.class);
                intent.putExtra("mStatus", this.status);
                getActivity().startActivity(intent);
                return;
            case R.id.fullchat:
                if (getChatId() == -1L) {
                    return;
                }
                saveUnreadCount(0);
                Intent intent2 = new Intent(getActivity(), ConversationActivity.class);
                intent2.putExtra("pos", ((DriverDeliveriesFragment) getParentFragment()).currentPosition());
                intent2.putExtra("status", ((DriverDeliveriesFragment) getParentFragment()).statuses);
                String trim = this.chatView.getMessageView().getText().toString().trim();
                this.chatView.getMessageView().setText("");
                if (!trim.trim().isEmpty()) {
                    intent2.putExtra("text", trim);
                    intent2.putExtra("id", this.status.getDeliveryInfo().getDeliveryId());
                }
                getParentFragment().startActivityForResult(intent2, 1);
                return;
            case R.id.iv_menu:
                MainActivityDriver mainActivityDriver = (MainActivityDriver) getActivity();
                mainActivityDriver.drawerLayout.openDrawer(mainActivityDriver.navigationView);
                AppUtils.hideKeyboard(getContext(), view);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            this.status = (ResponseGetStatus) getArguments().getSerializable("status");
        }
        FragmentWrapper fragmentWrapper = new FragmentWrapper(this);
        MediaPicker.PickerCallbacks pickerCallbacks = new MediaPicker.PickerCallbacks() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }
        };
        this.mediaPicker = new MediaPicker(bundle, fragmentWrapper, this, null, pickerCallbacks);
        if (getActivity() != null) {
            this.mediaPicker.activity = getActivity();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.deliveryReceiver);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.refreshRunnable);
        }
    }

    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(this.deliveryReceiver);
        Handler handler = this.handler;
        if (handler != null) {
            handler.removeCallbacks(this.refreshRunnable);
        }
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
            SessionManager.instance.setManuallyAskAudioPermissions(true);
        }
        boolean onRequestPermissionsResult = this.mediaPicker.onRequestPermissionsResult(requestCode, permissions, grantResults);
        MediaPicker picker = this.mediaPicker;
        if (requestCode != 1) {
            if (picker.cameraRequest) {
                SessionManager.instance.setManuallyAskCameraPermissions(picker.showRationale);
            } else {
                SessionManager.instance.setManuallyAskStoragePermissions(picker.showRationale);
            }
        }
        boolean showRationale = this.mediaPicker.showRationale;
        if (onRequestPermissionsResult) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUnreadCount();
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.deliveryReceiver, new IntentFilter("gogo.delivery.received"));
        Handler handler = new Handler();
        this.handler = handler;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                DriverConfirmedFragment.requestStatusUpdate(DriverConfirmedFragment.this, true);
            }
        };
        this.refreshRunnable = runnable;
        handler.post(runnable);
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        this.mediaPicker.onSaveInstanceState(bundle);
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.voiceRecorder = new VoiceRecorder(getContext());
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.mainContent);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_menu);
        this.pickupAddress = (TextView) view.findViewById(R.id.pickup_address);
        this.dropoffAddress = (TextView) view.findViewById(R.id.dropoff_address);
        this.cancelButton = (TextView) view.findViewById(R.id.cancel);
        this.doneButton = (TextView) view.findViewById(R.id.done);
        this.unreadCountText = (TextView) view.findViewById(R.id.unread_count);
        this.estimatedTimeText = (TextView) view.findViewById(R.id.estimatetime);
        this.costText = (TextView) view.findViewById(R.id.cost);
        this.cancelButton.setOnClickListener(this);
        RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.parent);
        this.doneButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        this.fullChatButton = (ImageView) view.findViewById(R.id.fullchat);
        this.fullChatButton.setOnClickListener(this);
        this.chatView = (ChatView) view.findViewById(R.id.recordingView);
        this.chatView.setRecordingListener(this);
        this.chatView.setActivity(getActivity());
        this.chatView.getAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                DriverConfirmedFragment driverConfirmedFragment = DriverConfirmedFragment.this;
                int i = DriverConfirmedFragment.DEFAULT_POSITION;
                AlertDialog create = new AlertDialog.Builder(driverConfirmedFragment.getContext()).create();
                View inflate = LayoutInflater.from(driverConfirmedFragment.getContext()).inflate(R.layout.view_imageoption, null);
                TextView textView = (TextView) inflate.findViewById(R.id.camera);
                TextView textView2 = (TextView) inflate.findViewById(R.id.gallery);
                TextView textView3 = (TextView) inflate.findViewById(R.id.cancel);
                textView.setOnClickListener(new CameraOptionListener(driverConfirmedFragment, create));
                textView2.setOnClickListener(new GalleryOptionListener(driverConfirmedFragment, create));
                textView3.setOnClickListener(new CancelOptionListener(driverConfirmedFragment, create));
                create.setView(inflate);
                create.show();
            }
        });
        this.chatView.getSendView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                String trim = DriverConfirmedFragment.this.chatView.getMessageView().getText().toString().trim();
                if (!trim.isEmpty()) {
                    DriverConfirmedFragment.openConversation(DriverConfirmedFragment.this, 1, trim);
                } else {
                    Toast.makeText(DriverConfirmedFragment.this.getContext(), "Please type a message", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.chatView.getMessageView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                if (DriverConfirmedFragment.this.status != null) {
                    if (DriverConfirmedFragment.this.chatView.getMessageView().getText().toString().trim().isEmpty()) {
                        Toast.makeText(DriverConfirmedFragment.this.getContext(), R.string.missing_msg, Toast.LENGTH_SHORT).show();
                    } else {
                        String trim = DriverConfirmedFragment.this.chatView.getMessageView().getText().toString().trim();
                        DriverConfirmedFragment.openConversation(DriverConfirmedFragment.this, 1, trim);
                    }
                    return true;
                }
                return false;
            }
        });
        this.streetFrom = (TextView) view.findViewById(R.id.streetfrom);
        this.streetTo = (TextView) view.findViewById(R.id.streetto);
        this.buildingFrom = (TextView) view.findViewById(R.id.buildingfrom);
        this.buildingTo = (TextView) view.findViewById(R.id.buildingto);
        this.apartmentFrom = (TextView) view.findViewById(R.id.apartmentfrom);
        this.apartmentTo = (TextView) view.findViewById(R.id.apartmentto);
        this.detailsTo = (LinearLayout) view.findViewById(R.id.detailsto);
        this.detailsFrom = (LinearLayout) view.findViewById(R.id.detailsfrom);
        this.arrow = (ImageView) view.findViewById(R.id.arrow);
        this.arrowContainer = (RelativeLayout) view.findViewById(R.id.imagell);
        this.clientName = (TextView) view.findViewById(R.id.clientName);
        this.typeText = (TextView) view.findViewById(R.id.type);
        bindStatus(false);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(this.deliveryReceiver, new IntentFilter("gogo.delivery.received"));
        relativeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                DriverConfirmedFragment.this.arrowContainer.performClick();
            }
        });
    }

    public final boolean isNotEmpty(String text) {
        return text != null && !text.isEmpty();
    }

    public void updateStatus(ResponseGetStatus responseGetStatus) {
        ResponseGetStatus current = this.status;
        // Routes are dropped and redrawn only when the pickup or dropoff location changed
        if (current != null && current.getDeliveryInfo() != null && this.status.getDeliveryInfo().getToLocation() != null
                && this.status.getDeliveryInfo().getFromLocation() != null && responseGetStatus != null && (!this.status.getDeliveryInfo()
                .getFromLocation().getId().equals(responseGetStatus.getDeliveryInfo().getFromLocation().getId())
                || !this.status.getDeliveryInfo().getToLocation().getId().equals(responseGetStatus.getDeliveryInfo().getToLocation().getId()))
                && getActivity() != null) {
            MainActivityDriver mainActivityDriver = (MainActivityDriver) getActivity();
            HashMap<Long, LatLng> originLatLngs = mainActivityDriver.originPoints;
            if (originLatLngs != null) {
                StringUtils.removeDeliveryEntry(responseGetStatus, originLatLngs);
            }
            HashMap<Long, LatLng> destinationLatLngs = mainActivityDriver.destinationPoints;
            if (destinationLatLngs != null) {
                StringUtils.removeDeliveryEntry(responseGetStatus, destinationLatLngs);
            }
            HashMap<Long, LatLng> waypointLatLngs = mainActivityDriver.newDestinationPoints;
            if (waypointLatLngs != null) {
                StringUtils.removeDeliveryEntry(responseGetStatus, waypointLatLngs);
            }
            if (mainActivityDriver.newOriginPoints != null) {
                String str = "updateRoutes mNewOrigin.get(status.getDeliveryInfo().getDeliveryId()) = "
                        + mainActivityDriver.newOriginPoints.get(Long.valueOf(responseGetStatus.getDeliveryInfo().getDeliveryId()));
                StringUtils.removeDeliveryEntry(responseGetStatus, mainActivityDriver.newOriginPoints);
            }
            HashMap<Long, ArrayList<ArrayList<HashMap<String, String>>>> routeLegs = mainActivityDriver.routes;
            if (routeLegs != null) {
                StringUtils.removeDeliveryEntry(responseGetStatus, routeLegs);
            }
            mainActivityDriver.drawStatusMarkers();
        }
        this.status = responseGetStatus;
        bindStatus(true);
    }

    public void runPrimaryButton() {
        ResponseGetStatus responseGetStatus = this.status;
        if (responseGetStatus != null && responseGetStatus.getButtons() != null) {
            int size = this.status.getButtons().size();
            int i = 1;
            if (size == 1) {
                i = 0;
            } else if (this.status.getButtons().size() <= 1) {
                i = -1;
            }
            if (i == -1) {
                return;
            }
            if (((ResponseButton) this.status.getButtons().get(i)).getDailog() == null) {
                return;
            }
            runButtonAction(i);
        }
    }

    public void bindStatus(boolean keepDetails) {
        ResponseGetStatus responseGetStatus = this.status;
        if (responseGetStatus == null || responseGetStatus.getDeliveryInfo() == null) {
            return;
        }
        if (this.status.getButtons() == null || this.status.getButtons().isEmpty()) {
            this.cancelButton.setVisibility(View.GONE);
            this.doneButton.setVisibility(View.GONE);
        } else if (this.status.getButtons().size() == 1) {
            this.cancelButton.setVisibility(View.GONE);
            this.doneButton.setVisibility(View.VISIBLE);
            this.doneButton.setText(((ResponseButton) this.status.getButtons().get(0)).getText());
            this.doneButton.setTag(this.status.getButtons().get(0));
            this.doneButton.setClickable(((ResponseButton) this.status.getButtons().get(0)).isEnabled());
        } else {
            this.cancelButton.setVisibility(View.VISIBLE);
            this.doneButton.setVisibility(View.VISIBLE);
            this.cancelButton.setText(((ResponseButton) this.status.getButtons().get(0)).getText());
            this.cancelButton.setClickable(((ResponseButton) this.status.getButtons().get(0)).isEnabled());
            this.cancelButton.setTag(this.status.getButtons().get(0));
            if (this.status.getButtons().size() > 1) {
                this.doneButton.setText(((ResponseButton) this.status.getButtons().get(1)).getText());
                this.doneButton.setTag(this.status.getButtons().get(1));
                this.doneButton.setClickable(((ResponseButton) this.status.getButtons().get(1)).isEnabled());
            }
        }
        this.chatView.getMessageView().setHint(this.status.getHint());
        this.costText.setText(this.status.getMessage());
        updateUnreadCount();
        this.estimatedTimeText.setText(this.status.getDeliveryInfo().getEstimatedTime());
        final StringBuilder sb = new StringBuilder();
        String chatName = MessageDatabase.instance.getName(this.status.getDeliveryInfo().getDeliveryId());
        this.clientName.setText(chatName);
        if (!chatName.isEmpty()) {
            this.clientName.setText(chatName);
        } else {
            this.clientName.setText(this.status.getDeliveryInfo().getUser() == null ? "" : this.status.getDeliveryInfo().getUser().getName());
        }
        this.typeText.setText("Type: " + this.status.getDeliveryInfo().getType().getName());
        this.pickupAddress.setText(getString(R.string.from).concat(" ").concat(this.status.getDeliveryInfo().getFromLocation().getAddressName()));
        this.dropoffAddress.setText(getString(R.string.to).concat(" ").concat(this.status.getDeliveryInfo().getToLocation().getAddressName()));
        if (isNotEmpty(this.status.getDeliveryInfo().getFromLocation().getStreet())) {
            this.streetFrom.setVisibility(View.VISIBLE);
            this.streetFrom.setText(getString(R.string.streetlabel).replace("*", this.status.getDeliveryInfo().getFromLocation().getStreet()));
            sb.append(this.status.getDeliveryInfo().getFromLocation().getStreet());
        }
        if (isNotEmpty(this.status.getDeliveryInfo().getFromLocation().getBuildingName())) {
            this.buildingFrom.setVisibility(View.VISIBLE);
            this.buildingFrom.setText(getString(R.string.buildinglabel).replace("*", this.status.getDeliveryInfo().getFromLocation().getBuildingName()));
            sb.append(this.status.getDeliveryInfo().getFromLocation().getBuildingName());
        }
        if (isNotEmpty(this.status.getDeliveryInfo().getFromLocation().getDetails())) {
            this.apartmentFrom.setVisibility(View.VISIBLE);
            this.apartmentFrom.setText(getString(R.string.apart_details).replace("*", this.status.getDeliveryInfo().getFromLocation().getDetails()));
            sb.append(this.status.getDeliveryInfo().getFromLocation().getDetails());
        }
        final StringBuilder sb2 = new StringBuilder();
        if (isNotEmpty(this.status.getDeliveryInfo().getToLocation().getStreet())) {
            this.streetTo.setVisibility(View.VISIBLE);
            this.streetTo.setText(getString(R.string.streetlabel).replace("*", this.status.getDeliveryInfo().getToLocation().getStreet()));
            sb2.append(this.status.getDeliveryInfo().getToLocation().getStreet());
        }
        if (isNotEmpty(this.status.getDeliveryInfo().getToLocation().getBuildingName())) {
            this.buildingTo.setVisibility(View.VISIBLE);
            this.buildingTo.setText(getString(R.string.buildinglabel).replace("*", this.status.getDeliveryInfo().getToLocation().getBuildingName()));
            sb2.append(this.status.getDeliveryInfo().getToLocation().getBuildingName());
        }
        if (isNotEmpty(this.status.getDeliveryInfo().getToLocation().getDetails())) {
            this.apartmentTo.setVisibility(View.VISIBLE);
            this.apartmentTo.setText(getString(R.string.apart_details).replace("*", this.status.getDeliveryInfo().getToLocation().getDetails()));
            sb2.append(this.status.getDeliveryInfo().getToLocation().getDetails());
        }
        if (!keepDetails) {
            this.detailsFrom.setVisibility(View.GONE);
            this.detailsTo.setVisibility(View.GONE);
        }
        if (sb.toString().length() <= 0 && sb2.toString().length() <= 0) {
            this.arrow.setVisibility(View.GONE);
        } else {
            this.arrow.setVisibility(View.VISIBLE);
            this.arrowContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (sb.toString().length() > 0) {
                        if (DriverConfirmedFragment.this.detailsFrom.getVisibility() == View.VISIBLE) {
                            DriverConfirmedFragment.this.detailsFrom.setVisibility(View.GONE);
                            DriverConfirmedFragment.this.arrow.setImageResource(R.drawable.ic_arrowdown);
                        } else {
                            DriverConfirmedFragment.this.arrow.setImageResource(R.drawable.ic_arrowup);
                            DriverConfirmedFragment.this.detailsFrom.setVisibility(View.VISIBLE);
                        }
                    }
                    if (sb2.toString().length() > 0) {
                        if (DriverConfirmedFragment.this.detailsTo.getVisibility() == View.VISIBLE) {
                            DriverConfirmedFragment.this.arrow.setImageResource(R.drawable.ic_arrowdown);
                            DriverConfirmedFragment.this.detailsTo.setVisibility(View.GONE);
                        } else {
                            DriverConfirmedFragment.this.arrow.setImageResource(R.drawable.ic_arrowup);
                            DriverConfirmedFragment.this.detailsTo.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
        boolean z2 = getParentFragment() != null && OrderHelper.isAllInit(OrderHelper.extractStatuses(((DriverDeliveriesFragment) getParentFragment()).statusResponse));
        if ("init".equals(this.status.getStatus()) && z2) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            getActivity().startActivity(intent);
            getActivity().finish();
        }
        if ("driver_review".equals(this.status.getStatus())) {
            Intent intent2 = new Intent(getActivity(), ReviewActivity.class);
            intent2.putExtra("mStatus", this.status);
            getActivity().startActivity(intent2);
            getActivity().finish();
        }
        if ("waiting_driver_confirmation".equals(this.status.getStatus())) {
            this.chatView.getMessageView().setEnabled(false);
            this.chatView.getAttachmentView().setEnabled(false);
            this.chatView.recordButton.setEnabled(false);
            this.chatView.getSendView().setEnabled(false);
            this.fullChatButton.setEnabled(false);
        } else {
            this.chatView.getMessageView().setEnabled(true);
            this.chatView.getAttachmentView().setEnabled(true);
            this.chatView.recordButton.setEnabled(true);
            this.chatView.getSendView().setEnabled(true);
            this.fullChatButton.setEnabled(true);
        }
    }

    public void runButtonAction(int index) {
        OrderHelper.showButtonDialog(this.status, (MainActivityDriver) getActivity(), this, new Runnable() {
            @Override
            public void run() {
                HttpTask deliveryStatus = GoGoApi.getDeliveryStatus(null);
                deliveryStatus.callback = new ResponseCallback(DriverConfirmedFragment.this) {
                    @Override
                    public void onSuccess(Object result) {
                        ResponseStatusV2 responseStatusV2 = (ResponseStatusV2) result;
                        if (DriverConfirmedFragment.this.getParentFragment() != null) {
                            ((DriverDeliveriesFragment) DriverConfirmedFragment.this.getParentFragment()).updateStatuses(responseStatusV2);
                            ((DriverDeliveriesFragment) DriverConfirmedFragment.this.getParentFragment()).refreshIfVisible();
                        }
                        DriverConfirmedFragment fragment = DriverConfirmedFragment.this;
                        ResponseGetStatus found = DriverConfirmedFragment.findStatus(fragment, responseStatusV2);
                        if (found != null) {
                            fragment.updateStatus(found);
                        }
                    }
                };
                deliveryStatus.execute();
            }
        }, index);
    }

    /** The chat id from the arguments is used until the delivery info is known. */
    public final long getChatId() {
        if (getArguments().containsKey("chatId")) {
            ResponseGetStatus responseGetStatus = this.status;
            if (responseGetStatus == null || responseGetStatus.getDeliveryInfo() == null) {
                return getArguments().getLong("chatId");
            }
        }
        ResponseGetStatus responseGetStatus = this.status;
        return responseGetStatus != null && responseGetStatus.getDeliveryInfo() != null ? this.status.getDeliveryInfo().getChatId() : -1L;
    }

    public final void sendVoiceMessage(String encoded, Double duration, String path) {
        saveUnreadCount(0);
        Intent intent = new Intent(getActivity(), ConversationActivity.class);
        intent.putExtra("pos", ((DriverDeliveriesFragment) getParentFragment()).currentPosition());
        intent.putExtra("status", ((DriverDeliveriesFragment) getParentFragment()).statuses);
        intent.putExtra("message", encoded);
        intent.putExtra("type", 2);
        intent.putExtra("duration", duration);
        intent.putExtra("path", path);
        startActivity(intent);
    }

    @Override
    public void onRecordingSwipeStart() {
    }

    @Override
    public int getLayoutId(Bundle bundle) {
        return R.layout.fragment_driver_confirmed_order;
    }
}
