/*
 * Tests the staff voice order and the admin list of voice orders with Robolectric, against the
 * backend that the base class starts fresh for each test. Each test signs a user up through User
 * and then drives real activities: the recording screen directly, or the splash screen that routes
 * to the admin screen. The screens the app opens are checked through the intents that nextStarted
 * returns, with the order statuses carried as a serializable "status" list. The recording tests
 * pause the choreographer before idling the looper and unpause it at their end, so the endless
 * level-bar animation does not run during the idle.
 */
package driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.session.SessionManager;

import com.garsator.gogo.activity.AdminActivity;
import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.activity.RecordingActivity;
import com.garsator.gogo.activity.SplashActivity;
import com.garsator.gogo.response.ResponseGetStatus;
import com.justimaginethat.gogodriver.R;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AppTest;
import testsupport.User;

/** D9 (the staff voice order) and D10 (the admin list of voice orders). */
public class StaffAdminTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void recordingIsSentAndOpensTheChat() throws Exception {
        User.signUp(backend, "71000001", "Rita", "Test", false).signIn();
        Driver.placePhone();
        RecordingActivity recording = Robolectric.buildActivity(RecordingActivity.class).setup().get();
        // the level bars animate without end while recording: frames are not drawn here
        ShadowChoreographer.setPaused(true);
        // Idles one second of fake time so the screen reaches its listening state before the text
        // is checked.
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertTrue(shows(recording, recording.getString(R.string.listening)));
        // the microphone: what the recorder wrote
        try (FileOutputStream out = new FileOutputStream(recording.recordingHelper.filePath)) {
            // Puts content into the file at the helper's path before stop is clicked, so the file
            // is not empty when the screen stops.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        recording.findViewById(R.id.stop).performClick();
        Intent[] chat = new Intent[1];
        // The chat screen may open only after a backend round trip, so the test polls; the
        // one-element array lets the lambda keep the intent it found.
        assertTrue(waitUntil(() -> (chat[0] = nextStarted()) != null));
        assertEquals(ConversationActivity.class.getName(), chat[0].getComponent().getClassName());
        ArrayList<ResponseGetStatus> status = (ArrayList<ResponseGetStatus>) chat[0].getSerializableExtra("status");
        // The first status in the extra must hold this exact state string, unchanged.
        assertEquals("steff_pending", status.get(0).getStatus());
        assertTrue(recording.isFinishing());
        // Turns frames back on; an assertion that fails above skips this line.
        ShadowChoreographer.setPaused(false);
    }

    @Test
    public void leavingTheRecordingScreenTurnsTheMicrophoneOff() throws Exception {
        User.signUp(backend, "71000001", "Rita", "Test", false).signIn();
        Driver.placePhone();
        ShadowChoreographer.setPaused(true);
        // This screen is set up and then paused, stopped and destroyed before any fake time
        // passes.
        RecordingActivity early = Robolectric.buildActivity(RecordingActivity.class).setup().pause().stop().destroy().get();
        ActivityController<RecordingActivity> late = Robolectric.buildActivity(RecordingActivity.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        // After the idle, the destroyed screen must hold no recorder while the screen still
        // running must hold one.
        assertNull(early.recordingHelper.recorder);
        assertNotNull(late.get().recordingHelper.recorder);
        // Tearing the second screen down must clear its recorder as well.
        late.pause().stop().destroy();
        assertNull(late.get().recordingHelper.recorder);
        ShadowChoreographer.setPaused(false);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void adminListRowOpensItsChat() throws Exception {
        User rita = User.signUp(backend, "71000001", "Rita", "Test", false);
        // Creates the voice order through a backend call rather than the UI, so only the admin
        // side is exercised here.
        rita.call("steff/add/delivery", "{\"encodedRecording\":\"AAAAGGZ0eXA=\",\"duration\":2000}");
        User.signUp(backend, "11000003", "Maya", "Test", false).signIn();
        // The admin flag is set before splash runs; follow is then expected to return the admin
        // screen, and the cast in the assignment fails otherwise.
        SessionManager.instance.setAdminLogin(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        AdminActivity admin = follow();
        // Waits for both the loaded statuses and the recycler, since the list is filled only after
        // the request returns.
        assertTrue(waitUntil(() -> admin.statuses != null && admin.findViewById(R.id.recycler) != null));
        RecyclerView list = admin.findViewById(R.id.recycler);
        // The recycler gets no layout pass here, so it is measured and laid out by hand at 1080 by
        // 1920; without this, findViewHolderForAdapterPosition finds no holder.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Customer: Rita Test", ((TextView) row.findViewById(R.id.name)).getText().toString());
        row.performClick();
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), chat.getComponent().getClassName());
        // The row at position 0 passes its position as "pos", and the status list holds only the
        // single order made above.
        assertEquals(0, chat.getIntExtra("pos", -1));
        assertEquals(1, ((ArrayList<ResponseGetStatus>) chat.getSerializableExtra("status")).size());
    }
}
