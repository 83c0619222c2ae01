/*
 * Wraps the messaging token that FirebaseRegistrationService.updateFcmToken posts to the server.
 */
package com.garsator.gogo.request;

import java.io.Serializable;

public class RequestFcm implements Serializable {
    public String fcmToken;

    public String getFcmToken() {
        return fcmToken;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }
}
