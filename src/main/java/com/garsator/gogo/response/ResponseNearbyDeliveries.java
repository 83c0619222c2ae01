/*
 * Delivery offer holding a client name, pickup and drop-off locations, a first-order flag,
 * free-form extra key-value pairs and corporate data. It overrides equals and hashCode so that
 * instances compare by value in lists and in hash-based collections.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.Map;

public class ResponseNearbyDeliveries implements Serializable {

    public String clientName;
    public long deliveryId;
    public ResponseLocationInfo fromLocation;
    public ResponseLocationInfo toLocation;
    public boolean firstOrder;
    public Map<String, String> extra;
    public UserResponseCorporate corporate;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because this uses getClass rather than instanceof, a subclass instance never equals a
        // plain ResponseNearbyDeliveries.
        if (o == null || getClass() != o.getClass()) return false;

        ResponseNearbyDeliveries that = (ResponseNearbyDeliveries) o;

        // Compares deliveryId, clientName, both locations, firstOrder and extra. corporate is not
        // compared, so two offers that differ only there are equal. Location equality delegates to
        // ResponseLocationInfo.equals.
        if (deliveryId != that.deliveryId) return false;
        if (clientName != null ? !clientName.equals(that.clientName) : that.clientName != null) return false;
        if (fromLocation != null ? !fromLocation.equals(that.fromLocation) : that.fromLocation != null) return false;
        if (toLocation != null ? !toLocation.equals(that.toLocation) : that.toLocation != null) return false;
        if (firstOrder != that.firstOrder) return false;
        return extra != null ? extra.equals(that.extra) : that.extra == null;

    }

    public String getClientName() {
        return clientName;
    }

    public UserResponseCorporate getCorporate() {
        return corporate;
    }

    public long getDeliveryId() {
        return deliveryId;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public ResponseLocationInfo getFromLocation() {
        return fromLocation;
    }

    public ResponseLocationInfo getToLocation() {
        return toLocation;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits by XOR-ing its high and low halves. The hash uses only
        // a subset of the fields equals checks, so equal objects always get equal hashes. Example:
        // deliveryId 5 with all three objects null gives 5, then 155, 4805 and finally 148955.
        // Changing the id, name or a location while the object is a HashSet member or HashMap key
        // leaves it in the wrong bucket.
        int result = (int) (deliveryId ^ (deliveryId >>> 32));
        result = 31 * result + (clientName != null ? clientName.hashCode() : 0);
        result = 31 * result + (fromLocation != null ? fromLocation.hashCode() : 0);
        result = 31 * result + (toLocation != null ? toLocation.hashCode() : 0);
        return result;
    }

    public boolean isFirstOrder() {
        return firstOrder;
    }

    public void setClientName(String clientName) {
        this.clientName = clientName;
    }

    public void setCorporate(UserResponseCorporate corporate) {
        this.corporate = corporate;
    }

    public void setDeliveryId(long deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void setFirstOrder(boolean firstOrder) {
        this.firstOrder = firstOrder;
    }

    public void setFromLocation(ResponseLocationInfo fromLocation) {
        this.fromLocation = fromLocation;
    }

    public void setToLocation(ResponseLocationInfo toLocation) {
        this.toLocation = toLocation;
    }

}
