/*
 * Shows the chat for one delivery and sends new messages into it. Messages already stored for the
 * chat id are read from the local message database into a paged list, and older pages are fetched
 * and stored as the user scrolls. Text, picked-file and recorded-voice messages follow the same
 * path: each is saved locally with status 1 and added to the list, then posted, and the callback
 * sets status 0 and the server index on success or status 2 on failure. The host activity must
 * implement ConversationDelegate, which receives read marks, unread counts and media paths.
 * onCreate must run before onViewCreated because it sets deliveryStatus and chatId, and onResume
 * registers the broadcast receiver and a single delayed refresh that onPause removes again.
 */
package app.account;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.gogo.api.HttpTask;
import app.gogo.api2.ResponseCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.ImageUtils;
import app.gogo.driver.support.VoiceRecorder;
import app.gogo.driver.support.MessagesFetcher;
import app.db.MessageDatabase;
import app.session.SessionManager;
import app.base.RequestFragment;
import app.media.picker.FragmentWrapper;
import app.media.picker.MediaPicker;
import app.ui.list.MessageAdapter;
import app.ui.list.MessageListAdapter;

import com.justimaginethat.gogodriver.R;
import com.garsator.android.bean.Response;
import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessages;
import com.garsator.gogo.response.ResponseStatusV2;
import com.garsator.gogo.widget.ChatView;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Fragment for a conversation
 */

public class ConversationFragment extends RequestFragment implements ChatView.RecordingListener, MediaPicker.ResultListener {

    public static final int ZERO_INDEX = 0;
    public RecyclerView messageList;
    /**
     * Delivery whose chat is shown, read in onCreate from the arguments or the saved state under
     * "status". It supplies chatId, the other party's last read index and, when readOnly is set,
     * the driver id that may still type.
     */
    public ResponseGetStatus deliveryStatus;
    /**
     * Paged list of messages. Its items list is what onMessageReceived updates, what
     * removeDuplicates compares against and what onSaveInstanceState stores.
     */
    public MessageListAdapter<ResponseMessage> messageAdapter;
    /**
     * Row adapter built in onViewCreated. It is given the other party's readIndex, and its media
     * player is released in onDestroy.
     */
    public MessageAdapter audioPlayer;
    /**
     * Set in onAttach and cleared in onDetach, so network callbacks that finish after detach find
     * it null. Only some of them check for that.
     */
    public ConversationDelegate delegate;
    public ChatView chatView;
    public VoiceRecorder voiceRecorder;

    /**
     * Created again in each onResume and kept together with refreshRunnable so that onPause can
     * cancel the pending refresh.
     */
    public Handler refreshHandler;
    public Runnable refreshRunnable;

    /**
     * Taken from the delivery info in onCreate and stays 0 when there is none. Every database read
     * and every request in this class is keyed by it.
     */
    public long chatId;
    /**
     * Passed as the recording name and raised only after startRecording returns without throwing.
     * Successful recordings are therefore named 1, 2, 3 and so on, and a failed start reuses its
     * number.
     */
    public int recordingCounter = 1;
    /**
     * Media of the type 2 (voice) messages, rebuilt from scratch on view creation and on each page
     * load, then handed to the delegate.
     */
    public List<String> mediaPaths = new ArrayList<>();

    /**
     * True for an admin login. In that case updateInputState enables input only when the session
     * user is this delivery's driver.
     */
    public boolean readOnly = false;

    /**
     * Media picker created in onCreate. Activity results and permission results are offered to it
     * before the superclass sees them.
     */
    public MediaPicker permissionHelper;

    public boolean hasPendingRequest = false;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.frag_conversation_new;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new recorder is made for each view, so recording state does not outlive the view.
        voiceRecorder = new VoiceRecorder(getContext());

        this.chatView = view.findViewById(R.id.recordingView);
        chatView.setRecordingListener(this);
        chatView.setActivity(getActivity());

        // Must be set before updateInputState runs further down, which reads it.
        readOnly = SessionManager.instance.adminLogin;

        // Opens a dialog with camera, gallery and cancel options. Each of the three listeners is
        // given this fragment and the dialog so it can act and then close it.
        chatView.getAttachmentView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Basic dialog
                AlertDialog mAlertDialog = new AlertDialog.Builder(getContext()).create();

                // Hookup the custom view
                View custom = LayoutInflater.from(getContext()).inflate(R.layout.view_imageoption, null);

                TextView camera = custom.findViewById(R.id.camera);
                TextView gallery = custom.findViewById(R.id.gallery);
                TextView cancel = custom.findViewById(R.id.cancel);

                camera.setOnClickListener(new DialogRetryListener(ConversationFragment.this, mAlertDialog));
                gallery.setOnClickListener(new DialogHomeListener(ConversationFragment.this, mAlertDialog));
                cancel.setOnClickListener(new DialogDismissListener(ConversationFragment.this, mAlertDialog));

                mAlertDialog.setView(custom);

                mAlertDialog.show();
            }
        });

        // The cast requires the host to be a ConversationActivity. Text the activity holds for
        // this delivery is put into the input, and the activity is flagged as having had its text
        // consumed.
        if (getActivity() != null && !((ConversationActivity) getActivity()).getPendingText(deliveryStatus).isEmpty()) {
            chatView.getMessageView().setText(((ConversationActivity) getActivity()).getPendingText(deliveryStatus));
            ((ConversationActivity) getActivity()).textConsumed = true;
        }


        chatView.getSendView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes whitespace-only input count as empty, which shows the missing_msg
                // toast instead of sending.
                String message = chatView.getMessageView().getText().toString().trim();
                if (!message.isEmpty()) {
                    sendTextMessage(message);
                } else {
                    Toast.makeText(getContext(), R.string.missing_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

        // The keyboard action sends the same way as the send button. It returns true for every
        // action id, so the event is handled even when nothing is sent.
        chatView.getMessageView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                String message = chatView.getMessageView().getText().toString().trim();
                if (!message.isEmpty()) {
                    sendTextMessage(message);
                } else {
                    Toast.makeText(getContext(), R.string.missing_msg, Toast.LENGTH_SHORT).show();
                }
                return true;
            }
        });

        messageList = view.findViewById(R.id.recycler);

        // Runs before the database read so the input state is set even if loading fails.
        updateInputState();

        // Load the messages already stored for this chat
        MessageDatabase db = MessageDatabase.instance;
        ArrayList<ResponseMessage> savedMessages = new ArrayList<>();
        // Builds the filter by appending the chat id. For example, chatId 42 gives "Select * FROM
        // message WHERE chatId = 42".
        String query = "Select * FROM message WHERE chatId = " + this.chatId;
        SQLiteDatabase writableDatabase = db.getWritableDatabase();
        // Any exception while reading ends the loop. Rows added before it stay in savedMessages,
        // and the view is still built from them.
        try {
            Cursor cursor = writableDatabase.rawQuery(query, new String[0]);
            if (cursor.moveToFirst()) {
                do {
                    ResponseMessage message = new ResponseMessage();
                    // The local row id becomes messageUserId. onMessageReceived later matches
                    // server updates to list items by this value.
                    message.setMessageUserId(cursor.getInt(cursor.getColumnIndex("id")));
                    message.setMessageIndex(cursor.getLong(cursor.getColumnIndex("messageIndex")));
                    message.setDate(new Date(cursor.getLong(cursor.getColumnIndex("date"))));
                    message.setType(cursor.getInt(cursor.getColumnIndex("type")));
                    message.setUserId(cursor.getLong(cursor.getColumnIndex("userId")));
                    message.setText(cursor.getString(cursor.getColumnIndex("text")));
                    message.setMedia(cursor.getString(cursor.getColumnIndex("media")));
                    message.setEncoded(cursor.getString(cursor.getColumnIndex("encoded")));
                    // The flag is stored as an integer, and any nonzero value reads as playing.
                    message.setPlaying(cursor.getInt(cursor.getColumnIndex("isPlaying")) != 0);
                    message.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
                    message.setDuration(cursor.getDouble(cursor.getColumnIndex("duration")));
                    message.setTranslatedText(cursor.getString(cursor.getColumnIndex("translation")));
                    savedMessages.add(message);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.messageList.getContext());
        this.messageList.setLayoutManager(linearLayoutManager);
        // Keeps only voice messages in list order. For example, saved types 1, 2, 3, 2 give two
        // paths.
        mediaPaths = new ArrayList<>();
        for (int i = 0; i < savedMessages.size(); i++) {
            if (savedMessages.get(i).getType() == 2) {
                mediaPaths.add(savedMessages.get(i).getMedia());
            }
        }

        // No null check is needed here because onAttach has already set the delegate.
        delegate.setMediaPaths(mediaPaths, chatId);

        // When a row reports a message as sent, its index is marked read with limit 4 through
        // updateReadStatus.
        this.audioPlayer = new MessageAdapter(this.messageList, activity, chatId, new MessageAdapter.OnMessageListener() {
            @Override
            public void onMessageSent(long index) {
                updateReadStatus(ConversationFragment.this, index);
            }
        });

        // Takes the read index from the other side of the chat: a driver session uses the user's
        // last read index, and any other session uses the driver's.
        if (deliveryStatus != null && deliveryStatus.getDeliveryInfo() != null) {
            if (SessionManager.instance.driver) {
                if (deliveryStatus.getDeliveryInfo().getUser() != null) {
                    audioPlayer.readIndex = deliveryStatus.getDeliveryInfo().getUser().getLastReadMessageIndex();
                }
            } else {
                if (deliveryStatus.getDeliveryInfo().getDriver() != null) {
                    audioPlayer.readIndex = deliveryStatus.getDeliveryInfo().getDriver().getLastReadMessageIndex();
                }

            }
        }


        // The adapter starts with the stored messages and with savedInstanceState, so paging state
        // saved in onSaveInstanceState can be restored. The listener below fetches further pages.
        this.messageAdapter = new MessageListAdapter<>(
                savedInstanceState,
                this.audioPlayer,
                new MessageListAdapter.LoadMoreListener<ResponseMessage>() {
                    @Override
                    public void onLoadMore(final MessageListAdapter<ResponseMessage> adapter, final int page, ArrayList<ResponseMessage> items) {
                        // The page request starts from the index of the first item in the list, or
                        // -1 when the list is empty.
                        final long index;
                        if (items.size() == 0) {
                            // use default value
                            index = -1;
                        } else {
                            index = items.get(0).getMessageIndex();
                        }
                        fetchMessages(chatId, index, false, new MessagesFetcher.MessagesCallback() {
                            @Override
                            public void onMessages(ResponseMessages messages) {
                                // Replaced with the media of this page only, not merged with
                                // earlier pages, before it is given to the delegate.
                                mediaPaths = new ArrayList<>();
                                List<ResponseMessage> newMessages = messages.getMessages();
                                ResponseMessage m;
                                for (int i = 0; i < messages.getMessages().size(); i++) {
                                    m = newMessages.get(i);
                                    if (m.getType() == 2) {
                                        mediaPaths.add(m.getMedia());
                                    }
                                }
                                if (delegate != null)
                                    delegate.setMediaPaths(mediaPaths, chatId);
                                List<ResponseMessage> loadedMessages = messages.getMessages();
                                // No more pages are requested once the server reports that this
                                // page holds the chat's first message.
                                boolean hasMore = !messages.isFirstMessage();
                                // Older pages go in front when new messages are appended at the end
                                if (adapter.appendAtEnd) {
                                    // For example, with items at indexes 10 to 19 and a loaded
                                    // page of 0 to 9, the list becomes 0 to 19, keeping the page's
                                    // own order.
                                    adapter.items.addAll(0, loadedMessages);
                                } else {
                                    adapter.items.addAll(loadedMessages);
                                }
                                adapter.currentPage = page;
                                adapter.hasMore = hasMore;
                                // Clearing loading lets the adapter ask for the next page.
                                adapter.loading = false;
                                adapter.notifyDataSetChanged();
                                if (messageAdapter.getItemCount() > 0)
                                    ConversationFragment.this.messageList.smoothScrollToPosition(messageAdapter.getItemCount());
                                // The page is stored so that the next onViewCreated shows it
                                // without a fetch.
                                MessageDatabase.instance.saveMessages(messages.getMessages(), chatId);
                                if (delegate != null) {
                                    // When the chat is on screen, each new message is marked read
                                    // with limit 3, and then the last stored index is marked too.
                                    // When it is hidden, the page size is passed to the delegate
                                    // as the unread count.
                                    if (getUserVisibleHint()) {
                                        if (!newMessages.isEmpty()) {
                                            for (int messageIndex = 0; messageIndex < newMessages.size(); messageIndex++) {
                                                ResponseMessage message = newMessages.get(messageIndex);
                                                delegate.markMessageRead(chatId, message.getMessageIndex(), 3);
                                            }
                                        }
                                        delegate.markMessageRead(chatId, getLastMessageIndex(), 3);
                                    } else {
                                        delegate.updateUnreadCount(newMessages.size(), chatId, null);
                                    }
                                }
                                // This runs after both success and error, so the activity's
                                // pending message is sent whichever way the page load ends.
                                if (getActivity() != null)
                                    ((ConversationActivity) getActivity()).sendPendingMessage(ConversationFragment.this);
                            }

                            @Override
                            public void onError() {
                                // Clearing loading on error lets a later scroll retry the same
                                // page.
                                adapter.loading = false;
                                if (getActivity() != null)
                                    ((ConversationActivity) getActivity()).sendPendingMessage(ConversationFragment.this);
                            }
                        });
                    }
                },
                "",
                savedMessages,
                true,
                true
        );

        this.messageList.setAdapter(this.messageAdapter);
        this.messageList.smoothScrollToPosition(messageAdapter.getItemCount());
        // A chat that is visible on creation marks its last stored index read at once.
        if (getUserVisibleHint()) {
            delegate.markMessageRead(chatId, getLastMessageIndex(), 3);
        }
    }

    /**
     * Enables input when readOnly is false. When it is true, deliveryStatus and its delivery info
     * must be non-null, because the driver is read from them.
     */
    public final void updateInputState() {
        if (!readOnly) {
            chatView.enableInput();
            return;
        }
        // The driver id is turned into a string to compare with the session user id. For example,
        // driver id 57 matches userId "57".
        if (deliveryStatus.getDeliveryInfo().getDriver() != null && String.valueOf(deliveryStatus.getDeliveryInfo().getDriver().getId()).equals(SessionManager.instance.userId)) {
            chatView.enableInput();
        } else {
            // Each control is disabled one by one, and the message box also loses focusability so
            // it cannot be typed into.
            ChatView view = chatView;
            view.messageInput.setEnabled(false);
            view.messageInput.setFocusable(false);
            view.sendButton.setEnabled(false);
            view.attachmentButton.setEnabled(false);
            view.recordButton.setEnabled(false);
        }

    }

    @Override
    public void onRecordingStart() {
        // Pager swiping stays locked from here until onRecordingStop, or until the delayed unlock
        // in onRecordingSwipeEnd.
        if (getActivity() != null)
            ((ConversationActivity) getActivity()).viewPager.setSwipeLocked(true);
        try {
            voiceRecorder.startRecording(String.valueOf(recordingCounter));

            recordingCounter++;

        } catch (Exception e) {
            //Start Error
            e.printStackTrace();
        }

    }

    @Override
    public void onResult(MediaPicker.PickerResult res) {
        // Canceled or failed picks and paths that no longer exist on disk are dropped without a
        // message.
        if (res.canceled || res.failed) {
            return;
        }
        File f = new File(res.path);
        if (!f.exists()) {
            return;
        }
        try {
            // The picked file goes out through sendVoiceNote as a type 3 message, and any
            // exception it throws is printed.
            sendVoiceNote(res.path);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPermissionRequest(String[] permissions, int requestCode) {
        // Request code 322 shows the camera dialog and 321 the storage dialog, and any other code
        // is ignored. The dialog text is the base access text, and when manual asking is on it
        // also carries the settings hint with "*" replaced by the permission name.
        if (requestCode == 322) {
            AppUtils.showPermissionDialog(getContext(), getString(R.string.camera_str),
                    !SessionManager.instance.manuallyAskCameraPermissions ? getString(R.string.camera_access) :
                            getString(R.string.camera_access).concat(getString(R.string.settings_permission).replace("*", getString(R.string.camera_access))),
                    SessionManager.instance.manuallyAskCameraPermissions, R.drawable.ic_camera, new Runnable() {
                        @Override
                        public void run() {
                            // While the system may still prompt, the permission is requested again
                            // with the same code. Otherwise the app's settings screen opens with
                            // code 21, which onActivityResult checks.
                            if (!SessionManager.instance.manuallyAskCameraPermissions) {
                                requestPermissions(new String[]{Manifest.permission.CAMERA}, 322);
                            } else {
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
                    !SessionManager.instance.manuallyAskStoragePermissions ? getString(R.string.media_access) :
                            getString(R.string.media_access).concat(getString(R.string.settings_permission).replace("*", Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ? getString(R.string.media_and_files) : getString(R.string.storage))),
                    SessionManager.instance.manuallyAskStoragePermissions, R.drawable.ic_folder, new Runnable() {
                        @Override
                        public void run() {
                            if (!SessionManager.instance.manuallyAskStoragePermissions) {
                                // The system prompt is used again with code 321. When manual
                                // asking is on, the settings screen opens with code 22 instead.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 321);
                            } else {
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

    @Override
    public void onRecordingStop() {
        if (getActivity() != null)
            ((ConversationActivity) getActivity()).viewPager.setSwipeLocked(false);
        try {

            // Encodes the file the recorder just wrote. An empty result sends nothing, and
            // otherwise the encoding, duration and file path go to sendVoiceMessage.
            String r = voiceRecorder.encodeAudio(voiceRecorder.filePath);
            if (r.isEmpty()) return;
            sendVoiceMessage(r, voiceRecorder.duration, voiceRecorder.filePath);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRecordingPermissionRequest() {
        // The same dialog pattern as the camera and storage cases. Code 1 goes to the system
        // prompt, and code 23 goes to the settings screen when manual asking is on.
        AppUtils.showPermissionDialog(getContext(), getString(R.string.record),
                !SessionManager.instance.manuallyAskAudioPermissions ? getString(R.string.mic_access) :
                        getString(R.string.mic_access).concat(getString(R.string.settings_permission).replace("*", getString(R.string.mic_access))),
                SessionManager.instance.manuallyAskAudioPermissions, R.drawable.ic_mic, new Runnable() {
                    @Override
                    public void run() {
                        if (!SessionManager.instance.manuallyAskAudioPermissions) {
                            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
                        } else {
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
        // Stops the recorder without encoding or sending anything, then shows the hold-to-record
        // hint.
        voiceRecorder.stopRecording();
        Toast.makeText(getContext(), R.string.hold_to_record, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onRecordingSwipeStart() {
        if (getActivity() != null)
            ((ConversationActivity) getActivity()).viewPager.setSwipeLocked(true);
    }

    @Override
    public void onRecordingSwipeEnd() {
        // Stops the recorder without sending. Swiping is unlocked 1000 ms later on the main
        // looper, and the unlock is skipped if the fragment has left its activity by then.
        voiceRecorder.stopRecording();
        // Unlock swiping after a short delay
        (new Handler(Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null)
                    ((ConversationActivity) getActivity()).viewPager.setSwipeLocked(false);
            }
        }, 1000);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On return from the settings screen (21 camera, 22 storage, 23 audio), a permission that
        // is now granted clears its manual-ask flag, so the next request uses the system prompt
        // again.
        if (requestCode == 21 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskCameraPermissions(false);
        } else if (requestCode == 22 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskStoragePermissions(false);
        }
        if (requestCode == 23 && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            SessionManager.instance.setManuallyAskAudioPermissions(false);
        }
        // The picker gets first claim on the result, and only results it does not take reach the
        // superclass.
        if (permissionHelper.onActivityResult(requestCode, resultCode, data)) return;
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails fast on attach when the host cannot receive the delegate callbacks, instead of
        // failing later on a null delegate.
        if (!(context instanceof ConversationDelegate)) {
            throw new RuntimeException(context + " must implement FragmentConversationDelegate");
        }

        this.delegate = (ConversationDelegate) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The arguments are read only on first creation. After recreation the delivery comes from
        // the saved state, which onSaveInstanceState writes under the same key.
        if (getArguments() != null && savedInstanceState == null) {
            this.deliveryStatus = (ResponseGetStatus) getArguments().getSerializable("status");
        } else if (savedInstanceState != null) {
            this.deliveryStatus = (ResponseGetStatus) savedInstanceState.getSerializable("status");
        }

        if (this.deliveryStatus != null && this.deliveryStatus.getDeliveryInfo() != null) {
            this.chatId = this.deliveryStatus.getDeliveryInfo().getChatId();
        }

        // The picker is given empty start and finish callbacks. It gets the activity now if one is
        // attached.
        permissionHelper = new MediaPicker(savedInstanceState, new FragmentWrapper(this), this, null, new MediaPicker.PickerCallbacks() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
        if (getActivity() != null) {
            permissionHelper.activity = getActivity();
        }

    }

    @Override
    public void onDestroy() {
        // The player is released only when the list has items. It is paused if playing, then reset
        // and released.
        if (messageAdapter.items.size() > 0) {
            MessageAdapter audioPlayer = this.audioPlayer;
            audioPlayer.stopProgress();
            MediaPlayer player = audioPlayer.player;
            if (player != null) {
                if (player.isPlaying()) {
                    audioPlayer.player.pause();
                }
                audioPlayer.player.reset();
                audioPlayer.player.release();
            }
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The receiver is unregistered here as well as in onPause.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // After this, callbacks that check the delegate skip their delegate work.
        this.delegate = null;
    }

    @Override
    public void onPause() {

        //Remove pending refresh requests
        if (this.refreshHandler != null) {
            // The refresh runs only once per resume, so removing it here stops one pending load.
            this.refreshHandler.removeCallbacks(this.refreshRunnable);

        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(messageReceiver);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // For code 1, a denial with no rationale to show sets the audio manual-ask flag. The next
        // recording request then leads to the settings screen.
        if (requestCode == 1) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[0])) {
                SessionManager.instance.setManuallyAskAudioPermissions(true);
            }
        }
        // The picker always sees the result. For any code other than 1, its showRationale value
        // becomes the camera flag or the storage flag, chosen by whether it was handling a camera
        // request.
        boolean handled = permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != 1) {
            if (permissionHelper.cameraRequest) {
                SessionManager.instance.setManuallyAskCameraPermissions(permissionHelper.showRationale);
            } else {
                SessionManager.instance.setManuallyAskStoragePermissions(permissionHelper.showRationale);
            }
        }
        if (handled)
            return;
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    /**
     * Handles "message_update" broadcasts, registered in onResume. A Serializable "message" extra
     * is passed to onMessageReceived, and broadcasts without one are ignored.
     */
    public final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // If the intent is valid
            if (intent != null) {
                // Check if a message was passed
                if (intent.getSerializableExtra("message") != null) {
                    ResponseMessage message = (ResponseMessage) intent.getSerializableExtra("message");
                    onMessageReceived(message);

                }
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(
                messageReceiver, new IntentFilter("message_update")
        );
        //Refresh the feed with recent messages
        this.refreshHandler = new Handler(Looper.getMainLooper());
        // One refresh, 5000 ms after resume, loads messages after the last stored index with
        // refresh set. It is not repeated, and exceptions are printed.
        this.refreshHandler.postDelayed(this.refreshRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    loadMessages(ConversationFragment.this, true, getLastMessageIndex());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 5_000L);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // "status" is read back in onCreate. The paging state is stored under keys built from the
        // adapter's keyPrefix.
        outState.putSerializable("status", this.deliveryStatus);
        permissionHelper.onSaveInstanceState(outState);
        MessageListAdapter<ResponseMessage> adapter = messageAdapter;
        outState.putBoolean(adapter.keyPrefix + "mHasMore", adapter.hasMore);
        outState.putInt(adapter.keyPrefix + "mCurrentPage", adapter.currentPage);
        outState.putSerializable(adapter.keyPrefix + "mObjects", adapter.items);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        try {
            //When viewing the current fragment clear the unread count
            if ((this.delegate != null) && menuVisible && this.deliveryStatus != null && this.deliveryStatus.getDeliveryInfo() != null) {
                this.delegate.updateUnreadCount(0, this.deliveryStatus.getDeliveryInfo().getChatId(), null);
                this.delegate.showDeliveryStatus(this.deliveryStatus);
                delegate.markMessageRead(chatId, getLastMessageIndex(), 3);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Scans the status list in order and returns the first entry for this chat id, or null when
     * none match or the response is null. Every entry must have non-null delivery info.
     */
    public ResponseGetStatus findDeliveryStatus(ResponseStatusV2 statusResponse) {

        if (statusResponse == null) {
            return null;
        }
        for (int i = 0; i < statusResponse.getDeliveryStatus().size(); i++) {
            if (statusResponse.getDeliveryStatus().get(i).getDeliveryInfo().getChatId() == this.chatId) {
                return statusResponse.getDeliveryStatus().get(i);
            }
        }
        return null;
    }

    /**
     * Fetches messages from startIndex with the fetch flag set to true. The result is handled by a
     * MessageResponseHandler that carries the refresh flag.
     */
    public static void loadMessages(final ConversationFragment me, boolean refresh, long startIndex) {
        me.fetchMessages(me.chatId, startIndex, true, new MessageResponseHandler(me, refresh));
    }

    /**
     * Own sent messages and rows reported as sent are marked read with limit 4, whereas page loads
     * and visibility use 3.
     */
    public static void updateReadStatus(ConversationFragment me, long messageIndex) {
        me.delegate.markMessageRead(me.chatId, messageIndex, 4);
    }

    /**
     * Passes false to the delegate's setChatEnabled. Each successful send calls it.
     */
    public static void setInteractive(ConversationFragment me) {
        me.delegate.setChatEnabled(false);
    }

    /**
     * Reads the database on every call, so it includes messages saved since the previous call.
     */
    public final long getLastMessageIndex() {
        return MessageDatabase.instance.getLastMessageIndex(chatId);
    }

    /**
     * Decodes the file at path as a rotated bitmap, compresses it to JPEG and Base64 encodes it
     * with flags 0. A null result sends nothing. The local message, type 3, keeps the file path as
     * both its encoded data and its media.
     */
    public void sendVoiceNote(final String path) {
        byte[] audioBytes = ImageUtils.toJpegBytes(ImageUtils.decodeRotatedBitmap(path));
        if (audioBytes == null) return;
        String encodedAudio = Base64.encodeToString(audioBytes, 0);
        // Captured before the send. If the server's index shows a gap, messages are reloaded from
        // this point.
        final long index = getLastMessageIndex();
        //This will show a progress icon
        final ResponseMessage message = new ResponseMessage();
        message.setUserId(Long.valueOf(SessionManager.instance.userId));
        message.setEncoded(path);
        message.setMedia(path);
        message.setDate(Calendar.getInstance().getTime());
        message.setType(3);
        message.setStatus(1);

        MessageDatabase.instance.saveMessage(message, this.chatId);
        // Relies on no other row being inserted between saveMessage and this read, so the id
        // belongs to the message just saved.
        final long messageId = MessageDatabase.instance.getLastMessageId();
        message.setMessageUserId(messageId);
        this.messageAdapter.addItem(message);
        messageList.smoothScrollToPosition(messageAdapter.getItemCount());
        HttpTask task = GoGoApi.sendMessage(this.chatId, encodedAudio, 3, null, messageId);
        // Every option is false, so errors show no dialog and do not finish the activity. The
        // callback marks the message as failed itself.
        ResponseCallback.ErrorOptions errorOptions = new ResponseCallback.ErrorOptions();
        errorOptions.keepOnError = false;
        errorOptions.finishOnException = false;
        errorOptions.finishOnFailure = false;
        errorOptions.showDialogOnError = false;
        errorOptions.hideProgressOnError = false;
        task.callback = new ResponseCallback(this, errorOptions) {

            @Override
            public void onSuccess(Object result) {
                ResponseMessage output = (ResponseMessage) result;
                message.setMedia(output.getMedia());
                message.setStatus(0);
                message.setMessageIndex(output.getMessageIndex());
                message.setMessageUserId(output.getMessageUserId());
                updateVisibleRows();
                // A server index one past the stored last index only updates the local status. For
                // example, with stored last index 40, a reply of 41 updates the row, and a reply
                // of 43 reloads from the index captured before sending.
                if (output.getMessageIndex() != (getLastMessageIndex() + 1)) {
                    loadMessages(ConversationFragment.this, false, index);
                } else {
                    MessageDatabase.instance.updateMessageStatus(message, message.getStatus());
                }

                updateReadStatus(ConversationFragment.this, message.getMessageIndex());
                // After a successful send the message is marked read, and then the delegate's
                // chat-enabled flag is set to false.
                setInteractive(ConversationFragment.this);
            }

            @Override
            public void onError(HttpTask task, Exception e) {
                // A failed request marks the message with status 2 both in memory and in the
                // database row for this chat's local id.
                super.onError(task, e);
                message.setStatus(2);
                MessageDatabase.instance.setMessageStatus(deliveryStatus.getDeliveryInfo().getChatId(), messageId, 2);
                updateVisibleRows();
            }

            @Override
            public void handleFailure(Response e) {
                // With the options set above, finishOnFailure is false, so this path marks the
                // message as failed and never finishes.
                if (this.options.finishOnFailure) {
                    finishActivity();
                }
                message.setStatus(2);
                MessageDatabase.instance.setMessageStatus(deliveryStatus.getDeliveryInfo().getChatId(), messageId, 2);
                updateVisibleRows();
            }

            // Rebinds only the visible row whose data position equals the message's list position,
            // and only if that row is an ImageStatusHolder.
            private void updateVisibleRows() {
                for (int i = 0; i < messageList.getChildCount(); i++) {
                    if (messageAdapter.getDataPosition(messageList.getChildViewHolder(messageList.getChildAt(i))) == messageAdapter.items.indexOf(message)) {
                        if (messageList.getChildViewHolder(messageList.getChildAt(i)) instanceof MessageAdapter.ImageStatusHolder) {
                            MessageAdapter.ImageStatusHolder holder = (MessageAdapter.ImageStatusHolder) messageList.getChildViewHolder(messageList.getChildAt(i));
                            holder.bindStatus(message);
                        }
                    }
                }
            }
        };
        task.execute();

    }

    /**
     * Sends as type 1. The input is cleared and the list scrolls to the new last position, which
     * is item count minus 1.
     */
    public void sendTextMessage(final String message) {
        final long index = getLastMessageIndex();

        final ResponseMessage sendMessage = new ResponseMessage();
        sendMessage.setUserId(Long.valueOf(SessionManager.instance.userId));
        sendMessage.setText(message);
        sendMessage.setDate(Calendar.getInstance().getTime());
        sendMessage.setType(1);
        sendMessage.setStatus(1);

        MessageDatabase.instance.saveMessage(sendMessage, this.chatId);
        final long messageId = MessageDatabase.instance.getLastMessageId();
        sendMessage.setMessageUserId(messageId);
        this.messageAdapter.addItem(sendMessage);
        this.chatView.getMessageView().setText("");
        this.messageList.smoothScrollToPosition(this.messageAdapter.getItemCount() - 1);

        HttpTask task = GoGoApi.sendMessage(this.chatId, message, 1, null, messageId);
        ResponseCallback.ErrorOptions errorOptions = new ResponseCallback.ErrorOptions();
        errorOptions.keepOnError = false;
        errorOptions.finishOnException = false;
        errorOptions.finishOnFailure = false;
        errorOptions.showDialogOnError = false;
        errorOptions.hideProgressOnError = false;
        task.callback = new ResponseCallback(this, errorOptions) {

            @Override
            public void onSuccess(Object result) {
                ResponseMessage output = (ResponseMessage) result;
                sendMessage.setMessageUserId(output.getMessageUserId());
                sendMessage.setMessageIndex(output.getMessageIndex());
                sendMessage.setStatus(0);
                updateVisibleRows();
                // Same gap check as the other sends. For example, with stored last index 40, a
                // reply of 41 updates the stored row, and any other index reloads from the index
                // captured before sending.
                if (output.getMessageIndex() != (getLastMessageIndex() + 1)) {
                    loadMessages(ConversationFragment.this, false, index);
                } else {
                    MessageDatabase.instance.updateMessageStatus(sendMessage, sendMessage.getStatus());
                }

                updateReadStatus(ConversationFragment.this, sendMessage.getMessageIndex());
                setInteractive(ConversationFragment.this);
                // After the matching visible row has been rebound, the whole list is refreshed as
                // well.
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(HttpTask task, Exception e) {
                super.onError(task, e);
                sendMessage.setStatus(2);
                MessageDatabase.instance.setMessageStatus(deliveryStatus.getDeliveryInfo().getChatId(), messageId, 2);
                updateVisibleRows();
            }

            @Override
            public void handleFailure(Response e) {
                if (this.options.finishOnFailure) {
                    finishActivity();
                }
                sendMessage.setStatus(2);
                MessageDatabase.instance.setMessageStatus(deliveryStatus.getDeliveryInfo().getChatId(), messageId, 2);

                updateVisibleRows();
            }

            // Same lookup as the image version, but it rebinds only a TextStatusHolder row.
            private void updateVisibleRows() {
                for (int i = 0; i < messageList.getChildCount(); i++) {
                    MessageAdapter.TextStatusHolder holder;
                    if (messageAdapter.getDataPosition(messageList.getChildViewHolder(messageList.getChildAt(i))) == messageAdapter.items.indexOf(sendMessage)) {
                        if (messageList.getChildViewHolder(messageList.getChildAt(i)) instanceof MessageAdapter.TextStatusHolder) {
                            holder = (MessageAdapter.TextStatusHolder) messageList.getChildViewHolder(messageList.getChildAt(i));
                            holder.bindStatus(sendMessage);
                        }
                    }
                }
            }
        };
        task.execute();
    }

    /**
     * Implemented by the host activity, which onAttach checks. Every call in this class passes
     * null for the unread count layout.
     */
    public interface ConversationDelegate {

        void markMessageRead(long chatId, long lastReadMessageIndex, int limit);

        void showDeliveryStatus(ResponseGetStatus status);

        void updateUnreadCount(int count, Long chatId, LinearLayout delegateUnreadCountLayout);

        void setChatEnabled(boolean status);

        void setMediaPaths(List<String> mediaPaths, long chatId);
    }

    /**
     * Sends a recorded voice message as type 2 with its encoding and duration. Its media stays
     * unset until the server replies with the stored file name.
     */
    public void sendVoiceMessage(String encoded, double duration, final String path) {
        final long index = getLastMessageIndex();
        //This will show a progress icon
        final ResponseMessage message = new ResponseMessage();
        message.setUserId(Long.valueOf(SessionManager.instance.userId));
        message.setType(2);
        message.setStatus(1);
        message.setEncoded(encoded);
        message.setDuration(duration);
        message.setDate(Calendar.getInstance().getTime());
        MessageDatabase.instance.saveMessage(message, this.chatId);
        final long messageId = MessageDatabase.instance.getLastMessageId();
        message.setMessageUserId(messageId);
        this.messageAdapter.addItem(message);
        messageList.smoothScrollToPosition(messageAdapter.getItemCount());
        HttpTask task = GoGoApi.sendMessage(this.chatId, encoded, 2, duration, messageId);
        ResponseCallback.ErrorOptions errorOptions = new ResponseCallback.ErrorOptions();
        errorOptions.keepOnError = false;
        errorOptions.finishOnException = false;
        errorOptions.finishOnFailure = false;
        errorOptions.showDialogOnError = false;
        errorOptions.hideProgressOnError = false;
        task.callback = new ResponseCallback(this, errorOptions) {

            @Override
            public void onSuccess(Object result) {
                ResponseMessage output = (ResponseMessage) result;
                // Move the recording to the voice notes folder under its server name
                File fromMedia = new File(path);
                // On success the recording is moved to files/gogo/media/voicenotes/ under the file
                // name taken from the server's media. This needs the fragment to still have an
                // activity.
                String toMedia = getActivity().getFilesDir().getAbsolutePath() + "/gogo/media/voicenotes/" + AppUtils.getFileName(output.getMedia());
                fromMedia.renameTo(new File(toMedia));

                // The delegate receives a MediaUrlList built from this callback and the response.
                delegate.setMediaPaths(new MediaUrlList(this, output), chatId);
                message.setText("");
                message.setMessageUserId(output.getMessageUserId());
                message.setMessageIndex(output.getMessageIndex());
                message.setMedia(output.getMedia());
                message.setStatus(0);
                // Same gap check as the other sends. The whole list is then refreshed, because
                // this path has no single-row rebind.
                if (output.getMessageIndex() != (getLastMessageIndex() + 1)) {
                    loadMessages(ConversationFragment.this, false, index);
                } else {
                    MessageDatabase.instance.updateMessageStatus(message, message.getStatus());
                }
                messageAdapter.notifyDataSetChanged();
                updateReadStatus(ConversationFragment.this, message.getMessageIndex());

                setInteractive(ConversationFragment.this);
            }

            @Override
            public void onError(HttpTask task, Exception e) {
                super.onError(task, e);
                message.setStatus(2);
                MessageDatabase.instance.setMessageStatus(deliveryStatus.getDeliveryInfo().getChatId(), messageId, 2);
                // On failure the whole list is refreshed rather than one row.
                messageAdapter.notifyDataSetChanged();
            }

            @Override
            public void handleFailure(Response e) {
                if (this.options.finishOnFailure) {
                    finishActivity();
                }

                message.setStatus(2);
                messageAdapter.notifyDataSetChanged();
                MessageDatabase.instance.setMessageStatus(deliveryStatus.getDeliveryInfo().getChatId(), messageId, 2);

            }
        };
        task.execute();
    }

    /**
     * Every item whose local id equals the incoming messageUserId takes the incoming index, status
     * and media. The database row is then written with status 0, whatever status arrived. The list
     * is refreshed even when nothing matched.
     */
    public void onMessageReceived(ResponseMessage message) {
        for (int i = 0; i < messageAdapter.items.size(); i++) {
            if (messageAdapter.items.get(i).getMessageUserId() == message.getMessageUserId()) {
                messageAdapter.items.get(i).setMessageIndex(message.getMessageIndex());
                messageAdapter.items.get(i).setStatus(message.getStatus());
                messageAdapter.items.get(i).setMedia(message.getMedia());
                MessageDatabase database = MessageDatabase.instance;
                deliveryStatus.getDeliveryInfo().getChatId();
                database.updateMessageStatus(messageAdapter.items.get(i), 0);
            }
        }
        messageAdapter.notifyDataSetChanged();

    }

    /**
     * Works on the list it is given and returns that same list. Each message whose index matches
     * an item already in the adapter is removed, and i steps back so the shifted element is
     * checked. For example, incoming indexes 5, 6, 7 with 6 already shown leave 5 and 7.
     */
    public List<ResponseMessage> removeDuplicates(List<ResponseMessage> messages) {
        List<ResponseMessage> newMessages = messages;
        for (int i = 0; i < newMessages.size(); i++) {
            ResponseMessage message = newMessages.get(i);
            for (int j = 0; j < messageAdapter.items.size(); j++) {
                ResponseMessage exMessage = messageAdapter.items.get(j);
                if (message.getMessageIndex() == exMessage.getMessageIndex()) {
                    newMessages.remove(i);
                    i--;
                    break;
                }
            }
        }
        return newMessages;
    }
}
