/*
 * Serializable response bean for a dialog: title and message, yes, no and general action strings,
 * a list of ResponseAmount options and an optional nested ResponseDialog. Buttons, button layouts,
 * fields and status responses refer to it.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseDialog implements Serializable {

    public String title;
    public String message;
    public String yesAction;
    public String noAction;
    public String action;
    /**
     * May be null or empty; nothing here checks it.
     */
    public List<ResponseAmount> amounts;
    /**
     * Self-referencing, so dialogs can chain to any depth; the chain ends at the first null
     * innerDialog.
     */
    public ResponseDialog innerDialog;

    public String getAction() {
        return action;
    }

    public List<ResponseAmount> getAmounts() {
        return amounts;
    }

    public ResponseDialog getInnerDialog() {
        return innerDialog;
    }

    public String getMessage() {
        return message;
    }

    public String getNoAction() {
        return noAction;
    }

    public String getTitle() {
        return title;
    }

    public String getYesAction() {
        return yesAction;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setAmounts(List<ResponseAmount> amounts) {
        this.amounts = amounts;
    }

    public void setInnerDialog(ResponseDialog innerDialog) {
        this.innerDialog = innerDialog;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNoAction(String noAction) {
        this.noAction = noAction;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setYesAction(String yesAction) {
        this.yesAction = yesAction;
    }
}
