/*
 * Collects a verification code, typed by the user or taken from a local broadcast, and hands it to
 * the host through CodeEntryListener together with the registration's verification id and phone
 * number. The registration is read from the "registration" argument in onCreate, and the listener
 * is bound in onAttach and cleared in onDetach. onViewCreated wires both buttons to one click
 * handler and raises the keyboard. If the host login activity already holds an SMS code, that code
 * is submitted at once. The broadcast receiver is live only between onResume and onPause, and it
 * submits through the same verify click.
 */
package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.base.RequestFragment;
import app.gogo.driver.support.AppUtils;

import com.justimaginethat.gogodriver.R;
import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.response.ResponseRegistration;

public class CodeEntryFragment extends RequestFragment implements View.OnClickListener {

    /**
     * Its verification id and msisdn are sent with every submitted code.
     */
    public ResponseRegistration registration;
    /**
     * Stays null when the attached context does not implement CodeEntryListener; both click paths
     * call it.
     */
    public CodeEntryListener listener;

    /**
     * Kept as a field so the auto-fill paths can call performClick, which runs the same
     * empty-input check as a manual tap.
     */
    public Button verifyButton;
    public EditText codeInput;


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.fragment_code;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        codeInput = view.findViewById(R.id.code);
        // Focusing first lets the soft keyboard shown below attach to this field.
        codeInput.requestFocus();
        verifyButton = view.findViewById(R.id.button_verify);
        TextView resendButton = view.findViewById(R.id.button_resend);

        verifyButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        ((InputMethodManager) codeInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(codeInput, InputMethodManager.SHOW_IMPLICIT);

        if (getActivity() != null) {
            // A code the host captured before this view existed is filled in and verified without
            // waiting for a tap.
            String code = ((ActivityLogin) getActivity()).smsCode;
            if (code != null) {
                codeInput.setText(code);
                verifyButton.performClick();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof CodeEntryListener) {
            listener = (CodeEntryListener) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments, registration stays null.
        if (getArguments() != null) {
            registration = (ResponseRegistration) getArguments().getSerializable("registration");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Codes broadcast while the fragment is paused are not delivered here; this registration
        // must stay paired with the unregister in onPause.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(smsReceiver, new IntentFilter("code_received"));

    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(smsReceiver);

    }

    @Override
    public void onDetach() {
        super.onDetach();

        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Both buttons share this handler and are told apart by view id.
        switch (v.getId()) {
            case R.id.button_resend:
                listener.onResendRequested();
                break;

            case R.id.button_verify:
                // check for input field value
                if (codeInput.getText().toString().trim().isEmpty()) {
                    Toast.makeText(getContext(), R.string.missing_field, Toast.LENGTH_SHORT).show();
                } else {
                    // The trimmed text is sent, so " 1234 " is submitted as "1234".
                    AppUtils.hideKeyboard(codeInput.getContext(), codeInput);
                    listener.onCodeSubmitted(codeInput.getText().toString().trim(), registration.getVerificationId(), registration.getMsisdn());
                }
                break;
        }
    }

    // fills in the first all-digit word of the received message and submits it
    public BroadcastReceiver smsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Intents without a "message" extra are ignored.
            if (intent.hasExtra("message")) {
                String message = intent.getStringExtra("message");
                // Splits on single spaces, so "Code 4821 sent" submits "4821", while "Your code is
                // 4821." yields "4821.", which fails the digit match.
                String[] parts = message.split(" ");
                for (int i = 0; i < parts.length; i++) {
                    try {
                        if (parts[i].matches("[0-9]+")) {
                            String code = parts[i];
                            codeInput.setText(code);
                            verifyButton.performClick();
                            // Returning after the first match gives at most one submission per
                            // broadcast.
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    };


    /**
     * onCodeSubmitted receives the trimmed code, the registration's verification id and its phone
     * number.
     */
    public interface CodeEntryListener {
        void onResendRequested();

        void onCodeSubmitted(String code, int verificationId, String phone);
    }

}
