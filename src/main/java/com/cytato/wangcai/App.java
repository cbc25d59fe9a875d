/*
 * Sets up the process-wide libraries when the application starts and keeps the single App object
 * for static access. onCreate initialises the HTTP client, the image loader and RongIM in that
 * order. It then registers a user-info provider that hands each lookup to UserInfoManager, and a
 * send listener. connect is called later with a token and only logs how the chat connection ended.
 */
package com.cytato.wangcai;

import android.app.Application;

import com.cytato.wangcai.rong.MySendMessageListener;
import com.cytato.wangcai.rong.UserInfoManager;
import com.cytato.wangcai.utils.Log;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.lzy.okgo.OkGo;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

public class App extends Application {
    private final String TAG = "App";

    /**
     * Set in onCreate, so getInstance returns null only before the application object has been
     * created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        OkGo.getInstance().init(this);
        Fresco.initialize(this);

        // RongIM must be initialised before the provider and send listener below are registered
        // through it.
        RongIM.init(this);
        // 会话中的用户名称向服务器获取，取得后写入融云缓存
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                UserInfoManager.getInstance(App.this).getUserInfo(userId);
                return null;
            }
        }, true);
        // 发送的文本消息同步保存到服务器
        RongIM.getInstance().setOnSendMessageListener(new MySendMessageListener(this));
    }

    /**
     * 连接融云服务器
     */
    public void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.e(TAG, "onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userid) {
                Log.i(TAG, "connect onSuccess: " + userid);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.e(TAG, "connect onError: " + errorCode);
            }
        });
    }
}
