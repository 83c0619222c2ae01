/*
 * Serializable response bean holding a delivery's details as an ordered list of HistoryPair label
 * and text entries.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseDeliveryHistory implements Serializable {

    public List<HistoryPair> details;

    public List<HistoryPair> getDetails() {
        return details;
    }

    public void setDetails(List<HistoryPair> details) {
        this.details = details;
    }
}
