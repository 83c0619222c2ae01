/*
 * Action response whose data payload is a ResponseStatusV2.
 */
package com.garsator.gogo.response;

public class StatusResponseV2 extends ResponseGoGoAction<ResponseStatusV2> {
}
