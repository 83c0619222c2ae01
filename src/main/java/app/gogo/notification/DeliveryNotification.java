/*
 * Builds a delivery notification from intent extras and keeps only deliveryId, which is -1 when
 * absent. putDeliveryExtras copies deliveryId and text from a push payload into an intent;
 * parseLong throws if deliveryId is missing.
 */
package app.gogo.notification;

import android.content.Intent;

import java.util.Map;

public class DeliveryNotification extends NotificationIntent
{
  public long deliveryId;

  public DeliveryNotification(Intent intent)
  {
    super(intent);
    intent.getStringExtra("text");
    intent.getLongExtra("driverId", -1L);
    this.deliveryId = intent.getLongExtra("deliveryId", -1L);
  }

  public static Intent putDeliveryExtras(Intent intent, Map<String, String> data)
  {
    long deliveryId = Long.parseLong(data.get("deliveryId"));
    String text = data.get("text");
    intent.putExtra("deliveryId", deliveryId);
    intent.putExtra("text", text);
    return intent;
  }
}
