/*
 * Part of the replacement backend (see BackendServer): the order forms' actions, deliveries and
 * the statuses they move through with the server's buttons, drivers (nearby deliveries, accept,
 * pooling), staff voice orders, ratings, history and commission.
 *
 * A delivery goes waiting_driver -> (driver accepts) waiting_driver_confirmation -> (driver
 * starts) ongoing -> (driver requests the payment, entering the amount) ongoing_payment ->
 * (customer pays) ongoing_payment_done -> (driver enters the amount collected) amount_collected ->
 * (driver finishes) review, which each side sees (as review / driver_review) until it rates.
 * The customer can cancel until the delivery starts; a canceled delivery is shown to each side in
 * one more status answer, then dropped. Staff voice orders are steff_pending until the support
 * user handling them writes in their chat (steff_processing).
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import backend.Accounts.User;
import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import static backend.BackendServer.JSON;
import static backend.BackendServer.blank;
import static backend.BackendServer.km;
import static backend.BackendServer.number;
import static backend.BackendServer.obj;
import static backend.BackendServer.text;

class Deliveries {

    static class Loc {
        long id;
        double latitude;
        double longitude;
        String name;
        String street;
        String building;
        String details;

        ObjectNode json() {
            return obj("id", id, "latitude", latitude, "longitude", longitude, "addressName", name,
                    "street", street, "buildingName", building, "details", details);
        }
    }

    static class Delivery {
        long id;
        long chatId;
        long serviceId;
        boolean steff;
        String typeName;
        User customer;
        User driver;
        User preferredDriver;
        String state;
        Loc from;
        Loc to;
        String payment = "cash";
        double price;
        double km;
        Double requested;
        Double collected;
        Double tip;
        Map<String, String> inputs = new HashMap<>();
        long created = System.currentTimeMillis();
        long finished;
        boolean customerClosed;
        boolean driverClosed;
        Integer customerRating;
        Integer driverRating;
    }

    final BackendServer server;
    final List<Delivery> all = new ArrayList<>();
    final Map<Long, Loc> formLocations = new LinkedHashMap<>();
    long nextId = 1;
    long nextLocationId = 1;

    Deliveries(BackendServer server) {
        this.server = server;
    }

    Delivery byChat(long chatId) {
        for (Delivery d : all) {
            if (d.chatId == chatId) return d;
        }
        return null;
    }

    static boolean open(Delivery d) {
        return !d.state.equals("review") && !d.state.equals("canceled");
    }

    /** The deliveries a user sees in the status: as a driver their assigned ones, else their orders. */
    List<Delivery> visible(User u) {
        List<Delivery> list = new ArrayList<>();
        for (Delivery d : all) {
            if (u.driver ? d.driver == u && !d.steff && !d.driverClosed : d.customer == u && !d.customerClosed) list.add(d);
        }
        return list;
    }

    List<Delivery> activeFor(User u, boolean asCustomer) {
        List<Delivery> list = new ArrayList<>();
        for (Delivery d : all) {
            if ((asCustomer ? d.customer == u : d.driver == u && !d.steff) && open(d)) list.add(d);
        }
        return list;
    }

    // ---- status ----

    ObjectNode status(User u, boolean markSeen) {
        ObjectNode status = obj("vacant", u.vacant, "rating", server.accounts.rating(u), "generalStatus", null);
        ArrayNode list = JSON.createArrayNode();
        if (!u.profileDone) {
            status.set("generalStatus", obj("status", "profile", "message", "Complete your profile", "buttons", List.of()));
        } else {
            for (Delivery d : visible(u)) {
                list.add(statusJson(d, u.driver));
                if (markSeen && d.state.equals("canceled")) {
                    if (u.driver) d.driverClosed = true; else d.customerClosed = true;
                }
            }
            if (list.isEmpty()) {
                status.set("generalStatus", obj("status", "init", "message", "No delivery in progress", "buttons", List.of()));
            }
        }
        status.set("deliveryStatus", list);
        return status;
    }

    ObjectNode statusJson(Delivery d, boolean asDriver) {
        String driverName = d.driver == null ? "your driver" : d.driver.name();
        String cost = server.money(d.price);
        String message;
        List<ObjectNode> buttons = new ArrayList<>();
        ObjectNode tip = null;
        ObjectNode cancel = button("Cancel order", "cancel", dialog("Cancel delivery", "Do you want to cancel this delivery?", "Yes", "No"));
        switch (d.state) {
            case "steff_pending":
                message = "We received your voice order. We answer you here shortly.";
                if (!asDriver) buttons.add(cancel);
                break;
            case "steff_processing":
                message = "We are working on your voice order.";
                if (!asDriver) buttons.add(cancel);
                break;
            case "waiting_driver":
                message = "Looking for a driver near " + d.from.name + ".";
                buttons.add(cancel);
                break;
            case "waiting_driver_confirmation":
                message = asDriver ? "Start the delivery when you are on your way to " + d.from.name + "."
                        : driverName + " accepted your delivery and will confirm shortly.";
                if (asDriver) {
                    buttons.add(button("Release", "release", dialog("Release delivery", "Give this delivery back to other drivers?", "Yes", "No")));
                    buttons.add(button("Start", "confirm", dialog("Start delivery", "Start the delivery to " + d.to.name + "?", "Start", "Not yet")));
                } else {
                    buttons.add(cancel);
                }
                break;
            case "ongoing":
                message = asDriver ? "Bring it to " + d.to.name + ", then request the payment." : driverName + " is on the way.";
                if (asDriver) {
                    ObjectNode request = dialog("Request payment", "Enter the delivery charge.", "Request", "Cancel");
                    request.set("amounts", JSON.createArrayNode().add(amount("Delivery charge, e.g. " + String.format(java.util.Locale.US, "%.2f", d.price))));
                    request.set("innerDialog", dialog("Request payment", "Request * from the customer?", "Yes", "No"));
                    buttons.add(button("Request payment", "request_payment", request));
                }
                break;
            case "ongoing_payment":
                message = asDriver ? "Waiting for the customer to pay " + cost + "."
                        : "Please pay " + cost + (d.payment.equals("card") ? " with your card." : " in cash.");
                if (!asDriver) {
                    buttons.add(button("Pay " + cost, "pay", dialog("Payment", "Pay " + cost + (d.payment.equals("card") ? " with your primary card?" : " in cash?"), "Pay", "Not now")));
                }
                break;
            case "ongoing_payment_done":
                message = asDriver ? (d.payment.equals("card") ? "Paid by card. Enter 0 as the cash collected." : "Collect " + cost + " in cash.")
                        : "Payment confirmed.";
                if (asDriver) {
                    ObjectNode collect = dialog("Amount collected", "Enter the cash you collected.", "Confirm", "Cancel");
                    collect.set("amounts", JSON.createArrayNode().add(amount("Cash collected")));
                    buttons.add(button("Amount collected", "collect", collect));
                }
                break;
            case "amount_collected":
                message = asDriver ? "Hand over the delivery and finish." : "Your delivery is arriving.";
                if (asDriver) buttons.add(button("Finish", "finish", dialog("Finish delivery", "Was the delivery handed over?", "Yes", "No")));
                break;
            case "review":
                message = asDriver ? "Rate " + d.customer.name() + "." : "Your delivery arrived. Rate " + driverName + ".";
                if (!asDriver) tip = obj("label", "Tip for " + driverName, "hint", "Tip in " + server.catalogue.path("currency").path("name").asText());
                break;
            default:
                message = "This delivery was canceled.";
        }
        String shownState = d.state.equals("review") && asDriver ? "driver_review" : d.state;
        Loc target = d.state.equals("waiting_driver_confirmation") ? d.from : d.to;
        String eta = d.driver != null && d.driver.latitude != null
                ? Math.round(km(d.driver.latitude, d.driver.longitude, target.latitude, target.longitude) * 2 + 2) + " min"
                : Math.round(d.km * 2 + 10) + " min";
        ObjectNode info = obj("deliveryId", d.id, "chatId", d.chatId, "estimateCost", cost, "estimatedTime", eta,
                "fromLocation", d.from.json(), "toLocation", d.to.json(),
                "driver", d.driver == null ? null : person(d.driver, d), "user", person(d.customer, d),
                "lastMsg", server.chats.last(d), "type", obj("name", d.typeName),
                "transportationType", obj("type", d.driver == null || d.driver.transportationType == null ? 2 : d.driver.transportationType),
                "corporate", obj("color", d.serviceId > 100 ? "#2E7D32" : d.steff ? "#6A1B9A" : "#F57C00"));
        return obj("status", shownState, "message", message, "hint", d.typeName + " #" + d.id, "buttons", buttons,
                "dialog", null, "tip", tip, "deliveryInfo", info);
    }

    ObjectNode person(User p, Delivery d) {
        return obj("id", p.id, "name", p.name(), "image", p.picture, "phoneNumber", p.msisdn,
                "latitude", p.latitude, "longitude", p.longitude, "lastReadMessageIndex", server.chats.lastRead(d, p));
    }

    static ObjectNode button(String text, String action, ObjectNode dialog) {
        return obj("text", text, "enabled", true, "action", action, "dailog", dialog);
    }

    static ObjectNode dialog(String title, String message, String yes, String no) {
        return obj("title", title, "message", message, "yesAction", yes, "noAction", no, "action", null, "amounts", null, "innerDialog", null);
    }

    ObjectNode amount(String hint) {
        JsonNode currency = server.catalogue.path("currency");
        return obj("currencyId", currency.path("id").asLong(), "currencyName", currency.path("name").asText(), "hint", hint,
                "numberFormat", "#,##0.##", "currencySupported", true);
    }

    // ---- the order forms ----

    Object gogoAction(Call c) {
        String action = String.valueOf(text(c.body, "action"));
        int colon = action.indexOf(':');
        String service = colon < 0 ? "" : action.substring(colon + 1);
        long serviceId = service.matches("[0-9]+") ? Long.parseLong(service) : -1;
        ObjectNode layout = server.shop.layoutOf(serviceId);
        if (layout == null) {
            throw new Fail("form.unknown_action", "Update required", "This action is not known: " + action);
        }
        Map<String, String> inputs = new HashMap<>();
        c.body.path("inputs").fields().forEachRemaining(e -> inputs.put(e.getKey(), e.getValue().isNull() ? null : e.getValue().asText()));
        switch (action.substring(0, colon)) {
            case "price":
                Loc from = location(c.body, inputs, "pickup");
                Loc to = location(c.body, inputs, "dropoff");
                for (JsonNode label : layout.path("label")) {
                    if (label.path("id").asText().equals("price") && from != null && to != null) {
                        double distance = km(from.latitude, from.longitude, to.latitude, to.longitude);
                        ((ObjectNode) label).put("defaultValue", "Price: " + server.money(price(distance, inputs.get("size")))
                                + String.format(java.util.Locale.US, " (%.1f km)", distance));
                    }
                }
                return obj("actionClassName", "DefaultGoGoActionResponse", "data", obj("layout", layout));
            case "location":
                Loc loc = toLoc(c.body.path("location"));
                for (JsonNode field : layout.path("locations")) {
                    // no point sent: the place chosen in the field whose action this is
                    if (loc == null && action.equals(field.path("action").asText())) {
                        loc = placeLoc(server.shop.place(String.valueOf(inputs.get(field.path("id").asText()))));
                    }
                }
                if (loc == null) {
                    throw new Fail("form.missing_location", "Location", "No location was given.");
                }
                loc.id = nextLocationId++;
                formLocations.put(loc.id, loc);
                return obj("actionClassName", "ResponseLocation", "data", obj("id", String.valueOf(loc.id)));
            case "gogo":
                place(c, layout, serviceId, inputs);
                return obj("actionClassName", "StatusResponseV2", "data", status(c.user, false));
            default:
                throw new Fail("form.unknown_action", "Update required", "This action is not known: " + action);
        }
    }

    double price(double distance, String size) {
        JsonNode pricing = server.catalogue.path("pricing");
        double factor = size == null ? 1 : pricing.path("size").path(size).asDouble(1);
        return Math.round((pricing.path("base").asDouble() + distance * pricing.path("perKm").asDouble()) * factor * 100) / 100.0;
    }

    Loc toLoc(JsonNode r) {
        if (r == null || !r.path("latitude").isNumber() || !r.path("longitude").isNumber()) return null;
        Loc loc = new Loc();
        loc.latitude = r.path("latitude").asDouble();
        loc.longitude = r.path("longitude").asDouble();
        loc.name = text(r, "locationName");
        if (blank(loc.name)) {
            JsonNode place = text(r, "placeId") == null ? null : server.shop.place(text(r, "placeId"));
            place = place != null ? place : server.shop.nearest(loc.latitude, loc.longitude);
            loc.name = Catalogue.describe(place);
        }
        return loc;
    }

    /** A form's location: sent in "locations" under the field's id, or a location the form stored earlier. */
    Loc location(JsonNode body, Map<String, String> inputs, String fieldId) {
        for (JsonNode r : body.path("locations")) {
            if (fieldId.equals(text(r, "id"))) return toLoc(r);
        }
        String value = inputs.get(fieldId);
        if (blank(value)) return null;
        if (value.matches("[0-9]+") && formLocations.containsKey(Long.valueOf(value))) return formLocations.get(Long.valueOf(value));
        return placeLoc(server.shop.place(value));
    }

    Loc placeLoc(JsonNode place) {
        return place == null ? null : toLoc(obj("latitude", place.path("latitude").asDouble(),
                "longitude", place.path("longitude").asDouble(), "placeId", place.path("placeId").asText()));
    }

    /** The form's fields a user sees, with toggles' fields when on and sub-fields of the chosen values. */
    static void shownFields(JsonNode fields, Map<String, String> inputs, List<JsonNode> into) {
        for (JsonNode f : fields) {
            into.add(f);
            String value = inputs.get(f.path("id").asText());
            if (f.path("type").asText().equals("toggle") && value != null && value.equals(f.path("onValue").asText())) {
                shownFields(f.path("fields"), inputs, into);
            }
            if (value != null && f.has("selectedValueFields")) {
                shownFields(f.path("selectedValueFields").path(value), inputs, into);
            }
        }
    }

    /** An input not sent takes the field's default value, as the app's form fills it in. */
    static void applyDefaults(List<JsonNode> fields, Map<String, String> inputs) {
        for (JsonNode f : fields) {
            String type = f.path("type").asText();
            if (blank(inputs.get(f.path("id").asText())) && !blank(text(f, "defaultValue"))
                    && !type.equals("label") && !type.equals("equation") && !type.equals("button")) {
                inputs.put(f.path("id").asText(), text(f, "defaultValue"));
            }
        }
    }

    Delivery place(Call c, ObjectNode layout, long serviceId, Map<String, String> inputs) {
        List<JsonNode> fields = new ArrayList<>();
        for (String group : new String[]{"locations", "input", "options", "label"}) {
            layout.path(group).forEach(fields::add);
        }
        applyDefaults(fields, inputs);
        fields.clear();
        for (String group : new String[]{"locations", "input", "options", "label"}) {
            shownFields(layout.path(group), inputs, fields);
        }
        applyDefaults(fields, inputs);
        List<String> missing = new ArrayList<>();
        List<Loc> locations = new ArrayList<>();
        for (JsonNode f : fields) {
            String id = f.path("id").asText();
            String type = f.path("type").asText();
            boolean filled;
            if (type.startsWith("location")) {
                Loc loc = location(c.body, inputs, id);
                if (loc != null) locations.add(loc);
                filled = loc != null;
            } else if (type.equals("image")) {
                filled = c.body.path("images").path(id).size() > 0;
            } else {
                filled = !blank(inputs.get(id));
            }
            if (f.path("required").asBoolean() && !filled) {
                missing.add(firstText(f, "hint", "label", "title", "defaultLabel", "id"));
            }
        }
        if (!missing.isEmpty()) {
            throw new Fail("form.missing_field", "Missing information", "Please fill in: " + String.join(", ", missing) + ".");
        }
        JsonNode item = server.shop.item(serviceId);
        Delivery d = new Delivery();
        d.serviceId = serviceId;
        d.typeName = item.path("name").asText();
        double goods = 0;
        if (item.has("placeId")) {
            goods = goods(serviceId, inputs.get("chooseProduct"));
            d.from = toLoc(obj("latitude", server.shop.place(item.path("placeId").asText()).path("latitude").asDouble(),
                    "longitude", server.shop.place(item.path("placeId").asText()).path("longitude").asDouble(),
                    "locationName", item.path("name").asText()));
            d.to = locations.get(locations.size() - 1);
        } else {
            d.from = locations.get(0);
            d.to = locations.get(locations.size() - 1);
        }
        String driverId = inputs.get("driver");
        if ("yes".equals(inputs.get("chooseDriver")) && !blank(driverId)) {
            d.preferredDriver = driverId.matches("[0-9]{1,18}") ? server.accounts.userById(Long.parseLong(driverId)) : null;
            if (d.preferredDriver == null || !d.preferredDriver.driver) {
                throw new Fail("form.unknown_driver", "Driver", "This driver is not available.");
            }
        }
        d.payment = "card".equals(inputs.get("payment")) ? "card" : "cash";
        if (d.payment.equals("card")) {
            server.accounts.requireCard(c.user);
        }
        d.km = km(d.from.latitude, d.from.longitude, d.to.latitude, d.to.longitude);
        d.price = Math.round((price(d.km, inputs.get("size")) + goods) * 100) / 100.0;
        d.inputs = inputs;
        d.customer = c.user;
        d.state = "waiting_driver";
        d.id = nextId++;
        d.chatId = 5000 + d.id;
        d.from.id = 2 * d.id - 1;
        d.to.id = 2 * d.id;
        c.body.path("images").fields().forEachRemaining(e -> {
            for (int i = 0; i < e.getValue().size(); i++) {
                server.putMedia("deliveries/" + d.id + "-" + e.getKey() + "-" + i + ".jpg", Base64.getMimeDecoder().decode(e.getValue().get(i).asText()));
            }
        });
        all.add(d);
        server.accounts.notify(c.user, "Order placed", d.typeName + " #" + d.id + " to " + d.to.name + ": looking for a driver.");
        return d;
    }

    static String firstText(JsonNode f, String... names) {
        for (String name : names) {
            if (!blank(text(f, name))) return text(f, name);
        }
        return "";
    }

    /** The price of the products chosen in a store (chooseProduct holds [{id, quantity}]). */
    double goods(long storeId, String chosen) {
        JsonNode purchases;
        try {
            purchases = blank(chosen) ? JSON.createArrayNode() : JSON.readTree(chosen);
        } catch (java.io.IOException e) {
            purchases = JSON.createArrayNode();
        }
        if (purchases.size() == 0) {
            throw new Fail("form.missing_products", "Empty cart", "Choose at least one product.");
        }
        double total = 0;
        for (JsonNode purchase : purchases) {
            JsonNode product = server.shop.product(storeId, purchase.path("id").asLong());
            int quantity = purchase.path("quantity").asInt();
            if (product == null || product.path("max").asInt() == 0) {
                throw new Fail("store.out_of_stock", "Out of stock", "A product of your cart is not available.");
            }
            if (quantity < 1 || quantity > product.path("max").asInt()) {
                throw new Fail("store.invalid_quantity", "Quantity", "You can order 1 to " + product.path("max").asInt() + " of "
                        + product.path("name").path("text").asText() + ".");
            }
            total += product.path("price").asDouble() * quantity;
        }
        return total;
    }

    Object driverOptions(Call c) {
        String phrase = text(c.body, "phrase");
        ArrayNode list = JSON.createArrayNode();
        for (User u : server.accounts.users()) {
            if (u.driver && u.profileDone && (blank(phrase) || u.name().toLowerCase().contains(phrase.trim().toLowerCase()))) {
                list.add(obj("id", String.valueOf(u.id), "name", u.name(), "working", u.vacant));
            }
        }
        return list;
    }

    // ---- actions on a delivery ----

    Delivery delivery(long id, User u) {
        for (Delivery d : all) {
            if (d.id == id && (d.customer == u || d.driver == u)) return d;
        }
        throw new Fail("delivery.not_found", "Delivery", "This delivery is not yours or no longer exists.");
    }

    Object action(Call c) {
        User u = c.user;
        Delivery d = delivery(c.body.path("deliveryId").asLong(-1), u);
        String action = String.valueOf(text(c.body, "action"));
        boolean asDriver = d.driver == u && !d.steff;
        String next = null;
        switch (action + (asDriver ? "/driver" : "/customer")) {
            case "cancel/customer":
                if (List.of("waiting_driver", "waiting_driver_confirmation", "steff_pending", "steff_processing").contains(d.state)) next = "canceled";
                break;
            case "release/driver":
                if (d.state.equals("waiting_driver_confirmation")) next = "waiting_driver";
                break;
            case "confirm/driver":
                if (d.state.equals("waiting_driver_confirmation")) next = "ongoing";
                break;
            case "request_payment/driver":
                if (d.state.equals("ongoing")) next = "ongoing_payment";
                break;
            case "pay/customer":
                if (d.state.equals("ongoing_payment")) next = "ongoing_payment_done";
                break;
            case "collect/driver":
                if (d.state.equals("ongoing_payment_done")) next = "amount_collected";
                break;
            case "finish/driver":
                if (d.state.equals("amount_collected")) next = "review";
                break;
            default:
        }
        if (next == null) {
            throw new Fail("delivery.action_not_allowed", "Not possible now", "This delivery can't do that any more. Pull to refresh.");
        }
        Double amount = c.body.path("amounts").size() > 0 ? number(c.body.path("amounts").get(0), "amount") : null;
        switch (action) {
            case "request_payment":
                if (amount == null || amount <= 0) {
                    throw new Fail("delivery.invalid_amount", "Amount", "Enter a delivery charge greater than zero.");
                }
                d.requested = amount;
                d.price = amount;
                break;
            case "pay":
                if (d.payment.equals("card")) server.accounts.requireCard(u);
                break;
            case "collect":
                if (amount == null || amount < 0) {
                    throw new Fail("delivery.invalid_amount", "Amount", "Enter the amount you collected.");
                }
                if (d.payment.equals("cash") && amount < d.price) {
                    ObjectNode extra = obj("phone", server.catalogue.path("support").path("phoneNumber").asText());
                    throw new Fail("delivery.amount_not_allowed", "Amount not allowed",
                            "The customer owes " + server.money(d.price) + ". Call us to sort it out.", extra);
                }
                d.collected = amount;
                break;
            case "release":
                d.driver = null;
                break;
            case "finish":
                d.finished = System.currentTimeMillis();
                break;
            default:
        }
        d.state = next;
        User other = asDriver ? d.customer : d.driver;
        if (other != null) {
            server.accounts.notify(other, d.typeName + " #" + d.id, statusJson(d, !asDriver).path("message").asText());
        }
        return status(u, false);
    }

    Object rate(Call c) {
        Delivery d = delivery(c.body.path("deliveryId").asLong(-1), c.user);
        int rating = c.body.path("rating").asInt(0);
        Double tip = number(c.body, "tipAmount");
        boolean asDriver = d.driver == c.user;
        if (!d.state.equals("review") || (asDriver ? d.driverClosed : d.customerClosed)) {
            throw new Fail("rating.not_allowed", "Rating", "This delivery can't be rated.");
        }
        if (rating < 1 || rating > 10) {
            throw new Fail("rating.invalid", "Rating", "Please rate with 1 to 5 stars.");
        }
        if (tip != null && (tip < 0 || (asDriver && tip > 0))) {
            throw new Fail("rating.invalid_tip", "Tip", "This tip amount is not allowed.");
        }
        User rated = asDriver ? d.customer : d.driver;
        rated.ratingSum += rating;
        rated.ratingCount++;
        if (asDriver) {
            d.driverRating = rating;
            d.driverClosed = true;
        } else {
            d.customerRating = rating;
            d.tip = tip;
            d.customerClosed = true;
            if (tip != null && tip > 0) server.accounts.notify(d.driver, "Tip", d.customer.name() + " tipped you " + server.money(tip) + ".");
        }
        return null;
    }

    // ---- drivers ----

    User driver(Call c) {
        if (!c.user.driver) {
            throw new Fail("user.not_driver", "Not a driver", "Only drivers can do this.");
        }
        return c.user;
    }

    Object nearby(Call c) {
        User u = driver(c);
        Double lat = number(c.body, "latitude");
        Double lng = number(c.body, "longtitude");
        if (lat != null && lng != null) {
            u.latitude = lat;
            u.longitude = lng;
        }
        List<Delivery> found = new ArrayList<>();
        for (Delivery d : all) {
            if (u.vacant && u.latitude != null && d.state.equals("waiting_driver") && d.driver == null
                    && (d.preferredDriver == null || d.preferredDriver == u)
                    && km(u.latitude, u.longitude, d.from.latitude, d.from.longitude) < 30) found.add(d);
        }
        found.sort(Comparator.comparingDouble(d -> km(u.latitude, u.longitude, d.from.latitude, d.from.longitude)));
        ArrayNode list = JSON.createArrayNode();
        for (Delivery d : found) {
            boolean first = all.stream().filter(o -> o.customer == d.customer).findFirst().get() == d;
            ObjectNode extra = obj("Type", d.typeName, "Price", server.money(d.price), "Payment", d.payment,
                    "Distance", String.format(java.util.Locale.US, "%.1f km", d.km));
            if (!blank(d.inputs.get("description"))) extra.put("Description", d.inputs.get("description"));
            list.add(obj("deliveryId", d.id, "clientName", d.customer.name(), "firstOrder", first, "extra", extra,
                    "corporate", statusJson(d, true).path("deliveryInfo").path("corporate"),
                    "fromLocation", d.from.json(), "toLocation", d.to.json()));
        }
        return obj("list", list);
    }

    Object accept(Call c) {
        User u = driver(c);
        if (!u.vacant) {
            throw new Fail("driver.not_vacant", "Unavailable", "Go available to accept deliveries.");
        }
        List<Delivery> chosen = new ArrayList<>();
        for (JsonNode id : c.body.path("deliveryIdList")) {
            Delivery found = null;
            for (Delivery d : all) {
                if (d.id == id.asLong() && d.state.equals("waiting_driver") && d.driver == null
                        && (d.preferredDriver == null || d.preferredDriver == u)) found = d;
            }
            if (found == null) {
                throw new Fail("delivery.not_available", "Delivery taken", "Delivery #" + id.asLong() + " is no longer available.");
            }
            chosen.add(found);
        }
        int pool = server.catalogue.path("maxPoolDelivery").asInt(1);
        if (chosen.isEmpty() || activeFor(u, false).size() + chosen.size() > pool) {
            throw new Fail("delivery.pool_limit", "Too many deliveries", "You can carry up to " + pool + " deliveries at a time.");
        }
        for (Delivery d : chosen) {
            d.driver = u;
            d.state = "waiting_driver_confirmation";
            server.accounts.notify(d.customer, d.typeName + " #" + d.id, u.name() + " accepted your delivery.");
        }
        return status(u, false);
    }

    // ---- staff voice orders ----

    Object addSteff(Call c) {
        String recording = text(c.body, "encodedRecording");
        if (blank(recording)) {
            throw new Fail("steff.empty_recording", "Voice order", "The recording is empty. Please try again.");
        }
        Delivery d = new Delivery();
        d.steff = true;
        d.serviceId = -1;
        d.typeName = "Voice order";
        d.customer = c.user;
        d.state = "steff_pending";
        d.id = nextId++;
        d.chatId = 5000 + d.id;
        JsonNode country = server.accounts.country(c.user.dialCode);
        d.from = toLoc(obj("latitude", country.path("latitude").asDouble(), "longitude", country.path("longitude").asDouble(),
                "locationName", "Said in your voice message"));
        d.to = d.from;
        all.add(d);
        server.chats.post(d, c.user, 2, null, Base64.getMimeDecoder().decode(recording), number(c.body, "duration"));
        return statusJson(d, false);
    }

    Object steffList(Call c) {
        if (!c.user.support) {
            throw new Fail("user.not_support", "Support only", "Only customer support can see voice orders.");
        }
        ArrayNode list = JSON.createArrayNode();
        for (int i = all.size() - 1; i >= 0; i--) {
            Delivery d = all.get(i);
            if (d.steff && !d.state.equals("canceled")) {
                if (d.driver == null) d.driver = c.user;
                list.add(statusJson(d, true));
            }
        }
        return list;
    }

    // ---- history and commission ----

    Object history(Call c) {
        Double from = number(c.body, "fromDate");
        Double to = number(c.body, "toDate");
        if (from == null || to == null || from > to) {
            throw new Fail("history.invalid_dates", "Dates", "Choose a start date before the end date.");
        }
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm");
        ArrayNode list = JSON.createArrayNode();
        for (Delivery d : all) {
            if ((d.customer == c.user || d.driver == c.user) && !open(d) && !d.steff && d.created >= from && d.created < to + 86400000L) {
                User other = d.customer == c.user ? d.driver : d.customer;
                List<ObjectNode> pairs = new ArrayList<>();
                pairs.add(obj("label", "Date", "text", format.format(new java.util.Date(d.created))));
                pairs.add(obj("label", "Type", "text", d.typeName + " #" + d.id));
                pairs.add(obj("label", "From", "text", d.from.name));
                pairs.add(obj("label", "To", "text", d.to.name));
                pairs.add(obj("label", "Status", "text", d.state.equals("review") ? "Delivered" : "Canceled"));
                pairs.add(obj("label", "Price", "text", server.money(d.price) + " (" + d.payment + ")"));
                if (other != null) pairs.add(obj("label", d.customer == c.user ? "Driver" : "Customer", "text", other.name()));
                list.add(obj("details", pairs));
            }
        }
        return list;
    }

    Object commission(Call c) {
        User u = driver(c);
        int month = c.body.path("month").asInt(0);
        int year = c.body.path("year").asInt(0);
        if (month < 1 || month > 12 || year < 2000) {
            throw new Fail("commission.invalid_month", "Month", "Choose a month and a year.");
        }
        int count = 0;
        double charge = 0;
        double cash = 0;
        double card = 0;
        Calendar cal = Calendar.getInstance();
        for (Delivery d : all) {
            cal.setTimeInMillis(d.finished);
            if (d.driver == u && d.finished > 0 && cal.get(Calendar.MONTH) + 1 == month && cal.get(Calendar.YEAR) == year) {
                count++;
                charge += d.price;
                if (d.payment.equals("card")) card += d.price; else cash += d.collected == null ? 0 : d.collected;
            }
        }
        return obj("totalDeliveries", String.valueOf(count), "totalDeliveryCharge", server.money(charge),
                "totalCash", server.money(cash), "totalCreditCard", server.money(card));
    }
}
