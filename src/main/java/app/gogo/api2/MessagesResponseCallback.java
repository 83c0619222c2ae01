package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseMessage;
import com.garsator.gogo.response.ResponseMessages;

public final class MessagesResponseCallback extends c.d.a.b.s.b_2<Response<ResponseMessages<ResponseMessage>>>
{
}
