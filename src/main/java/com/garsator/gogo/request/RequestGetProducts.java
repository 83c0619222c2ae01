/*
 * Wraps an optional service id; as a boxed Long it is null, not 0, until set.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestGetProducts implements Serializable {
    public Long serviceId;

    public Long getServiceId() {
        return serviceId;
    }

    public void setServiceId(Long serviceId) {
        this.serviceId = serviceId;
    }

}
