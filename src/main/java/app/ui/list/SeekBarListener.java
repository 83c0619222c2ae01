/*
 * Seeks the adapter's shared player when the user drags a voice message's seek bar. Progress is
 * treated as a player position in milliseconds. The two tracking callbacks do nothing.
 */
package app.ui.list;

import android.media.MediaPlayer;
import android.widget.SeekBar;

public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final MessageAdapter.VoiceMessageHolder holder;

    public SeekBarListener(MessageAdapter.VoiceMessageHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MediaPlayer player = holder.adapter.player;
        // Progress changes made from code are skipped through fromUser, so programmatic updates of
        // the bar never seek the player. A null player, with nothing loaded, is also skipped.
        if (player != null && fromUser) {
            player.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
