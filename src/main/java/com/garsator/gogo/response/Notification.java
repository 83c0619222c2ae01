/*
 * Serializable response bean holding a notification's title, message and date; the date is a plain
 * string, so any parsing or formatting happens outside this class.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class Notification implements Serializable {

    public String title;
    public String message;
    public String date;

    public String getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
