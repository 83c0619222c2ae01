/*
 * Sends a gallery photo from the chat screen and checks that the gallery opens without storage
 * permission. The attachment button shows an options dialog, its gallery entry starts an
 * ACTION_GET_CONTENT request for result, and the test answers that request with a small JPEG
 * written to the cache directory. The last adapter item must then become a sent image message
 * whose media ends in .jpg.
 */
package chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

import app.account.ConversationFragment;

import com.garsator.gogo.activity.ConversationActivity;
import com.garsator.gogo.response.ResponseMessage;
import com.justimaginethat.gogodriver.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** M4: a photo chosen from the gallery through the attachment button is sent as an image message; the gallery needs no storage permission. */
public class SendPhotoTest extends AppTest {

    @Test
    public void galleryPhotoIsSent() throws Exception {
        // Both storage permissions are granted, so this case tests only picking and sending; the
        // second test repeats the picking without them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        ConversationActivity activity = chat.open(chat.customer, null);
        ConversationFragment page = activity.findPage(chat.chatId);

        page.chatView.getAttachmentView().performClick();
        // The attachment choices appear in the latest dialog shown.
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        options.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());

        // A real 40 by 30 JPEG on disk gives the picker result a readable image behind its file
        // Uri.
        File photo = new File(activity.getCacheDir(), "parcel.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Robolectric delivers the result to the activity as if the gallery had returned this Uri.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        // The wait ends when the last message's status reaches 0, the value these tests take to
        // mean sent; a failed send shows 2 instead.
        assertTrue(waitUntil(() -> !page.messageAdapter.items.isEmpty()
                && ((ResponseMessage) page.messageAdapter.items.get(page.messageAdapter.items.size() - 1)).getStatus() == 0));
        ResponseMessage sent = (ResponseMessage) page.messageAdapter.items.get(page.messageAdapter.items.size() - 1);
        // Type 3 is an image message, as against 2 for a voice note.
        assertEquals(3, sent.getType());
        assertTrue(sent.getMedia().endsWith(".jpg"));
    }

    @Test
    public void galleryOpensWithoutStoragePermission() throws Exception {
        // No storage permission is granted here, yet the gallery request must still be started.
        Chat chat = new Chat(backend);
        chat.customer.signIn();
        ConversationActivity activity = chat.open(chat.customer, null);

        activity.findPage(chat.chatId).chatView.getAttachmentView().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.gallery).performClick();
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
    }
}
