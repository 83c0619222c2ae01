/*
 * Carries an outgoing chat message: a chat id, text, a user message id, an int type and an
 * optional duration.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestMessageSend implements Serializable {
    public long chatId;
    public String text;
    public long userMessageId;
    /**
     * Defaults to 0 when not set; nothing here defines or checks the allowed values.
     */
    public int type;
    /**
     * A boxed Double, so it stays null unless set, unlike the primitive fields, which default to
     * 0.
     */
    public Double duration;

    public long getChatId() {
        return chatId;
    }

    public Double getDuration() {
        return duration;
    }

    public String getText() {
        return text;
    }

    public int getType() {
        return type;
    }

    public long getUserMessageId() {
        return userMessageId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserMessageId(long userMessageId) {
        this.userMessageId = userMessageId;
    }
}
