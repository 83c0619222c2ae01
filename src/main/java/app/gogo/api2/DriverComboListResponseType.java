package app.gogo.api2;

import com.garsator.android.bean.Response;
import com.garsator.gogo.response.ResponseDriverCombo;

import java.util.List;

public final class DriverComboListResponseType extends c.d.a.b.s.b_2<Response<List<ResponseDriverCombo>>> {
}
