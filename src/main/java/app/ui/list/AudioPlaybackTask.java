/*
 * Starts playback of one voice message as a Callback task. It releases the holder's current player
 * and puts a new MediaPlayer in the adapter's shared player slot. The player is pointed at path
 * followed by the file name that AppUtils extracts from the message media, then prepared
 * synchronously. If any step of that setup throws, the playing state is undone and the row is
 * refreshed. Otherwise prepared and completion listeners are attached that toggle the message's
 * playing flag, size the seek bar and refresh the row at the given position.
 */
package app.ui.list;

import android.media.MediaPlayer;

import com.garsator.gogo.response.ResponseMessage;

import app.gogo.driver.support.AppUtils;
import app.gogo.driver.support.Callback;

public class AudioPlaybackTask implements Callback {
    public final MessageAdapter.VoiceMessageHolder holder;
    public final String path;
    public final ResponseMessage message;
    public final int position;

    public AudioPlaybackTask(MessageAdapter.VoiceMessageHolder holder, String path, ResponseMessage message, int position) {
        this.holder = holder;
        this.path = path;
        this.message = message;

        this.position = position;
    }

    @Override
    public void run() {
        // The adapter has a single player slot, so the old instance is released before the slot is
        // overwritten.
        holder.releasePlayer();
        holder.adapter.player = new MediaPlayer();
        try {
            holder.adapter.player.setDataSource(path + AppUtils.getFileName(message.getMedia()));
            holder.adapter.player.prepare();
        } catch (Exception e) {
            e.printStackTrace();
            holder.releasePlayer();
            // Failure path: playingIndex is set to -100, playing is cleared on both the adapter
            // and the message, and the row is redrawn.
            holder.adapter.playingIndex = -100;
            holder.adapter.isPlaying = false;
            message.setPlaying(false);
            holder.adapter.recyclerView.getAdapter().notifyItemChanged(position);
            return;
        }
        holder.adapter.player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                holder.adapter.player.start();
                holder.adapter.recyclerView.getAdapter().notifyItemChanged(position);
                message.setPlaying(true);
                // The seek bar maximum is the duration in milliseconds, so seek bar progress maps
                // directly to MediaPlayer.seekTo positions.
                holder.seekBar.setMax(holder.adapter.player.getDuration());
                holder.adapter.isPlaying = true;
            }
        });
        holder.adapter.player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                holder.adapter.isPlaying = false;
                message.setPlaying(false);
                holder.handler.removeCallbacks(holder.progressUpdater);
                holder.adapter.recyclerView.getAdapter().notifyItemChanged(position);
            }
        });

    }
}
