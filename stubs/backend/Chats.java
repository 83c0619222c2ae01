/*
 * Part of the replacement backend (see BackendServer): the chat of each delivery (text, voice and
 * image messages, pages, read marks) and a plain stand-in for the translation call, which answers
 * the text marked with the target language instead of translating it.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.Accounts.User;
import backend.BackendServer.Call;
import backend.BackendServer.Fail;
import backend.Deliveries.Delivery;

import static backend.BackendServer.blank;
import static backend.BackendServer.number;
import static backend.BackendServer.obj;
import static backend.BackendServer.text;

class Chats {

    static final int PAGE = 20;

    final BackendServer server;
    final Map<Long, List<ObjectNode>> messages = new HashMap<>();
    final Map<String, Long> readMarks = new HashMap<>();

    Chats(BackendServer server) {
        this.server = server;
    }

    List<ObjectNode> of(Delivery d) {
        return messages.computeIfAbsent(d.chatId, k -> new ArrayList<>());
    }

    ObjectNode last(Delivery d) {
        List<ObjectNode> list = of(d);
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }

    long lastRead(Delivery d, User u) {
        return readMarks.getOrDefault(d.chatId + "/" + u.id, 0L);
    }

    /** The chat's delivery, if the user takes part in it (its customer or its driver / support handler). */
    Delivery chat(Call c) {
        Delivery d = server.deliveries.byChat(c.body.path("chatId").asLong(-1));
        if (d == null || (d.customer != c.user && d.driver != c.user)) {
            throw new Fail("chat.not_member", "Chat", "This conversation is not yours.");
        }
        return d;
    }

    ObjectNode post(Delivery d, User from, int type, String text, byte[] media, Double duration) {
        List<ObjectNode> list = of(d);
        long index = list.size() + 1;
        String url = media == null ? null
                : server.putMedia("chat/" + d.chatId + "-" + index + (type == 2 ? ".aac" : ".jpg"), media);
        ObjectNode message = obj("messageIndex", index, "messageUserId", 0, "date", System.currentTimeMillis(), "type", type,
                "userId", from.id, "text", text, "media", url, "duration", duration, "status", 0);
        list.add(message);
        readMarks.put(d.chatId + "/" + from.id, index);
        return message;
    }

    Object send(Call c) {
        Delivery d = chat(c);
        int type = c.body.path("type").asInt(1);
        String text = text(c.body, "text");
        if (blank(text) || type < 1 || type > 3) {
            throw new Fail("chat.empty_message", "Message", "The message is empty.");
        }
        if (d.state.equals("canceled") || d.state.equals("review")) {
            throw new Fail("chat.closed", "Chat closed", "This delivery is over; its chat is closed.");
        }
        ObjectNode message = type == 1 ? post(d, c.user, 1, text.trim(), null, null)
                : post(d, c.user, type, null, Base64.getMimeDecoder().decode(text), number(c.body, "duration"));
        if (d.steff && d.driver == c.user && d.state.equals("steff_pending")) {
            d.state = "steff_processing";
        }
        ObjectNode answer = message.deepCopy();
        answer.put("messageUserId", c.body.path("userMessageId").asLong());
        return answer;
    }

    /** A page: after=true the messages after messageIndex, else the ones before it (-1: the latest). */
    Object messages(Call c) {
        List<ObjectNode> list = of(chat(c));
        long index = c.body.path("messageIndex").asLong(-1);
        boolean after = c.body.path("after").asBoolean(false);
        int from;
        int to;
        if (after) {
            from = (int) Math.max(0, Math.min(index, list.size()));
            to = Math.min(list.size(), from + PAGE);
        } else {
            to = index < 0 ? list.size() : (int) Math.max(0, Math.min(index - 1, list.size()));
            from = Math.max(0, to - PAGE);
        }
        List<JsonNode> page = new ArrayList<>(list.subList(from, to));
        return obj("messages", page, "firstMessage", from == 0, "lastMessage", to == list.size());
    }

    Object read(Call c) {
        Delivery d = chat(c);
        long index = Math.min(c.body.path("messageIndex").asLong(0), of(d).size());
        readMarks.merge(d.chatId + "/" + c.user.id, index, Math::max);
        return null;
    }

    /**
     * Unlike the Cloud Translation v2 call it imitates, which requires a target and returns real
     * translated text, this stub falls back to "en" when no target is given and ignores any source
     * or format parameter. It also answers q unchanged behind a "[target] " tag, so q "hola" with
     * no target gives "[en] hola".
     */
    Object translate(Call c) {
        String q = c.query.containsKey("q") ? c.query.get("q") : text(c.body, "q");
        String target = c.query.getOrDefault("target", "en");
        if (blank(q)) {
            throw new Fail("translate.empty", null, null);
        }
        return obj("translations", List.of(obj("translatedText", "[" + target + "] " + q)));
    }
}
