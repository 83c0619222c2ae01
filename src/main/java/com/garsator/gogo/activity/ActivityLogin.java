/*
 * Drives phone login. It first shows LoginFragment. On registration, message type 2 starts
 * verification through PhoneAuthHelper, and any other type shows CodeEntryFragment. A submitted
 * code then goes either to PhoneAuthHelper.signIn or to the phone-verify endpoint; the session
 * that endpoint returns is saved into SessionManager before moving to the profile or splash
 * screen. onRegistered sets the registration and phoneNumber fields, which resend and submit
 * depend on, so it must run before them. A local broadcast receiver fills smsCode, and only while
 * the screen is resumed.
 */
package com.garsator.gogo.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import app.gogo.api2.ApiCallback;
import app.gogo.api2.GoGoApi;
import app.gogo.api2.SessionResponseTypeB;
import app.gogo.driver.support.AuthHost;
import app.gogo.driver.support.PhoneAuthHelper;
import app.base.BaseActivity;
import app.db.MessageDatabase;
import app.session.SessionManager;
import app.account.CodeEntryFragment;
import app.account.LoginFragment;
import app.gogo.api.HttpTask;

import c.e.a.b.d.n.p;
import c.e.a.b.g.a.b_2;
import c.e.a.b.g.a.k;
import c.e.a.b.n.g_2;
import c.e.a.b.n.h_2;
import c.e.a.b.n.n0;
import c.e.b.i;
import c.e.b.p.t;

import com.google.firebase.auth.FirebaseAuth;
import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.request.RequestVerificationPhone;
import com.garsator.gogo.response.ResponseRegistration;
import com.garsator.gogo.response.ResponseSession;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public class ActivityLogin extends BaseActivity implements LoginFragment.LoginDelegate, AuthHost, CodeEntryFragment.CodeEntryListener {

  @Override
  public int getLayoutId(Bundle savedInstanceState) {
    return R.layout.activity_general_layout;
  }

  /**
   * Registered for "code_received" in onResume and removed in onPause, so broadcasts sent while
   * paused are missed.
   */
  public BroadcastReceiver smsReceiver = new BroadcastReceiver() {

    @Override
    public void onReceive(final Context context, final Intent intent) {

      if (intent.hasExtra("message")) {
        // the first all-digit word of the message is taken as the code
        String[] str = intent.getStringExtra("message").split(" ");

        for (int i = 0; i < str.length; i++) {
          try {
            // Example: "Code 48213 sent" yields "48213"; a word with punctuation such as "48213."
            // fails the pattern and is skipped.
            if (str[i].matches("[0-9]+")) {
              smsCode = str[i];
              break;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
  };
  public String phoneNumber;
  public PhoneAuthHelper phoneAuth;
  /**
   * Stays null until a matching broadcast arrives; each later match overwrites it.
   */
  public String smsCode = null;
  /**
   * Set in onRegistered and replaced after a successful re-registration. onCodeSubmitted and
   * saveSession dereference it, so it must be non-null by then.
   */
  public ResponseRegistration registration;

  @Override
  public void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Stored names are cleared every time the login screen is created.
    MessageDatabase.instance.clearNames();

    b_2 client = new b_2(this);

    c.e.a.b.d.l.l.t.a apiCallBuilder = new c.e.a.b.d.l.l.t.a<>();
    apiCallBuilder.a = new k(client);
    apiCallBuilder.c_4 = new c.e.a.b.d.c_2[]{c.e.a.b.g.a.d_2.c};

    // The task's outcome is discarded: both listeners below are empty, and login continues without
    // waiting for it.
    c.e.a.b.n.l<Void> locationSettingsResponseTask = client.c(1, apiCallBuilder.a());
    final Executor NoOpExecutor = c.e.a.b.n.n.a;
    ((n0) locationSettingsResponseTask).f(NoOpExecutor,
            new h_2() {
              @Override
              public void onSuccess(Object result) {

              }
            });

    ((n0) locationSettingsResponseTask).d(NoOpExecutor,
            new g_2() {
              @Override
              public void onFailure(Exception e) {
              }
            }
            );


    // Only on first creation. After recreation the fragment manager restores the current fragment,
    // and adding another would stack a second LoginFragment.
    if (null == savedInstanceState) {
      replaceFragment(new LoginFragment(), false);
    }

  }

  @Override
  public void onResume() {
    super.onResume();
    b.r.a.a.a(this).b(smsReceiver, new IntentFilter("code_received"));
  }

  @Override
  public void onPause() {
    super.onPause();
    b.r.a.a.a(this).d(smsReceiver);
  }

  @Override
  public void onRegistered(ResponseRegistration registration, String phone) {
    this.registration = registration;
    phoneNumber = phone;
    String msisdn = registration.getMsisdn();
    // Type 2 takes the PhoneAuthHelper path. Any other type hands the registration to
    // CodeEntryFragment as a serializable argument.
    if (registration.getMsgType() == 2) {
      phoneAuth = new PhoneAuthHelper(this, this);
      phoneAuth.sendCode(msisdn);
    } else {
      CodeEntryFragment entryFragment = new CodeEntryFragment();
      Bundle args = new Bundle();
      args.putSerializable("registration", registration);
      entryFragment.setArguments(args);
      replaceFragment(entryFragment, false);
    }
  }

  @Override
  public void onResendRequested() {
    // With a stored resend token, the token is passed to FirebaseAuth so the request is sent as a
    // resend; without one, the first send is simply repeated.
    if (registration != null && registration.getMsgType() == 2) {
      PhoneAuthHelper phoneAuth = this.phoneAuth;
      phoneAuth.prepareRequest();
      if (phoneAuth.resendToken == null) {
        phoneAuth.sendCode(phoneAuth.phoneNumber);
      } else {
        // resend the code through Firebase using the stored resending token
        FirebaseAuth auth = FirebaseAuth.getInstance(i.c());
        String number = phoneAuth.phoneNumber;
        TimeUnit unit = TimeUnit.SECONDS;
        BaseActivity activity = phoneAuth.activity;
        t.b_2 callbacks = phoneAuth.callbacks;
        t.a resendToken = phoneAuth.resendToken;
        p.f(number);
        Objects.requireNonNull(activity, "null reference");
        Executor executor = c.e.a.b.n.n.a;
        Objects.requireNonNull(callbacks, "null reference");
        // A 60-second timeout is used. The final flag is always true here because resendToken was
        // checked non-null, and results go to the helper's callbacks.
        auth.e(number, 60L, unit, callbacks, activity, executor, resendToken != null);
      }

    } else {
      // Other types register again. The part before the first slash, with "+" removed, and the
      // part after it are sent; for example "+12/345" sends "12" and "345". A null value or one
      // with no slash sends nothing.
      if (phoneNumber == null) {
        return;
      }
      String[] split = phoneNumber.split("/");
      if (split.length < 2) {
        return;
      }
      HttpTask task = GoGoApi.registerPhone(split[0].replace("+", ""), split[1]);
      task.callback = new ApiCallback<ResponseRegistration>(this) {

        @Override
        public void onSuccess(ResponseRegistration result) {
          // The fresh registration replaces the old one, so the next submitted code uses its
          // verification id.
          registration = result;

        }
      };
      task.execute();
    }
  }

  /**
   * Reads ctx.registration for the msisdn. Pooling is enabled only when the maximum pool delivery
   * exceeds 1: a value of 1 gives false, 3 gives true.
   */
  public static void saveSession(ActivityLogin ctx, ResponseSession result) {
    SessionManager.instance.saveSession(String.valueOf(result.getSessionId()), result.getToken(),
            String.valueOf(result.getProfile().getUserId()), ctx.registration.getMsisdn(),
            String.valueOf(result.getDeviceId()), result.getProfile().getFirstName(), result.getProfile().getLastName(),
            result.getProfile().getProfilePicture());
    SessionManager.instance.setDriver(result.isDriver());
    SessionManager.instance.setAdmin(result.isCustomerSupport());
    SessionManager.instance.setCanPool(result.getMaxPoolDelivery() > 1);
    SessionManager.instance.setMaxPoolDeliverySize(result.getMaxPoolDelivery());
  }

  public static void navigateAfterSession(ActivityLogin ctx, ResponseSession result) {
    Intent intent;
    if (result.isNewUser()) {
      // New users get profileStatus false and go to NewProfileActivity; others get true and go to
      // SplashActivity. commit writes synchronously, and finish drops login from the back stack.
      SessionManager.instance.getPreferences().edit().putBoolean("profileStatus", false).commit();
      intent = new Intent(ctx, NewProfileActivity.class);
    } else {
      SessionManager.instance.getPreferences().edit().putBoolean("profileStatus", true).commit();
      intent = new Intent(ctx, SplashActivity.class);
    }
    ctx.startActivity(intent);
    ctx.finish();
  }

  @Override
  public void onCodeSubmitted(String code, int msgType, final String msisdn) {
    // The branch follows the stored registration's type, not the msgType argument.
    if (registration.getMsgType() == 2) {
      PhoneAuthHelper phoneAuth = this.phoneAuth;
      phoneAuth.prepareRequest();
      // The credential pairs the verification id held by the helper with the typed code.
      phoneAuth.signIn(t.a(phoneAuth.verificationId, code));

    } else {
      long verificationId = registration.getVerificationId();
      String url = "https://api.courier.example/service/" + "auth/verify/phone";
      // The request carries the registration's verification id, the typed code and the given
      // msisdn, and SessionManager.authorize is applied before execute.
      RequestVerificationPhone request = new RequestVerificationPhone();
      request.setVerificationId(verificationId);
      request.setCode(code);
      request.setMsisdn(msisdn);
      HttpTask task = new HttpTask<>(url, true);
      task.body = request;
      task.responseType = new SessionResponseTypeB();
      SessionManager.instance.authorize(task);
      task.callback = new ApiCallback<ResponseSession>(this) {
        @Override
        public void onDataReceived(ResponseSession result) {
          // The session is stored here, while the country and navigation are handled in onSuccess.
          saveSession(ActivityLogin.this, result);
        }

        @Override
        public void onSuccess(ResponseSession result) {
          SessionManager.instance.setCountry(result.getCountry());
          navigateAfterSession(ActivityLogin.this, result);
        }
      };
      task.execute();
    }

  }
}
