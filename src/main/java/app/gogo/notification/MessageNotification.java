/*
 * Reads back the message extras that NotificationIntent.buildIntent writes. The server index
 * arrives under the key "index", a missing number becomes -1 (duration becomes 0.0), and a missing
 * text becomes null.
 */
package app.gogo.notification;

import android.content.Intent;

public class MessageNotification extends NotificationIntent
{
  public long chatId;
  public long date;
  public Double duration;
  public String media;
  public int messageType;
  public long messageIndex;
  public String text;
  public long userId;

  public MessageNotification(Intent intent)
  {
    super(intent);
    this.messageIndex = intent.getLongExtra("index", -1L);
    this.userId = intent.getLongExtra("userId", -1L);
    this.messageType = intent.getIntExtra("messageType", -1);
    this.date = intent.getLongExtra("date", -1L);
    this.chatId = intent.getLongExtra("chatId", -1L);
    this.text = intent.getStringExtra("text");
    intent.getStringExtra("textV2");
    this.media = intent.getStringExtra("media");
    // duration is always non-null here, because the default fills in for a missing extra.
    this.duration = Double.valueOf(intent.getDoubleExtra("duration", 0.0D));
  }

  @Override
  public String toString()
  {
    return "MessageNotification{messageIndex=" + this.messageIndex + ", userId=" + this.userId + ", date=" + this.date + ", chatId=" + this.chatId + ", text='" + this.text + '\'' + ", messageType=" + this.messageType + ", media='" + this.media + '\'' + '}';
  }
}
