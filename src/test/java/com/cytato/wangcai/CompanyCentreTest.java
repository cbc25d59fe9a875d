/*
 * Drives the company centre through Robolectric. Each test logs in as a saved user, builds
 * MainActivity and switches to the mine tab. It then reads the centre's text views and taps its
 * entries. Every tap goes through tap, which settles pending work and returns the next started
 * intent. The test checks either that intent or, when nothing starts, the toast and the changed
 * rows on the fake server. openMine sets the main field that text and tap read, so it must run
 * first in each test.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cytato.wangcai.company.EditComInfoWebActivity;
import com.cytato.wangcai.company.JobsManageActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;

/** The company centre (CompanyFragment on MainActivity's mine tab). */
public class CompanyCentreTest extends AppTestBase {

    private MainActivity main;

    private void openMine(String user) {
        loginAs(user);
        // The activity is launched with an explicit intent. setup runs create, start and resume,
        // and the settle that follows lets the first loads answer before the tab is switched.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        settle();
        click(main, R.id.ll_nav_mine);
        settle();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private Intent tap(int id) {
        click(main, id);
        settle();
        // Yields null when the tap only called the server and started nothing; the refresh entry
        // is asserted this way.
        return nextStarted();
    }

    private static String day(long seconds) {
        // Turns epoch seconds into an ISO yyyy-MM-dd day in the JVM's default zone, the same way
        // the screen must render the membership period for the expected text to match.
        return LocalDate.ofInstant(Instant.ofEpochSecond(seconds), ZoneId.systemDefault()).toString();
    }

    @Test
    public void centreShowsTheCompanyAndOpensItsPages() {
        openMine("company");
        assertEquals("旺才科技有限公司", text(R.id.tv_company_name));
        // The membership line is the package name followed, in parentheses, by its start day and
        // end day joined with 至.
        assertEquals("银牌会员(" + day(1796000000L) + " 至 " + day(1830000000L) + ")", text(R.id.tv_company_vip));
        assertEquals("400-800-1234", text(R.id.tv_consultant_tel));

        Intent dial = tap(R.id.rl_company_consultant);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-800-1234", dial.getDataString());

        Intent info = tap(R.id.rl_company_info);
        assertEquals(EditComInfoWebActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("企业资料", info.getStringExtra(CommonWebActivity.TITLE));
        assertTrue(info.getStringExtra(CommonWebActivity.URL).endsWith("c=company&a=com_info"));

        Intent add = tap(R.id.rl_company_add);
        assertEquals(EditComInfoWebActivity.class.getName(), add.getComponent().getClassName());
        assertEquals("发布职位", add.getStringExtra(CommonWebActivity.TITLE));
        assertTrue(add.getStringExtra(CommonWebActivity.URL).endsWith("c=company&a=add_jobs"));

        // refreshtime is read as a string before the refresh and compared as a number after it, so
        // the refresh must store a strictly later value.
        String before = row("jobs", "id", 3).get("refreshtime").getAsString();
        assertNull(tap(R.id.rl_company_refresh));
        assertEquals("成功刷新4个职位", toast());
        assertTrue(row("jobs", "id", 3).get("refreshtime").getAsLong() > Long.parseLong(before));
        // After refreshing all four jobs, the free-refresh counter stands at 0 and the company's
        // points at 10.
        assertEquals(0, row("setmeals", "uid", 3).get("refresh_jobs_free").getAsInt());
        assertEquals(10, row("companies", "uid", 3).get("points").getAsInt());

        Intent service = tap(R.id.rl_company_vip);
        assertEquals(CommonWebActivity.class.getName(), service.getComponent().getClassName());
        assertEquals("会员服务", service.getStringExtra(CommonWebActivity.TITLE));
        assertTrue(service.getStringExtra(CommonWebActivity.URL).endsWith("c=company&a=service"));
    }

    @Test
    public void shopIsRefusedAddingAndRefreshingJobs() {
        openMine("shop");
        assertEquals("鲜丰便利店连锁", text(R.id.tv_company_name));
        assertEquals("免费会员", text(R.id.tv_company_vip)); // a package without end date: its name alone
        assertEquals("400-800-1234", text(R.id.tv_consultant_tel));

        Intent next = tap(R.id.rl_company_add);
        // Even after the refusal toast, the add entry still starts an activity: the job management
        // screen rather than the edit page.
        assertEquals("您的套餐最多可同时招聘1个职位，已达上限，请先关闭或删除部分职位", toast());
        assertEquals(JobsManageActivity.class.getName(), next.getComponent().getClassName());

        JsonObject job = row("jobs", "id", 5);
        String before = job.get("refreshtime").getAsString();
        tap(R.id.rl_company_refresh);
        assertEquals("积分不足，本次刷新需要5积分", toast());
        // job was fetched before the tap, so an unchanged refreshtime shows the refused refresh
        // left the row alone.
        assertEquals(before, job.get("refreshtime").getAsString());
    }
}
