/*
 * Runnable wrapper that makes the splash activity load the current status and route to the next
 * screen.
 */
package app.listener;

import com.garsator.gogo.activity.SplashActivity;

public class SplashInitTask implements Runnable
{
    public final SplashActivity activity;

    public SplashInitTask(SplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.loadStatusAndRoute();
    }
}
