/*
 * Turns a push payload map into a broadcast intent whose action depends on the numeric "type"
 * value. Type 1 carries message extras, 2 carries delivery status extras, 4 and 5 carry deliveryId
 * and text, and 6 carries none. The Notification subclasses read these extras back through the
 * constructor, which first takes the "_id" extra, or -1.
 */
package app.gogo.notification;

import android.content.Intent;
import android.util.Base64;

import java.util.Map;

public class NotificationIntent
{
  public int id;

  public NotificationIntent(Intent intent)
  {
    this.id = intent.getIntExtra("_id", -1);
  }

  // Maps the push payload's "type" to a broadcast intent; unknown types yield null.
  public static Intent buildIntent(Map<String, String> data)
  {
    String dataLog = "data = " + data;
    Intent intent = new Intent();
    if ((data == null) || (!data.containsKey("type")))
      return null;
    // A non-numeric type throws NumberFormatException. Type 3, or any value outside 1, 2, 4, 5 and
    // 6, returns null.
    switch (Integer.parseInt(data.get("type")))
    {
    case 1:
    {
      intent.setAction("gogo.message.received");
      intent.getAction();
      // Every one of these keys is required: a missing or non-numeric value throws instead of
      // returning an intent.
      long messageIndex = Long.parseLong(data.get("messageIndex"));
      long userId = Long.parseLong(data.get("userId"));
      long date = Long.parseLong(data.get("date"));
      int messageType = Integer.parseInt(data.get("messageType"));
      Double duration = Double.parseDouble(data.get("duration"));
      new StringBuilder("chat = ").append(data.get("chatId")).append(" ").append(data.get("messageIndex")).append(" duraion = ").append(duration).toString();
      // chatId is optional. When it is absent, MessageNotification reads -1.
      if (data.get("chatId") != null)
        intent.putExtra("chatId", Long.parseLong(data.get("chatId")));
      // For type 1 the "text" extra comes from the Base64 "textV2" field, decoded with default
      // flags and the platform charset. The payload's plain "text" key is ignored.
      String text = data.get("textV2");
      if (text != null)
        text = new String(Base64.decode(text, 0));
      intent.putExtra("index", messageIndex);
      intent.putExtra("messageType", messageType);
      intent.putExtra("media", data.get("media"));
      intent.putExtra("userId", userId);
      intent.putExtra("duration", duration);
      intent.putExtra("date", date);
      intent.putExtra("text", text);
      return intent;
    }
    case 2:
    {
      intent.setAction("gogo.delivery.received");
      long deliveryId = Long.parseLong(data.get("deliveryId"));
      long userId = Long.parseLong(data.get("userId"));
      long driverId = Long.parseLong(data.get("driverId"));
      // All four ids must be present, newDeliveryId included.
      long newDeliveryId = Long.parseLong(data.get("newDeliveryId"));
      if (data.get("chatId") != null)
        intent.putExtra("chatId", Long.parseLong(data.get("chatId")));
      String text = data.get("text");
      intent.putExtra("deliveryId", deliveryId);
      intent.putExtra("userId", userId);
      intent.putExtra("status", data.get("status"));
      intent.putExtra("driverId", driverId);
      intent.putExtra("newDeliveryId", newDeliveryId);
      intent.putExtra("text", text);
      return intent;
    }
    // Types 4 and 5 share the same extras and differ only in action.
    case 4:
      intent.setAction("gogo.nearbydelivery.received");
      DeliveryNotification.putDeliveryExtras(intent, data);
      return intent;
    case 5:
      intent.setAction("gogo.driver.selected.delivery.received");
      DeliveryNotification.putDeliveryExtras(intent, data);
      return intent;
    case 6:
      intent.setAction("gogo.open.notification.page");
      return intent;
    default:
      return null;
    }
  }
}
