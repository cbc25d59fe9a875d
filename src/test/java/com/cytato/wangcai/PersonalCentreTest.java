/*
 * Tests the seeker's mine tab and the lists it opens. openMine logs in, builds MainActivity into
 * main and switches to the mine tab. entry taps one entry, takes the started intent and builds
 * that activity from the intent's class name, because Robolectric records starts without launching
 * them. list lays out and settles before rows are read, and delete long-presses a row, confirms
 * the AlertDialog and expects the success toast. Each list test checks the row texts, the web page
 * a tap opens, and that deleting removes the matching server row.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytato.wangcai.personal.EditResumeWebActivity;
import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The job seeker's mine tab and the lists it opens. */
public class PersonalCentreTest extends AppTestBase {
    /**
     * Set by openMine; entry and the tests click through it.
     */
    private MainActivity main;

    /** The mine tab of MainActivity, as the given account. */
    private void openMine(String user) {
        loginAs(user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main, R.id.ll_nav_mine);
        settle();
    }

    /** Taps an entry of the mine tab and opens the screen it starts. */
    private Activity entry(int id) {
        openMine("seeker");
        click(main, id);
        Intent intent = nextStarted();
        Activity screen;
        try {
            // asSubclass throws ClassCastException if the started class is not an Activity;
            // ClassNotFoundException is rethrown as AssertionError so the test fails.
            screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        settle();
        return screen;
    }

    private RecyclerView list(Activity a) {
        // Layout binds the rows, and the settle that follows lets any loads started by binding
        // finish before the RecyclerView is returned.
        layout(a.getWindow().getDecorView());
        settle();
        return a.findViewById(R.id.recyclerView);
    }

    private static View rowView(RecyclerView rv, int position) {
        // Throws NullPointerException if the position is not laid out, so callers pass a list just
        // returned by list(a).
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Long-presses a row and confirms the delete dialog. */
    private void delete(Activity a, int position) {
        longPress(rowView(list(a), position));
        assertNull(nextStarted()); // lifting the finger opens no page
        // The delete confirmation must be an AlertDialog, or this cast throws.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("删除成功", toast());
    }

    private Intent assertOpens(Class<?> screen, String urlEnd) {
        Intent next = nextStarted();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The url is the assertion message, so a failure shows the url that was actually sent.
        assertTrue(next.getStringExtra("url"), next.getStringExtra("url").endsWith(urlEnd));
        return next;
    }

    @Test
    public void personalCentreShowsResumeEditsAndRefreshesIt() {
        // The telephone is set on the server before the tab opens so that the centre shows it.
        row("resumes", "uid", 1).addProperty("telephone", "13911112222");
        openMine("seeker");
        assertEquals("张伟", ((TextView) main.findViewById(R.id.tv_personal_name)).getText().toString());
        assertEquals("13911112222", ((TextView) main.findViewById(R.id.tv_personal_tel)).getText().toString());
        SimpleDraweeView photo = main.findViewById(R.id.sdv_resume_photo);
        // String.valueOf turns a null controller into "null", so a missing image fails the
        // contains check instead of throwing.
        assertTrue(String.valueOf(photo.getController()).contains("http://img.example/photo/1.png"));

        click(main, R.id.rl_personal_resume);
        assertEquals("编辑简历", assertOpens(EditResumeWebActivity.class, "a=edit_resume").getStringExtra("title"));

        click(main, R.id.rl_personal_refresh);
        settle();
        assertEquals("简历刷新成功", toast());
        // Only a lower bound is checked: a refreshtime above the threshold shows the refresh
        // rewrote it.
        assertTrue(row("resumes", "uid", 1).get("refreshtime").getAsLong() > 1797000000L);
    }

    @Test
    public void withoutResumeTheCentreOffersToCreateOne() {
        openMine("newbie");
        // Without a resume the name field shows a prompt, the info entry opens add_resume, and
        // refresh is refused with a toast.
        assertEquals("请先创建一份简历吧", ((TextView) main.findViewById(R.id.tv_personal_name)).getText().toString());
        click(main, R.id.rl_personal_info);
        assertEquals("创建简历", assertOpens(EditResumeWebActivity.class, "a=add_resume").getStringExtra("title"));
        click(main, R.id.rl_personal_refresh);
        settle();
        assertEquals("您还没有简历，请先创建一份简历", toast());
    }

    @Test
    public void appliedJobsOpenAndLongPressDeletes() {
        Activity a = entry(R.id.rl_personal_apply);
        RecyclerView rv = list(a);
        // In this list tv_realname shows the job title and tv_job_name the company name.
        assertEquals(List.of("门店店长", "客服专员"), column(rv, R.id.tv_realname));
        assertEquals(List.of("鲜丰便利店连锁", "旺才科技有限公司"), column(rv, R.id.tv_job_name));
        assertEquals("合适", column(rv, R.id.tv_state).get(1));
        rowView(rv, 1).performClick();
        assertOpens(JobWebActivity.class, "a=job_show&id=2");

        // Deleting row 1 removes applies did 1 while did 4 stays, so only the pressed row goes.
        delete(a, 1);
        assertNull(row("applies", "did", 1));
        assertNotNull(row("applies", "did", 4));
        assertEquals(List.of("门店店长"), column(list(a), R.id.tv_realname));
    }

    @Test
    public void interviewsListAndDelete() {
        Activity a = entry(R.id.rl_personal_interview);
        RecyclerView rv = list(a);
        assertEquals(List.of("旺才科技有限公司"), column(rv, R.id.tv_realname));
        assertEquals("客服专员", column(rv, R.id.tv_info).get(0));
        assertTrue(column(rv, R.id.tv_notes).get(0).startsWith("张伟，你好！"));
        delete(a, 0);
        assertNull(row("interviews", "did", 1));
        // An empty list shows a single placeholder row.
        assertEquals(List.of("暂无数据"), texts(list(a)));
    }

    @Test
    public void companiesThatViewedMeOpenTheCompanyPage() {
        Activity a = entry(R.id.rl_personal_attention);
        RecyclerView rv = list(a);
        assertEquals(List.of("鲜丰便利店连锁", "旺才科技有限公司"), column(rv, R.id.tv_realname));
        // The text embeds the resume's title.
        assertEquals("查看了“张伟的简历”简历", column(rv, R.id.tv_job_name).get(0));
        rowView(rv, 1).performClick();
        assertOpens(JobWebActivity.class, "a=com_show&id=1");

        delete(a, 0);
        assertNull(row("views", "id", 2));
        assertEquals(List.of("旺才科技有限公司"), column(list(a), R.id.tv_realname));
    }

    @Test
    public void favouritesOpenApplyAndDelete() {
        Activity a = entry(R.id.rl_personal_favorite);
        RecyclerView rv = list(a);
        assertEquals(List.of("销售经理"), column(rv, R.id.tv_store_jobs_name));
        assertEquals(List.of("旺才科技有限公司"), column(rv, R.id.tv_store_name));
        rowView(rv, 0).performClick();
        assertOpens(JobWebActivity.class, "a=job_show&id=3");

        // The row's apply button stores an applies row for jobs_id 3, the same job the row tap
        // opened.
        rowView(rv, 0).findViewById(R.id.btn_apply).performClick();
        settle();
        assertEquals("投递成功", toast());
        assertNotNull(row("applies", "jobs_id", 3));

        delete(a, 0);
        assertNull(row("favorites", "did", 1));
    }
}
