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

import app.gogo.api2.ResponseCallback;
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

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthProvider;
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

    // Starts the SMS retriever; app.account.SmsCodeReceiver relays the SMS it reads as "code_received".
    // The task's outcome is discarded: both listeners below are empty, and login continues without
    // waiting for it.
    Task<Void> smsRetrieverTask = SmsRetriever.getClient(this).startSmsRetriever();
    final Executor NoOpExecutor = TaskExecutors.MAIN_THREAD;
    smsRetrieverTask.addOnSuccessListener(NoOpExecutor,
            new OnSuccessListener<Void>() {
              @Override
              public void onSuccess(Void result) {

              }
            });

    smsRetrieverTask.addOnFailureListener(NoOpExecutor,
            new OnFailureListener() {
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
    LocalBroadcastManager.getInstance(this).registerReceiver(smsReceiver, new IntentFilter("code_received"));
  }

  @Override
  public void onPause() {
    super.onPause();
    LocalBroadcastManager.getInstance(this).unregisterReceiver(smsReceiver);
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
      phoneAuth.showLoading();
      if (phoneAuth.verificationToken == null) {
        phoneAuth.sendCode(phoneAuth.msisdn);
      } else {
        // resend the code through Firebase using the stored resending token
        FirebaseAuth auth = FirebaseAuth.getInstance(FirebaseApp.getInstance());
        String number = phoneAuth.msisdn;
        TimeUnit unit = TimeUnit.SECONDS;
        BaseActivity activity = phoneAuth.context;
        PhoneAuthProvider.OnVerificationStateChangedCallbacks callbacks = phoneAuth.phoneCallbacks;
        PhoneAuthProvider.ForceResendingToken resendToken = phoneAuth.verificationToken;
        Objects.requireNonNull(activity, "null reference");
        Objects.requireNonNull(callbacks, "null reference");
        // A 60-second timeout is used, and results go to the helper's callbacks.
        PhoneAuthProvider.getInstance(auth).verifyPhoneNumber(number, 60L, unit, activity, callbacks, resendToken);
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
      task.callback = new ResponseCallback<ResponseRegistration>(this) {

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
      phoneAuth.showLoading();
      // The credential pairs the verification id held by the helper with the typed code.
      phoneAuth.signInWithCredential(PhoneAuthProvider.getCredential(phoneAuth.verificationId, code));

    } else {
      long verificationId = registration.getVerificationId();
      String url = GoGoApi.BASE_URL + "auth/verify/phone";
      // The request carries the registration's verification id, the typed code and the given
      // msisdn, and SessionManager.authorize is applied before execute.
      RequestVerificationPhone request = new RequestVerificationPhone();
      request.setVerificationId(verificationId);
      request.setCode(code);
      request.setMsisdn(msisdn);
      HttpTask task = new HttpTask<>(url, true);
      task.data = request;
      task.converter = new SessionResponseTypeB();
      SessionManager.instance.addDeviceInfo(task);
      task.callback = new ResponseCallback<ResponseSession>(this) {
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
