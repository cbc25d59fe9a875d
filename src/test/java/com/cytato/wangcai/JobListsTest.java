/*
 * Exercises the seeker's home tab in MainActivity: the full-time, part-time, store and worker job
 * lists, the store transfer and rental pages, the home search box and the nearby toggle. open logs
 * in and builds MainActivity into the main field that every helper reads, so it must run first.
 * Fragments are found by class through nested fragment managers. Their RecyclerViews are laid out
 * twice so rows are bound, and rows are tapped by adapter position. Effects are checked in the
 * views, toasts, dialogs, started intents and the fake server's tables.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cytato.wangcai.fragment.FullTimeJobsFragment;
import com.cytato.wangcai.fragment.JobsFragment;
import com.cytato.wangcai.fragment.PartTimeJobsFragment;
import com.cytato.wangcai.fragment.StoreJobsFragment;
import com.cytato.wangcai.fragment.StoreTenementFragment;
import com.cytato.wangcai.fragment.StoreTransferFragment;
import com.cytato.wangcai.fragment.WorkerJobsFragment;
import com.cytato.wangcai.views.DialogApply;
import com.cytato.wangcai.views.DialogShare;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The job seeker's home tab and its lists. */
public class JobListsTest extends AppTestBase {
    private MainActivity main;

    private void open(String user) {
        loginAs(user);
        // No intent is passed, so Robolectric builds MainActivity with a default one; settle lets
        // the home lists answer their first loads.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
    }

    /**
     * Searches depth-first, checking each fragment before its own child fragments, and returns the
     * first instance of the type. It yields null only when no manager at any depth holds one.
     */
    private <T extends Fragment> T find(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T inner = find(f.getChildFragmentManager(), type);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Lays the screen out, lets any load-more it starts answer, and returns the list of the fragment. */
    private RecyclerView list(Class<? extends Fragment> type) {
        layout();
        // The second pass lays out any rows that the first pass's load-more added.
        layout();
        return find(main.getSupportFragmentManager(), type).getView().findViewById(R.id.recyclerView);
    }

    private void layout() {
        layout(main.getWindow().getDecorView());
        settle();
    }

    private void clickRow(RecyclerView rv, int position, int id) {
        layout();
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so layout
        // runs first to make sure the holder exists.
        View row = rv.findViewHolderForAdapterPosition(position).itemView;
        (id == 0 ? row : row.findViewById(id)).performClick();
        settle();
    }

    private void tab(int tabs, int index) {
        ((TabLayout) main.findViewById(tabs)).getTabAt(index).select();
        settle();
    }

    /** Answers the name-and-mobile dialog the list opened, keeping the prefilled mobile. */
    private void applyWithName(String name) {
        // Assumes the tapped apply opened a DialogApply that is still the latest dialog; the
        // assertion fails otherwise.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogApply);
        // The mobile checked here is the one prefilled for the logged-in user; the stored
        // application is later expected to carry the same number.
        assertEquals("13800000002", ((EditText) d.findViewById(R.id.edit_mobile)).getText().toString());
        ((EditText) d.findViewById(R.id.edit_name)).setText(name);
        d.findViewById(R.id.tv_dialog_submit).performClick();
        settle();
        assertEquals("申请成功，请等待联系", toast());
    }

    private void search(Fragment page, String key) {
        ((EditText) page.getView().findViewById(R.id.edit_search_key)).setText(key);
        page.getView().findViewById(R.id.iv_search).performClick();
        settle();
    }

    private void homeSearch(String key) {
        ((EditText) main.findViewById(R.id.edit_jobs_key)).setText(key);
        click(main, R.id.iv_jobs_search);
        settle();
    }

    private static String logo(RecyclerView rv, int position) {
        // The controller's string form carries the image address, so the test can tell from it
        // whether a row shows the company's logo.
        return String.valueOf(((SimpleDraweeView) rv.getChildAt(position).findViewById(R.id.sdv_company_logo)).getController());
    }

    /** Searches a store page with more than a page of matches, then edits the box without searching. */
    private void nextPageKeepsTheSearchedKey(Class<? extends Fragment> type, String table, int copyOf, String key, String edited) {
        // Adds ten deep copies of one matching row, giving the key eleven matches, which is more
        // than one page.
        for (int i = 0; i < 10; i++) server.table(table).add(row(table, "id", copyOf).deepCopy());
        Fragment page = find(main.getSupportFragmentManager(), type);
        search(page, key);
        ((EditText) page.getView().findViewById(R.id.edit_search_key)).setText(edited);
        List<String> titles = column(list(type), R.id.tv_store_title); // the end of page 1 asks for page 2
        // 11 is the original match plus the ten copies. Every title still holds the searched key,
        // not the edited box text, so the second page was asked with the key that was searched.
        assertEquals(11, titles.size());
        assertTrue(titles.stream().allMatch(t -> t.contains(key)));
    }

    @Test
    public void searchKeyAndNearbyReloadTheLists() {
        open("seeker");
        homeSearch("家教");
        // The key 家教 matches no full-time job, so that list shows only its empty text.
        assertEquals(List.of("暂无数据"), texts(list(FullTimeJobsFragment.class)));
        tab(R.id.tab_jobs, 1);
        assertEquals(List.of("家教（初中数学）"), column(list(PartTimeJobsFragment.class), R.id.tv_job_name));

        // After an empty key, the part-time list is checked again further down, and all three jobs
        // are back.
        homeSearch(""); // both lists shown so far reload: part-time shows all three again (below)
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        CheckBox map = main.findViewById(R.id.cb_jobs_map);
        map.performClick(); // no fix yet: the box stays unticked
        settle();
        assertEquals("无法获取当前位置", toast());
        // The static SEARCH_MAP flag and the box must both stay off when no location is known.
        assertFalse(map.isChecked() || JobsFragment.SEARCH_MAP);
        // Setting a last known GPS fix lets the second tap switch nearby mode on.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2290);
        here.setLongitude(121.4480);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        map.performClick();
        settle();
        RecyclerView rv = list(FullTimeJobsFragment.class);
        assertEquals(List.of("客服专员", "Android开发工程师", "门店店长", "销售经理"), column(rv, R.id.tv_job_name));
        // In nearby mode the list is reordered, and the first row's tv_refresh_time shows a
        // distance, 0m.
        assertEquals("0m", column(rv, R.id.tv_refresh_time).get(0));
        // The part-time list shows all three jobs again after the empty search above.
        assertEquals(3, column(list(PartTimeJobsFragment.class), R.id.tv_job_name).size());
    }

    @Test
    public void fullTimeListAppliesLikesSharesChatsAndOpens() {
        open("seeker");
        RecyclerView rv = list(FullTimeJobsFragment.class);
        assertEquals(List.of("Android开发工程师", "客服专员", "销售经理", "门店店长"), column(rv, R.id.tv_job_name));
        assertEquals("旺才科技有限公司", column(rv, R.id.tv_company_name).get(0));
        assertTrue(logo(rv, 0).contains("1.png"));

        // Applying to the job in the third row creates an applies record for job 3.
        clickRow(rv, 2, R.id.ll_action_apply);
        assertEquals("投递成功", toast());
        assertNotNull(row("applies", "jobs_id", 3));

        clickRow(rv, 0, R.id.ll_action_good);
        assertEquals("点赞成功", toast());
        // The like count on the first row rises to 2, both on screen and in the job's like_num.
        assertEquals("赞(2)", column(rv, R.id.tv_good_num).get(0));
        assertEquals(2, row("jobs", "id", 1).get("like_num").getAsInt());

        clickRow(rv, 0, R.id.ll_action_share);
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogShare);
        ShadowDialog.getLatestDialog().dismiss();

        clickRow(rv, 1, R.id.ll_action_im);
        Intent chat = nextStarted();
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("3", chat.getData().getQueryParameter("targetId"));
        // The rong: intent is resolved through the package manager, so the manifest's intent
        // filter decides which chat screen opens.
        assertEquals("com.cytato.wangcai.rong.ConversationActivity",
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);

        clickRow(rv, 1, 0);
        Intent web = nextStarted();
        assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
        // The URL is passed as the failure message, so a mismatch shows the address that was
        // actually built.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").endsWith("a=job_show&id=2"));

        homeSearch("门店"); // the first row is bound anew to a job whose company has no logo
        rv = list(FullTimeJobsFragment.class);
        assertEquals(List.of("门店店长"), column(rv, R.id.tv_job_name));
        // The first row now shows a job whose company has no logo, so it must not keep the earlier
        // 1.png.
        assertFalse(logo(rv, 0).contains("1.png"));
    }

    @Test
    public void partTimeApplyAsksNameAndMobile() {
        open("newbie");
        tab(R.id.tab_jobs, 1);
        RecyclerView rv = list(PartTimeJobsFragment.class);
        assertEquals(List.of("周末传单派发", "家教（初中数学）", "超市理货员"), column(rv, R.id.tv_job_name));
        assertEquals("150元/天", column(rv, R.id.tv_job_salary).get(0));
        clickRow(rv, 0, R.id.ll_action_apply);
        applyWithName("孙小新");
        JsonObject a = row("side_applies", "realname", "孙小新");
        assertEquals("parttime", a.get("kind").getAsString());
        assertEquals(1, a.get("pid").getAsInt());
        assertEquals("13800000002", a.get("mobile").getAsString());
    }

    @Test
    public void storeTabsApplyLikeAndSearch() {
        open("newbie");
        tab(R.id.tab_jobs, 2);
        RecyclerView rv = list(StoreJobsFragment.class);
        assertEquals(List.of("收银员", "夜班店员", "咖啡师"), column(rv, R.id.tv_job_name));
        clickRow(rv, 1, R.id.ll_action_good);
        assertEquals("赞(2)", column(rv, R.id.tv_good_num).get(1));
        assertEquals(2, row("store_jobs", "id", 2).get("like_num").getAsInt());
        // The apply dialog for 收银员 opens here and stays open while the home search below filters
        // the list.
        clickRow(rv, 0, R.id.ll_action_apply);
        homeSearch("旺才"); // the home search reaches the store jobs, before the name is given
        assertEquals(List.of("咖啡师"), column(list(StoreJobsFragment.class), R.id.tv_job_name));
        applyWithName("孙小新");
        JsonObject a = row("side_applies", "realname", "孙小新");
        assertEquals("store", a.get("kind").getAsString());
        assertEquals(1, a.get("pid").getAsInt()); // still the 收银员 tapped
        homeSearch("店");
        assertEquals(List.of("收银员", "夜班店员"), column(list(StoreJobsFragment.class), R.id.tv_job_name));

        tab(R.id.tab_store, 1);
        Fragment transfers = find(main.getSupportFragmentManager(), StoreTransferFragment.class);
        assertEquals(2, column(list(StoreTransferFragment.class), R.id.tv_store_title).size());
        search(transfers, "餐饮");
        assertEquals(List.of("静安写字楼底商餐饮店转让"), column(list(StoreTransferFragment.class), R.id.tv_store_title));
        // Uses transfer row 1, which matches 徐汇, as the copy. The box is then edited to 餐饮 without
        // searching.
        nextPageKeepsTheSearchedKey(StoreTransferFragment.class, "store_transfer", 1, "徐汇", "餐饮");

        tab(R.id.tab_store, 2);
        Fragment rentals = find(main.getSupportFragmentManager(), StoreTenementFragment.class);
        assertEquals(2, column(list(StoreTenementFragment.class), R.id.tv_store_title).size());
        search(rentals, "徐汇");
        assertEquals(List.of("求租徐汇社区小店"), column(list(StoreTenementFragment.class), R.id.tv_store_title));
        // Uses rental row 2, which matches 静安, as the copy. The box is then edited to 徐汇 without
        // searching.
        nextPageKeepsTheSearchedKey(StoreTenementFragment.class, "store_tenement", 2, "静安", "徐汇");
    }

    @Test
    public void workerListAppliesAndShares() {
        open("newbie");
        tab(R.id.tab_jobs, 3);
        RecyclerView rv = list(WorkerJobsFragment.class);
        assertEquals(List.of("手工串珠（计件）", "服装剪线头", "电子元件组装"), column(rv, R.id.tv_job_name));
        // For worker jobs, the company-name view shows the head count and the area instead of a
        // company.
        assertEquals("招聘若干人 | 上海/徐汇区", column(rv, R.id.tv_company_name).get(1));
        clickRow(rv, 1, R.id.ll_action_apply);
        applyWithName("孙小新");
        JsonObject a = row("side_applies", "realname", "孙小新");
        assertEquals("gworker", a.get("kind").getAsString());
        assertEquals(2, a.get("pid").getAsInt());

        clickRow(rv, 1, R.id.ll_action_share);
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share instanceof DialogShare);
        // Choosing QQ in the share dialog starts a plain ACTION_SEND intent.
        share.findViewById(R.id.ll_share_qq).performClick();
        Intent send = nextStarted();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text carries the job name and the worker job page's address with the job id.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("服装剪线头"));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("c=gworker&a=job_show&id=2"));
    }
}
