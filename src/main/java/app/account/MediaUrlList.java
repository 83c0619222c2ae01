/*
 * String list that starts with one entry, the given message's media value; the message itself is
 * kept in a field.
 */
package app.account;

import app.gogo.api2.ResponseCallback;

import com.garsator.gogo.response.ResponseMessage;

import java.util.ArrayList;

public class MediaUrlList extends ArrayList<String> {
    public final ResponseMessage message;

    public MediaUrlList(ResponseCallback holder, ResponseMessage message) {
        this.message = message;
        add(message.getMedia());
    }
}
