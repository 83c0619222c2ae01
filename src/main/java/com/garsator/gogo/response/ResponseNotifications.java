/*
 * Wrapper holding a list of Notification objects as one response; the list is null until it is set
 * or deserialized.
 */
package com.garsator.gogo.response;

import java.io.Serializable;
import java.util.List;

public class ResponseNotifications implements Serializable {

    public List<Notification> notifications;

    public List<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(List<Notification> notifications) {
        this.notifications = notifications;
    }
}
