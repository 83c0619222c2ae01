/*
 * Serializable holder of one translated string, used as the element type of ResponseTranslation's
 * list.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseTranslatedText implements Serializable {

    public String translatedText;

    public String getTranslatedText() {
        return translatedText;
    }

    public void setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
    }
}
