/*
 * Robolectric tests of the job seeker's home lists, run against the server fixture from the base
 * class: applying from a row, showing the cached first page before the network page, and paging
 * that retries a failed page. Each test first calls open, which logs in and builds MainActivity
 * into main; list, shown, apply and names all read that field, so open must come first. A list is
 * found by walking each top-level fragment's child fragments for one of the requested type and
 * taking its recyclerView. names repeats layout and settle so that rows bound near the end can
 * pull in later pages before the names are read.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cytato.wangcai.fragment.FullTimeJobsFragment;
import com.cytato.wangcai.fragment.PartTimeJobsFragment;
import com.cytato.wangcai.personal.EditResumeWebActivity;
import com.cytato.wangcai.views.DialogApply;
import com.cytato.wangcai.views.DialogCommon;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The rules the seeker's lists rest on: apply answers, the cached first page and paging. */
public class ListRulesTest extends AppTestBase {
    /**
     * Set by open and read by every helper, so it always refers to the most recently opened
     * MainActivity.
     */
    private MainActivity main;

    private void open(String user) {
        loginAs(user);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Lays the screen out (binding rows, which may ask for the next page). */
    private void layout() {
        layout(main.getWindow().getDecorView());
    }

    /**
     * Looks only one level down, at the child fragments of each top-level fragment; if no fragment
     * of the type is attached it throws AssertionError, so a test fails at the lookup instead of
     * with a NullPointerException further on.
     */
    private RecyclerView list(Class<? extends Fragment> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            for (Fragment page : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(page)) return page.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** Job names of the full-time rows on screen, after paging settled. */
    private List<String> names() {
        // Each round binds the rows on screen, and binding may request the next page, which settle
        // then lets arrive; four rounds leave room for several page loads to follow one another.
        for (int i = 0; i < 4; i++) {
            layout();
            settle();
        }
        return shown();
    }

    /**
     * Reads only the rows currently attached as RecyclerView children, not the whole adapter, so
     * the result is what one layout pass puts on screen.
     */
    private List<String> shown() {
        layout();
        RecyclerView rv = list(FullTimeJobsFragment.class);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_job_name)).getText().toString());
        }
        return out;
    }

    /** Reopens the app while the server answers nothing (the test holds it); the full-time rows shown. */
    private List<String> reopenedFromCache() {
        // Per the method's comment, holding the server's monitor keeps its answers back, so any
        // rows that appear inside this block can only come from the cached first page; the network
        // reply arrives once the caller settles after the lock is released.
        synchronized (server) {
            open("seeker");
            // settle is not used while the server is held; idling the main looper and laying out
            // twice lets the cached page be posted and then bound.
            for (int i = 0; i < 2; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                layout();
            }
            shadowOf(Looper.getMainLooper()).idle();
            return shown();
        }
    }

    private void apply(Class<? extends Fragment> type, int position) {
        layout();
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // layout runs first; otherwise the click would throw a NullPointerException.
        list(type).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.ll_action_apply).performClick();
        settle();
    }

    private String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** Applies to the first full-time job and answers the resume tip dialog; returns its content. */
    private String resumeTip(String user, String title, String button, String page) {
        // Asserts that the tip is a DialogCommon with the given title and button, that its button
        // starts EditResumeWebActivity with a url ending in page, and that the dialog closes; the
        // content is still read from the dialog's views after it closes.
        open(user);
        settle();
        apply(FullTimeJobsFragment.class, 0);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(tip instanceof DialogCommon);
        assertEquals(title, text(tip, R.id.tv_dialog_title));
        assertEquals(button, text(tip, R.id.tv_dialog_submit));
        tip.findViewById(R.id.tv_dialog_submit).performClick();
        Intent next = nextStarted();
        assertEquals(EditResumeWebActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("url").endsWith(page));
        assertFalse(tip.isShowing());
        return text(tip, R.id.tv_dialog_content);
    }

    @Test
    public void jobApplyWithoutOrWithHalfAResumeOpensTheResumePage() {
        // The count is taken before both attempts, so the equality at the end shows that neither
        // the no-resume path nor the half-done path stores an apply.
        int applies = server.table("applies").size();
        assertEquals("创建一份简历后才能申请职位，现在就去创建吧。",
                resumeTip("newbie", "您还没有简历", "创建简历", "a=add_resume"));
        // Only part of the content is compared, the part around the completion percentage.
        assertTrue(resumeTip("halfway", "简历不完整", "完善简历", "a=edit_resume").contains("只有 40% ，"));
        assertEquals(applies, server.table("applies").size());
    }

    @Test
    public void sideApplyWithKnownNameAndMobileNeedsNoDialogAndGoesOnce() {
        open("seeker");
        settle();
        ((TabLayout) main.findViewById(R.id.tab_jobs)).getTabAt(1).select();
        settle();
        apply(PartTimeJobsFragment.class, 2);
        // No DialogApply means the name and mobile were taken from the account; the side_applies
        // row for uid 1 shows they were sent.
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogApply);
        assertEquals("申请成功，请等待联系", toast());
        JsonObject a = row("side_applies", "uid", 1);
        assertEquals("张伟", a.get("realname").getAsString());
        assertEquals("13800000001", a.get("mobile").getAsString());

        int applies = server.table("side_applies").size();
        // A second tap on the same row gets the already-applied toast, and the unchanged table
        // size shows no duplicate row is stored.
        apply(PartTimeJobsFragment.class, 2);
        assertEquals("您已经申请过了，请等待联系", toast());
        assertEquals(applies, server.table("side_applies").size());
    }

    @Test
    public void cachedFirstPageShowsOnceBeforeTheNetworkPage() {
        open("seeker");
        settle();
        assertEquals(List.of("Android开发工程师", "客服专员", "销售经理", "门店店长"), names());
        // The server rows change only after the first load, so the cache still holds the old page:
        // job 2 is renamed and job 5 gets display 2.
        row("jobs", "id", 2).addProperty("jobs_name", "客服主管");
        row("jobs", "id", 5).addProperty("display", 2);

        // Before settle the reopened screen shows the old four names from the cache; after settle
        // it shows the network page, with the new name and one row fewer, and not the cached rows
        // added on top.
        assertEquals(List.of("Android开发工程师", "客服专员", "销售经理", "门店店长"), reopenedFromCache());
        settle();
        assertEquals(List.of("Android开发工程师", "客服主管", "销售经理"), names());
    }

    /**
     * Clones job 1 and gives each copy a fresh id of 100 plus the table's current size, and a name
     * and refreshtime that fall by one per copy; for example, count 8 with 1700000000 yields
     * 职位1700000000 down to 职位1699999993, and the assertions below rely on the server listing
     * higher refreshtimes first.
     */
    private void addJobs(int count, long refreshtime) {
        for (int i = 0; i < count; i++) {
            JsonObject job = row("jobs", "id", 1).deepCopy();
            job.addProperty("id", 100 + server.table("jobs").size());
            job.addProperty("jobs_name", "职位" + (refreshtime - i));
            job.addProperty("refreshtime", String.valueOf(refreshtime - i));
            server.table("jobs").add(job);
        }
    }

    @Test
    public void loadMoreAppendsPagesRetriesAFailedPageAndStopsAtTheEnd() {
        // The 8 copies plus the 4 existing rows make 12.
        addJobs(8, 1700000000L); // 12 shown: 10 on page 1, 2 on page 2
        JsonObject broken = row("jobs", "id", 1).deepCopy();
        // The broken row is added only after the first page has loaded, so page 1 succeeds and the
        // request for page 2 fails.
        broken.addProperty("refreshtime", "broken"); // the server fails while this row is there
        open("seeker");
        settle();
        server.table("jobs").add(broken);
        // The failed page 2 adds nothing, so 10 rows remain.
        List<String> first = names();
        assertEquals(10, first.size());

        server.table("jobs").remove(broken);
        RecyclerView rv = list(FullTimeJobsFragment.class);
        // With the broken row gone, rebinding the last position sends the page 2 request again.
        rv.getAdapter().notifyItemChanged(9); // the last row shows again, as the retry footer does
        List<String> all = names();
        assertEquals(12, all.size());
        // Page 1 stays as it was, and page 2 is appended after it with the two lowest copies,
        // refreshtime minus 6 and minus 7.
        assertEquals(first, all.subList(0, 10));
        assertEquals(List.of("职位1699999994", "职位1699999993"), all.subList(10, 12));

        addJobs(10, 1600000000L); // page 3 now exists, but paging already ended on the empty one
        rv.getAdapter().notifyItemChanged(11);
        // Rebinding the last row requests nothing more, so the rows added for page 3 never appear.
        assertEquals(all, names());
        assertEquals(first, reopenedFromCache()); // the cache keeps page 1 as it came
        // Lets through the network reply that was held back during the reopen.
        settle();
    }
}
