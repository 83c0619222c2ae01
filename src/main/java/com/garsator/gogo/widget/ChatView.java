/*
 * Inflates the chat bar layout into this horizontal LinearLayout and sends every touch on the
 * record button to onRecordTouch. That method is a small state machine over recording and swiping.
 * A down starts recording once the permission check passes, a leftward move flags a swipe and a
 * longer one cancels, and an up or a cancel ends the gesture. A RecordingListener must be set
 * before any of this responds; an Activity may be set for the permission check.
 */
package com.garsator.gogo.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.justimaginethat.gogodriver.R;

/**
 * The chat bar: an attachment button, the message input, a send button and a hold-to-talk record
 * button. Holding the record button records (a hold under a second is too short), sliding the
 * finger left off the button cancels, and without the microphone permission the listener is asked
 * to request it.
 */
public class ChatView extends LinearLayout {

    /**
     * Compared with the time from down to up; a shorter hold reports onRecordingTooShort instead
     * of onRecordingStop.
     */
    public static final long MIN_RECORDING_MS = 1000;

    /**
     * Per accepted gesture the calls come in touch order: onRecordingStart, then optionally
     * onRecordingSwipeStart, then one of onRecordingStop, onRecordingTooShort or
     * onRecordingSwipeEnd. A down without permission calls only onRecordingPermissionRequest.
     */
    public interface RecordingListener {
        void onRecordingStart();

        void onRecordingStop();

        void onRecordingPermissionRequest();

        void onRecordingTooShort();

        void onRecordingSwipeStart();

        void onRecordingSwipeEnd();
    }

    public EditText messageInput;
    public View sendButton;
    public View attachmentButton;
    public View recordButton;
    public RecordingListener recordingListener;
    public Activity activity;

    /**
     * Wall-clock time of the accepted down, read again at up to measure the hold.
     */
    public long recordingStart;
    /**
     * True from an accepted down until up, cancel or a full swipe; any move or up seen while it is
     * false is consumed and ignored.
     */
    public boolean recording;
    /**
     * Set once the finger passes a quarter of the button width to the left, and reset on each
     * accepted down.
     */
    public boolean swiping;
    /**
     * Screen-relative X of the down; raw coordinates keep dx independent of the button's own
     * position in the layout.
     */
    public float downX;

    public ChatView(Context context) {
        this(context, null);
    }

    public ChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // attachToRoot is true, so the layout's children become children of this view and the
        // lookups below find them. If the record id were missing, recordButton would be null and
        // the next statement would throw.
        LayoutInflater.from(context).inflate(R.layout.view_chat_bar, this, true);
        messageInput = findViewById(R.id.chat_input);
        sendButton = findViewById(R.id.chat_send);
        attachmentButton = findViewById(R.id.chat_attachment);
        recordButton = findViewById(R.id.chat_record);
        // Every touch on the record button goes to onRecordTouch, and its return value decides
        // whether the rest of the gesture is delivered here.
        recordButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onRecordTouch(v, event);
            }
        });
    }

    public void setRecordingListener(RecordingListener recordingListener) {
        this.recordingListener = recordingListener;
    }

    /**
     * Optional: when set, the permission check uses this Activity instead of the view's own
     * context.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public EditText getMessageView() {
        return messageInput;
    }

    public View getSendView() {
        return sendButton;
    }

    public View getAttachmentView() {
        return attachmentButton;
    }

    /**
     * Restores both focusable flags as well as enabled, so the input can again take focus from a
     * tap.
     */
    public void enableInput() {
        messageInput.setEnabled(true);
        messageInput.setFocusable(true);
        messageInput.setFocusableInTouchMode(true);
        sendButton.setEnabled(true);
        attachmentButton.setEnabled(true);
        recordButton.setEnabled(true);
    }

    public boolean onRecordTouch(View v, MotionEvent event) {
        // A disabled button or a missing listener returns false, leaving the gesture to other
        // handling with no recording state touched.
        if (!v.isEnabled() || recordingListener == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Uses the view's own context when no Activity was given.
                Context context = activity != null ? activity : getContext();
                // Without RECORD_AUDIO the down only asks the listener for the permission.
                // recording is not set, so the moves and up that follow are consumed and do
                // nothing.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    recordingListener.onRecordingPermissionRequest();
                    return true;
                }
                recording = true;
                swiping = false;
                downX = event.getRawX();
                recordingStart = System.currentTimeMillis();
                recordingListener.onRecordingStart();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!recording) return true;
                // A negative dx means the finger is left of where it went down.
                float dx = event.getRawX() - downX;
                // Example: for a 120 px button the swipe starts once the finger is more than 30 px
                // left of the down point.
                if (!swiping && dx < -v.getWidth() / 4f) {
                    swiping = true;
                    recordingListener.onRecordingSwipeStart();
                }
                // This threshold uses the whole bar's width, not the button's. With a 900 px bar,
                // recording ends once dx passes -300 px, and a single large move can pass both
                // checks and fire both callbacks in order.
                if (swiping && dx < -getWidth() / 3f) {
                    // Clearing recording here turns the coming up into a no-op, so a swiped-away
                    // recording never also reports stop or too short.
                    recording = false;
                    recordingListener.onRecordingSwipeEnd();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!recording) return true;
                recording = false;
                // Example: a down at 10,000 ms and an up at 10,600 ms give 600 ms, under 1000, so
                // onRecordingTooShort fires; an up at 11,200 ms reports onRecordingStop.
                if (System.currentTimeMillis() - recordingStart < MIN_RECORDING_MS) {
                    recordingListener.onRecordingTooShort();
                } else {
                    recordingListener.onRecordingStop();
                }
                return true;
            // A cancel, for example when a parent takes over the gesture, ends recording through
            // onRecordingSwipeEnd even if no swipe had started.
            case MotionEvent.ACTION_CANCEL:
                if (!recording) return true;
                recording = false;
                recordingListener.onRecordingSwipeEnd();
                return true;
        }
        // Other actions, such as extra pointers, are not handled.
        return false;
    }
}
