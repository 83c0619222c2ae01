/*
 * Page of messages of any ResponseMessageBase subtype, with two flags marking whether the page
 * holds the first or the last message.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ResponseMessages<M extends ResponseMessageBase> implements Serializable {

    public List<M> messages;
    public boolean firstMessage;
    public boolean lastMessage;

    /**
     * Starting with an empty list means getMessages never returns null for a new instance; only
     * setMessages(null) can make it null.
     */
    public ResponseMessages() {
        messages = new ArrayList<M>();
    }

    public List<M> getMessages() {
        return messages;
    }

    public boolean isFirstMessage() {
        return firstMessage;
    }

    public boolean isLastMessage() {
        return lastMessage;
    }

    public void setFirstMessage(boolean firstMessage) {
        this.firstMessage = firstMessage;
    }

    public void setLastMessage(boolean lastMessage) {
        this.lastMessage = lastMessage;
    }

    public void setMessages(List<M> messages) {
        this.messages = messages;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("ResponseMessages{");
        // List.toString calls each element's toString, so a page of ResponseMessage prints every
        // message together with its nested base fields.
        sb.append("messages=").append(messages);
        sb.append(", firstMessage=").append(firstMessage);
        sb.append(", lastMessage=").append(lastMessage);
        sb.append('}');
        return sb.toString();
    }

}
