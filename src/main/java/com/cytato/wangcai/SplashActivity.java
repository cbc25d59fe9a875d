/*
 * Launch screen that waits two seconds, then asks the server to log in and routes the user by the
 * returned role. On success it replaces all stored preferences with the member's account data,
 * passes the chat token to App.getInstance().connect, and opens either role selection or the home
 * screen. An IllegalStateException sends the user to the login screen instead. Removing the
 * pending callback in onDestroy keeps a closed splash from starting the login.
 */
package com.cytato.wangcai;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.RelativeLayout;

import com.cytato.wangcai.base.BaseActivity;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.MembersModel;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class SplashActivity extends BaseActivity {
    private final String TAG = "SplashActivity";

    private RelativeLayout mRlSplash;
    /**
     * Created on the main thread; it holds the delayed login so onDestroy can cancel it.
     */
    private final Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        initView();
        // Login starts 2000 ms after creation, so the splash layout stays on screen at least that
        // long.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                login();
            }
        }, 2000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null); // 离开启动页后不再登录跳转
        super.onDestroy();
    }

    @Override
    protected void initView() {
        super.initView();
        mRlSplash = findViewById(R.id.rl_splash);
    }

    private void login() {
        // The login request sends no parameters.
        OkGo.<CommonResponse<MembersModel>>post("http://app.example/index.php?m=appapi&c=index&a=login")
                .execute(new JsonCallback<CommonResponse<MembersModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                        MembersModel member = response.body().data;
                        // 账号信息存储
                        SPUtils.clear(SplashActivity.this);
                        // Preferences were cleared just before this, so only these keys exist
                        // afterwards and anything an earlier account left behind is gone.
                        SPUtils.put(SplashActivity.this, "username", member.getUsername());
                        SPUtils.put(SplashActivity.this, "password", member.getPassword());
                        SPUtils.put(SplashActivity.this, "mobile", member.getMobile());
                        SPUtils.put(SplashActivity.this, "utype", member.getUtype());
                        SPUtils.put(SplashActivity.this, "rong_token", member.getRong_token());

                        // 连接融云服务器
                        App.getInstance().connect(member.getRong_token());

                        // 跳转至对应界面
                        Intent intent = new Intent();
                        // utype 0 goes to role selection and keeps the stored 0, and 1 opens the
                        // home screen and stores 1. Any other value, such as 3, opens the home
                        // screen and overwrites the stored utype with 2.
                        switch (member.getUtype()) {
                            case 0:
                                intent.setClass(SplashActivity.this, SelectRoleActivity.class); // 选择身份（个人或企业）
                                break;
                            case 1:
                                intent.setClass(SplashActivity.this, MainActivity.class); // 首页
                                SPUtils.put(SplashActivity.this, "utype", 1);
                                break;
                            default:
                                intent.setClass(SplashActivity.this, MainActivity.class); // 首页
                                SPUtils.put(SplashActivity.this, "utype", 2);
                                break;
                        }
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<MembersModel>> response) {
                        Throwable exception = response.getException();

                        // If the error is neither handled there nor an IllegalStateException,
                        // nothing happens and the splash stays on screen.
                        if (handleException(SplashActivity.this, exception)) {
                            return;
                        }
                        if (exception instanceof IllegalStateException) {

                            // 跳转至登录界面
                            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
                            // Opens the login screen and shows a prompt to sign in.
                            startActivity(intent);
                            finish();

                            ToastUtils.showShort(SplashActivity.this, "请登录会员帐号");
                        }
                    }
                });
    }
}
