package app.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.auth.api.phone.SmsRetriever;

/**
 * Receives the SMS that the SMS retriever (started by ActivityLogin) read and relays its text as the
 * local "code_received" broadcast, extra "message", which ActivityLogin and CodeEntryFragment listen for.
 */
public class SmsCodeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String message = intent.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE);
        if (SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) && message != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("code_received").putExtra("message", message));
        }
    }
}
