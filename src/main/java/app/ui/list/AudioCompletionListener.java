/*
 * Resets the shared playback state in MessageAdapter when a voice message finishes. It clears the
 * playing flag, puts the stream type back to music, unregisters the holder from the sensor manager
 * and marks the message as not playing.
 */
package app.ui.list;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.garsator.gogo.response.ResponseMessage;

public class AudioCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MessageAdapter.VoiceMessageHolder holder;
    public final ResponseMessage message;
    public final int position;

    public AudioCompletionListener(MessageAdapter.VoiceMessageHolder holder, ResponseMessage message,
                                   int position) {
        this.holder = holder;
        this.message = message;
        this.position = position;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        holder.adapter.isPlaying = false;
        holder.adapter.audioStreamType = AudioManager.STREAM_MUSIC;
        holder.adapter.sensorManager.unregisterListener(holder);
        message.setPlaying(false);
        // Removing the posted progressUpdater stops the seek bar from advancing after playback has
        // ended, and the row is then redrawn in its stopped state.
        holder.handler.removeCallbacks(holder.progressUpdater);
        holder.adapter.recyclerView.getAdapter().notifyItemChanged(position);
    }
}
