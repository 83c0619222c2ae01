/*
 * Verifies a phone number with Firebase and then logs in with the app's own server. sendCode
 * stores the number, shows the loader and starts verification with a 60-second timeout, reporting
 * to a LoginCallback built around this helper. signInWithCredential signs in with the resulting
 * credential, hides the loader and fetches a fresh ID token. It then posts the token, the number
 * and the login screen's registration id to auth/verify/firebase, and a LoginResponseHandler
 * handles the session response. Failures with an exception are shown as short toasts.
 */
package app.gogo.driver.support;

import android.widget.Toast;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.request.FireBaseVerificationRequest;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import app.gogo.api2.SessionResponseTypeA;
import app.base.BaseActivity;
import app.listener.LoginResponseHandler;
import app.session.SessionManager;
import app.gogo.api.HttpTask;
import app.gogo.api2.GoGoApi;

public class PhoneAuthHelper
{
	public FirebaseAuth auth;
	public PhoneAuthProvider.ForceResendingToken verificationToken;
	public PhoneAuthProvider.OnVerificationStateChangedCallbacks phoneCallbacks;
	public BaseActivity context;
	public String verificationId;
	public AuthHost host;
	/**
	 * Set by sendCode and read when the token arrives, so sendCode must run before
	 * signInWithCredential for the server request to carry the number.
	 */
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
		// The callbacks get this helper so verification events can reach it.
		phoneCallbacks = new LoginCallback(this);
	}
	
	public void sendCode(String msisdn)
	{
		this.msisdn = msisdn;
		showLoading();
		FirebaseAuth instance = FirebaseAuth.getInstance(FirebaseApp.getInstance());
		TimeUnit unit = TimeUnit.SECONDS;
		BaseActivity activity = this.context;
		PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = this.phoneCallbacks;
		// Both checks throw a NullPointerException with the message "null reference" before
		// verification starts, if the activity or callbacks are null.
		Objects.requireNonNull(activity, "null reference");
		Objects.requireNonNull(callbacks, "null reference");
		// 60 seconds is the timeout for automatic code retrieval; the activity ties the
		// verification to that screen.
		PhoneAuthProvider.getInstance(instance).verifyPhoneNumber(msisdn, 60L, unit, activity, callbacks);
	}
	
	public final void signInWithCredential(PhoneAuthCredential phoneAuthCredential)
	{
		Task<AuthResult> authTask = auth.signInWithCredential(phoneAuthCredential);
		BaseActivity activity = context;
		OnCompleteListener<AuthResult> listener = new OnCompleteListener<AuthResult>()
		{
			@Override
			public void onComplete(Task<AuthResult> task)
			{
				// The loader is hidden as soon as sign-in completes, whether it succeeded or not.
				hideLoading();
				
				if (task.isSuccessful())
				{
					FirebaseUser user = task.getResult().getUser();
					// true forces a fresh ID token instead of a cached one.
					user.getIdToken(true)
					.addOnCompleteListener(new OnCompleteListener<GetTokenResult>()
					{
						@Override
						public void onComplete(Task<GetTokenResult> _task)
						{
							// A failed token request with no exception returns silently, with no
							// toast.
							if (!_task.isSuccessful())
							{
								if (_task.getException() != null)
									Toast.makeText(context, _task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
								return;
							}
							AuthHost authHost = host;
							String number = msisdn;
							String idToken = _task.getResult().getToken();
							// The host must be an ActivityLogin; any other AuthHost would throw
							// ClassCastException here.
							ActivityLogin login = (ActivityLogin) authHost;
							int verificationId = login.registration.getVerificationId();
							FireBaseVerificationRequest request = new FireBaseVerificationRequest();
							request.setIdToken(idToken);
							request.setMsisdn(number);
							request.setRegistrationId(verificationId);
							String url = GoGoApi.BASE_URL + "auth/verify/firebase";
							HttpTask httpTask = new HttpTask<>(url, true);
							httpTask.data = request;
							httpTask.converter = new SessionResponseTypeA();
							SessionManager.instance.addDeviceInfo(httpTask);
							// The login activity is passed for both constructor parameters of the
							// handler.
							httpTask.callback = new LoginResponseHandler(login, login);
							httpTask.execute();
						}
					});
				}
				else if (task.getException() != null)
				{
					Toast.makeText(context, task.getException().getLocalizedMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		};
		
		// Register the listener so that it is dropped when the activity stops
		authTask.addOnCompleteListener(activity, listener);
	}
}
