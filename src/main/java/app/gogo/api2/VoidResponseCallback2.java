package app.gogo.api2;

import com.garsator.android.bean.Response;

public final class VoidResponseCallback2 extends c.d.a.b.s.b_2<Response<Void>>
{
}
