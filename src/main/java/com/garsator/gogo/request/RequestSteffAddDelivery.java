/*
 * Serializable request bean holding an encoded recording string and a duration, exposed through
 * public fields and plain accessors.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestSteffAddDelivery implements Serializable {

    public String encodedRecording;
    /**
     * Boxed, so it may be null if never set.
     */
    public Double duration;

    public Double getDuration() {
        return duration;
    }

    public String getEncodedRecording() {
        return encodedRecording;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public void setEncodedRecording(String encodedRecording) {
        this.encodedRecording = encodedRecording;
    }
}
