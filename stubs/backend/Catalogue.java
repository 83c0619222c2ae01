/*
 * Part of the replacement backend (see BackendServer): the menu with its order forms, the store
 * products, and the place table (location suggestions, place info by id or by point), all read
 * from catalogue.json.
 */
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import backend.BackendServer.Call;
import backend.BackendServer.Fail;

import static backend.BackendServer.JSON;
import static backend.BackendServer.blank;
import static backend.BackendServer.km;
import static backend.BackendServer.number;
import static backend.BackendServer.obj;
import static backend.BackendServer.text;

class Catalogue {

    /** The app's form-field classes by the catalogue's field type (the rest are ResponseField). */
    static final Map<String, String> FIELD_CLASSES = Map.of(
            "location", "ResponseLocationField", "location_dropdown", "ResponseLocationField",
            "dropdown", "ResponseDropDown", "image", "ResponseImageField", "equation", "ResponseEquation",
            "button", "ResponseButtonLayout", "toggle", "ResponseToggle", "combo", "ResponseCombo",
            "radio", "ResponseRadioGroup", "radio_item", "ResponseRadioItem");

    final BackendServer server;

    Catalogue(BackendServer server) {
        this.server = server;
    }

    // ---- menu and forms ----

    Object menu() {
        return resolve(server.catalogue.path("menu").deepCopy());
    }

    /** Puts each item's form (named in "layout") in place, with the item's id as its service. */
    JsonNode resolve(ObjectNode item) {
        if (item.path("layout").isTextual()) {
            item.set("layout", layout(item.path("layout").asText(), item.path("id").asLong()));
        }
        for (JsonNode child : item.path("menuItems")) {
            resolve((ObjectNode) child);
        }
        return item;
    }

    ObjectNode layout(String name, long serviceId) {
        try {
            String text = JSON.writeValueAsString(server.catalogue.path("layouts").path(name));
            ObjectNode layout = (ObjectNode) JSON.readTree(text.replace("{service}", String.valueOf(serviceId)));
            markFields(layout);
            return layout;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Adds the class name the app's ResponseBaseField reads its subclass from (fieldClassName). */
    static void markFields(JsonNode node) {
        if (node.isObject() && node.path("type").isTextual() && !node.has("menuItems")) {
            ((ObjectNode) node).put("fieldClassName", FIELD_CLASSES.getOrDefault(node.path("type").asText(), "ResponseField"));
        }
        for (JsonNode child : node) {
            markFields(child);
        }
    }

    /** The menu item with this id (a service or a store), or null. */
    JsonNode item(long id) {
        List<JsonNode> todo = new ArrayList<>();
        todo.add(server.catalogue.path("menu"));
        while (!todo.isEmpty()) {
            JsonNode item = todo.remove(0);
            if (item.path("id").asLong() == id && item.has("layout")) return item;
            item.path("menuItems").forEach(todo::add);
        }
        return null;
    }

    ObjectNode layoutOf(long serviceId) {
        JsonNode item = item(serviceId);
        return item == null ? null : layout(item.path("layout").asText(), serviceId);
    }

    // ---- store products ----

    Object products(Call c) {
        JsonNode products = server.catalogue.path("products").path(c.body.path("serviceId").asText());
        if (products.isMissingNode()) {
            throw new Fail("store.not_found", "Store", "This store is closed.");
        }
        return products;
    }

    /** Every product of a store, found in its categories at any depth. */
    List<JsonNode> productsOf(JsonNode node, List<JsonNode> into) {
        node.path("products").forEach(into::add);
        node.path("categories").forEach(child -> productsOf(child, into));
        return into;
    }

    /** The store (menu id) that sells the product, or -1. */
    long storeOf(long productId) {
        for (java.util.Iterator<String> it = server.catalogue.path("products").fieldNames(); it.hasNext(); ) {
            String store = it.next();
            for (JsonNode p : productsOf(server.catalogue.path("products").path(store), new ArrayList<>())) {
                if (p.path("id").asLong() == productId) return Long.parseLong(store);
            }
        }
        return -1;
    }

    JsonNode product(long storeId, long productId) {
        for (JsonNode p : productsOf(server.catalogue.path("products").path(String.valueOf(storeId)), new ArrayList<>())) {
            if (p.path("id").asLong() == productId) return p;
        }
        return null;
    }

    // ---- places ----

    List<JsonNode> places() {
        List<JsonNode> places = new ArrayList<>();
        server.catalogue.path("places").forEach(places::add);
        return places;
    }

    /** A place by its placeId, or by the numeric id location suggestions carry (its position + 1). */
    JsonNode place(String id) {
        List<JsonNode> places = places();
        for (int i = 0; i < places.size(); i++) {
            if (places.get(i).path("placeId").asText().equals(id) || String.valueOf(i + 1).equals(id)) return places.get(i);
        }
        return null;
    }

    JsonNode nearest(double lat, double lng) {
        JsonNode best = null;
        for (JsonNode p : places()) {
            if (best == null || distance(p, lat, lng) < distance(best, lat, lng)) best = p;
        }
        return best;
    }

    static double distance(JsonNode place, double lat, double lng) {
        return km(place.path("latitude").asDouble(), place.path("longitude").asDouble(), lat, lng);
    }

    static String describe(JsonNode place) {
        return place.path("name").asText() + ", " + place.path("address").asText();
    }

    Object recommendedLocations(Call c) {
        String phrase = text(c.body, "phrase");
        Double lat = number(c.body, "latitude");
        Double lng = number(c.body, "longitude");
        // a service's place list (location_dropdown) holds the kind of place that its field names; a search, any
        String type = String.valueOf(text(c.body, "type"));
        String service = String.valueOf(text(c.body, "serviceId"));
        ObjectNode layout = service.matches("[0-9]+") ? layoutOf(Long.parseLong(service)) : null;
        String kind = null;
        for (JsonNode field : layout == null ? JSON.createArrayNode() : layout.path("locations")) {
            if (type.equals(field.path("type").asText()) && field.has("placeKind")) kind = field.path("placeKind").asText();
        }
        List<JsonNode> places = places();
        List<JsonNode> found = new ArrayList<>();
        for (JsonNode p : places) {
            if ((kind == null || kind.equals(p.path("kind").asText()))
                    && (blank(phrase) || describe(p).toLowerCase().contains(phrase.trim().toLowerCase()))) found.add(p);
        }
        if (lat != null && lng != null) {
            found.sort(Comparator.comparingDouble(p -> distance(p, lat, lng)));
        }
        ArrayNode list = JSON.createArrayNode();
        for (JsonNode p : found) {
            list.add(obj("id", places.indexOf(p) + 1, "latitude", p.path("latitude").asDouble(),
                    "longtitude", p.path("longitude").asDouble(), "description", describe(p)));
        }
        return list;
    }

    /** By placeId: that place, or null if unknown. By point: the nearest place's name for that point. */
    Object placeInfo(Call c) {
        String placeId = text(c.body, "placeId");
        if (placeId != null) {
            JsonNode p = place(placeId);
            return p == null ? null : obj("formattedAddress", describe(p),
                    "latitude", p.path("latitude").asDouble(), "longitude", p.path("longitude").asDouble());
        }
        Double lat = number(c.body, "latitude");
        Double lng = number(c.body, "longitude");
        if (lat == null || lng == null) {
            throw new Fail("location.missing_point", "Location", "No place or point was given.");
        }
        JsonNode p = nearest(lat, lng);
        String name = distance(p, lat, lng) < 0.3 ? describe(p)
                : String.format(java.util.Locale.US, "Near %s (%.4f, %.4f)", p.path("name").asText(), lat, lng);
        return obj("formattedAddress", name, "latitude", lat, "longitude", lng);
    }
}
