/*
 * Serializable wrapper holding one ResponseGoGoLayout; DefaultGoGoActionResponse binds this type
 * into ResponseGoGoAction.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class DefaultGoGoActionDataResponse implements Serializable {

    public ResponseGoGoLayout layout;

    public ResponseGoGoLayout getLayout() {
        return layout;
    }

    public void setLayout(ResponseGoGoLayout layout) {
        this.layout = layout;
    }
}
