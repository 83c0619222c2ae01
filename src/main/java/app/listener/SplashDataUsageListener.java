/*
 * Dialog button handler that sends the user from splash to network settings. With a ready SIM it
 * tries, in order, the data usage settings screen, the phone app's roaming settings and Wi-Fi
 * settings, moving on when the target activity cannot be found. Without a SIM it goes straight to
 * Wi-Fi settings. When either guarded Wi-Fi attempt fails, the splash activity is finished.
 */
package app.listener;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;

import app.gogo.driver.support.AppUtils;

import com.garsator.gogo.activity.SplashActivity;

public class SplashDataUsageListener implements DialogInterface.OnClickListener
{
    public final SplashActivity activity;

    public SplashDataUsageListener(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        if (AppUtils.isSimReady(this.activity)) {
            try {
                Intent intent = new Intent();
                // Explicit component in the system settings app; it is not present on every
                // device, which is why ActivityNotFoundException is caught.
                intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$DataUsageSummaryActivity"));
                this.activity.startActivityForResult(intent, 0);
            } catch (ActivityNotFoundException e) {
                try {
                    Intent intent2 = new Intent("android.settings.DATA_ROAMING_SETTINGS");
                    intent2.setComponent(new ComponentName("com.android.phone", "com.android.phone.Settings"));
                    this.activity.startActivityForResult(intent2, 0);
                } catch (ActivityNotFoundException e2) {
                    try {
                        this.activity.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
                    } catch (Exception ex2) {
                        this.activity.finish();
                    }
                } catch (Exception ex3) {
                    this.activity.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
                    e.printStackTrace();
                }
            } catch (Exception ex4) {
                this.activity.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
                ex4.printStackTrace();
            }
        } else {
            try {
                // Every launch uses request code 0, so the returned result cannot tell which
                // settings screen was opened.
                this.activity.startActivityForResult(new Intent("android.settings.WIFI_SETTINGS"), 0);
            } catch (Exception ex5) {
                this.activity.finish();
            }
        }
    }
}
