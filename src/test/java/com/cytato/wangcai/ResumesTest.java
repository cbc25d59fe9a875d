/*
 * Tests the employer's resume search on MainActivity's home tab. open logs in, builds MainActivity
 * from an explicit intent, settles and returns rows(); rows lays out rv_resumes again and settles,
 * so it must be called after each search that replaces the rows. A row is found by its
 * tv_resume_name text, which shows the name in parentheses, and names falls back to all texts for
 * a row without that view, such as the empty view. The tests cover search, like, download behind a
 * confirm dialog and an allowance, the chat gate, and refusals shown as toasts.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** The employer's resume search (ResumesFragment on MainActivity's home tab). */
public class ResumesTest extends AppTestBase {

    /**
     * Set by open and read by rows and the search steps.
     */
    private MainActivity main;

    /** MainActivity for the saved employer, home tab loaded and its rows bound. */
    private RecyclerView open(String user) {
        loginAs(user);
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        settle();
        return rows();
    }

    /**
     * Lays out before settling so that loads triggered by binding are answered before the rows are
     * read.
     */
    private RecyclerView rows() {
        RecyclerView rv = main.findViewById(R.id.rv_resumes);
        layout(rv);
        settle();
        return rv;
    }

    private static List<String> names(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_resume_name);
            // A row without tv_resume_name, such as the placeholder, is represented by the string
            // form of all its texts.
            out.add(name == null ? texts(rv.getChildAt(i)).toString() : name.getText().toString());
        }
        return out;
    }

    /** What the first row's photo shows. */
    private static String photo(RecyclerView rv) {
        // A null controller becomes "null", so photo checks fail by contains instead of throwing.
        return String.valueOf(((SimpleDraweeView) rv.getChildAt(0).findViewById(R.id.sdv_resume_photo)).getController());
    }

    /** The row showing the given name. */
    private static View rowOf(RecyclerView rv, String fullname) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_resume_name);
            // The name is matched with the parentheses the row adds; rows without the name view
            // are skipped.
            if (name != null && name.getText().toString().equals("(" + fullname + ")")) return rv.getChildAt(i);
        }
        throw new AssertionError("no row for " + fullname);
    }

    private void tap(RecyclerView rv, String fullname, int id) {
        rowOf(rv, fullname).findViewById(id).performClick();
        settle();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void searchLikeDownloadAndChat() {
        RecyclerView rv = open("company");
        // For an employer account the home tab's label reads 简历.
        assertEquals("简历", ((TextView) main.findViewById(R.id.tv_nav_home)).getText().toString());
        assertEquals(List.of("(张伟)", "(李娜)", "(王强)", "(刘洋)"), names(rv));
        assertTrue(photo(rv).contains("photo/1.png"));
        View lina = rowOf(rv, "李娜");
        assertTrue(texts(lina).containsAll(List.of("客服专员,行政助理", "女 25岁 大专 1-3年", "普通话标准", "两年客服经验。")));

        ((EditText) main.findViewById(R.id.edit_search_key)).setText("客服");
        main.findViewById(R.id.iv_search).performClick();
        settle();
        // The search replaces the rows, so they are laid out again before being read.
        rv = rows();
        assertEquals(List.of("(李娜)"), names(rv));
        assertFalse(photo(rv).contains("photo/1.png")); // the first row, bound anew, has no photo

        tap(rv, "李娜", R.id.ll_action_good);
        assertEquals("点赞成功", toast());
        // The like shows up both in the row's counter and in the server's like_num.
        assertEquals("赞(1)", ((TextView) rowOf(rv, "李娜").findViewById(R.id.tv_good_num)).getText().toString());
        assertEquals(1, row("resumes", "id", 3).get("like_num").getAsInt());

        tap(rv, "李娜", R.id.ll_action_down);
        AlertDialog confirm = dialog();
        assertTrue(confirm.isShowing());
        // The message counts 3 downloads left before this one; afterwards the server's
        // download_resume is 3 − 1 = 2.
        assertEquals("您还可以下载3份简历，下载此简历将扣除1份，确定下载？",
                ((TextView) confirm.findViewById(android.R.id.message)).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals("下载成功，您可以查看该简历的联系方式了", toast());
        // The downloads row records company uid 3.
        assertEquals(3, row("downloads", "resume_id", 3).get("company_uid").getAsInt());
        assertEquals(2, row("setmeals", "uid", 3).get("download_resume").getAsInt());

        tap(rv, "李娜", R.id.ll_action_im);
        Intent chat = nextStarted();
        assertEquals(Intent.ACTION_VIEW, chat.getAction());
        assertEquals("rong", chat.getData().getScheme());
        assertEquals("/conversation/private", chat.getData().getPath());
        // The chat opens as a "rong" ACTION_VIEW URI whose query holds target id 7 and the row's
        // name.
        assertEquals("7", chat.getData().getQueryParameter("targetId"));
        assertEquals("李娜", chat.getData().getQueryParameter("title"));
    }

    @Test
    public void refusalsShowTheServersMessage() {
        RecyclerView rv = open("company");
        tap(rv, "王强", R.id.ll_action_im);
        // Chat before downloading is refused with the server's message, and no activity starts.
        assertEquals("请先下载该简历，再与求职者沟通", toast());
        assertNull(nextStarted());

        tap(rv, "张伟", R.id.ll_action_down);
        assertEquals("您已经下载过该简历", toast());
        // A resume already downloaded is refused at once, with no confirm dialog.
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    public void downloadBeyondTheAllowanceIsRefused() {
        // The "shop" account has no downloads left, so the refusal comes with no confirm dialog
        // and no downloads row.
        RecyclerView rv = open("shop");
        tap(rv, "李娜", R.id.ll_action_down);
        assertEquals("您的简历下载数已用完，请升级会员套餐", toast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
        assertNull(row("downloads", "resume_id", 3));
    }

    @Test
    public void searchWithNoMatchShowsTheEmptyView() {
        open("company");
        ((EditText) main.findViewById(R.id.edit_search_key)).setText("厨师");
        main.findViewById(R.id.iv_search).performClick();
        settle();
        RecyclerView rv = rows();
        // A single child, the placeholder, and not an empty list.
        assertEquals(1, rv.getChildCount());
        assertEquals(List.of("暂无数据"), texts(rv.getChildAt(0)));
    }
}
