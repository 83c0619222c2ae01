package app.gogo.driver.support;

import android.widget.Toast;

import c.e.a.b.n.n0;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.firebase.auth.FirebaseAuth;
import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.request.FireBaseVerificationRequest;

import java.lang.ref.WeakReference;
import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import app.gogo.driver.api.VerificationResponseType;
import app.base.BaseActivity;
import app.listener.LoginResponseHandler;
import app.session.SessionManager;
import app.gogo.api.HttpTask;

public class PhoneAuthHelper
{
	public FirebaseAuth auth;
	public c.e.b.p.t.a verificationToken;
	public c.e.b.p.t.b_2 phoneCallbacks;
	public BaseActivity context;
	public String phoneNumber;
	public AuthHost host;
	public String msisdn;
	
	public void hideLoading()
	{
		if (context != null) context.hideLoader();
	}
	
	public void showLoading()
	{
		if (context != null) context.showLoader();
	}
	
	public PhoneAuthHelper(BaseActivity context, AuthHost host)
	{
		this.host = host;
		this.context = context;
		auth = FirebaseAuth.getInstance();
		phoneCallbacks = new LoginCallback(this);
	}
	
	public void sendCode(String msisdn)
	{
		this.msisdn = msisdn;
		showLoading();
		FirebaseAuth instance = FirebaseAuth.getInstance(c.e.b.i.c());
		TimeUnit unit = TimeUnit.SECONDS;
		BaseActivity activity = this.context;
		c.e.b.p.t.b_2 callbacks = this.phoneCallbacks;
		c.e.a.b.d.n.p.f(msisdn);
		Objects.requireNonNull(activity, "null reference");
		Executor executor = c.e.a.b.n.n.a;
		Objects.requireNonNull(callbacks, "null reference");
		instance.e(msisdn, 60L, unit, callbacks, activity, executor, false);
	}
	
	public final void signInWithCredential(c.e.b.p.s phoneAuthCredential)
	{
		c.e.a.b.n.l<c.e.b.p.b_2> authTask = auth.a(phoneAuthCredential);
		BaseActivity activity = context;
		c.e.a.b.n.f_2 listener = new c.e.a.b.n.f_2<c.e.b.p.b_2>()
		{
			@Override
			public void onComplete(c.e.a.b.n.l<c.e.b.p.b_2> task)
			{
				hideLoading();
				
				if (task.p())
				{
					c.e.b.p.n user = task.l().D();
					FirebaseAuth.getInstance(user.d0())
					.c(user, true)
					.b(new c.e.a.b.n.f_2<c.e.b.p.o>()
					{
						@Override
						public void onComplete(c.e.a.b.n.l<c.e.b.p.o> _task)
						{
							AuthHost authHost = host;
							String number = msisdn;
							String idToken = _task.l().a;
							ActivityLogin login = (ActivityLogin) authHost;
							int verificationId = login.registrationResponse.getVerificationId();
							FireBaseVerificationRequest request = new FireBaseVerificationRequest();
							request.setIdToken(idToken);
							request.setMsisdn(number);
							request.setRegistrationId(verificationId);
							String url = "https://api.rides.example/ride-service/" + "auth/verify/firebase";
							HttpTask httpTask = new HttpTask<>(url, true);
							httpTask.data = request;
							httpTask.responseType = new VerificationResponseType();
							SessionManager.instance.addDeviceInfo(httpTask);
							httpTask.callback = new LoginResponseHandler(login, login);
							httpTask.execute();
						}
					});
				}
				else if (task.k() != null)
				{
					Toast.makeText(context, task.k().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Register the listener so that it is dropped when the activity stops
		n0 taskImpl = (n0) authTask;
		c.e.a.b.n.a0 completionListener = new c.e.a.b.n.a0<>(c.e.a.b.n.n.a, listener);
		taskImpl.b.a(completionListener);
		c.e.a.b.d.l.l.i lifecycleFragment = LifecycleCallback.c(activity);
		c.e.a.b.n.m0 stopCallback = lifecycleFragment.l("TaskOnStopCallback", c.e.a.b.n.m0.class);
		if (stopCallback == null)
		{
			stopCallback = new c.e.a.b.n.m0(lifecycleFragment);
		}
		synchronized (stopCallback.h)
		{
			stopCallback.h.add(new WeakReference(completionListener));
		}
		taskImpl.x();
	}
}
