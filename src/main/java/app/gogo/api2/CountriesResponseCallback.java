package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseCountries;

public final class CountriesResponseCallback extends c.d.a.b.s.b_2<Response<ResponseCountries>>
{
}
