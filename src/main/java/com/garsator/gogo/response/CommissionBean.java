/*
 * Serializable response bean holding four totals, for deliveries, delivery charge, credit card and
 * cash, all kept as strings with plain getters and setters.
 */
package com.garsator.gogo.response;

import java.io.Serializable;

public class CommissionBean implements Serializable {

    /**
     * Even the delivery count is a String, so any arithmetic on these totals needs parsing first
     * and must handle a null or non-numeric value.
     */
    public String totalDeliveries;
    public String totalDeliveryCharge;
    public String totalCreditCard;
    public String totalCash;

    public String getTotalCash() {
        return totalCash;
    }

    public String getTotalCreditCard() {
        return totalCreditCard;
    }

    public String getTotalDeliveries() {
        return totalDeliveries;
    }

    public String getTotalDeliveryCharge() {
        return totalDeliveryCharge;
    }

    public void setTotalCash(String totalCash) {
        this.totalCash = totalCash;
    }

    public void setTotalCreditCard(String totalCreditCard) {
        this.totalCreditCard = totalCreditCard;
    }

    public void setTotalDeliveries(String totalDeliveries) {
        this.totalDeliveries = totalDeliveries;
    }

    public void setTotalDeliveryCharge(String totalDeliveryCharge) {
        this.totalDeliveryCharge = totalDeliveryCharge;
    }
}
