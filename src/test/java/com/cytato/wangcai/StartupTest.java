/*
 * Checks a cold start from the launcher: the launcher intent must name SplashActivity with its
 * splash layout inflated, and with the seeded seeker login saved beforehand, the splash must go on
 * to MainActivity and leave utype stored as 2.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.cytato.wangcai.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class StartupTest extends AppTestBase {

    private SplashActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cytato.wangcai");
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        assertNotNull(splash.findViewById(R.id.rl_splash));
        // Runs the main-looper tasks that fall due within two simulated seconds, before settle()
        // and the caller's checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        return splash;
    }

    @Test
    public void savedLoginOpensMainForRoleTwo() {
        loginAs("seeker");
        launch();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        // With the default 0, a missing utype fails this check instead of passing.
        assertEquals(2, SPUtils.get(RuntimeEnvironment.getApplication(), "utype", 0));
    }
}
