package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseTranslation;

public final class TranslationResponseType extends c.d.a.b.s.b_2<Response<ResponseTranslation>> {
}
