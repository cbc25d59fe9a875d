/*
 * Tests SettingActivity and SuggestActivity. openSettings builds MainActivity first and keeps it
 * in main, so that role switch and logout can be shown to finish it along with the settings
 * screen. confirm taps an entry, checks the AlertDialog's message, presses its positive button and
 * settles. The version test follows the download into DownloadManager through the id stored with
 * SPUtils, and the feedback tests check the posted row and that empty text posts nothing.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cytato.wangcai.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class SettingsTest extends AppTestBase {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Main, then its settings screen, as the mine tab opens it. */
    private MainActivity main;

    /**
     * SettingActivity is built directly, not from an intent started by MainActivity.
     */
    private SettingActivity openSettings(String user) {
        loginAs(user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settle();
        return setting;
    }

    private AlertDialog confirm(SettingActivity setting, int entry, String message) {
        click(setting, entry);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, text(dialog, android.R.id.message));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        return dialog;
    }

    @Test
    public void newVersionShowsMarkerAndOffersDownload() {
        SettingActivity setting = openSettings("seeker");
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_new_version).getVisibility());
        click(setting, R.id.rl_version);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(dialog, R.id.tv_dialog_title));
        assertEquals("立即下载", text(dialog, R.id.tv_dialog_submit));
        dialog.findViewById(R.id.tv_dialog_submit).performClick();
        // The download id is stored under "downloadid"; the default -1L is a Long so the cast
        // works, and the id finds the enqueued request in the DownloadManager shadow.
        long id = (Long) SPUtils.get(setting, "downloadid", -1L);
        DownloadManager dm = (DownloadManager) setting.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals("http://app.example/download/wangcai-1.1.apk", shadowOf(shadowOf(dm).getRequest(id)).getUri().toString());
    }

    @Test
    public void switchRoleStoresNewRoleAndReopensMain() {
        SettingActivity setting = openSettings("seeker");
        confirm(setting, R.id.rl_switch, "您确认要将当前帐号切换为企业身份吗？");
        // The new role, utype 1, is stored both on the server and locally.
        assertEquals(1, row("members", "username", "seeker").get("utype").getAsInt());
        assertEquals(1, SPUtils.get(setting, "utype", 0));
        assertTrue(main.isFinishing());
        // A new MainActivity is started while the old one is finishing.
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void logoutClearsAccountAndReturnsToLogin() {
        SettingActivity setting = openSettings("company");
        confirm(setting, R.id.rl_exit, "您确认要退出当前帐号吗？");
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Logout clears the stored username to an empty string.
        assertEquals("", SPUtils.get(setting, "username", ""));
        assertTrue(main.isFinishing());
        assertTrue(setting.isFinishing());
    }

    @Test
    public void feedbackSendsTypePhoneAndText() {
        loginAs("seeker");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        // The phone field is prefilled with the account's mobile.
        assertEquals("13800000001", ((EditText) suggest.findViewById(R.id.edit_suggest_tel)).getText().toString());
        click(suggest, R.id.rl_suggest_type);
        ListView types = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks zero-based position 3, which shows as 投诉 and is posted as infotype 4.
        types.performItemClick(types.getAdapter().getView(3, null, types), 3, 3);
        assertEquals("投诉", ((TextView) suggest.findViewById(R.id.tv_suggest_type)).getText().toString());

        ((EditText) suggest.findViewById(R.id.edit_suggest)).setText("希望多一些夜班职位");
        click(suggest, R.id.btn_suggest);
        settle();
        // Reads the first feedback row, the one this send stored.
        JsonObject fb = server.table("feedback").get(0);
        assertEquals(4, fb.get("infotype").getAsInt());
        assertEquals("13800000001", fb.get("tel").getAsString());
        assertEquals("希望多一些夜班职位", fb.get("feedback").getAsString());
        assertEquals(1, fb.get("uid").getAsInt());
        assertEquals("感谢您的反馈，我们会尽快处理", toast());
        assertTrue(suggest.isFinishing());
    }

    @Test
    public void emptyFeedbackSendsNothing() {
        loginAs("seeker");
        SuggestActivity suggest = Robolectric.buildActivity(SuggestActivity.class).setup().get();
        click(suggest, R.id.btn_suggest);
        assertEquals("请填写反馈内容", toast());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty()); // a send would show its progress dialog
        settle();
        // Even after settling, no feedback row exists.
        assertTrue(server.table("feedback").isEmpty());
    }
}
