/*
 * Field type named ResponseButtonLayout in ResponseBaseField's subtype list, adding text, a value
 * and a ResponseDialog to the shared field members.
 */
package com.garsator.gogo.response;


public class ResponseButtonLayout extends ResponseBaseField {

    public String text;
    public String value;
    /**
     * Spelled dailog, unlike ResponseField's dialog.
     */
    public ResponseDialog dailog;

    public ResponseDialog getDailog() {
        return dailog;
    }

    public String getText() {
        return text;
    }

    public String getValue() {
        return value;
    }

    public void setDailog(ResponseDialog dailog) {
        this.dailog = dailog;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
