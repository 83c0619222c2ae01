/*
 * Field type named ResponseDropDown in ResponseBaseField's subtype list, extending ResponseField
 * with a service id, a parent id, a title and a performClick flag.
 */
package com.garsator.gogo.response;


public class ResponseDropDown extends ResponseField {

    public String serviceId;
    public String parentId;
    public String title;
    /**
     * Primitive boolean, false unless the JSON sets it.
     */
    public boolean performClick;

    public String getParentId() {
        return parentId;
    }

    public boolean isPerformClick() {
        return performClick;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getTitle() {
        return title;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPerformClick(boolean performClick) {
        this.performClick = performClick;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
