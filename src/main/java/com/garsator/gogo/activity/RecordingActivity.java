/*
 * Runs a record-and-send screen: if microphone access is already granted it starts recording after
 * a one-second delay and animates four level bars. Otherwise a custom dialog either asks at
 * runtime or opens this app's settings page. The result handlers then start listening or close the
 * screen, and they store in SessionManager whether the next request must go through settings. The
 * stop button encodes the recording once and sends it with its duration through
 * GoGoApi.addDelivery. On success it replaces the task with ConversationActivity, carrying the
 * returned status.
 */
package com.garsator.gogo.activity;

import android.Manifest;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import app.gogo.api.HttpTask;
import app.base.BaseActivity;
import app.listener.CollapseAnimatorListener;
import app.listener.HeightAnimatorUpdateListener;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.session.SessionManager;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.PermissionCallback;
import app.gogo.driver.support.RecordingCancelListener;
import app.gogo.driver.support.RecordingConfirmListener;
import app.gogo.driver.support.VoiceRecorder;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseGetStatus;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class RecordingActivity extends BaseActivity {

    public VoiceRecorder recordingHelper;
    /**
     * Holds the level-meter bars; animateBar reads children 0 to 3, so the layout must hold at
     * least four.
     */
    public LinearLayout recordingContainer;
    /**
     * Caches the result of encodeAudio: once set, later stop taps reuse it instead of encoding
     * again, and an empty value stops the upload.
     */
    public String recordingId;
    /** Runs the delayed start of the recording; onDestroy drops a start still pending. */
    public Handler handler;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_recording;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        recordingHelper = new VoiceRecorder(this);
        recordingContainer = findViewById(R.id.recording_ll);

        int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
        if (permission != PackageManager.PERMISSION_GRANTED) {

            String text = getString(R.string.record);
            String txtPermission = getString(R.string.mic_access);

            String permissionMessage = getString(R.string.mic_access);

            // When the permission must be granted from the system settings, explain how
            if (SessionManager.instance.manuallyAskAudioPermissions)
                permissionMessage = getString(R.string.mic_access)
                        .concat(getString(R.string.settings_permission).replace("*", txtPermission));

            // Read once, only to choose the continue button's label; the listener below reads the
            // flag again at click time to choose the action.
            boolean isManuallyAskPermission = SessionManager.instance.manuallyAskAudioPermissions;
            PermissionCallback listener = new PermissionCallback() {
                @Override
                public void onDialogResult(boolean declined) {
                    // Not declined: either ask at runtime with request code 1, or open this app's
                    // details page with request code 23; onRequestPermissionsResult and
                    // onActivityResult match those codes.
                    if (!declined) {
                        if (!SessionManager.instance.manuallyAskAudioPermissions) {
                            ActivityCompat.requestPermissions(RecordingActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", getPackageName(), null);
                            intent.setData(uri);
                            startActivityForResult(intent, 23);
                        }
                    } else {
                        // Declining closes the screen, since nothing here can run without the
                        // microphone.
                        finish();
                    }
                }
            };
            DecimalFormat decimalFormat = AppUtils.decimalFormat;
            androidx.appcompat.app.AlertDialog dialog = new androidx.appcompat.app.AlertDialog.Builder(this).create();
            View dialogView = LayoutInflater.from(this).inflate(R.layout.view_dialog_permission, null);
            TextView messageView = dialogView.findViewById(R.id.msg);
            TextView notNowView = dialogView.findViewById(R.id.notnow);
            TextView continueView = dialogView.findViewById(R.id.button_continue);
            ((ImageView) dialogView.findViewById(R.id.image)).setImageResource(R.drawable.ic_mic);
            // permission_msg has two placeholders: '*' becomes the record text and '#' the
            // permission message built above.
            messageView.setText(getString(R.string.permission_msg).replace("*", text).replace("#", permissionMessage));
            dialog.setView(dialogView);
            if (isManuallyAskPermission) {
                continueView.setText(getString(R.string.settings));
            } else {
                continueView.setText(getString(R.string.continue_text));
            }
            notNowView.setOnClickListener(new RecordingCancelListener(dialog, listener));
            continueView.setOnClickListener(new RecordingConfirmListener(dialog, listener));
            // The dialog ignores back presses and outside touches, so the only ways out are the
            // two buttons, which both receive the dialog and the same listener.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else {
            startListening();
        }

        findViewById(R.id.stop).setOnClickListener(v -> {
            try {
                if (recordingId == null) {
                    recordingId = recordingHelper.encodeAudio(recordingHelper.filePath);
                }

                if (recordingId.isEmpty())
                    return;

                // Sends the cached id with the recorder's duration; the callback must be set
                // before execute.
                HttpTask httpTask = GoGoApi.addDelivery(recordingId, recordingHelper.duration);
                httpTask.callback = new ResponseCallback(this) {

                    @Override
                    public void onStart(HttpTask httpTask) {
                        if (options.hideProgressOnError)
                            showLoading(httpTask.url);

                        // The label changes when the request starts, not when it succeeds.
                        TextView textView = RecordingActivity.this.findViewById(R.id.recording_label);
                        textView.setText(R.string.recording_stopped);
                    }

                    @Override
                    public void onSuccess(Object result) {
                        ResponseGetStatus responseGetStatus = (ResponseGetStatus) result;
                        Intent intent = new Intent(RecordingActivity.this, ConversationActivity.class);
                        final ArrayList<ResponseGetStatus> responses = new ArrayList<>();
                        responses.add(responseGetStatus);
                        intent.putExtra("status", responses);
                        // finishAffinity closes this activity and those below it in the task
                        // before the conversation starts, so back does not return here; the status
                        // travels as a one-element list under "status".
                        RecordingActivity.this.finishAffinity();
                        RecordingActivity.this.startActivity(intent);
                    }
                };
                httpTask.execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    public final void startListening() {
        // Every caller runs on the main thread, so the runnable runs there one second later.
        handler = new Handler(Looper.myLooper());
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                recordingHelper.startRecording("alex");
                TextView textView = findViewById(R.id.recording_label);
                textView.setText(R.string.listening);
                // Durations rise 950 to 1250 ms in steps of 100 and start delays 200 to 800 ms in
                // steps of 200, so the bars move out of step.
                animateBar(RecordingActivity.this, 950, 200, 0);
                animateBar(RecordingActivity.this, 1050, 400, 1);
                animateBar(RecordingActivity.this, 1150, 600, 2);
                animateBar(RecordingActivity.this, 1250, 800, 3);
            }
        };
        handler.postDelayed(runnable, 1000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A screen that is gone neither starts nor keeps the recording
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        recordingHelper.stopRecording();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 23 is the return from the settings page, which reports no grant, so the permission
        // is checked again; a grant clears the manual flag so the runtime prompt is used next
        // time.
        if (requestCode == 23) {
            int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO);
            if (permission == PackageManager.PERMISSION_GRANTED) {
                SessionManager.instance.setManuallyAskAudioPermissions(false);
                startListening();
            } else {
                finish();
            }
        } else {
            // Any other request code also closes the screen.
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0) {
            // After a denial, a false rationale answer means the system will no longer show the
            // prompt, so the flag routes the next attempt through settings; the screen closes on
            // any denial.
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[0])) {
                    SessionManager.instance.setManuallyAskAudioPermissions(true);
                }
                finish();
            } else {
                startListening();
            }
        }
    }

    // Animates one bar of the level meter between a tall and a short height
    public static void animateBar(final RecordingActivity recordingActivity, final long duration, long delay, final int i) {
        View view = recordingActivity.recordingContainer.getChildAt(i);
        int targetHeight = view.getMeasuredHeight();
        int max_meter = 100;
        // Bars under 100 px grow to 101 and the rest shrink to 30: a bar at 40 animates 40 to 101,
        // one at 120 animates 120 to 30, and one not yet laid out (0) grows to 101.
        targetHeight = targetHeight < max_meter ? max_meter + 1 : 30;
        ValueAnimator va = ValueAnimator.ofInt(view.getMeasuredHeight(), targetHeight);
        // The end listener gets the same duration, delay and bar index; the update listener gets
        // the bar view.
        va.addListener(new CollapseAnimatorListener(recordingActivity, duration, delay, i));
        va.addUpdateListener(new HeightAnimatorUpdateListener(recordingActivity, view));
        va.setDuration(duration);
        va.setStartDelay(delay);
        va.start();
    }
}
