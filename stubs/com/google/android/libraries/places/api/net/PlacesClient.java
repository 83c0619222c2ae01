// Stand-in for the Places SDK (places, not served): PlacesClient answers from the replacement backend's place table,
// the classpath resource /backend/catalogue.json (array "places" of {"placeId","name","address","latitude",
// "longitude"}), read once on first use. Predictions are the places whose name or address contains the typed text
// (ignoring case); fetching a place gives its coordinates. Unknown ids fail with an exception, as the service would.
package com.google.android.libraries.places.api.net;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PlacesClient {
    private static List<Place> places;

    private static synchronized List<Place> places() {
        if (places == null) {
            List<Place> list = new ArrayList<>();
            try (InputStream in = PlacesClient.class.getResourceAsStream("/backend/catalogue.json")) {
                if (in != null) {
                    for (JsonNode node : new ObjectMapper().readTree(in).path("places")) {
                        list.add(new Place(node.path("placeId").asText(), node.path("name").asText(), node.path("address").asText(),
                                new LatLng(node.path("latitude").asDouble(), node.path("longitude").asDouble())));
                    }
                }
            } catch (Exception e) {
                throw new IllegalStateException("place table /backend/catalogue.json unreadable", e);
            }
            places = list;
        }
        return places;
    }

    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> predictions = new ArrayList<>();
        String query = request.query == null ? "" : request.query.trim().toLowerCase(Locale.ROOT);
        if (!query.isEmpty()) {
            for (Place place : places()) {
                if (place.getName().toLowerCase(Locale.ROOT).contains(query) || place.getAddress().toLowerCase(Locale.ROOT).contains(query))
                    predictions.add(new AutocompletePrediction(place, query));
            }
        }
        return Tasks.forResult(new FindAutocompletePredictionsResponse(predictions));
    }

    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Place place : places()) {
            if (place.getId().equals(request.placeId)) return Tasks.forResult(new FetchPlaceResponse(place));
        }
        return Tasks.forException(new Exception("NOT_FOUND: no place " + request.placeId));
    }
}
