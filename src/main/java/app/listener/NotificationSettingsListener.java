/*
 * Dialog button handler that opens this app's notification settings, or its app details screen
 * when that fails.
 */
package app.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.garsator.gogo.activity.SplashActivity;

/** Opens the app's notification settings; SplashActivity checks again when it returns (request 0). */
public class NotificationSettingsListener implements DialogInterface.OnClickListener
{
    public final SplashActivity activity;

    public NotificationSettingsListener(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i)
    {
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, this.activity.getPackageName());
        // If no activity answers ACTION_APP_NOTIFICATION_SETTINGS, startActivityForResult throws
        // and the catch opens the details page for the package URI instead, under the same request
        // code 0.
        try {
            this.activity.startActivityForResult(intent, 0);
        } catch (Exception e) {
            this.activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.activity.getPackageName(), null)), 0);
        }
    }
}
