/*
 * Reply to a profile save, holding a dialog object and an image URL string; both stay null unless
 * they are set or deserialized.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseSaveProfile implements Serializable {

    public ResponseDialog dialog;
    public String imgUrl;

    public ResponseDialog getDialog() {
        return dialog;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setDialog(ResponseDialog dialog) {
        this.dialog = dialog;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
