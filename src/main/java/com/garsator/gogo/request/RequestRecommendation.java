/*
 * Serializable request bean holding a phrase, a service id and a map of string inputs, with plain
 * getters and setters.
 */
package com.garsator.gogo.request;

import java.io.Serializable;
import java.util.HashMap;

public class RequestRecommendation implements Serializable {

    public String phrase;
    public String serviceId;
    /**
     * Declared as HashMap rather than Map, so setInputs accepts only a HashMap or a subclass, and
     * it stores the reference it is given.
     */
    public HashMap<String,String> inputs;

    public HashMap<String,String> getInputs() {
        return inputs;
    }

    public String getPhrase() {
        return phrase;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setInputs(HashMap<String,String> inputs) {
        this.inputs = inputs;
    }

    public void setPhrase(String phrase) {
        this.phrase = phrase;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }
}
