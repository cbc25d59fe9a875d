/*
 * Drives the app's web screens with a seeded account logged in: JobWebActivity's call, favourite
 * and apply buttons; CommonWebActivity's WebViewClient, which routes page links to a dial, a chat,
 * the resume editor or an apply dialog; and back through page history. The clients are called
 * directly on the shadow WebView, because no page is ever rendered, and the results are read from
 * started intents, toasts, view texts and rows on the server replacement.
 */
package com.cytato.wangcai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.TextView;

import com.cytato.wangcai.personal.EditResumeWebActivity;
import com.cytato.wangcai.rong.ConversationActivity;
import com.cytato.wangcai.views.DialogApply;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

public class WebPagesTest extends AppTestBase {
    /**
     * A job_show page URL; the tests append the job id.
     */
    private static final String PAGE = "http://app.example/index.php?m=appapi&c=job&a=job_show&id=";

    /**
     * setup() takes the screen through create, start and resume, so its views and WebView are
     * ready when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, int id, String title, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("id", id).putExtra("title", title).putExtra("url", url);
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void jobPageDialsFavouritesAndApplies() {
        loginAs("seeker");
        JobWebActivity page = open(JobWebActivity.class, 3, "销售经理", PAGE + 3);
        settle();
        // The page is loaded with the saved login's username and password appended as query
        // parameters.
        assertEquals(PAGE + "3&username=seeker&password=seeker123",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        // Job 3 starts out favourited for seeker, so the favourite tap below removes it.
        assertEquals("已收藏", text(page, R.id.tv_job_fav));

        click(page, R.id.ll_action_call); // job 3 has no phone of its own: the company's
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000001", dial.getDataString());

        // This tap un-favourites the job: the label goes back to 收藏, a toast confirms it, and the
        // favorites table on the server ends up empty.
        click(page, R.id.ll_action_fav);
        settle();
        assertEquals("收藏", text(page, R.id.tv_job_fav));
        assertEquals("已取消收藏", toast());
        assertTrue(server.table("favorites").isEmpty());

        click(page, R.id.tv_action_apply);
        settle();
        assertEquals("已申请", text(page, R.id.tv_action_apply));
        assertEquals("投递成功", toast());
        assertNotNull(row("applies", "jobs_id", 3));
    }

    @Test
    public void webLinksDialChatAndEditResume() throws Exception {
        loginAs("seeker");
        CommonWebActivity page = open(CommonWebActivity.class, 1, "Android开发工程师", PAGE + 1);
        WebView web = page.findViewById(R.id.webView);
        WebViewClient client = shadowOf(web).getWebViewClient();

        // true means the client took the tel: link and started a dial intent instead of loading
        // it.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:021-60000001"));
        Intent dial = nextStarted();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:021-60000001", dial.getDataString());

        // The title is URL-encoded so the Chinese company name survives the query string; the chat
        // intent must carry it decoded.
        client.shouldOverrideUrlLoading(web, "http://app.example/index.php?m=appapi&c=im&a=message&uid=3&title="
                + URLEncoder.encode("旺才科技有限公司", "UTF-8"));
        Intent chat = nextStarted();
        assertEquals(ConversationActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(chat, 0).activityInfo.name);
        assertEquals("3", chat.getData().getQueryParameter("targetId"));
        assertEquals("旺才科技有限公司", chat.getData().getQueryParameter("title"));

        client.shouldOverrideUrlLoading(web, "http://app.example/index.php?m=appapi&c=personal&a=edit_resume");
        assertEquals(EditResumeWebActivity.class.getName(), nextStarted().getComponent().getClassName());

        client.shouldOverrideUrlLoading(web, "http://other.example/page.html");
        assertEquals("http://other.example/page.html", shadowOf(web).getLastLoadedUrl()); // no login to other hosts
    }

    @Test
    public void applyLinkAsksNameAndMobileOnCodeTwo() {
        loginAs("newbie"); // no resume, no real name
        CommonWebActivity page = open(CommonWebActivity.class, 1, "周末传单派发", "http://app.example/index.php?m=appapi&c=parttime&a=show&id=1");
        WebView web = page.findViewById(R.id.webView);
        // The apply link leads to a request whose answer, once settle() has run, leaves a
        // DialogApply showing.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/index.php?m=appapi&c=parttime&a=apply&pid=1");
        settle();
        DialogApply dialog = (DialogApply) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The mobile field comes prefilled with the account's number; only the name is typed
        // before submitting.
        assertEquals("13800000002", ((EditText) dialog.findViewById(R.id.edit_mobile)).getText().toString());
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("小新");
        dialog.findViewById(R.id.tv_dialog_submit).performClick();
        settle();
        // The submit stores a side_applies row, found here by the typed name, with pid 1 and kind
        // parttime.
        JsonObject apply = row("side_applies", "realname", "小新");
        assertEquals(1, apply.get("pid").getAsInt());
        assertEquals("parttime", apply.get("kind").getAsString());
        assertEquals("申请成功，请等待联系", toast());
    }

    @Test
    public void backWalksThePageHistory() {
        loginAs("seeker");
        CommonWebActivity page = open(CommonWebActivity.class, 1, "Android开发工程师", PAGE + 1);
        WebView web = page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(web);
        // ShadowWebView history is filled by hand: each loaded URL is pushed so back has entries
        // to walk, and onReceivedTitle is fired as a loaded page would fire it.
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(web, "职位详情");

        // A link to the company page is loaded with the login appended, just like the first page.
        shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/index.php?m=appapi&c=job&a=com_show&id=1");
        assertEquals("http://app.example/index.php?m=appapi&c=job&a=com_show&id=1&username=seeker&password=seeker123",
                shadow.getLastLoadedUrl());
        shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
        shadow.getWebChromeClient().onReceivedTitle(web, "公司详情");

        // The first back calls goBack once and restores the previous page's title while the screen
        // stays open; with one entry left, the second back finishes the screen.
        click(page, R.id.ll_back);
        assertEquals(1, shadow.getGoBackInvocations());
        assertEquals("职位详情", text(page, R.id.tv_title));
        assertFalse(page.isFinishing());
        click(page, R.id.ll_back);
        assertTrue(page.isFinishing());
    }
}
