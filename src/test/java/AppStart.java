import android.app.Activity;

import com.garsator.gogo.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;

/**
 * The program's start (not a test; its name is outside Surefire's patterns, so `mvn test` skips it):
 * starts the replacement backend, points the base-URL setting at it, launches the manifest's launcher,
 * SplashActivity, with the real Application under Robolectric, follows the screens the app starts and
 * prints where it lands.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        System.out.println("backend: " + backend.baseUrl());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        System.out.println("started: " + activity.getClass().getSimpleName());
        while (true) {
            Activity current = activity;
            Activity[] next = new Activity[1];
            waitUntil(() -> {
                android.content.Intent intent = nextStarted();
                if (intent != null) {
                    next[0] = launch(intent);
                }
                return next[0] != null || current.isFinishing();
            });
            if (next[0] == null) {
                break;
            }
            activity = next[0];
            System.out.println("-> " + activity.getClass().getSimpleName());
        }
        settle(1000);
        System.out.println("landed on: " + activity.getClass().getName());
        for (String text : visibleTexts(activity)) {
            System.out.println("  | " + text);
        }
    }
}
