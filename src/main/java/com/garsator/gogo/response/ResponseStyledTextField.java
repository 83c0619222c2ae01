/*
 * Text with a colour and a font size, both kept as strings exactly as received. No parsing or
 * validation happens here, so callers must convert them before styling a view.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseStyledTextField implements Serializable {

    public String color;
    public String fontSize;
    public String text;

    public String getColor() {
        return color;
    }

    public String getFontSize() {
        return fontSize;
    }

    public String getText() {
        return text;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFontSize(String fontSize) {
        this.fontSize = fontSize;
    }

    public void setText(String text) {
        this.text = text;
    }
}
