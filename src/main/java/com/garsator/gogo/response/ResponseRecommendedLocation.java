/*
 * Suggested location with an id, coordinates and a description that can be turned into a
 * SpinnerItem for selection lists. toString returns the description, so list adapters that call
 * toString show that text.
 */
package com.garsator.gogo.response;

import app.gogo.driver.support.SpinnerItem;

import java.io.Serializable;

public class ResponseRecommendedLocation implements Serializable {

    public long id;
    public double latitude;
    public double longtitude;
    public String description;

    public SpinnerItem toLocation() {
        // The id is converted to its decimal string, and longtitude is passed before latitude;
        // keep this argument order in step with the SpinnerItem constructor.
        return new SpinnerItem(String.valueOf(id), description, longtitude, latitude);
    }


    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongtitude() {
        return longtitude;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        this.longtitude = longtitude;
    }

    @Override
    public String toString() {
        return description;
    }
}
