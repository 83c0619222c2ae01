package app.gogo.api2;

import com.garsator.android.bean.Response;

import java.util.List;

public final class StringListResponseType extends c.d.a.b.s.b_2<Response<List<String>>> {
}
