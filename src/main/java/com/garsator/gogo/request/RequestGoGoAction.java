/*
 * Bundles an action name with free-form parts: string inputs, image byte arrays grouped by key, a
 * list of locations and a single location. Every field is null after the no-arg constructor, so
 * readers must handle missing parts. HashMap, ArrayList, byte[] and RequestLocation are all
 * Serializable, so the whole object can be serialized.
 */
package com.garsator.gogo.request;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class RequestGoGoAction implements Serializable {
    public HashMap<String, String> inputs;
    /**
     * Each key maps to a list of byte arrays, so one key can hold several images. The setter
     * stores the map as given, without copying it.
     */
    public HashMap<String, ArrayList<byte[]>> images;
    public ArrayList<RequestLocation> locations;
    public RequestLocation location;
    public String action;

    public RequestGoGoAction() {
    }

    public String getAction() {
        return action;
    }

    public HashMap<String, ArrayList<byte[]>> getImages() {
        return images;
    }

    public HashMap<String, String> getInputs() {
        return inputs;
    }

    public RequestLocation getLocation() {
        return location;
    }

    public ArrayList<RequestLocation> getLocations() {
        return locations;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setImages(HashMap<String, ArrayList<byte[]>> images) {
        this.images = images;
    }

    public void setInputs(HashMap<String, String> inputs) {
        this.inputs = inputs;
    }

    public void setLocation(RequestLocation location) {
        this.location = location;
    }

    public void setLocations(ArrayList<RequestLocation> locations) {
        this.locations = locations;
    }
}
