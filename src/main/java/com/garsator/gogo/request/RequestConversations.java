/*
 * Identifies a point in a chat by a chat id and a message index, plus a boolean direction flag.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestConversations implements Serializable {


    /**
     * The only constructor takes all three values, so every instance starts fully set; the setters
     * can change them later.
     */
    public RequestConversations(long chatId, long messageIndex, boolean after) {
        this.chatId = chatId;
        this.messageIndex = messageIndex;
        this.after = after;
    }

    public long chatId;
    public long messageIndex;
    public boolean after;

    public long getChatId() {
        return chatId;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public boolean isAfter() {
        return after;
    }

    public void setAfter(boolean after) {
        this.after = after;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setMessageIndex(long messageIndex) {
        this.messageIndex = messageIndex;
    }
}
