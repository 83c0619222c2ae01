/*
 * Jackson type token that keeps the nested Response<ResponseMessages<ResponseMessage>> generic
 * type for deserializing.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessages;

public final class MessagesResponseCallback extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseMessages<ResponseMessage>>>
{
}
