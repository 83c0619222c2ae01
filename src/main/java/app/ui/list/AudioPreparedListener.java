/*
 * Once the shared player is prepared, starts it, sets the holder's seek bar maximum to the
 * duration in milliseconds and marks the adapter as playing.
 */
package app.ui.list;

import android.media.MediaPlayer;

public class AudioPreparedListener implements MediaPlayer.OnPreparedListener {

    public final MessageAdapter.VoiceMessageHolder holder;

    public AudioPreparedListener(MessageAdapter.VoiceMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        holder.adapter.player.start();
        holder.seekBar.setMax(holder.adapter.player.getDuration());
        holder.adapter.isPlaying = true;
    }
}
