/*
 * Points at one message in a chat by chat id and message index, both primitive longs that are 0
 * until set.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestMessageRead implements Serializable {
    public long chatId;
    public long messageIndex;

    public long getChatId() {
        return chatId;
    }

    public long getMessageIndex() {
        return messageIndex;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setMessageIndex(long messageIndex) {
        this.messageIndex = messageIndex;
    }
}
