/*
 * Serializable response bean for one button: an action string, its text, an enabled flag and an
 * optional ResponseDialog; ResponseGetStatus carries a list of them.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseButton implements Serializable {

    public String action;
    public String text;
    public boolean enabled;
    /**
     * The field and its accessors are spelled dailog, so the JSON property name uses that
     * spelling.
     */
    public ResponseDialog dailog;

    public String getAction() {
        return action;
    }

    public ResponseDialog getDailog() {
        return dailog;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getText() {
        return text;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDailog(ResponseDialog dailog) {
        this.dailog = dailog;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setText(String text) {
        this.text = text;
    }
}
