/*
 * Jackson type token that keeps Response<ResponseMenuItem> generic information for deserializing.
 */
package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseMenuItem;

public final class MenuItemResponseCallback extends com.fasterxml.jackson.core.type.TypeReference<Response<ResponseMenuItem>>
{
}
