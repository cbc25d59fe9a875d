/*
 * Base for Robolectric tests, which starts a new local test server for each test and sends the
 * app's HTTP traffic to it as a proxy. Before each test it clears the singletons' static instance
 * fields and the search settings; after each test it drops pooled connections and stops the
 * server. Helpers seed account data, wait on the main looper for requests to finish, and read
 * views, toasts and started activities.
 */
package com.cytato.wangcai;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytato.wangcai.fragment.JobsFragment;
import com.cytato.wangcai.rong.UserInfoManager;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ShareToQQUtils;
import com.cytato.wangcai.utils.ShareToWxUtils;
import com.google.gson.JsonObject;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import server.JobServer;

/**
 * Runs each test against a fresh server replacement, reached through the JVM proxy properties.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected JobServer server;

    @Before
    public void startServer() throws Exception {
        // A new test is a new process: the app's singletons (which keep the context they were first
        // made with) and the search settings start anew.
        for (Class<?> c : new Class<?>[]{ShareToQQUtils.class, ShareToWxUtils.class, UserInfoManager.class}) {
            for (Field f : c.getDeclaredFields()) {
                // A field whose type is the class itself holds the cached instance; nulling it
                // makes the next getInstance build a new one with the current application.
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        JobsFragment.SEARCH_KEY = "";
        JobsFragment.SEARCH_MAP = false;
        // Port 0 lets the server pick a free port, which is then read back for the proxy setting.
        server = JobServer.start(0);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
    }

    @After
    public void stopServer() {
        // Evicting pooled connections stops the next test from reusing sockets to the server that
        // is stopped here.
        OkGo.getInstance().getOkHttpClient().connectionPool().evictAll();
        server.stop();
    }

    /** Stores the account as a login does. */
    protected void loginAs(String username) {
        // row returns null for an unknown username, which makes the reads below throw
        // NullPointerException.
        JsonObject m = row("members", "username", username);
        SPUtils.put(RuntimeEnvironment.getApplication(), "username", username);
        SPUtils.put(RuntimeEnvironment.getApplication(), "password", m.get("password").getAsString());
        // utype goes in as an Integer and password and mobile as Strings, so the tests must read
        // them back with defaults of the same types.
        SPUtils.put(RuntimeEnvironment.getApplication(), "utype", m.get("utype").getAsInt());
        SPUtils.put(RuntimeEnvironment.getApplication(), "mobile", m.get("mobile").getAsString());
    }

    protected JsonObject row(String table, String key, Object value) {
        for (JsonObject r : server.table(table)) {
            // Values are compared as strings, so 1 and "1" both match, and the first matching row
            // wins.
            if (r.has(key) && r.get(key).getAsString().equals(String.valueOf(value))) return r;
        }
        return null;
    }

    /** Runs the main looper until every request has answered and its callbacks ran. */
    protected void settle() {
        Dispatcher d = OkGo.getInstance().getOkHttpClient().dispatcher();
        long end = System.currentTimeMillis() + 10000;
        int quiet = 0;
        while (quiet < 3) {
            shadowOf(Looper.getMainLooper()).idle();
            // Three quiet passes in a row are required, because a call can finish before its
            // callback reaches the main looper, and a callback can start a new call, which resets
            // the count.
            quiet = d.runningCallsCount() == 0 && d.queuedCallsCount() == 0 ? quiet + 1 : 0;
            if (System.currentTimeMillis() > end) fail("requests still running");
            // The sleep lets OkHttp's background threads make progress between looper passes.
            sleep(20);
        }
    }

    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        // Works like settle, but polls the caller's condition and fails with its description after
        // ten wall-clock seconds.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    protected String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected Intent nextStarted() {
        // Removes and returns the next started activity intent from the shadow application, or
        // null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /** Presses the view as a finger does, holds it past the long-press timeout and lifts it. */
    protected static void longPress(View view) {
        long down = SystemClock.uptimeMillis();
        // The down and up events share one down time so they form a single gesture, and position
        // (1,1) lies inside the view.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // One second of looper time passes the long-press timeout, so the long-press callback
        // fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the view out tall enough that every list row is bound. */
    protected static void layout(View view) {
        // Exact specs force this size whatever the view's layout parameters ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
    }

    /** The text of view id in each bound row (the row's texts where it has no such view). */
    protected static List<String> column(RecyclerView rv, int id) {
        List<String> out = new ArrayList<>();
        // Only bound child views are visited, so call layout first when every row is needed.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            // Example: a row without that view whose visible texts are A and B gives "A|B".
            out.add(t == null ? String.join("|", texts(rv.getChildAt(i))) : t.getText().toString());
        }
        return out;
    }

    /** The visible texts under a view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is invisible or gone hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return out;
        // Buttons and edit fields are TextViews too, so their texts are included, while empty
        // texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
