/*
 * Part of the replacement backend (see BackendServer): devices, phone registration and
 * verification, users and sessions, profiles, saved addresses, payment cards, notifications and
 * invitations.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import static backend.BackendServer.JSON;
import static backend.BackendServer.blank;
import static backend.BackendServer.number;
import static backend.BackendServer.obj;
import static backend.BackendServer.text;

class Accounts {

    static class Device {
        String id;
        String uid;
        String fcmToken;
    }

    static class User {
        long id;
        String msisdn;
        String dialCode;
        String firstName = "";
        String lastName = "";
        String picture;
        boolean driver;
        boolean profileDone;
        boolean support;
        boolean vacant;
        Integer transportationType;
        Double latitude;
        Double longitude;
        int documents;
        double ratingSum;
        int ratingCount;
        long nextId = 1;
        List<ObjectNode> addresses = new ArrayList<>();
        List<ObjectNode> cards = new ArrayList<>();
        List<ObjectNode> notifications = new ArrayList<>();
        List<ObjectNode> invitations = new ArrayList<>();

        String name() {
            String name = (firstName + " " + lastName).trim();
            return name.isEmpty() ? msisdn : name;
        }
    }

    static class Session {
        long id;
        String token;
        User user;
        Device device;
    }

    static class Registration {
        int id;
        String msisdn;
        String dialCode;
        String code;
        int msgType;
    }

    final BackendServer server;
    final Map<String, Device> devices = new LinkedHashMap<>();
    final Map<String, User> usersByMsisdn = new LinkedHashMap<>();
    final Map<Long, Session> sessions = new LinkedHashMap<>();
    final Map<Integer, Registration> registrations = new LinkedHashMap<>();
    final Map<String, String> smsCodes = new ConcurrentHashMap<>();
    final Random random = new Random();
    long nextUserId = 1;
    long nextSessionId = 1;
    long nextDeviceId = 1;
    int nextRegistrationId = 1;

    Accounts(BackendServer server) {
        this.server = server;
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** By the full number, or by the national number as typed in the app. */
    String codeFor(String msisdn) {
        String wanted = digits(msisdn).replaceFirst("^0+", "");
        for (Map.Entry<String, String> sms : smsCodes.entrySet()) {
            if (!wanted.isEmpty() && sms.getKey().endsWith(wanted)) return sms.getValue();
        }
        return null;
    }

    List<User> users() {
        return new ArrayList<>(usersByMsisdn.values());
    }

    User userById(long id) {
        for (User user : usersByMsisdn.values()) {
            if (user.id == id) return user;
        }
        return null;
    }

    // ---- devices and sessions ----

    /** Finds or allocates the caller's device (sent back in the deviceId header), and its session if any. */
    void identify(Call c) {
        String deviceId = c.header("deviceId");
        Device device = deviceId == null ? null : devices.get(deviceId);
        if (device == null) {
            device = new Device();
            device.id = deviceId != null && !deviceId.equals("null") ? deviceId : String.valueOf(nextDeviceId++);
            device.uid = c.header("uid");
            devices.put(device.id, device);
            c.replyHeaders.put("deviceId", device.id);
        }
        c.device = device;
        Session session = session(c);
        if (session != null && session.token.equals(c.header("token")) && usersByMsisdn.containsValue(session.user)) {
            c.user = session.user;
        }
    }

    Session session(Call c) {
        try {
            return sessions.get(Long.parseLong(c.header("sessionId").trim()));
        } catch (RuntimeException e) {
            return null;
        }
    }

    void requireUser(Call c) {
        if (c.user != null) return;
        Session session = session(c);
        if (session == null) {
            throw new Fail("auth.session_not_exists", null, null);
        } else if (!session.token.equals(c.header("token"))) {
            throw new Fail("auth.wrong_token", null, null);
        }
        throw new Fail("auth.user_not_exists", null, null);
    }

    // ---- registration and verification ----

    Object register(Call c) {
        String dialCode = digits(text(c.body, "countryCode"));
        String national = digits(text(c.body, "phone")).replaceFirst("^0+", "");
        if (dialCode.isEmpty() || national.length() < 6 || national.length() > 12) {
            throw new Fail("auth.invalid_phone", "Invalid number", "Please check the phone number.");
        }
        Registration reg = new Registration();
        reg.id = nextRegistrationId++;
        reg.dialCode = dialCode;
        reg.msisdn = "+" + dialCode + national;
        reg.msgType = national.startsWith("9") ? 2 : 1;
        if (reg.msgType == 1) {
            reg.code = String.format("%04d", random.nextInt(10000));
            smsCodes.put(digits(reg.msisdn), reg.code);
            System.out.println("SMS to " + reg.msisdn + ": your GoGo code is " + reg.code);
        }
        registrations.values().removeIf(old -> old.msisdn.equals(reg.msisdn));
        registrations.put(reg.id, reg);
        return obj("msisdn", reg.msisdn, "verificationId", reg.id, "msgType", reg.msgType);
    }

    Object verifyPhone(Call c) {
        Registration reg = registrations.get(c.body.path("verificationId").asInt(-1));
        if (reg == null || reg.msgType != 1) {
            throw new Fail("verification.not_found", "Code expired", "Please ask for a new code.");
        }
        if (!reg.code.equals(digits(text(c.body, "code")))) {
            throw new Fail("verification.wrong_code", "Wrong code", "The code you entered is not the one we sent.");
        }
        return login(c, reg);
    }

    Object verifyFirebase(Call c) {
        Registration reg = registrations.get(c.body.path("registrationId").asInt(-1));
        if (reg == null || reg.msgType != 2 || !reg.msisdn.equals("+" + digits(text(c.body, "msisdn")))) {
            throw new Fail("verification.not_found", "Verification failed", "Please ask for a new code.");
        }
        if (blank(text(c.body, "idToken"))) {
            throw new Fail("verification.invalid_token", "Verification failed", "The sign-in was not confirmed.");
        }
        return login(c, reg);
    }

    Object login(Call c, Registration reg) {
        User user = usersByMsisdn.get(reg.msisdn);
        if (user == null) {
            user = new User();
            user.id = nextUserId++;
            user.msisdn = reg.msisdn;
            user.dialCode = reg.dialCode;
            user.support = reg.msisdn.substring(1 + reg.dialCode.length()).startsWith("1");
            usersByMsisdn.put(user.msisdn, user);
        }
        Session session = new Session();
        session.id = nextSessionId++;
        session.token = UUID.randomUUID().toString();
        session.user = user;
        session.device = c.device;
        sessions.put(session.id, session);
        c.replyHeaders.put("msisdn", user.msisdn);
        return sessionJson(session);
    }

    ObjectNode sessionJson(Session s) {
        User u = s.user;
        ObjectNode profile = obj("userId", u.id, "firstName", u.firstName, "lastName", u.lastName,
                "profilePicture", u.picture, "driver", u.driver, "rating", rating(u), "balance", 0);
        ArrayNode phones = JSON.createArrayNode().add(obj("connectionId", u.id, "phone", u.msisdn));
        return obj("profile", profile, "token", s.token, "sessionId", s.id, "counter", 0,
                "deviceId", digits(s.device.id).isEmpty() ? null : Long.valueOf(digits(s.device.id)),
                "newUser", !u.profileDone, "connections", obj("phoneConnections", phones),
                "currency", server.catalogue.path("currency").path("name").asText(), "driver", u.driver,
                "maxPoolDelivery", u.driver ? server.catalogue.path("maxPoolDelivery").asInt(1) : 1,
                "transportationType", u.transportationType, "multiDeliveries", true,
                "country", country(u.dialCode), "customerSupport", u.support);
    }

    double rating(User u) {
        return u.ratingCount == 0 ? 0 : u.ratingSum / u.ratingCount;
    }

    JsonNode country(String dialCode) {
        JsonNode fallback = null;
        for (JsonNode country : server.catalogue.path("countries")) {
            if (country.path("dialCode").asText().equals(dialCode)) return country;
            if (country.path("code").asText().equals(server.catalogue.path("defaultCountry").asText())) fallback = country;
        }
        return fallback;
    }

    Object countries(Call c) {
        String legacyToken = text(c.body, "token");
        JsonNode session = null;
        for (Session s : sessions.values()) {
            if (legacyToken != null && s.token.equals(legacyToken) && usersByMsisdn.containsValue(s.user)) {
                session = sessionJson(s);
            }
        }
        return obj("defaultCountry", server.catalogue.path("defaultCountry").asText(),
                "countries", server.catalogue.path("countries"), "session", session);
    }

    Object fcm(Call c) {
        String token = text(c.body, "fcmToken");
        if (blank(token)) {
            throw new Fail("user.invalid_fcm_token", null, null);
        }
        c.device.fcmToken = token;
        return null;
    }

    Object logout(Call c) {
        sessions.remove(session(c).id);
        return null;
    }

    Object delete(Call c) {
        usersByMsisdn.remove(c.user.msisdn);
        sessions.values().removeIf(s -> s.user == c.user);
        return null;
    }

    // ---- profile ----

    Object saveProfile(Call c) {
        User u = c.user;
        String first = text(c.body, "firstName");
        String last = text(c.body, "lastName");
        if (blank(first) || blank(last)) {
            throw new Fail("profile.missing_name", "Missing name", "Please enter your first and last name.");
        }
        boolean driver = c.body.path("driver").asBoolean(false);
        Integer type = c.body.path("type").isNumber() ? c.body.path("type").asInt() : null;
        if (driver && (type == null || (type != 1 && type != 2))) {
            throw new Fail("profile.missing_vehicle", "Vehicle", "Please choose your vehicle type.");
        }
        u.firstName = first.trim();
        u.lastName = last.trim();
        u.driver = driver;
        u.transportationType = driver ? type : null;
        String picture = text(c.body, "profilePicture");
        if (!blank(picture)) {
            u.picture = server.putMedia("profile/" + u.id + "-" + (u.nextId++) + ".jpg", Base64.getMimeDecoder().decode(picture));
        }
        ObjectNode dialog = null;
        if (driver) {
            u.documents = 0;
            for (String doc : new String[]{"vehicleRegistrationBook", "frontId", "backId", "frontDrivingLicense", "backDrivingLicense"}) {
                if (!blank(text(c.body, doc))) {
                    server.putMedia("documents/" + u.id + "-" + doc + ".jpg", Base64.getMimeDecoder().decode(text(c.body, doc)));
                    u.documents++;
                }
            }
            dialog = obj("title", "Welcome aboard",
                    "message", "We received " + u.documents + " of your 5 documents. Go available to see deliveries near you.",
                    "yesAction", "OK", "noAction", "Close");
        }
        u.profileDone = true;
        notify(u, "Welcome", "Your profile is complete.");
        return obj("imgUrl", u.picture, "dialog", dialog);
    }

    Object vacant(Call c) {
        if (!c.user.driver) {
            throw new Fail("user.not_driver", "Not a driver", "Only drivers can change their availability.");
        }
        boolean vacant = c.body.path("vacant").asBoolean(false);
        if (!vacant && !server.deliveries.activeFor(c.user, false).isEmpty()) {
            throw new Fail("driver.active_deliveries", "Deliveries in progress", "Finish your deliveries before going unavailable.");
        }
        c.user.vacant = vacant;
        return null;
    }

    // ---- saved addresses ----

    Object addresses(Call c) {
        return obj("list", c.user.addresses);
    }

    Object saveAddress(Call c, boolean edit) {
        User u = c.user;
        JsonNode b = c.body;
        ObjectNode address = null;
        if (edit) {
            long id = b.path("addressId").asLong(-1);
            for (ObjectNode a : u.addresses) {
                if (a.path("id").asLong() == id) address = a;
            }
            if (address == null) {
                throw new Fail("address.not_found", "Address", "This address no longer exists.");
            }
        }
        JsonNode location = b.path("location");
        if (blank(text(b, "address")) || !location.path("latitude").isNumber() || !location.path("longitude").isNumber()) {
            throw new Fail("address.missing_fields", "Address", "Please give the address a name and a location.");
        }
        long id = edit ? address.path("id").asLong() : u.nextId++;
        ObjectNode saved = obj("id", id, "address", text(b, "address"), "buildingName", text(b, "buildingName"),
                "street", text(b, "street"), "details", text(b, "details"), "image", text(b, "image"),
                "location", obj("id", id, "latitude", location.path("latitude").asDouble(), "longitude", location.path("longitude").asDouble(),
                        "addressName", text(b, "address"), "street", text(b, "street"), "buildingName", text(b, "buildingName"),
                        "details", text(b, "details")),
                "corporate", null);
        if (edit) {
            u.addresses.set(u.addresses.indexOf(address), saved);
        } else {
            u.addresses.add(saved);
        }
        return saved;
    }

    Object removeAddress(Call c) {
        long id = c.body.path("addressId").asLong(-1);
        if (!c.user.addresses.removeIf(a -> a.path("id").asLong() == id)) {
            throw new Fail("address.not_found", "Address", "This address no longer exists.");
        }
        return null;
    }

    // ---- payment cards ----

    Object cards(Call c) {
        List<ObjectNode> shown = new ArrayList<>();
        for (ObjectNode card : c.user.cards) {
            shown.add(card.deepCopy().without("number"));
        }
        return obj("list", shown);
    }

    Object addCard(Call c) {
        JsonNode b = c.body;
        String number = digits(text(b, "number"));
        Double month = number(b, "month");
        Double year = number(b, "year");
        String cvv = digits(text(b, "securityCode"));
        int y = year == null ? 0 : (year < 100 ? 2000 + year.intValue() : year.intValue());
        java.util.Calendar now = java.util.Calendar.getInstance();
        boolean expired = y < now.get(java.util.Calendar.YEAR)
                || (y == now.get(java.util.Calendar.YEAR) && month != null && month < now.get(java.util.Calendar.MONTH) + 1);
        if (number.length() < 13 || number.length() > 19 || !luhn(number) || month == null || month < 1 || month > 12
                || expired || cvv.length() < 3 || cvv.length() > 4) {
            throw new Fail("payment.invalid_card", "Invalid card", "Please check the card number, expiry date and security code.");
        }
        for (ObjectNode card : c.user.cards) {
            if (card.path("number").asText().equals(number)) {
                throw new Fail("payment.card_exists", "Card", "This card is already saved.");
            }
        }
        boolean primary = c.user.cards.isEmpty() || b.path("primary").asBoolean(false);
        if (primary) {
            c.user.cards.forEach(card -> card.put("primary", false));
        }
        String label = blank(text(b, "labelName")) ? "Card " + number.substring(number.length() - 4) : text(b, "labelName").trim();
        ObjectNode card = obj("creditCardId", c.user.nextId++, "labelName", label + " •••• " + number.substring(number.length() - 4),
                "primary", primary, "number", number);
        c.user.cards.add(card);
        return card.deepCopy().without("number");
    }

    static boolean luhn(String number) {
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    ObjectNode card(Call c) {
        long id = c.body.path("creditCardId").asLong(-1);
        for (ObjectNode card : c.user.cards) {
            if (card.path("creditCardId").asLong() == id) return card;
        }
        throw new Fail("payment.card_not_found", "Card", "This card no longer exists.");
    }

    Object deleteCard(Call c) {
        c.user.cards.remove(card(c));
        return null;
    }

    Object setPrimaryCard(Call c) {
        ObjectNode card = card(c);
        c.user.cards.forEach(other -> other.put("primary", false));
        card.put("primary", true);
        return null;
    }

    /** Throws the codes that send the app to the payment page when the user has no (primary) card. */
    void requireCard(User u) {
        if (u.cards.isEmpty()) {
            throw new Fail("user.no_credit_card", "No card", "Add a payment card to pay by card.");
        }
        for (ObjectNode card : u.cards) {
            if (card.path("primary").asBoolean()) return;
        }
        throw new Fail("user.no_primary_credit_card", "No primary card", "Choose the card to pay with.");
    }

    // ---- notifications and invitations ----

    void notify(User u, String title, String message) {
        u.notifications.add(0, obj("title", title, "message", message, "time", System.currentTimeMillis()));
    }

    Object notifications(Call c) {
        Double date = number(c.body, "date");
        List<JsonNode> list = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        for (ObjectNode n : c.user.notifications) {
            long time = n.path("time").asLong();
            boolean match = date == null ? list.size() < 20 : time >= date && time < date + 86400000L;
            if (match) {
                list.add(obj("title", n.path("title").asText(), "message", n.path("message").asText(), "date", format.format(new Date(time))));
            }
        }
        return obj("notifications", list);
    }

    Object invite(Call c) {
        String name = text(c.body, "name");
        String phone = digits(text(c.body, "phone"));
        if (phone.length() < 6) {
            throw new Fail("invitation.invalid_phone", "Invitation", "This contact has no valid phone number.");
        }
        if (digits(c.user.msisdn).endsWith(phone.replaceFirst("^0+", ""))) {
            throw new Fail("invitation.self", "Invitation", "You can't invite yourself.");
        }
        for (ObjectNode invitation : c.user.invitations) {
            if (invitation.path("phone").asText().equals(phone)) {
                throw new Fail("invitation.exists", "Invitation", (blank(name) ? phone : name) + " is already invited.");
            }
        }
        c.user.invitations.add(obj("name", name, "phone", phone));
        notify(c.user, "Invitation sent", "You invited " + (blank(name) ? phone : name) + ". Your next delivery is free when they order.");
        return null;
    }
}
