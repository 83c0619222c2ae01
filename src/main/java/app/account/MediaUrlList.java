package app.account;

import com.garsator.gogo.response.ResponseMessage;

import java.util.ArrayList;

public class MediaUrlList extends ArrayList<String> {
    public final ResponseMessage message;

    public MediaUrlList(ConversationFragment.MessageHolder holder, ResponseMessage message) {
        this.message = message;
        add(message.getMedia());
    }
}
