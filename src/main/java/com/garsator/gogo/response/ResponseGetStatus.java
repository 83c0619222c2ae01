/*
 * Serializable response bean for a status reply: a status string, message and hint, the current
 * ResponseDeliveryInfo, a list of ResponseButton entries, a ResponseDialog and a ResponseTip. Each
 * member may be null, and the class holds no logic of its own.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseGetStatus implements Serializable {

    /**
     * A plain String rather than an enum, so this class neither limits nor checks its values.
     */
    public String status;
    public String message;
    public String hint;
    public ResponseDeliveryInfo deliveryInfo;
    /**
     * Holds the list reference passed in; it may be empty or null.
     */
    public List<ResponseButton> buttons;
    public ResponseDialog dialog;
    public ResponseTip tip;

    public List<ResponseButton> getButtons() {
        return buttons;
    }

    public ResponseDeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public ResponseDialog getDialog() {
        return dialog;
    }

    public String getHint() {
        return hint;
    }

    public String getMessage() {
        return message;
    }

    public String getStatus() {
        return status;
    }

    public ResponseTip getTip() {
        return tip;
    }

    public void setButtons(List<ResponseButton> buttons) {
        this.buttons = buttons;
    }

    public void setDeliveryInfo(ResponseDeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }

    public void setDialog(ResponseDialog dialog) {
        this.dialog = dialog;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTip(ResponseTip tip) {
        this.tip = tip;
    }
}
