/*
 * Tests sharing a job row and starting a chat from one. clickFirstJob lays out and settles twice,
 * then clicks a view in row 0 of FullTimeJobsFragment's list under the first top-level fragment.
 * The share test expects a failure toast for the WeChat friends target and, for QQ, a started
 * ACTION_SEND whose OK result gives a success toast. The chat test goes through SplashActivity so
 * that the startup login connects RongIM, then opens ConversationActivity from the job row and
 * checks which messages the server stores.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.cytato.wangcai.fragment.FullTimeJobsFragment;
import com.cytato.wangcai.rong.ConversationActivity;
import com.cytato.wangcai.utils.SPUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.rong.imkit.RongIM;

public class ShareAndChatTest extends AppTestBase {

    /** Clicks a child view of the first full-time job row (Android开发工程师, company uid 3) on the home tab. */
    private void clickFirstJob(MainActivity main, int id) {
        // Two rounds of layout and settle, so that rows bound after the first data load exist
        // before position 0 is read.
        layout(main.getWindow().getDecorView());
        settle();
        layout(main.getWindow().getDecorView());
        settle();
        // The jobs fragment is taken to be the first top-level fragment; only its children are
        // searched.
        Fragment jobs = main.getSupportFragmentManager().getFragments().get(0);
        for (Fragment f : jobs.getChildFragmentManager().getFragments()) {
            if (f instanceof FullTimeJobsFragment) {
                RecyclerView list = f.getView().findViewById(R.id.recyclerView);
                list.findViewHolderForAdapterPosition(0).itemView.findViewById(id).performClick();
                return;
            }
        }
        throw new AssertionError("no full-time list");
    }

    /**
     * Depth-first search that includes root; returns the first match in child order, or null.
     */
    private static View find(View root, Class<?> type) {
        if (type.isInstance(root)) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = find(((ViewGroup) root).getChildAt(i), type);
                if (v != null) return v;
            }
        }
        return null;
    }

    @Test
    public void wechatShareWithoutWechatSaysItFailedAndQqShareReportsBack() {
        loginAs("seeker");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickFirstJob(main, R.id.ll_action_share);
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_share_haoyou).performClick();
        assertEquals("分享失败", toast());
        // The share dialog closes even though the share failed.
        assertTrue(!share.isShowing());

        clickFirstJob(main, R.id.ll_action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_share_qq).performClick();
        // The QQ share is started for a result; its request code and ACTION_SEND are checked, then
        // an OK result is fed back.
        ShadowActivity.IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(10103, sent.requestCode);
        assertEquals(Intent.ACTION_SEND, sent.intent.getAction());
        assertTrue(sent.intent.getStringExtra(Intent.EXTRA_TEXT).contains("Android开发工程师"));
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals("分享成功", toast());
    }

    @Test
    public void chatFromAJobRowAfterStartupLogin() {
        loginAs("seeker");
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash screen is idled for two seconds before it starts MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        settle();
        assertEquals("1", RongIM.getInstance().getCurrentUserId()); // App.connect with seeker's token

        // Built from the intent the splash screen started.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted()).setup().get();
        clickFirstJob(main, R.id.ll_action_im);
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, nextStarted()).setup().get();
        assertEquals("旺才科技有限公司", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        settle();
        assertEquals("旺才科技有限公司", RongIM.getInstance().getUserInfo("3").getName()); // from c=im a=get_user_info
        assertNull(RongIM.getInstance().getUserInfo("99")); // refused: user unknown
        settle();

        View conversation = chat.findViewById(R.id.conversation);
        ((EditText) find(conversation, EditText.class)).setText("您好，职位还招吗？");
        find(conversation, Button.class).performClick();
        settle();
        JsonObject sent = server.table("messages").get(0);
        assertEquals("1", sent.get("fromuid").getAsString());
        assertEquals("3", sent.get("touid").getAsString());
        assertEquals("您好，职位还招吗？", sent.get("message").getAsString());
        SPUtils.put(chat, "password", "stale"); // the server refuses the next copy: the chat goes on
        ((EditText) find(conversation, EditText.class)).setText("在吗？");
        find(conversation, Button.class).performClick();
        settle();
        // The refused copy leaves the table at one message.
        assertEquals(1, server.table("messages").size());

        click(chat, R.id.ll_back);
        // The back view finishes the chat screen.
        assertTrue(chat.isFinishing());
    }
}
