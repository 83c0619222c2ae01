/*
 * Serializable wrapper around a list of ResponseTranslatedText entries. The list is null until set
 * and keeps the order it was given.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseTranslation implements Serializable {

    public List<ResponseTranslatedText> translations;

    public List<ResponseTranslatedText> getTranslations() {
        return translations;
    }

    public void setTranslations(List<ResponseTranslatedText> translations) {
        this.translations = translations;
    }
}
