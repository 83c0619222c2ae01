/*
 * Shared base for chat messages, holding a position index, a user id, a date and a numeric type.
 * ResponseMessage extends it, and ResponseMessages bounds its element type to it.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.Date;

public class ResponseMessageBase implements Serializable {

    public long messageIndex;
    public long messageUserId;
    public Date date;
    public int type;

    public Date getDate() {
        return date;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public long getMessageUserId() {
        return messageUserId;
    }

    public int getType() {
        return type;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setMessageIndex(long messageIndex) {
        this.messageIndex = messageIndex;
    }

    public void setMessageUserId(long messageUserId) {
        this.messageUserId = messageUserId;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResponseMessageBase{");
        sb.append("messageIndex=").append(messageIndex);
        sb.append(", messageUserId=").append(messageUserId);
        // Uses Date.toString, so the printed form follows the JVM default time zone, and a null
        // date prints as "null".
        sb.append(", date=").append(date);
        sb.append(", type=").append(type);
        sb.append('}');
        return sb.toString();
    }

}
