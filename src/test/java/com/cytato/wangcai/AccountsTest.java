/*
 * Robolectric tests of the account flows: startup login from the splash screen, SMS-code login,
 * role selection, the main screen's tabs per role, and its back-key and share-result handling.
 * Each test stores or clears an account and drives a screen through clicks and looper time. It
 * lets settle wait for the test server's answers, then checks the started activity, the latest
 * toast, the saved preferences and rows on the server.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cytato.wangcai.fragment.CompanyFragment;
import com.cytato.wangcai.fragment.JobsFragment;
import com.cytato.wangcai.fragment.MessageFragment;
import com.cytato.wangcai.fragment.PersonalFragment;
import com.cytato.wangcai.fragment.ResumesFragment;
import com.cytato.wangcai.utils.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import io.rong.imkit.RongIM;

public class AccountsTest extends AppTestBase {

    /**
     * Uses the package's launcher intent and advances the main looper's clock by two seconds, so
     * anything the splash screen posted within that time runs; settle then waits for the requests
     * it started.
     */
    private void launchSplash() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.cytato.wangcai");
        Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
    }

    /**
     * The default's type picks the getter, so an Integer default reads an int preference.
     */
    private static Object saved(String key, Object def) {
        return SPUtils.get(RuntimeEnvironment.getApplication(), key, def);
    }

    private static void assertStarted(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /**
     * Returns the first fragment in MainActivity's manager that is not hidden, or null when all of
     * them are hidden.
     */
    private static Fragment shownFragment(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) if (!f.isHidden()) return f;
        return null;
    }

    @Test
    public void savedLoginWithoutRoleOpensSelectRole() {
        loginAs("fresh");
        launchSplash();
        assertStarted(SelectRoleActivity.class, nextStarted());
        // The -1 default shows that 0 was really saved, not just missing.
        assertEquals(0, saved("utype", -1));
        assertEquals("4", saved("rong_token", ""));
    }

    @Test
    public void refusedStartupLoginOpensLoginWithToast() {
        launchSplash(); // nothing saved: the call goes without username/password and is refused
        assertStarted(LoginActivity.class, nextStarted());
        assertEquals("请登录会员帐号", toast());
    }

    @Test
    public void phoneLoginSendsCodeCountsDownAndLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_tel)).setText("13800000001");
        Button getCode = login.findViewById(R.id.btn_get_code);
        getCode.performClick();
        settle();
        // Reads the code the test server recorded for this number; null would mean no SMS request
        // reached it.
        String code = server.lastSmsCode("13800000001");
        assertTrue(code != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One simulated second into the countdown, the regex accepts any label from 50 to 59 s, so
        // the exact tick count does not matter.
        assertTrue(getCode.getText().toString().matches("重新发送\\(5\\ds\\)"));
        assertFalse(getCode.isClickable());

        ((EditText) login.findViewById(R.id.edit_code)).setText(code);
        click(login, R.id.btn_login);
        settle();
        assertStarted(MainActivity.class, nextStarted());
        assertEquals("seeker", saved("username", ""));
        assertEquals(2, saved("utype", 0));
        assertEquals("1", RongIM.getInstance().getCurrentUserId()); // chat connected
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyPhoneOrCodeSendsNothingAndWrongCodeShowsRefusal() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.btn_get_code);
        assertEquals("请输入手机号", toast());
        click(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        ((EditText) login.findViewById(R.id.edit_tel)).setText("13800000001");
        click(login, R.id.btn_login);
        assertEquals("请输入短信验证码", toast());
        // Exactly the three validation toasts appeared, and none came from a server reply.
        assertEquals(3, ShadowToast.shownToastCount());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // every request here shows a progress dialog
        // The member row's last login time must still equal this fixed value, confirming that none
        // of the clicks above logged in on the server.
        assertEquals(1796900000, row("members", "username", "seeker").get("last_login_time").getAsInt());

        ((EditText) login.findViewById(R.id.edit_code)).setText("1");
        click(login, R.id.btn_login);
        settle();
        assertEquals("短信验证码错误", toast());
        assertNull(nextStarted());
    }

    @Test
    public void choosingCompanyRoleStoresItAndOpensMain() {
        loginAs("fresh");
        SelectRoleActivity select = Robolectric.buildActivity(SelectRoleActivity.class).setup().get();
        click(select, R.id.rl_role_company);
        settle();
        // The role is checked both on the server row and in the local preferences.
        assertEquals(1, row("members", "username", "fresh").get("utype").getAsInt());
        assertEquals(1, saved("utype", 0));
        assertStarted(MainActivity.class, nextStarted());
        assertTrue(select.isFinishing());
    }

    @Test
    public void roleOneAndTwoPickTheirTabs() {
        loginAs("seeker");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownFragment(main) instanceof JobsFragment);
        assertEquals("职位", ((TextView) main.findViewById(R.id.tv_nav_home)).getText().toString());
        click(main, R.id.ll_nav_mine);
        settle();
        assertTrue(shownFragment(main) instanceof PersonalFragment);

        loginAs("company");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(shownFragment(main) instanceof ResumesFragment);
        assertEquals("简历", ((TextView) main.findViewById(R.id.tv_nav_home)).getText().toString());
        click(main, R.id.ll_nav_mine);
        settle();
        assertTrue(shownFragment(main) instanceof CompanyFragment);
    }

    @Test
    public void conversationExtraOpensMessageTabAndQqResultShowsToast() {
        loginAs("seeker");
        // The boolean extra "conversation" makes MainActivity open the message tab and select its
        // nav item.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("conversation", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        assertTrue(shownFragment(main) instanceof MessageFragment);
        assertTrue(main.findViewById(R.id.tv_nav_message).isSelected());

        // Calls onActivityResult directly with request code 10103, RESULT_CANCELED and no data,
        // and expects the cancellation toast.
        main.onActivityResult(10103, Activity.RESULT_CANCELED, null);
        assertEquals("分享已取消", toast());
    }

    @Test
    public void firstBackPressOnlyWarns() {
        loginAs("seeker");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // one press only: a second one inside the (wall-clock) 2 s window calls System.exit
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }
}
