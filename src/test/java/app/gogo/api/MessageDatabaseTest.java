/*
 * Uses the shared MessageDatabase.instance within a single test, so each step builds on the rows
 * the previous one left. Messages are saved for delivery 7, then a pending message is saved and
 * later confirmed. Finally the names table is filled and cleared. The message helper fills in
 * index, status, text, type 1 and the current date.
 */
package app.gogo.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.db.MessageDatabase;

import com.garsator.gogo.response.ResponseMessage;

import java.util.Arrays;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MessageDatabase: messages stored once, read back by index, pending ones left out; names numbered per delivery. */
@RunWith(RobolectricTestRunner.class)
public class MessageDatabaseTest {

    private static ResponseMessage message(long index, int status, String text) {
        ResponseMessage message = new ResponseMessage();
        message.setMessageIndex(index);
        message.setStatus(status);
        message.setText(text);
        message.setType(1);
        message.setDate(new Date());
        return message;
    }

    @Test
    public void storesAndReadsMessagesAndNames() {
        MessageDatabase db = MessageDatabase.instance;
        db.createNamesTable();
        // Two saved messages share index 2. The last index is 2, and hasMessage finds index 2 only
        // under delivery 7, not under 8.
        db.saveMessages(Arrays.asList(message(1, 0, "a"), message(2, 0, "b"), message(2, 0, "again")), 7L);
        assertTrue(db.hasMessage(message(2, 0, null), 7L));
        assertFalse(db.hasMessage(message(2, 0, null), 8L));
        assertEquals(2L, db.getLastMessageIndex(7L));

        ResponseMessage pending = message(0, 1, "sending");
        // A status-1 message is saved, but the last index stays at 2, so it is not counted. Its id
        // is taken from getLastMessageId so it can be updated next.
        db.saveMessage(pending, 7L);
        pending.setMessageUserId(db.getLastMessageId());
        assertEquals(2L, db.getLastMessageIndex(7L));
        // Giving it index 3 and then status 0 through updateMessageStatus makes it count, raising
        // the last index to 3.
        pending.setMessageIndex(3);
        assertTrue(db.updateMessageStatus(pending, 0));
        assertEquals(3L, db.getLastMessageIndex(7L));

        assertEquals(0, db.getRowsOf("sam"));
        // Each addName call adds a row, so the same name twice gives two rows. Calls through
        // getInstance and through instance are expected to see the same table.
        MessageDatabase.getInstance().addName("sam", 10L);
        MessageDatabase.getInstance().addName("sam", 11L);
        assertEquals(2, MessageDatabase.getInstance().getRowsOf("sam"));
        // clearNames removes the rows, bringing the count for the name back to 0.
        db.clearNames();
        assertEquals(0, db.getRowsOf("sam"));
    }
}
