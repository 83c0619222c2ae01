/*
 * Routes away from splash under the activity's lock: users not logged in go to login, and users
 * whose stored profile flag is false go to profile setup, carrying over the splash intent's
 * extras. If the activity is paused it sets redirectPending instead, leaving the redirect for
 * later.
 */
package app.listener;

import android.content.Intent;

import app.session.SessionManager;

import com.garsator.gogo.activity.ActivityLogin;
import com.garsator.gogo.activity.NewProfileActivity;
import com.garsator.gogo.activity.SplashActivity;

public class SplashRedirectTask implements Runnable {
    public final SplashActivity activity;

    public SplashRedirectTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The paused check and the redirect or flag write run as one step against any other code
        // holding the same lock.
        synchronized (this.activity.lock) {

            if (!this.activity.paused) {

                Intent intent = null;

                if (!SessionManager.instance.isLoggedIn()) {
                    intent = new Intent(this.activity, ActivityLogin.class);
                } else if (!SessionManager.instance.getPreferences().getBoolean("profileStatus", true)) {
                    intent = new Intent(this.activity, NewProfileActivity.class);
                }

                if (this.activity.getIntent().getExtras() != null) {
                    intent.putExtras(this.activity.getIntent().getExtras());
                }


                this.activity.startActivity(intent);
                // Finishing splash keeps back from returning to it.
                this.activity.finish();

            }
            else {
                this.activity.redirectPending = true;
            }

        }
    }
}
