/*
 * Action response whose data payload is a ResponseLocationData.
 */
package com.garsator.gogo.response;

public class ResponseLocation extends ResponseGoGoAction<ResponseLocationData> {
}
