/*
 * Shows a RongIM conversation screen whose target id and title come from query parameters of the
 * launching intent's data URI. onCreate reads them, sets the title, then checks whether the URI
 * marks the launch as coming from a push. If it does, the screen either opens the splash screen,
 * when no RongIM token is saved, or reconnects with the saved token. The isFromPush flag links
 * that check to back handling. Both the title-bar back button and the hardware back key reopen
 * MainActivity with a conversation extra before finishing, and each clears the flag first so this
 * happens only once.
 */
package com.cytato.wangcai.rong;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.cytato.wangcai.MainActivity;
import com.cytato.wangcai.R;
import com.cytato.wangcai.SplashActivity;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.SPUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

public class ConversationActivity extends TitleActivity {

    private String mTargetId;

    private String mTitle;

    private final String TAG = "ConversationActivity";

    private boolean isFromPush = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        Intent intent = getIntent();
        // Without a data URI the method stops here, so the title is never set, push handling is
        // skipped and the back button gets no listener.
        if (intent == null || intent.getData() == null) {
            return;
        }
        mTargetId = getIntent().getData().getQueryParameter("targetId");
        mTitle = getIntent().getData().getQueryParameter("title");
        initView();
        // Runs after initView, so the title is already shown when a push launch opens the splash
        // screen or reconnects.
        isPushMessage(intent);
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Keep this branch in step with onKeyDown, which repeats it for the hardware back
                // key.
                if (isFromPush) {
                    isFromPush = false;
                    Intent intent = new Intent(ConversationActivity.this, MainActivity.class);
                    intent.putExtra("conversation", true);
                    startActivity(intent);
                }
                finish();
            }
        });

    }

    @Override
    public void initView() {
        super.initView();
        // Falls back to the target id when the title parameter is null or empty; the target id
        // itself may also be null.
        setTitle(!TextUtils.isEmpty(mTitle) ? mTitle : mTargetId);
    }

    /**
     * 判断消息是否是 push 消息
     */
    private void isPushMessage(Intent intent) {
        // Only URIs with the rong scheme and isFromPush exactly equal to true count as push
        // launches; any other value leaves the flag false.
        if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
            if (intent.getData().getQueryParameter("isFromPush") != null) {
                if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                    isFromPush = true;
                    enterActivity();
                }
            }
        }
    }

    /**
     * 没有保存的融云 token 时进入启动页，否则重连
     */
    private void enterActivity() {
        // A missing key yields the empty-string default, which sends the user to the splash screen
        // instead of reconnecting.
        String token = (String) SPUtils.get(this, "rong_token", "");
        if ("".equals(token)) {
            startActivity(new Intent(this, SplashActivity.class));
        } else {
            reconnect(token);
        }
    }

    /**
     * 重连
     * @param token
     */
    private void reconnect(String token) {
        // The callbacks only log, so a wrong token or a connect error leaves the conversation open
        // with no retry.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "---onTokenIncorrect--");

            }

            /**
             * 连接融云成功
             * @param userid
             */
            @Override
            public void onSuccess(String userid) {
                Log.i(TAG, "---onSuccess--" + userid);
            }

            /**
             * 连接融云失败
             * @param errorCode
             */
            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "---onError--" + errorCode);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Reads the key code from the event rather than from the keyCode argument. The method
        // returns false for every key, back included, so no key is reported as consumed.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            if (isFromPush) {
                isFromPush = false;
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("conversation", true);
                startActivity(intent);
            }
            this.finish();
        }
        return false;
    }
}
