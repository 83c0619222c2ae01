/*
 * Stand-in for the app's REST backend (the courier service behind GoGoApi.BASE_URL, by default
 * https://api.courier.example/courier-service/), which can't be had here.
 *
 * A small working replacement: an HTTP server on the JDK's com.sun.net.httpserver, bound to
 * 127.0.0.1 on a free port, keeping its state in memory. It serves every path the app calls under
 * one base URL ("http://127.0.0.1:PORT/courier-service/"), answers in the envelope of
 * com.garsator.android.bean.Response ({status, code, data, dialog, extra}) with the JSON names the
 * app's beans read, and computes each answer from the requests and its state. Its fixed data
 * (countries, support info, tutorial, places, menu with the order forms, store products) is
 * stubs/backend/catalogue.json. Areas: Accounts (devices, users, sessions, profile, addresses,
 * cards, notifications, invitations), Catalogue (menu, products, places, static info), Deliveries
 * (order forms, deliveries and their statuses, drivers, staff orders, ratings, history,
 * commission) and Chats (messages, read marks, translation).
 *
 * Rules a user of it should know:
 * - auth/register/phone answers msgType 2 (the Firebase phone-auth route) when the national number
 *   starts with "9", else msgType 1 and "sends" a 4-digit code by SMS: it is printed on stdout and
 *   codeFor(msisdn) returns it. A code stays valid until the number asks for a new one.
 * - A national number starting with "1" makes a customer-support (admin) account.
 * - Every path but the ones in OPEN needs the headers sessionId and token of a live session, else
 *   the answer is status false with code auth.session_not_exists / auth.wrong_token /
 *   auth.user_not_exists, which the app's ResponseCallback turns into a logout.
 *
 * Runs alone with only Jackson on the class path: main() starts it, prints the base URL and runs
 * until killed.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.NullNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class BackendServer {

    static final ObjectMapper JSON = new ObjectMapper();
    static final String PREFIX = "/courier-service/";
    /** Paths served without a session. */
    static final Set<String> OPEN = new HashSet<>(Arrays.asList(
            "auth/register/phone", "auth/verify/phone", "auth/verify/firebase", "auth/fcm",
            "services/get/supported/countries", "location/extra/info", "delivery/v3/tutorial",
            "delivery/v3/support/info", "language/translate/v2"));

    final HttpServer http;
    final ExecutorService executor;
    final String baseUrl;
    final JsonNode catalogue;
    final Map<String, byte[]> media = new ConcurrentHashMap<>();
    final Accounts accounts;
    final Catalogue shop;
    final Deliveries deliveries;
    final Chats chats;

    /** A failed answer: status false with a code, an optional dialog and extra. */
    static class Fail extends RuntimeException {
        final String code;
        final String title;
        final ObjectNode extra;

        Fail(String code, String title, String message) {
            this(code, title, message, null);
        }

        Fail(String code, String title, String message, ObjectNode extra) {
            super(message);
            this.code = code;
            this.title = title;
            this.extra = extra;
        }
    }

    /** One request: its path, headers and body, the caller once known, and the headers to send back. */
    static class Call {
        String method;
        String path;
        Map<String, String> query = new HashMap<>();
        Map<String, String> headers = new HashMap<>();
        JsonNode body = NullNode.getInstance();
        Accounts.Device device;
        Accounts.User user;
        Map<String, String> replyHeaders = new HashMap<>();

        String header(String name) {
            return headers.get(name.toLowerCase());
        }
    }

    BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
        catalogue = JSON.readTree(readCatalogue().replace("{base}", baseUrl));
        accounts = new Accounts(this);
        shop = new Catalogue(this);
        deliveries = new Deliveries(this);
        chats = new Chats(this);
        executor = Executors.newSingleThreadExecutor(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a new server on a free port of 127.0.0.1. */
    public static BackendServer start() throws IOException {
        return new BackendServer(0);
    }

    /** The base URL the app's paths are relative to, ending in "/". */
    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** The last verification code "sent by SMS" to this number (as a user reads the SMS), or null. */
    public String codeFor(String msisdn) {
        return accounts.codeFor(msisdn);
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Replacement backend running at " + server.baseUrl());
        Thread.currentThread().join();
    }

    static String readCatalogue() throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/catalogue.json")) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        return new String(Files.readAllBytes(Paths.get("stubs/backend/catalogue.json")), StandardCharsets.UTF_8);
    }

    void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        int httpCode = 200;
        ObjectNode envelope = JSON.createObjectNode();
        byte[] raw = null;
        String rawType = null;
        try {
            call.method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            call.path = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : path.replaceFirst("^/+", "");
            if (call.path.endsWith("translate/v2")) {
                call.path = "language/translate/v2";
            }
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        String value = pair.substring(eq + 1);
                        try {
                            value = URLDecoder.decode(value, StandardCharsets.UTF_8);
                        } catch (IllegalArgumentException e) {
                            // left as sent
                        }
                        call.query.put(pair.substring(0, eq), value);
                    }
                }
            }
            exchange.getRequestHeaders().forEach((k, v) -> call.headers.put(k.toLowerCase(), v.isEmpty() ? null : v.get(0)));
            if (call.path.startsWith("media/") || call.path.equals("privacy.html")) {
                raw = media(call.path);
                rawType = contentType(call.path);
                if (raw == null) {
                    httpCode = 404;
                    raw = new byte[0];
                }
            } else {
                byte[] bytes = exchange.getRequestBody().readAllBytes();
                if (bytes.length > 0) {
                    try {
                        call.body = JSON.readTree(bytes);
                    } catch (IOException e) {
                        call.body = NullNode.getInstance();
                    }
                }
                synchronized (this) {
                    accounts.identify(call);
                    Object data = route(call);
                    envelope.put("status", true);
                    envelope.putNull("code");
                    envelope.set("data", data == null ? NullNode.getInstance() : JSON.valueToTree(data));
                    envelope.putNull("dialog");
                    envelope.putNull("extra");
                }
            }
        } catch (Fail fail) {
            envelope.removeAll();
            envelope.put("status", false);
            envelope.put("code", fail.code);
            envelope.putNull("data");
            if (fail.getMessage() != null) {
                envelope.set("dialog", obj("title", fail.title, "message", fail.getMessage()));
            } else {
                envelope.putNull("dialog");
            }
            envelope.set("extra", fail.extra);
        } catch (Exception e) {
            e.printStackTrace();
            httpCode = 500;
            envelope.removeAll();
            envelope.put("status", false);
            envelope.put("code", "server.error");
            envelope.putNull("data");
            envelope.set("dialog", obj("title", "Server error", "message", String.valueOf(e)));
            envelope.putNull("extra");
        }
        if (raw == null) {
            raw = JSON.writeValueAsBytes(envelope);
            rawType = "application/json; charset=utf-8";
            if (envelope.path("status").asBoolean()) {
                call.replyHeaders.forEach((k, v) -> exchange.getResponseHeaders().set(k, v));
            }
        }
        exchange.getResponseHeaders().set("Content-Type", rawType);
        exchange.sendResponseHeaders(httpCode, raw.length == 0 ? -1 : raw.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw);
        }
    }

    Object route(Call c) {
        if (!OPEN.contains(c.path)) {
            accounts.requireUser(c);
        }
        switch (c.method + " " + c.path) {
            // accounts
            case "POST auth/register/phone": return accounts.register(c);
            case "POST auth/verify/phone": return accounts.verifyPhone(c);
            case "POST auth/verify/firebase": return accounts.verifyFirebase(c);
            case "POST services/get/supported/countries": return accounts.countries(c);
            case "POST user/update/session": return accounts.sessionJson(accounts.session(c));
            case "POST auth/fcm": return accounts.fcm(c);
            case "POST user/logout": return accounts.logout(c);
            case "DELETE user": return accounts.delete(c);
            case "POST user/profile/save/v3": return accounts.saveProfile(c);
            case "POST user/vacant/status": return accounts.vacant(c);
            case "POST user/v2/addresses": return accounts.addresses(c);
            case "POST user/address/add": return accounts.saveAddress(c, false);
            case "POST user/address/edit":
            case "POST user/address/update": return accounts.saveAddress(c, true);
            case "POST user/address/remove": return accounts.removeAddress(c);
            case "POST payment/credit/get": return accounts.cards(c);
            case "POST payment/credit/add": return accounts.addCard(c);
            case "POST payment/credit/delete": return accounts.deleteCard(c);
            case "POST payment/credit/primary/set": return accounts.setPrimaryCard(c);
            case "POST user/notification": return accounts.notifications(c);
            case "POST delivery/v3/invitation/add": return accounts.invite(c);
            // catalogue
            case "GET services/get/menu": return shop.menu();
            case "POST services/get/products": return shop.products(c);
            case "GET location/extra/info": return obj("info", catalogue.path("extraInfo"));
            case "GET delivery/v3/tutorial": return catalogue.path("tutorial");
            case "GET delivery/v3/support/info": return catalogue.path("support");
            case "POST location/recommendations": return shop.recommendedLocations(c);
            case "POST location/place/info": return shop.placeInfo(c);
            // deliveries and drivers
            case "GET delivery/v3/status": return deliveries.status(c.user, true);
            case "POST delivery/v3/gogo/action": return deliveries.gogoAction(c);
            case "POST delivery/v3/recommendations": return deliveries.driverOptions(c);
            case "POST delivery/v3/action": return deliveries.action(c);
            case "POST delivery/v3/rating": return deliveries.rate(c);
            case "POST delivery/v3/dynamic/history": return deliveries.history(c);
            case "POST delivery/v3/commission": return deliveries.commission(c);
            case "POST delivery/v3/driver/all/nearby": return deliveries.nearby(c);
            case "POST delivery/v3/driver/accept": return deliveries.accept(c);
            case "POST steff/add/delivery": return deliveries.addSteff(c);
            case "GET steff/get/deliveries": return deliveries.steffList(c);
            // chats
            case "POST conversations/message/send": return chats.send(c);
            case "POST conversations/messages": return chats.messages(c);
            case "POST conversations/message/read": return chats.read(c);
            case "GET language/translate/v2":
            case "POST language/translate/v2": return chats.translate(c);
            default:
                throw new Fail("server.not_found", "Not found", "No endpoint " + c.method + " " + c.path);
        }
    }

    // ---- media: uploaded files, and plain generated pictures for the catalogue's image URLs ----

    String putMedia(String name, byte[] bytes) {
        media.put("media/" + name, bytes);
        return baseUrl + "media/" + name;
    }

    byte[] media(String path) throws IOException {
        byte[] stored = media.get(path);
        if (stored != null) {
            return stored;
        }
        if (path.endsWith(".png")) {
            BufferedImage image = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
            float hue = (path.hashCode() & 0xffff) / 65535f;
            Graphics2D g = image.createGraphics();
            g.setColor(Color.getHSBColor(hue, 0.55f, 0.85f));
            g.fillRect(0, 0, 96, 96);
            // the picture's name as a plain word across its middle, so that pictures that stand for a
            // thing (a store, a category) can be told apart
            String word = path.substring(path.lastIndexOf('/') + 1, path.length() - 4).replace('-', ' ');
            g.setColor(Color.BLACK);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            int size = 12;
            do {
                g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, size--));
            } while (size > 6 && g.getFontMetrics().stringWidth(word) > 92);
            g.drawString(word, Math.max(0, (96 - g.getFontMetrics().stringWidth(word)) / 2), 52);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        }
        if (path.endsWith("privacy.html")) {
            return ("<html><body><h1>Privacy</h1><p>This replacement backend keeps your data in memory only,"
                    + " and forgets it when it stops.</p></body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return null;
    }

    static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".aac") || path.endsWith(".3gpp")) return "audio/aac";
        return "application/octet-stream";
    }

    // ---- small JSON helpers ----

    /** An object from name/value pairs; values may be null, strings, numbers, booleans or nodes. */
    static ObjectNode obj(Object... pairs) {
        ObjectNode node = JSON.createObjectNode();
        for (int i = 0; i < pairs.length; i += 2) {
            node.set((String) pairs[i], JSON.valueToTree(pairs[i + 1]));
        }
        return node;
    }

    static ArrayNode arr(List<?> items) {
        ArrayNode node = JSON.createArrayNode();
        for (Object item : items) {
            node.add(JSON.<JsonNode>valueToTree(item));
        }
        return node;
    }

    static String text(JsonNode node, String field) {
        JsonNode value = node.path(field);
        return value.isNull() || value.isMissingNode() ? null : value.asText();
    }

    static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    static Double number(JsonNode node, String field) {
        JsonNode value = node.path(field);
        if (value.isNumber()) return value.asDouble();
        String s = text(node, field);
        if (blank(s)) return null;
        try {
            return Double.parseDouble(s.replace(",", "").trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    String money(double amount) {
        return String.format(java.util.Locale.US, "%.2f %s", amount, catalogue.path("currency").path("name").asText());
    }
}
