/*
 * Records a voice note by holding and releasing the record button, then plays it back from its
 * row. Recording starts on touch down, the test writes bytes into the recorder's file because no
 * audio is captured, holds the button for about a second, and sends on release. The sent message
 * must carry media that is stored under the voice notes folder, and after Robolectric's media
 * player is given information for that file, a click on the row's play button must start playback.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.SystemClock;
import android.view.MotionEvent;

import app.account.ConversationFragment;
import app.gogo.driver.support.AppUtils;
import app.ui.list.MessageAdapter;

import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.response.ResponseMessage;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import testsupport.AppTest;

/** M3: holding the record button records a voice note, releasing sends it, and its row plays it back. */
public class VoiceNoteTest extends AppTest {

    @Test
    public void recordSendAndPlayVoiceNote() throws Exception {
        // Without RECORD_AUDIO the record button would not record.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        ConversationActivity activity = chat.open(chat.customer, null);
        ConversationFragment page = activity.findPage(chat.chatId);

        // A down event at (5, 5) on the record button starts a recording and sets the recorder's
        // file path.
        page.chatView.recordButton.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        // the microphone's output (the recorder writes no audio under the test host)
        Files.write(new File(page.voiceRecorder.filePath).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // Keeps the button held for 1.2 seconds before the release.
        settle(1200);
        // The up event ends the recording and sends the note.
        page.chatView.recordButton.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));

        // The note is added to the adapter as soon as it is released, before the upload finishes.
        ResponseMessage voice = (ResponseMessage) page.messageAdapter.items.get(page.messageAdapter.items.size() - 1);
        // Type 2 is a voice message.
        assertEquals(2, voice.getType());
        assertTrue(waitUntil(() -> voice.getStatus() == 0 && voice.getMedia() != null));
        // The played copy is looked for under the app's files directory at gogo/media/voicenotes,
        // named after the media's file name.
        String played = activity.getFilesDir().getAbsolutePath() + "/gogo/media/voicenotes/" + AppUtils.getFileName(voice.getMedia());
        assertTrue(new File(played).exists());

        // Robolectric's media player prepares only sources that have registered info; here that is
        // a 2000 ms duration with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(played), new ShadowMediaPlayer.MediaInfo(2000, 0));
        Chat.rows(activity);
        // The last voice row among the laid-out children is kept; the chat holds only this note.
        MessageAdapter.VoiceMessageHolder row = null;
        for (int i = 0; i < page.messageList.getChildCount(); i++) {
            Object holder = page.messageList.getChildViewHolder(page.messageList.getChildAt(i));
            if (holder instanceof MessageAdapter.VoiceMessageHolder) row = (MessageAdapter.VoiceMessageHolder) holder;
        }
        assertNotNull(row);
        row.playButton.performClick();
        settle(300);

        // Both the player and the message's own playing flag must show playback.
        assertTrue(page.audioPlayer.player.isPlaying());
        assertTrue(voice.isPlaying());
    }
}
