/*
 * Status snapshot that pairs one general status with a list of per-delivery statuses of the same
 * ResponseGetStatus type, plus a vacant flag and a rating. The list is null, not empty, when
 * absent.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseStatusV2 implements Serializable {

    public ResponseGetStatus generalStatus;
    public List<ResponseGetStatus> deliveryStatus;
    public boolean vacant;
    /**
     * Primitive double, so a missing rating reads as 0.0.
     */
    public double rating;

    public List<ResponseGetStatus> getDeliveryStatus() {
        return deliveryStatus;
    }

    public ResponseGetStatus getGeneralStatus() {
        return generalStatus;
    }

    public double getRating() {
        return rating;
    }

    public boolean isVacant() {
        return vacant;
    }

    public void setDeliveryStatus(List<ResponseGetStatus> deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public void setGeneralStatus(ResponseGetStatus generalStatus) {
        this.generalStatus = generalStatus;
    }

    public void setRating(double rating) {
        this.rating = rating;
    }

    public void setVacant(boolean vacant) {
        this.vacant = vacant;
    }
}
