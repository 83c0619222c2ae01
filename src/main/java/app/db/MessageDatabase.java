/*
 * Stores chat messages and delivery counterpart names in a local SQLite database, schema version
 * 6. onCreate builds the message and name_table tables. A separate names table exists only once
 * createNamesTable has run. Each message row has two keys: an autoincrement local id, which update
 * methods reach through getMessageUserId(), and a server messageIndex. Reads and duplicate checks
 * key on (chatId, messageIndex). Sync code pairs saveMessages, which skips rows hasMessage already
 * finds, with getLastMessageIndex to learn how far a chat has been stored.
 */
package app.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.session.SessionManager;
import app.gogo.driver.support.AppUtils;

import com.garsator.gogo.response.ResponseGetStatus;
import com.garsator.gogo.response.ResponseMessage;

import java.util.HashMap;
import java.util.List;

public class MessageDatabase extends SQLiteOpenHelper
{
  /**
   * Holds the helper most recently built by getInstance(Context), and stays null until that method
   * has run once.
   */
  public static MessageDatabase instance;

  public MessageDatabase(Context context)
  {
    // Database file and schema version 6. Existing installs with a lower version go through
    // onUpgrade on first open.
    super(context, "gogo.db", null, 6);
  }

  public static MessageDatabase getInstance(Context context)
  {
    // Every call builds a fresh helper and overwrites instance.
    instance = new MessageDatabase(context);
    return instance;
  }

  public static MessageDatabase getInstance()
  {
    // Returns null if getInstance(Context) has never been called.
    return instance;
  }

  // Number of deliveries already stored under this counterpart name.
  public int getRowsOf(String name)
  {
    int count = 0;
    try
    {
      // The name is a bound argument, and the cursor's row count is the result. Any failure leaves
      // the count at 0.
      Cursor cursor = getWritableDatabase().rawQuery("Select * FROM name_table WHERE name = ?", new String[] { name });
      count = cursor.getCount();
      cursor.close();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return count;
  }

  public void addName(String name, long deliveryId)
  {
    ContentValues values = new ContentValues();
    values.put("name", name);
    values.put("deliveryId", Long.valueOf(deliveryId));
    // deliveryId is the primary key of name_table, so a second insert for the same delivery fails
    // (insert returns -1) and the stored name is kept.
    getWritableDatabase().insert("name_table", null, values);
  }

  public String getName(long id)
  {
    String name = "";
    Cursor cursor = null;
    try
    {
      // Reads from names, not name_table. Column 1 is name because names is (id, name). With no
      // row or on error the result stays the empty string.
      String query = "Select * FROM names WHERE id = " + id;
      cursor = getWritableDatabase().rawQuery(query, new String[0]);
      if (cursor.moveToFirst())
        name = cursor.getString(1);
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    if (cursor != null)
      cursor.close();
    return name;
  }

  public boolean hasMessage(ResponseMessage message, long chatId)
  {
    boolean found = false;
    // A message without a server index (0) never counts as stored. For example, index 0 in chat 7
    // returns false, so saveMessage inserts it again.
    if ((message == null) || (message.getMessageIndex() == 0L))
      return found;
    try
    {
      // A row matches only when both its server index and its chat id are equal.
      Cursor cursor = getWritableDatabase().rawQuery("Select * " + " FROM " + "message" + " WHERE " + "messageIndex" + " = " + message.getMessageIndex() + " AND " + "chatId" + " = " + chatId, new String[0]);
      if (cursor.moveToFirst())
        found = true;
      cursor.close();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return found;
  }

  // True when the current user's local message has not yet received a server message index.
  public boolean isMessagePending(long chatId, ResponseMessage message)
  {
    int count = 0;
    if (message == null)
      return false;
    // Selects the row whose local id equals getMessageUserId(), in this chat, written by the
    // session user.
    String query = "Select " + "messageIndex" + " FROM " + "message" + " WHERE " + "id" + " = " + message.getMessageUserId() + " AND " + "chatId" + " = " + chatId + " AND " + "userId" + " = " + SessionManager.instance.userId + " AND " + "(" + "messageIndex" + " = " + null + " OR " + "messageIndex" + "=" + 0 + ")";
    try
    {
      Cursor cursor = getWritableDatabase().rawQuery(query, new String[0]);
      count = cursor.getCount();
      cursor.moveToFirst();
      cursor.close();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    // Pending only when exactly one row matched. Zero rows or a query error give false.
    return count == 1;
  }

  public boolean updateDuration(ResponseMessage message, double duration)
  {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("duration", Double.valueOf(duration));
    // The row is found by its local autoincrement id. The result is true when at least one row
    // changed.
    return database.update("message", values, new StringBuilder().append("id=").append(message.getMessageUserId()).toString(), null) > 0;
  }

  public boolean updateMessageStatus(ResponseMessage message, int status)
  {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("status", Integer.valueOf(status));
    // Writing the server index here lets hasMessage find this row by (chatId, messageIndex)
    // afterwards.
    values.put("messageIndex", Long.valueOf(message.getMessageIndex()));
    values.put("media", message.getMedia());
    return database.update("message", values, new StringBuilder().append("id=").append(message.getMessageUserId()).toString(), null) > 0;
  }

  public boolean setMessageStatus(long chatId, long messageId, int status)
  {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("status", Integer.valueOf(status));
    // messageId is the local id column, limited to the given chat.
    return database.update("message", values, "chatId=" + chatId + " AND " + "id" + "=" + messageId, null) > 0;
  }

  public boolean updateTranslation(String translation, long chatId, long messageIndex)
  {
    SQLiteDatabase database = getWritableDatabase();
    ContentValues values = new ContentValues();
    values.put("translation", translation);
    // Unlike status and duration, the translation is keyed by the server index within the chat.
    return database.update("message", values, "chatId=" + chatId + " AND " + "messageIndex" + "=" + messageIndex, null) > 0;
  }

  public void saveMessages(List<ResponseMessage> messages, long chatId)
  {
    for (int i = 0; ; i++)
      if (i < messages.size())
      {
        // saveMessage repeats this check itself, so each message is looked up twice.
        if (!hasMessage(messages.get(i), chatId))
          saveMessage(messages.get(i), chatId);
      }
      else
        return;
  }

  public void saveNames(List<ResponseGetStatus> statuses)
  {
    // A null or empty list writes nothing.
    if ((statuses == null) || (statuses.isEmpty()))
      return;
    HashMap<Long, String> names;
    try
    {
      // A map from deliveryId to name. A status whose name is missing, null or empty is skipped,
      // and an exception stops the rest of the list.
      names = AppUtils.getDeliveryNames(statuses);
      for (int i = 0; ; i++)
      {
        if (i < statuses.size())
        {
          if ((names.containsKey(statuses.get(i).getDeliveryInfo().getDeliveryId())) && (names.get(statuses.get(i).getDeliveryInfo().getDeliveryId()) != null) && (!names.get(statuses.get(i).getDeliveryInfo().getDeliveryId()).isEmpty()))
          {
            long deliveryId = statuses.get(i).getDeliveryInfo().getDeliveryId();
            String name = names.get(statuses.get(i).getDeliveryInfo().getDeliveryId());
            ContentValues values = new ContentValues();
            values.put("id", Long.valueOf(deliveryId));
            values.put("name", name);
            // id is the primary key, so a delivery already in names keeps its first name.
            getWritableDatabase().insert("names", null, values);
          }
        }
        else
          return;
      }
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  public void saveMessage(ResponseMessage message, long chatId)
  {
    if (hasMessage(message, chatId))
      return;
    ContentValues values = new ContentValues();
    values.put("chatId", Long.valueOf(chatId));
    values.put("messageIndex", Long.valueOf(message.getMessageIndex()));
    // Stored as epoch milliseconds, so getDate() must not be null.
    values.put("date", Long.valueOf(message.getDate().getTime()));
    values.put("type", Integer.valueOf(message.getType()));
    values.put("userId", Long.valueOf(message.getUserId()));
    values.put("text", message.getText());
    values.put("media", message.getMedia());
    // The duration column exists only through the ALTER statements in onCreate and onUpgrade.
    values.put("duration", message.getDuration());
    values.put("encoded", message.getEncoded());
    values.put("isPlaying", Integer.valueOf(message.isPlaying() ? 1 : 0));
    values.put("status", Integer.valueOf(message.getStatus()));
    getWritableDatabase().insert("message", null, values);
  }

  public void clearNames()
  {
    try
    {
      SQLiteDatabase database = getWritableDatabase();
      // Empties both name stores: names (filled by saveNames) and name_table (filled by addName).
      database.execSQL("Delete FROM names");
      database.execSQL("Delete FROM name_table");
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  public void createNamesTable()
  {
    try
    {
      SQLiteDatabase database = getWritableDatabase();
      // Must run before saveNames or getName. Until it does, getName returns the empty string.
      String query = "CREATE TABLE if not exists " + "names" + " " + "(" + " " + "id" + " BIGINT PRIMARY KEY," + "name" + " TEXT" + ")";
      database.execSQL(query);
      return;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  @Override
  public void onCreate(SQLiteDatabase database)
  {
    // Base schema only. translation and duration are added afterwards, each in its own try block,
    // so one failing ALTER does not block the other.
    database.execSQL("CREATE TABLE IF not exists message ( id integer PRIMARY KEY AUTOINCREMENT,chatId BIGINT,messageIndex BIGINT,date BIGINT ,type INTEGER,userId BIGINT,text TEXT ,media TEXT, encoded TEXT ,isPlaying INTEGER, status INTEGER)");
    database.execSQL("CREATE TABLE IF not exists name_table ( name TEXT, deliveryId BIGINT PRIMARY KEY)");
    try
    {
      database.execSQL(" ALTER TABLE message ADD translation text");
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    try
    {
      database.execSQL(" ALTER TABLE message ADD duration REAL");
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
  }

  @Override
  public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion)
  {
    // Installs older than version 5 lose every stored message: the table is dropped and rebuilt,
    // translation included.
    if (oldVersion < 5)
    {
      database.execSQL("DROP TABLE message");
      database.execSQL("CREATE TABLE IF not exists message ( id integer PRIMARY KEY AUTOINCREMENT,chatId BIGINT,messageIndex BIGINT,date BIGINT ,type INTEGER,userId BIGINT,text TEXT ,media TEXT, encoded TEXT ,isPlaying INTEGER, status INTEGER)");
      try
      {
        database.execSQL(" ALTER TABLE message ADD translation text");
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
    }
    // A target version of 6 adds duration, whether or not the table was just rebuilt. An error,
    // such as the column already existing, is only logged.
    if (newVersion == 6)
      try
      {
        database.execSQL(" ALTER TABLE message ADD duration REAL");
        return;
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
        return;
      }
  }

  public long getLastMessageId()
  {
    SQLiteDatabase database = getWritableDatabase();
    long lastId = 0L;
    try
    {
      // MAX(id) on an empty table yields NULL, which getLong reads as 0.
      Cursor cursor = database.rawQuery("Select MAX(id) FROM message", new String[0]);
      if (cursor.moveToFirst())
        lastId = cursor.getLong(0);
      cursor.close();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return lastId;
  }

  public long getLastMessageIndex(long chatId)
  {
    // Returns the highest server index in the chat, skipping rows with status 1 or 2, or 0 when
    // none qualify.
    String query = "Select " + "messageIndex" + " FROM " + "message" + " WHERE " + "chatId" + " = " + chatId + " AND " + "status" + " NOT IN (" + 1 + ", " + 2 + ") ORDER BY " + "messageIndex" + " DESC LIMIT 1";
    SQLiteDatabase database = getWritableDatabase();
    long lastIndex = 0L;
    try
    {
      Cursor cursor = database.rawQuery(query, new String[0]);
      if (cursor.moveToFirst())
        lastIndex = cursor.getLong(0);
      cursor.close();
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
    }
    return lastIndex;
  }
}
