/*
 * Product entry with texts, images, price data, quantity limits and a display view type. The
 * styled name, price-with-unit and caption are ResponseStyledTextField objects. It also holds
 * selectedAmount, a count set through its setter that starts at 0.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class ResponseProduct implements Serializable {

    public String description;
    public String format;
    public String image;
    public String thumbnail;
    public long id;
    public int max;
    /**
     * Boxed, so a missing price stays null in the field; reading it through getPrice gives 0
     * instead.
     */
    public Double price;
    public String priceString;
    public String status;
    public ResponseStyledTextField name;
    public ResponseStyledTextField priceWithUnit;
    public ResponseStyledTextField caption;
    public int viewType;
    /**
     * Initialised to 1, so a product built without a min value keeps a minimum of 1 rather than 0.
     * max has no such default and stays 0.
     */
    public int min = 1;

    /**
     * Nothing here bounds it by min or max, so any int can be stored.
     */
    public int selectedAmount;

    public ResponseStyledTextField getCaption() {
        return caption;
    }

    public String getDescription() {
        return description;
    }

    public String getFormat() {
        return format;
    }

    public long getId() {
        return id;
    }

    public String getImage() {
        return image;
    }

    public int getMax() {
        return max;
    }

    public int getMin() {
        return min;
    }

    public ResponseStyledTextField getName() {
        return name;
    }

    public Double getPrice() {
        // The ternary mixes int 0 with Double, so the Double is unboxed and the result is reboxed.
        // A null price therefore yields 0.0, and this getter never returns null.
        return price == null ? 0 : price;
    }

    public String getPriceString() {
        return priceString;
    }

    public ResponseStyledTextField getPriceWithUnit() {
        return priceWithUnit;
    }

    public int getSelectedAmount() {
        return selectedAmount;
    }

    public String getStatus() {
        return status;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public int getViewType() {
        return viewType;
    }

    public void setCaption(ResponseStyledTextField caption) {
        this.caption = caption;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public void setName(ResponseStyledTextField name) {
        this.name = name;
    }

    public void setPrice(Double price) {
        this.price = price;
    }

    public void setPriceString(String priceString) {
        this.priceString = priceString;
    }

    public void setPriceWithUnit(ResponseStyledTextField priceWithUnit) {
        this.priceWithUnit = priceWithUnit;
    }

    public void setSelectedAmount(int selectedAmount) {
        this.selectedAmount = selectedAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

}
