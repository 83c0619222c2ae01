/*
 * Serializable request bean carrying a delivery id, a finished flag, a free-text message, an
 * optional tip amount and an integer rating, exposed through public fields and matching getters
 * and setters.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestRatingDelivery implements Serializable {

    public long deliveryId;
    public boolean finished;
    public String message;
    /**
     * Boxed, so unlike the primitive fields it can hold null; the primitive ones read 0 or false
     * when never set.
     */
    public Double tipAmount;
    public int rating;

    public long getDeliveryId() {
        return deliveryId;
    }

    public boolean isFinished() {
        return finished;
    }

    public String getMessage() {
        return message;
    }

    public int getRating() {
        return rating;
    }

    public Double getTipAmount() {
        return tipAmount;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setTipAmount(Double tipAmount) {
        this.tipAmount = tipAmount;
    }
}
