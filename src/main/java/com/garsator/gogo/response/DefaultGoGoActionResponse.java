/*
 * Fixes ResponseGoGoAction's type parameter to DefaultGoGoActionDataResponse and adds no members.
 */
package com.garsator.gogo.response;

public class DefaultGoGoActionResponse extends ResponseGoGoAction<DefaultGoGoActionDataResponse> {
}
