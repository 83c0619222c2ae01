/*
 * Carries a list of delivery ids, kept by reference; nothing here rules out duplicates or nulls.
 */
package com.garsator.gogo.request;

import java.io.Serializable;
import java.util.List;

public class RequestDriverAcceptMultiDelivery implements Serializable {
    public List<Long> deliveryIdList;

    public List<Long> getDeliveryIdList() {
        return deliveryIdList;
    }

    public void setDeliveryIdList(List<Long> deliveryIdList) {
        this.deliveryIdList = deliveryIdList;
    }
}
