package com.cytato.wangcai;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start command (README), not one of the suite's tests: starts the server replacement,
 * launches the app from its launcher intent under Robolectric, runs it past the splash and
 * prints the screen it reached. -Dlogin=USERNAME starts with that seeded account saved.
 */
public class Start extends AppTestBase {

    @Test
    public void start() throws Exception {
        String login = System.getProperty("login", "");
        // An empty or absent -Dlogin starts with no account saved.
        if (!login.isEmpty()) loginAs(login);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity activity = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        // Two seconds of main-looper time pass at once, so work the splash posted with a delay
        // runs before anything is inspected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        Intent next = nextStarted();
        // With no started intent, the splash is the screen that gets printed.
        if (next != null) {
            // Builds whatever class the started intent names; asSubclass throws if that class is
            // not an Activity.
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
            settle();
        }
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        for (String text : texts(activity.getWindow().getDecorView())) System.out.println("  " + text);
        if (toast() != null) System.out.println("Toast: " + toast());
    }
}
