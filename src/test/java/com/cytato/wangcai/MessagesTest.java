/*
 * Tests the seeker's message tab and the system message list. The first test starts a RongIM
 * private chat before opening MainActivity with the "conversation" extra, then checks the unread
 * count, the latest system message, the conversation entry and the start of PmsActivity from the
 * system entry. The second builds PmsActivity directly and checks each row's red dot, and that a
 * tap hides the dot, opens the message in CommonWebActivity and sets pms 2 to not new on the
 * server.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import io.rong.imkit.RongIM;

public class MessagesTest extends AppTestBase {

    @Test
    public void messageTabShowsUnreadAndLatestAndOpensSystemMessages() {
        loginAs("seeker");
        // This chat, with target "3", is the entry the frame later lists; nextStarted takes the
        // chat activity's start off the queue so that the next read returns PmsActivity.
        RongIM.getInstance().startPrivateChat(RuntimeEnvironment.getApplication(), "3", "旺才科技");
        nextStarted();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("conversation", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        settle();
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_num)).getText().toString());
        assertEquals("旺才科技有限公司邀请您参加“客服专员”的面试。",
                ((TextView) main.findViewById(R.id.tv_content)).getText().toString());
        // The entry text joins the chat title and target id with two spaces.
        assertEquals(Arrays.asList("旺才科技  3"), texts(main.findViewById(R.id.frame)));

        click(main, R.id.ll_pms);
        assertEquals(PmsActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void systemMessagesListAndTapOpensMessageAndClearsDot() {
        loginAs("seeker");
        PmsActivity pms = Robolectric.buildActivity(PmsActivity.class).setup().get();
        settle();
        // Rows must be laid out before findViewHolderForAdapterPosition, which returns null for
        // positions that are not laid out.
        layout(pms.getWindow().getDecorView());
        RecyclerView list = pms.findViewById(R.id.recyclerView);
        View first = list.findViewHolderForAdapterPosition(0).itemView, second = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("旺才科技有限公司邀请您参加“客服专员”的面试。", ((TextView) first.findViewById(R.id.tv_pms_message)).getText().toString());
        assertEquals("欢迎使用旺才招聘，完善简历可以获得更多面试机会。", ((TextView) second.findViewById(R.id.tv_pms_message)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_red_dot).getVisibility());
        assertTrue(second.findViewById(R.id.tv_red_dot).getVisibility() != View.VISIBLE);

        first.performClick();
        assertEquals(View.GONE, first.findViewById(R.id.tv_red_dot).getVisibility());
        Intent open = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("系统消息", open.getStringExtra(CommonWebActivity.TITLE));
        assertTrue(open.getStringExtra(CommonWebActivity.URL).endsWith("a=pms_show&id=2"));
        // The tap also updates the server row, which rules out a dot that is only hidden on
        // screen.
        assertEquals("0", row("pms", "pmid", 2).get("is_new").getAsString());
    }
}
