/*
 * Checks the company's list screens: job management with its open and closed pages, applications
 * received, interviews sent, downloaded resumes and saved resumes. Each screen is reached as a
 * user would reach it, by tapping its entry on the mine tab and launching the started intent as a
 * real activity. The helpers are layered: fromCentre builds the screen, list and page find a
 * RecyclerView and lay it out so rows are bound, rowWith picks a row by its visible text, and tap
 * and confirm drive buttons and the latest AlertDialog. Every action is followed by settle, and
 * assertions read both views and the fake server's tables.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.company.EditComInfoWebActivity;
import com.cytato.wangcai.company.JobsAppliedActivity;
import com.cytato.wangcai.company.JobsManageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The company's lists, each opened from its entry in the company centre. */
public class CompanyListsTest extends AppTestBase {

    /** Opens the company centre of the saved employer, taps an entry and launches what it starts. */
    private Activity fromCentre(String user, int entry) throws Exception {
        // Each call builds a fresh MainActivity for the given user, so one test can open several
        // screens in turn.
        loginAs(user);
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        settle();
        click(main, R.id.ll_nav_mine);
        settle();
        click(main, entry);
        Intent intent = nextStarted();
        // The started intent's component name is loaded by reflection, so one helper can launch
        // whichever screen the entry names.
        Activity screen = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        // Laying out the decor view binds the first rows, and settling lets the list's first load
        // answer.
        layoutAndSettle(screen.getWindow().getDecorView());
        return screen;
    }

    private void layoutAndSettle(View v) {
        layout(v);
        settle();
    }

    /** The list under root, laid out so that its rows are bound. */
    private RecyclerView list(View root) {
        // Laid out twice so that rows produced by answers to the first pass are bound as well.
        RecyclerView rv = root.findViewById(R.id.recyclerView);
        layoutAndSettle(rv);
        layoutAndSettle(rv);
        return rv;
    }

    private RecyclerView page(JobsManageActivity manage, String title) {
        layoutAndSettle(manage.getWindow().getDecorView());
        // Each fragment in the manager is cast to BaseFragment so its title can be compared with
        // the tab text. Any other fragment type there would fail the cast.
        for (Fragment f : manage.getSupportFragmentManager().getFragments())
            if (((BaseFragment) f).getTitle().equals(title)) return list(f.getView());
        throw new AssertionError("no page " + title);
    }

    /** The text of one view in each row. */
    private static View rowWith(RecyclerView rv, int id, String text) {
        // Only rows currently attached to the RecyclerView are searched, so the wanted row must be
        // on screen after layout.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView t = rv.getChildAt(i).findViewById(id);
            if (t != null && t.getText().toString().equals(text)) return rv.getChildAt(i);
        }
        throw new AssertionError("no row with " + text);
    }

    private void tap(View row, int id) {
        row.findViewById(id).performClick();
        settle();
    }

    /** Checks the latest dialog's message and confirms it. */
    private void confirm(String message) {
        // The cast assumes the latest dialog is an AppCompat AlertDialog, so confirm must follow
        // an action that shows one.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        // The positive button sends the request, and settle applies the server's answer before the
        // caller asserts.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    /**
     * Long-presses the named row, which opens nothing, and confirms the delete after the record went
     * elsewhere: the server refuses and the list stays as it was.
     */
    private void refusedDeleteKeepsTheList(Activity screen, String table, int did, String name, String message) {
        // The names shown are captured before the record is removed, so the list after the refusal
        // can be compared with them.
        RecyclerView rv = list(screen.getWindow().getDecorView());
        List<String> shown = column(rv, R.id.tv_realname);
        longPress(rowWith(rv, R.id.tv_realname, name));
        assertNull(nextStarted()); // lifting the finger opens no resume page
        // The record is taken out of the fake server's table after the dialog opens but before it
        // is confirmed, so the delete request finds nothing.
        JsonObject record = row(table, "did", did);
        server.table(table).remove(record);
        confirm(message);
        assertEquals("记录不存在或已删除", toast());
        assertEquals(shown, column(list(screen.getWindow().getDecorView()), R.id.tv_realname));
        // The same object is put back, so the caller can then delete the same row successfully.
        server.table(table).add(record);
    }

    private int display(int jobId) {
        // display holds the job's state: the tests expect 2 after a close and 1 after a restore.
        return row("jobs", "id", jobId).get("display").getAsInt();
    }

    @Test
    public void jobManagementListsOpensAndReloadsAfterEditing() throws Exception {
        JobsManageActivity manage = (JobsManageActivity) fromCentre("company", R.id.rl_company_jobs);
        TabLayout tabs = manage.findViewById(R.id.tab_jobs_manage);
        assertEquals("招聘中", tabs.getTabAt(0).getText().toString());
        assertEquals("已关闭", tabs.getTabAt(1).getText().toString());
        RecyclerView rv = page(manage, "招聘中");
        // The open page lists the pending-review job first, then the three jobs being recruited.
        assertEquals(List.of("UI设计师", "Android开发工程师", "客服专员", "销售经理"), column(rv, R.id.tv_job_name));
        assertEquals(List.of("审核中", "招聘中", "招聘中", "招聘中"), column(rv, R.id.tv_job_status));
        View android = rowWith(rv, R.id.tv_job_name, "Android开发工程师");
        // containsAll lets the row carry other texts; only these four must be among them.
        assertTrue(texts(android).containsAll(List.of("上海/静安区 | 全职 | 经验3-5年 | 12000-18000元/月", "投递2次", "浏览120次", "关闭")));

        android.performClick();
        Intent page = nextStarted();
        assertEquals(JobWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(1, page.getIntExtra(CommonWebActivity.ID, 0));
        assertTrue(page.getStringExtra(CommonWebActivity.URL).endsWith("c=job&a=job_show&id=1"));

        tap(android, R.id.tv_job_apply);
        Intent applicants = nextStarted();
        assertEquals(JobsAppliedActivity.class.getName(), applicants.getComponent().getClassName());
        assertEquals(1, applicants.getIntExtra("jobs_id", 0));

        tap(android, R.id.tv_job_edit);
        // The edit page is started for a result, so it is read from
        // getNextStartedActivityForResult rather than nextStarted.
        ShadowActivity.IntentForResult edit = shadowOf(manage).getNextStartedActivityForResult();
        assertEquals(EditComInfoWebActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertTrue(edit.intent.getStringExtra(CommonWebActivity.URL).endsWith("c=company&a=edit_jobs&id=1"));
        row("jobs", "id", 1).addProperty("jobs_name", "Android高级工程师"); // saved on the edit page
        // Delivering RESULT_OK back to the manager makes it reload, so the renamed job appears in
        // the second row.
        shadowOf(manage).receiveResult(edit.intent, Activity.RESULT_OK, null);
        settle();
        assertEquals("Android高级工程师", column(page(manage, "招聘中"), R.id.tv_job_name).get(1));
    }

    @Test
    public void jobManagementRefreshesClosesDeletesAndReopens() throws Exception {
        JobsManageActivity manage = (JobsManageActivity) fromCentre("company", R.id.rl_company_jobs);
        RecyclerView rv = page(manage, "招聘中");
        // The refresh is tapped on the row by its name, whatever its position in the list.
        tap(rowWith(rv, R.id.tv_job_name, "销售经理"), R.id.tv_job_refresh);
        confirm("您还可以免费刷新2次，本次刷新免费，确定刷新该职位？");
        assertEquals("职位刷新成功", toast());
        // The dialog said two free refreshes remained; this one uses one of them, leaving 1.
        assertEquals(1, row("setmeals", "uid", 3).get("refresh_jobs_free").getAsInt());
        // After the refresh, the refreshed job moves to the top of the open page.
        assertEquals("销售经理", column(page(manage, "招聘中"), R.id.tv_job_name).get(0));

        // rv is the same RecyclerView that page just laid out again, so it holds the reloaded
        // rows.
        tap(rowWith(rv, R.id.tv_job_name, "销售经理"), R.id.tv_job_display);
        confirm("职位关闭后将会暂停招聘，您确定要关闭选中的职位吗？");
        assertEquals("职位已关闭", toast());
        assertEquals(2, display(3));
        // The closed job leaves the open page; the other three keep their order.
        assertEquals(List.of("UI设计师", "Android开发工程师", "客服专员"), column(page(manage, "招聘中"), R.id.tv_job_name));

        longPress(rowWith(rv, R.id.tv_job_name, "客服专员"));
        assertNull(nextStarted()); // lifting the finger opens no job page
        confirm("您确认要删除该职位吗？");
        assertEquals("删除成功", toast());
        // Once the record is gone from the table, row finds nothing and yields null.
        assertNull(row("jobs", "id", 2));
        assertEquals(List.of("UI设计师", "Android开发工程师"), column(page(manage, "招聘中"), R.id.tv_job_name));

        ((TabLayout) manage.findViewById(R.id.tab_jobs_manage)).getTabAt(1).select();
        settle();
        // The closed page lists the job closed above first, followed by the job that was already
        // closed.
        RecyclerView closed = page(manage, "已关闭");
        assertEquals(List.of("销售经理", "行政助理"), column(closed, R.id.tv_job_name));
        assertEquals(List.of("已关闭", "已关闭"), column(closed, R.id.tv_job_status));
        tap(rowWith(closed, R.id.tv_job_name, "行政助理"), R.id.tv_job_display);
        confirm("职位恢复后将会对外公开招聘，您确定要恢复选中的职位吗？");
        assertEquals("职位已恢复招聘", toast());
        assertEquals(1, display(4));
        // The restored job leaves the closed page, and its display value changes from 2 to 1.
        assertEquals(List.of("销售经理"), column(page(manage, "已关闭"), R.id.tv_job_name));
    }

    @Test
    public void jobManagementRefusalsShowTheServersMessage() throws Exception {
        // These settings allow at most four open jobs, give no free refreshes and leave 4 points.
        // The refusal message says a refresh needs 5 points.
        row("setmeals", "uid", 3).addProperty("jobs_meanwhile", 4);
        row("setmeals", "uid", 3).addProperty("refresh_jobs_free", 0);
        row("companies", "uid", 3).addProperty("points", 4);
        JobsManageActivity manage = (JobsManageActivity) fromCentre("company", R.id.rl_company_jobs);
        tap(rowWith(page(manage, "招聘中"), R.id.tv_job_name, "客服专员"), R.id.tv_job_refresh);
        assertEquals("免费刷新次数已用完，刷新职位需要5积分，您的积分不足", toast());
        // The refused refresh shows only a toast; no confirm dialog is opened.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);

        ((TabLayout) manage.findViewById(R.id.tab_jobs_manage)).getTabAt(1).select();
        settle();
        tap(rowWith(page(manage, "已关闭"), R.id.tv_job_name, "行政助理"), R.id.tv_job_display);
        confirm("职位恢复后将会对外公开招聘，您确定要恢复选中的职位吗？");
        // Four jobs are already open and jobs_meanwhile is 4, so restoring a fifth is refused
        // after confirmation.
        assertEquals("您的套餐最多可同时招聘4个职位，已达上限，请先关闭或删除部分职位", toast());
        // The refused restore leaves the job at display 2.
        assertEquals(2, display(4));
    }

    @Test
    public void jobManagementShowsTheEmptyView() throws Exception {
        JobsManageActivity manage = (JobsManageActivity) fromCentre("shop", R.id.rl_company_jobs);
        // The shop has a single open job; performLongClick is called directly on its row to ask
        // for the delete.
        rowWith(page(manage, "招聘中"), R.id.tv_job_name, "门店店长").performLongClick();
        confirm("您确认要删除该职位吗？");
        // Once the last job is deleted, the page's only entry is the empty text.
        assertEquals(List.of("暂无数据"), column(page(manage, "招聘中"), R.id.tv_job_name));

        ((TabLayout) manage.findViewById(R.id.tab_jobs_manage)).getTabAt(1).select();
        settle();
        assertEquals(List.of("暂无数据"), column(page(manage, "已关闭"), R.id.tv_job_name));
    }

    @Test
    public void applicationsReceivedListAndDelete() throws Exception {
        Activity applied = fromCentre("company", R.id.rl_company_apply);
        assertEquals("应聘记录", ((TextView) applied.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = list(applied.getWindow().getDecorView());
        assertEquals(List.of("王强", "李娜", "张伟"), column(rv, R.id.tv_realname));
        // The state labels follow the same row order as the names: 王强, 李娜, 张伟.
        assertEquals(List.of("不合适", "未查看", "合适"), column(rv, R.id.tv_state));
        assertEquals(List.of("应聘:Android开发工程师", "应聘:Android开发工程师", "应聘:客服专员"), column(rv, R.id.tv_job_name));
        assertEquals("女 / 25岁 / 经验1-3年 / 大专",
                ((TextView) rowWith(rv, R.id.tv_realname, "李娜").findViewById(R.id.tv_info)).getText().toString());

        // The refused delete runs first on the same row; the real delete below then succeeds
        // because the record was restored.
        refusedDeleteKeepsTheList(applied, "applies", 2, "李娜", "您确认要删除该简历吗？");
        // rv is still the screen's list, laid out again by the helper, so 李娜's row is bound.
        longPress(rowWith(rv, R.id.tv_realname, "李娜"));
        confirm("您确认要删除该简历吗？");
        assertEquals("删除成功", toast());
        assertNull(row("applies", "did", 2));
        assertEquals(List.of("王强", "张伟"), column(list(applied.getWindow().getDecorView()), R.id.tv_realname));
    }

    @Test
    public void applicationsForOneJob() {
        loginAs("company");
        // Opened directly with one job's id and name: the title gains the job name, and only the
        // applicant for that job is listed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JobsAppliedActivity.class)
                .putExtra("jobs_id", 2).putExtra("jobs_name", "客服专员");
        Activity applied = Robolectric.buildActivity(JobsAppliedActivity.class, intent).setup().get();
        settle();
        assertEquals("应聘记录 - 客服专员", ((TextView) applied.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(List.of("张伟"), column(list(applied.getWindow().getDecorView()), R.id.tv_realname));
    }

    @Test
    public void interviewsSentListAndDelete() throws Exception {
        Activity interviews = fromCentre("company", R.id.rl_company_interview);
        RecyclerView rv = list(interviews.getWindow().getDecorView());
        assertEquals(List.of("李娜", "张伟"), column(rv, R.id.tv_realname));
        assertEquals(List.of("面试：Android开发工程师", "面试：客服专员"), column(rv, R.id.tv_interview));

        // Same refusal check as for applications, here on the interviews table by its did.
        refusedDeleteKeepsTheList(interviews, "interviews", 1, "张伟", "您确认要删除该邀请记录吗？");
        longPress(rowWith(rv, R.id.tv_realname, "张伟"));
        confirm("您确认要删除该邀请记录吗？");
        assertEquals("删除成功", toast());
        assertNull(row("interviews", "did", 1));
        assertEquals(List.of("李娜"), column(list(interviews.getWindow().getDecorView()), R.id.tv_realname));
    }

    @Test
    public void downloadedResumesListAndOpen() throws Exception {
        Activity down = fromCentre("company", R.id.rl_company_down);
        assertEquals("已下载简历", ((TextView) down.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = list(down.getWindow().getDecorView());
        assertEquals(List.of("张伟"), column(rv, R.id.tv_realname));
        assertEquals(List.of("合适"), column(rv, R.id.tv_state));
        assertEquals(List.of("意向职位:Android开发工程师"), column(rv, R.id.tv_job_name));

        // Tapping the single downloaded resume opens its web page with the applicant's name as the
        // title and from_down=1 in the URL.
        rv.getChildAt(0).performClick();
        Intent page = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("张伟", page.getStringExtra(CommonWebActivity.TITLE));
        assertTrue(page.getStringExtra(CommonWebActivity.URL).endsWith("c=resume&a=show&id=1&from_down=1"));
    }

    @Test
    public void savedResumesListAndDelete() throws Exception {
        Activity favs = fromCentre("company", R.id.rl_company_favorite);
        RecyclerView rv = list(favs.getWindow().getDecorView());
        assertEquals(List.of("李娜"), column(rv, R.id.tv_realname));
        assertEquals(List.of("意向职位:客服专员,行政助理"), column(rv, R.id.tv_job_name));

        longPress(rv.getChildAt(0));
        assertNull(nextStarted()); // lifting the finger opens no resume page
        confirm("您确认要删除该邀请记录吗？");
        assertEquals("删除成功", toast());
        // Deleting the only saved resume empties the resume_favs table, and the list falls back to
        // its empty text.
        assertTrue(server.table("resume_favs").isEmpty());
        assertEquals(List.of("暂无数据"), column(list(favs.getWindow().getDecorView()), R.id.tv_realname));
    }

    @Test
    public void listsShowTheEmptyViewWhenNothingIsHeld() throws Exception {
        // The shop holds no interviews, downloads or saved resumes. Each entry gets a fresh
        // MainActivity and screen.
        for (int entry : new int[]{R.id.rl_company_interview, R.id.rl_company_down, R.id.rl_company_favorite}) {
            Activity screen = fromCentre("shop", entry);
            assertEquals(List.of("暂无数据"), column(list(screen.getWindow().getDecorView()), R.id.tv_realname));
        }
    }
}
