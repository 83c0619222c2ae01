/*
 * Contents of a support prompt: a title, a message, labels for the yes and no-action choices, a
 * phone number and a link. All six are plain strings with matching getters and setters and no
 * defaults, so any of them may be null. Callers must check for null before using the phone number
 * or the link.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseSupportInfo implements Serializable {

    public String message;
    public String noActionLabel;
    public String title;
    public String yesLabel;
    public String phoneNumber;
    public String link;

    public String getLink() {
        return link;
    }

    public String getMessage() {
        return message;
    }

    public String getNoActionLabel() {
        return noActionLabel;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTitle() {
        return title;
    }

    public String getYesLabel() {
        return yesLabel;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoActionLabel(String noActionLabel) {
        this.noActionLabel = noActionLabel;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYesLabel(String yesLabel) {
        this.yesLabel = yesLabel;
    }
}
