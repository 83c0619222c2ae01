/*
 * Supplies view holders and binding logic for a chat message list whose RecyclerView adapter is a
 * MessageListAdapter; the code casts to it to map a holder to a data position. Text,
 * translated-text, image and status rows mostly hold their views, while voice rows carry the
 * playback logic. One MediaPlayer lives on this adapter together with isPlaying, playingIndex,
 * playingPosition and playingMessage, and every voice row shares them. Starting a new note
 * releases the previous player, and resetPlaying clears every message's playing flag before
 * rebinding. A proximity sensor listener, registered when play is pressed, rebuilds the player on
 * the earpiece or media stream. Failed messages open a dialog offering resend or delete.
 */
package app.ui.list;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.base.BaseActivity;
import app.db.MessageDatabase;
import app.gogo.api.HttpTask;
import app.gogo.api2.TranslationResponseType;
import app.gogo.api2.GoGoApi;
import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.ImageUtils;
import app.ui.style.ViewStyler;
import app.session.SessionManager;
import app.util.StringUtils;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.response.ResponseMessage;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

public class MessageAdapter implements MessageListAdapter.MessageCallbacks<ResponseMessage> {

    public RecyclerView recyclerView;

    public BaseActivity activity;
    public OnMessageListener listener;
    /**
     * Positions from the list adapter index straight into this list; resetPlaying returns early
     * while it is null.
     */
    public List<ResponseMessage> messages;
    public long chatId;
    /**
     * Own voice messages whose index is at or below this value and whose status is 0 or 4 are
     * switched to status 3 when bound.
     */
    public long readIndex;

    /**
     * Playback state from here down belongs to the adapter, not to a holder, so every voice row
     * reads and writes the same values.
     */
    public boolean isPlaying = false;
    public ResponseMessage playingMessage;
    public int playingPosition;
    /**
     * -100 never equals a position the play button accepts, since negative positions are rejected,
     * so before any playback the first tap always takes the new-play path.
     */
    public int playingIndex = -100;
    /**
     * Set by the proximity listener and read when the player is rebuilt; completion puts it back
     * to STREAM_MUSIC.
     */
    public int audioStreamType = AudioManager.STREAM_MUSIC;
    /**
     * Filled by showFailedDialog with a Base64 JPEG for type 3 messages and left empty otherwise;
     * it sits on the adapter so the dialog's listeners, which receive the adapter, can reach it.
     */
    public String decodedText = "";
    /**
     * The single player for all voice rows; releasePlayer nulls it, and null is what the resume
     * branch and the seek progress loop test for.
     */
    public MediaPlayer player;
    public SensorManager sensorManager;
    public Sensor proximitySensor;

    public MessageAdapter(RecyclerView recyclerView, BaseActivity activity, long chatId, OnMessageListener listener){
        this.recyclerView = recyclerView;
        this.activity = activity;
        this.chatId = chatId;
        this.listener = listener;
    }

    public class TextMessageHolder extends RecyclerView.ViewHolder {

        public TextView text;

        public TextMessageHolder(View itemView, ForwardingCallback forwardingCallback) {
            super(itemView);

            text = itemView.findViewById(R.id.text);

        }

    }

    public class TranslatedTextHolder extends RecyclerView.ViewHolder {

        public TextView translatedText;
        public TextView timeView;
        public TextView translatedView;
        public ProgressBar progressBar;
        public LinearLayout translateLayout;
        public ImageView translateButton;
        public View rowView;
        public MessageAdapter adapter = MessageAdapter.this;

        public TranslatedTextHolder(View itemView, ForwardingCallback forwardingCallback) {
            super(itemView);

            translatedText = itemView.findViewById(R.id.text);
            timeView = itemView.findViewById(R.id.time);
            translatedView = itemView.findViewById(R.id.text_translated);
            progressBar = itemView.findViewById(R.id.progress);
            translateLayout = itemView.findViewById(R.id.translatell);
            translateButton = itemView.findViewById(R.id.imgtranslate);
            rowView = itemView;

        }

        /**
         * Sends the message text for translation and hands the result to a TranslationCallback
         * built with this holder and message.
         */
        public static void translateMessage(TranslatedTextHolder holder, ResponseMessage responseMessage){

            // Uri.encode escapes the message text so spaces, & or = inside it cannot split the
            // query; the target is fixed as ar and the key comes from the google_maps_key string
            // resource.
            String url = GoGoApi.TRANSLATE_URL + "?q=" + Uri.encode(responseMessage.getText()) + "&target=ar&" + StringUtils.concat("key=", holder.outerAdapter().activity.getString(R.string.google_maps_key));
            HttpTask translateTask = new HttpTask<>(
                    url,
                    true
            );

            translateTask.data = "";

            // The response is converted by TranslationResponseType, and device info is attached to
            // the request before it runs.
            translateTask.converter = new TranslationResponseType();
            SessionManager.instance.addDeviceInfo(translateTask);

            translateTask.callback = new TranslationCallback(holder, responseMessage);

            translateTask.execute();

        }

        private MessageAdapter outerAdapter() {

            return MessageAdapter.this;

        }

    }

    /**
     * Voice-note row that is also the proximity sensor listener; its play button drives the
     * adapter-wide player through pause, resume, switch and new-start paths, chosen by isPlaying
     * and by whether the pressed position equals playingIndex.
     */
    public class VoiceMessageHolder extends RecyclerView.ViewHolder implements SensorEventListener {

        public TextView durationView;
        public ImageView playButton;
        public ImageView statusView;
        public TextView timeView;
        public SeekBar seekBar;
        /**
         * Holder whose seek bar the progress loop updates; replaced on each updateSeekProgress
         * call.
         */
        public VoiceMessageHolder playingHolder;
        /**
         * Last player position in milliseconds seen by the loop, written back to the seek bar when
         * the note is paused.
         */
        public int progress = 0;
        public Handler handler = new Handler();
        /**
         * Reposts itself every 100 ms through handler until removeCallbacks is called, as
         * stopProgress and the completion listener in playOnSensor do.
         */
        public Runnable progressUpdater = new Runnable() {
            @Override
            public void run() {
                VoiceMessageHolder.updateSeekProgress(VoiceMessageHolder.this, playingHolder);
            }
        };
        /**
         * Starts at 1; a near reading raises it, and the prepared listener in playOnSensor resets
         * it to 1 when it stops playback.
         */
        public int proximityHits = 1;
        public MessageAdapter adapter = MessageAdapter.this;

        public VoiceMessageHolder(View itemView) {
            super(itemView);

            durationView = itemView.findViewById(R.id.duration);
            playButton = itemView.findViewById(R.id.playstop);
            statusView = itemView.findViewById(R.id.status);
            timeView = itemView.findViewById(R.id.time);
            seekBar = itemView.findViewById(R.id.seekbar);

            // Computed once per holder and captured by the click listener; notes live under
            // gogo/media/voicenotes in it, the same folder that bindVoiceMessage, startPlayback
            // and playOnSensor build, so all four paths must agree.
            File filesDir = new File(itemView.getContext().getFilesDir().getAbsolutePath());

            playButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // The data position is asked of the MessageListAdapter rather than taken from
                    // the holder; a value outside messages, negative or too large, returns before
                    // anything changes.
                    int position = ((MessageListAdapter) recyclerView.getAdapter()).getDataPosition(VoiceMessageHolder.this);

                    if (position >= messages.size() || position < 0) {
                        return;
                    }

                    // The proximity listener is registered on every press so the sensor can switch
                    // the output stream while the note plays; the sending and failed branches
                    // below unregister it again at once.
                    sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                    proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                    sensorManager.registerListener(VoiceMessageHolder.this, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);

                    ResponseMessage responseMessage = messages.get(position);
                    String fileName = AppUtils.getFileName(responseMessage.getMedia());
                    final String audioPath = filesDir.getAbsolutePath() + "/gogo/media/voicenotes/" + fileName;

                    // Status 2 and 1 are not played: 2 opens the failed dialog and 1 only shows a
                    // downloading toast.
                    if ((responseMessage.getStatus() == 2) ||
                            (responseMessage.getStatus() == 1)) {

                        sensorManager.unregisterListener(VoiceMessageHolder.this);

                        if (responseMessage.getStatus() == 2) {

                            showFailedDialog(MessageAdapter.this, responseMessage);

                        } else {

                            Toast.makeText(playButton.getContext(), R.string.downloading, Toast.LENGTH_SHORT).show();

                        }

                    } else {

                        // Already playing
                        if (outerAdapter().isPlaying) {

                            // Same playing Index
                            if (position == outerAdapter().playingIndex) {

                                // Pausing restores the seek bar to the last position the progress
                                // loop recorded.
                                seekBar.setProgress(progress);

                                // update playing model
                                responseMessage.setPlaying(false);

                                // pause
                                player.pause();
                                sensorManager.unregisterListener(VoiceMessageHolder.this);
                                playButton.setImageResource(R.drawable.ic_play);
                                isPlaying = false;

                            } else {

                                // Another note is playing: resetPlaying clears every message's
                                // flag and rebinds all rows before this one is marked, and
                                // startPlayback releases the old player before creating a new one.
                                outerAdapter().resetPlaying();

                                // play

                                // update playing model
                                responseMessage.setPlaying(true);
                                recyclerView.getAdapter().notifyItemChanged(position);

                                try {
                                    startPlayback(playButton.getContext(), audioPath, messages.get(position), position);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // Once playingIndex points here, a press on this row after pausing
                                // takes the resume branch and reuses the same player.
                                playingIndex = position;

                            }

                        } else {

                            // Not playing
                            if (position == outerAdapter().playingIndex) {

                                // Play existing
                                if (outerAdapter().player != null) {

                                    // update playing model
                                    responseMessage.setPlaying(true);

                                    // play
                                    outerAdapter().isPlaying = true;
                                    // Resuming continues the paused player from where it stopped
                                    // instead of building a new one.
                                    playButton.setImageResource(R.drawable.ic_stop);
                                    recyclerView.getAdapter().notifyItemChanged(playingIndex);
                                    player.start();

                                }

                            } else {

                                // New Play
                                try {
                                    startPlayback(playButton.getContext(), audioPath, messages.get(position), position);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }

                                // update playing model
                                responseMessage.setPlaying(true);
                                playingIndex = position;

                                // play
                                recyclerView.getAdapter().notifyItemChanged(position);

                            }

                        }

                    }

                }

            });

        }

        /**
         * Updates playingHolder's seek bar only when a player exists and playingIndex matches that
         * holder's adapter position. It sets max to the duration and progress to the current
         * position, both in milliseconds, and saves the position in holder.progress. It reposts
         * progressUpdater 100 ms later whether or not the check passed, so the loop keeps running
         * until the callback is removed.
         */
        public static void updateSeekProgress(VoiceMessageHolder holder, VoiceMessageHolder playingHolder){

            holder.playingHolder = playingHolder;

            if (holder.outerAdapter().player != null && holder.outerAdapter().playingIndex == playingHolder.getAdapterPosition()) {

                final int progress = holder.outerAdapter().player.getCurrentPosition();
                playingHolder.seekBar.setMax(holder.outerAdapter().player.getDuration());
                playingHolder.seekBar.setProgress(progress);
                holder.progress = progress;

            }

            holder.handler.postDelayed(holder.progressUpdater, 100);

        }

        /**
         * Releases any previous player, then builds and synchronously prepares a new one on the
         * local file and attaches AudioPreparedListener and AudioCompletionListener. Every
         * exception, such as one from a missing file, is caught here and not thrown. On that path
         * the message's media URL goes to ViewStyler.cacheMedia with an AudioPlaybackTask for the
         * voice-note folder, wrapped in a ForwardingCallback.
         */
        public void startPlayback(Context context, String audioPath, ResponseMessage responseMessage, int position) throws IOException {

            releasePlayer();
            try {

                // Each fresh start resets the stream to media output; only the proximity listener
                // moves it to the voice-call stream.
                audioStreamType = AudioManager.STREAM_MUSIC;
                player = new MediaPlayer();
                player.setDataSource(audioPath);
                player.setAudioStreamType(audioStreamType);
                player.prepare();

                // Written only after prepare succeeds, so a failed start leaves the previous
                // playing message and position in place.
                playingPosition = position;
                playingMessage = responseMessage;

                player.setOnPreparedListener(new AudioPreparedListener(VoiceMessageHolder.this));

                player.setOnCompletionListener(new AudioCompletionListener(VoiceMessageHolder.this, responseMessage, position));

            } catch (Exception e) {

                // Local file missing or unreadable: download it, then play
                final String audioDir = new File(context.getFilesDir().getAbsolutePath()).getAbsolutePath() + "/gogo/media/voicenotes/";

                String mediaUrl = "" + responseMessage.getMedia();

                ViewStyler.cacheMedia(chatId, activity, mediaUrl, new ForwardingCallback(MessageAdapter.this, new AudioPlaybackTask(VoiceMessageHolder.this, audioDir, responseMessage, position)));

                e.printStackTrace();

            }

        }

        /**
         * Rebuilds the player on the current audioStreamType from the same local file and carries
         * the playback position over. It reads the position, releases the old player, re-registers
         * the proximity listener, prepares the new player synchronously, seeks and resizes the
         * seek bar. Exceptions after the position read are caught and printed.
         */
        public final void playOnSensor() {

            // Read before releasePlayer, which sets player to null; with no player this line
            // throws, and the try in onSensorChanged catches it.
            int progress = player.getCurrentPosition();

            File filesDir = new File(activity.getFilesDir().getAbsolutePath());

            final String audioPath = filesDir.getAbsolutePath() + "/gogo/media/voicenotes/" + AppUtils.getFileName(playingMessage.getMedia());

            releasePlayer();

            try {

                sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
                proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
                sensorManager.registerListener(this, proximitySensor, SensorManager.SENSOR_DELAY_FASTEST);

                player = new MediaPlayer();
                player.setDataSource(audioPath);
                player.setAudioStreamType(audioStreamType);
                player.prepare();

                recyclerView.getAdapter().notifyItemChanged(playingPosition);

                // seekTo puts the new player where the old one stood, so a stream switch continues
                // the note rather than restarting it.
                player.seekTo(progress);
                seekBar.setMax(player.getDuration());

                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {

                        // Example: one near reading makes the count 2 and the stream voice call,
                        // so the note plays on; a later far reading sets the media stream while
                        // the count is still 2, so playback stops and the count returns to 1.
                        if ((outerAdapter().audioStreamType == AudioManager.STREAM_VOICE_CALL) || (proximityHits == 1)) {

                            // start playback
                            player.start();
                            outerAdapter().isPlaying = true;

                            // update playing message
                            playingMessage.setPlaying(true);

                        } else {

                            // stop playback
                            outerAdapter().isPlaying = false;

                            // update playing message
                            playingMessage.setPlaying(false);

                            sensorManager.unregisterListener(VoiceMessageHolder.this);
                            proximityHits = 1;

                        }

                        recyclerView.getAdapter().notifyItemChanged(playingPosition);

                    }

                });

                // Completion resets the shared state to idle: media stream, no sensor listener, no
                // progress loop, and the row rebound so it shows the play icon.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {

                        isPlaying = false;
                        audioStreamType = AudioManager.STREAM_MUSIC;
                        sensorManager.unregisterListener(VoiceMessageHolder.this);

                        playingMessage.setPlaying(false);

                        VoiceMessageHolder.this.handler.removeCallbacks(progressUpdater);

                        recyclerView.getAdapter().notifyItemChanged(playingPosition);

                    }

                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Pausing first, then reset and release, frees the native player; the null field is what
         * other code checks to see that no player exists.
         */
        public final void releasePlayer() {

            if (player != null) {

                if (player.isPlaying()) {
                    player.pause();
                }

                // release media player
                player.reset();
                player.release();

                // clear player reference
                player = null;

            }

        }

        /**
         * Ignores readings unless a note is playing and a playing message is known. A reading is
         * near when it is strictly below the sensor's maximum range: with a maximum of 5.0, 0.0 is
         * near and 5.0 is far. Near raises proximityHits and picks the voice-call stream, far
         * picks the media stream, and either way every reading rebuilds the player through
         * playOnSensor.
         */
        @Override
        public void onSensorChanged(SensorEvent sensorEvent) {

            if (!isPlaying) {
                return;
            }

            if (playingMessage == null) {
                return;
            }

            final float v = sensorEvent.values[0];
            final boolean near = v < proximitySensor.getMaximumRange();

            // Near the ear: play through the earpiece stream
            if (near) {
                proximityHits++;
                audioStreamType = AudioManager.STREAM_VOICE_CALL;
            } else {
                audioStreamType = AudioManager.STREAM_MUSIC;
            }

            try {
                playOnSensor();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Accuracy changes need no handling; only the distance value is used.
         */
        @Override
        public void onAccuracyChanged(Sensor sensor, int i) {

        }

        private MessageAdapter outerAdapter() {

            return MessageAdapter.this;

        }

    }

    public class ImageMessageHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public TextView timeView;
        public MessageAdapter adapter = MessageAdapter.this;

        public ImageMessageHolder(View itemView, ForwardingCallback forwardingCallback) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            timeView = itemView.findViewById(R.id.time);

        }

    }

    public class TextStatusHolder extends RecyclerView.ViewHolder {

        public View rowView;
        public TextView textView;
        public TextView timeView;
        public ImageView statusView;
        public MessageAdapter adapter = MessageAdapter.this;

        public TextStatusHolder(View itemView) {
            super(itemView);

            textView = itemView.findViewById(R.id.text);
            timeView = itemView.findViewById(R.id.time);
            statusView = itemView.findViewById(R.id.status);
            rowView = itemView;

        }

        /**
         * Clears the click listener first because holders are reused. It then sets the icon by
         * status: 2 shows the fail icon and opens the failed dialog on click; 1 shows sending, 3
         * read, and any other value delivered.
         */
        public void bindStatus(ResponseMessage responseMessage) {

            rowView.setOnClickListener(null);

            switch (responseMessage.getStatus()) {

                case 2:
                    statusView.setImageResource(R.drawable.ic_fail);
                    // Color 0 is fully transparent, so the fail icon keeps its own colours while
                    // the other states are tinted white.
                    statusView.setColorFilter(0);
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFailedDialog(MessageAdapter.this, responseMessage);
                        }
                    });
                    break;

                case 1:
                    statusView.setColorFilter(itemView.getContext().getResources().getColor(R.color.white));
                    statusView.setImageResource(R.drawable.ic_sending);
                    break;

                case 3:
                    statusView.setColorFilter(itemView.getContext().getResources().getColor(R.color.white));
                    statusView.setImageResource(R.drawable.ic_read);
                    break;

                default:
                    statusView.setColorFilter(itemView.getContext().getResources().getColor(R.color.white));
                    statusView.setImageResource(R.drawable.ic_delivered);
                    break;

            }

        }

    }


    public class ImageStatusHolder extends RecyclerView.ViewHolder {

        public View rowView;
        public ImageView imageView;
        public TextView timeView;
        public ImageView statusView;
        public MessageAdapter adapter = MessageAdapter.this;

        public ImageStatusHolder(View itemView, ForwardingCallback forwardingCallback) {
            super(itemView);

            imageView = itemView.findViewById(R.id.image);
            timeView = itemView.findViewById(R.id.time);
            statusView = itemView.findViewById(R.id.status);
            rowView = itemView;

        }

        /**
         * Same status mapping as the text status row, applied to an image row, including the reset
         * of the click listener for reused holders.
         */
        public void bindStatus(ResponseMessage responseMessage) {

            rowView.setOnClickListener(null);

            switch (responseMessage.getStatus()) {

                case 2:
                    statusView.setImageResource(R.drawable.ic_fail);
                    statusView.setColorFilter(0);
                    rowView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showFailedDialog(MessageAdapter.this, responseMessage);
                        }
                    });
                    break;

                case 1:
                    statusView.setColorFilter(itemView.getContext().getResources().getColor(R.color.white));
                    statusView.setImageResource(R.drawable.ic_sending);
                    break;

                case 3:
                    statusView.setColorFilter(itemView.getContext().getResources().getColor(R.color.white));
                    statusView.setImageResource(R.drawable.ic_read);
                    break;

                default:
                    statusView.setColorFilter(itemView.getContext().getResources().getColor(R.color.white));
                    statusView.setImageResource(R.drawable.ic_delivered);
                    break;

            }

        }

    }


    public interface OnMessageListener{

        void onMessageSent(long index);

    }

    /**
     * Resets decodedText, and for type 3 messages rebuilds it by decoding the rotated bitmap from
     * the message's encoded data and re-encoding it as JPEG in Base64; a failure leaves it empty.
     * It then shows an alert whose positive button resends through SendMessageListener and whose
     * negative button deletes through DeleteMessageListener, both given this adapter and message.
     */
    public static void showFailedDialog(MessageAdapter messageAdapter, ResponseMessage responseMessage){
        messageAdapter.decodedText = "";
        if (responseMessage.getType() == 3) {

            try {
                messageAdapter.decodedText = Base64.encodeToString(ImageUtils.toJpegBytes(ImageUtils.decodeRotatedBitmap(responseMessage.getEncoded())), Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        AlertDialog.Builder builder = new AlertDialog.Builder(messageAdapter.activity);
        builder.setTitle(messageAdapter.activity.getString(R.string.alert));
        builder.setMessage(R.string.failed_message);
        builder.setPositiveButton(R.string.resend, new SendMessageListener(messageAdapter, responseMessage));
        builder.setNegativeButton(R.string.delete, new DeleteMessageListener(messageAdapter, responseMessage));

        AlertDialog dialog = builder.show();
        // getButton yields the buttons only once the dialog is shown, so the negative colour and
        // the positive tint are applied after show.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(dialog.getContext().getResources().getColor(R.color.new_primarycolor));

        StringUtils.tintButton(dialog, R.color.new_primarycolor, dialog.getButton(DialogInterface.BUTTON_POSITIVE));

    }

    /**
     * Uses the text as both the clip label and its content, then confirms with a short toast.
     */
    public static void copyToClipboard(MessageAdapter messageAdapter, String text){

        ClipboardManager clipboard = (ClipboardManager) messageAdapter.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(text, text);
        clipboard.setPrimaryClip(clip);

        android.widget.Toast.makeText(messageAdapter.activity, "Copied to clipboard.", android.widget.Toast.LENGTH_SHORT).show();

    }

    /**
     * Splits milliseconds into hours, minutes and seconds, adding hours only when above zero and
     * never padding minutes. For 3,725,000 ms: hours is 1, minutes is 125,000 / 60,000 = 2 and
     * seconds is 5,000 / 1000 = 5. The text is built as 1: then 2:, and since 5 is below 10 the
     * seconds take the branch with a leading 0. For 65,000 ms hours is 0, so no hour part appears.
     */
    public final String formatDuration(int durationms){

        int hours = durationms / (1000 * 60 * 60);
        int minutes = (durationms % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = ((durationms % (1000 * 60 * 60)) % (1000 * 60)) / 1000;

        String durationString = hours > 0 ? hours + ":" : "";
        durationString += minutes + ":";

        if (seconds < 10){

            durationString += StringUtils.concat("0", seconds);

        } else {

            durationString += StringUtils.concat("", seconds);

        }

        return durationString;

    }

    /**
     * Stops the progress loop and the proximity listener for each voice holder currently attached
     * as a child of the RecyclerView; holders that are not attached are not reached. Does nothing
     * before a RecyclerView is set.
     */
    public void stopProgress() {

        if (recyclerView == null) {
            return;
        }

        for (int i = 0; i < recyclerView.getChildCount(); i++) {

            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(recyclerView.getChildAt(i));

            if (holder instanceof VoiceMessageHolder) {
                ((VoiceMessageHolder) holder).handler.removeCallbacks(((VoiceMessageHolder) holder).progressUpdater);
                // sensorManager stays null until the first play press, so unregistering is skipped
                // until then.
                if (sensorManager != null) {
                    sensorManager.unregisterListener((VoiceMessageHolder) holder);
                }
            }

        }

    }

    /**
     * Clears the playing flag on every message and rebinds the whole list so every row returns to
     * the play icon; without messages or a RecyclerView it returns untouched.
     */
    public void resetPlaying() {

        if (messages == null) {
            return;
        }

        if (recyclerView == null) {
            return;
        }

        for ( int i = 0; i < messages.size(); i++ ) {

            messages.get(i).setPlaying(false);
            messages.set(i, messages.get(i));

        }

        recyclerView.getAdapter().notifyDataSetChanged();

    }

    /**
     * Binds one voice row: seek bar tint, status icon, time, play or stop icon, seek listener and
     * duration text. The read check runs before the status switch, so a message promoted to status
     * 3 shows the read icon in this same bind.
     */
    public final void bindVoiceMessage(final MessageAdapter.VoiceMessageHolder voiceMessageHolder, int position) throws IOException {

        // Only the upper bound is checked; a position past the end returns before anything is
        // bound.
        if (position >= messages.size()) {
            return;
        }

        final ResponseMessage responseMessage = messages.get(position);

        // Tinting sits in a try so that a failure in either call only skips the tint and binding
        // goes on.
        try {
            voiceMessageHolder.seekBar.getProgressDrawable().setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
            voiceMessageHolder.seekBar.getThumb().setColorFilter(activity.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Own messages are those whose user id, turned into a string, equals the session's userId;
        // only they show a status icon.
        if (SessionManager.instance.userId.equals(String.valueOf(responseMessage.getUserId()))) {

            voiceMessageHolder.statusView.setVisibility(View.VISIBLE);

            // Example: with readIndex 10, an own message at index 8 with status 0 or 4 becomes 3
            // both in memory and in MessageDatabase; one at index 11 keeps its status.
            long messageIndex = responseMessage.getMessageIndex();

            // Own message already seen by the other side: mark it read
            if (messageIndex <= readIndex && ((responseMessage.getStatus() == 0 || 4 == responseMessage.getStatus()))) {

                responseMessage.setStatus(3);
                MessageDatabase.instance.setMessageStatus(chatId, responseMessage.getMessageUserId(), 3);

            }

        } else {

            voiceMessageHolder.statusView.setVisibility(View.GONE);

        }

        // Cleared before the switch so a recycled row does not keep a failed-message click
        // handler; only status 2 sets a new one.
        voiceMessageHolder.itemView.setOnClickListener(null);

        switch (responseMessage.getStatus()) {

            case 2:
                voiceMessageHolder.statusView.setImageResource(R.drawable.ic_fail);
                voiceMessageHolder.statusView.setColorFilter(0);
                voiceMessageHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFailedDialog(MessageAdapter.this, responseMessage);
                    }
                });
                break;

            case 1:
                voiceMessageHolder.statusView.setColorFilter(voiceMessageHolder.statusView.getContext().getResources().getColor(R.color.white));
                voiceMessageHolder.statusView.setImageResource(R.drawable.ic_sending);
                break;

            case 3:
                voiceMessageHolder.statusView.setColorFilter(voiceMessageHolder.statusView.getContext().getResources().getColor(R.color.white));
                voiceMessageHolder.statusView.setImageResource(R.drawable.ic_read);
                break;

            default:
                voiceMessageHolder.statusView.setColorFilter(voiceMessageHolder.statusView.getContext().getResources().getColor(R.color.white));
                voiceMessageHolder.statusView.setImageResource(R.drawable.ic_delivered);
                break;

        }

        File filesDir = new File(voiceMessageHolder.itemView.getContext().getFilesDir().getAbsolutePath());

        voiceMessageHolder.timeView.setText(AppUtils.formatTime(responseMessage.getDate()));

        // A playing message gets the stop icon and restarts the seek progress loop with this
        // holder as both caller and target.
        if (responseMessage.isPlaying()) {

            voiceMessageHolder.playButton.setImageResource(R.drawable.ic_stop);
            voiceMessageHolder.updateSeekProgress(voiceMessageHolder, voiceMessageHolder);

        } else {

            voiceMessageHolder.playButton.setImageResource(R.drawable.ic_play);

        }

        // A new SeekBarListener on each bind ties seek events to this holder.
        voiceMessageHolder.seekBar.setOnSeekBarChangeListener(new SeekBarListener(voiceMessageHolder));

        String fileName = AppUtils.getFileName(responseMessage.getMedia());

        final String audioPath =  filesDir.getAbsolutePath() + "/gogo/media/voicenotes/" + fileName;

        File file = new File(audioPath);

        // Metadata comes from the local file when it exists, retrying with an empty header map if
        // the plain path fails. If both attempts fail, the retriever is released and the method
        // returns without setting durationView. Without a local file it reads the remote media URL
        // directly.
        MediaMetadataRetriever metadata = new MediaMetadataRetriever();

        if (file.exists()) {

            try {
                metadata.setDataSource(audioPath);
            } catch (Exception e) {

                try {
                    metadata.setDataSource(audioPath, new HashMap<String, String>());
                } catch (Exception ex) {
                    ex.printStackTrace();

                    metadata.release();
                    return;
                }

                e.printStackTrace();

            }

        } else {

            try {
                metadata.setDataSource(responseMessage.getMedia(), new HashMap<String, String>());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        try {

            String duration;

            // A stored duration wins. Otherwise the metadata value, milliseconds as a string, is
            // saved to MessageDatabase as a Double and then formatted; a missing or non-numeric
            // value throws and leaves the duration text empty.
            if (responseMessage.getDuration() != null) {

                duration = formatDuration(responseMessage.getDuration().intValue());

            } else {

                duration = metadata.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);

                MessageDatabase.instance.updateDuration(responseMessage, Double.valueOf(duration));

                duration = formatDuration(Integer.valueOf(duration));

            }

            voiceMessageHolder.durationView.setText(duration);

        } catch (Exception e) {
            voiceMessageHolder.durationView.setText("");
            e.printStackTrace();
        }

        // Every path that gets past the metadata setup releases the retriever here, after the
        // duration is read.
        metadata.release();

    }

}
