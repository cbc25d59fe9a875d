/*
 * Logs a user in with a phone number and an SMS code. The get-code button posts the number to
 * send_sms and starts a countdown on that button once the request succeeds, and the login button
 * posts the number and code to auth_mobile_code. A successful login stores the member's username,
 * password, mobile, utype and rong_token, connects through App with the rong token, and opens
 * SelectRoleActivity for utype 0 or MainActivity otherwise. Both buttons first check for empty
 * fields and only show a toast when one is missing.
 */
package com.cytato.wangcai;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cytato.wangcai.base.BaseActivity;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.MembersModel;
import com.cytato.wangcai.utils.CountDownTimerUtils;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = LoginActivity.class.getSimpleName();

    private EditText mEditTel;
    private EditText mEditCode;
    private Button mBtnGetCode;
    private Button mBtnLogin;

    private CountDownTimerUtils mCountDownTimerUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        mEditTel = findViewById(R.id.edit_tel);
        mEditCode = findViewById(R.id.edit_code);
        mBtnGetCode = findViewById(R.id.btn_get_code);
        mBtnGetCode.setOnClickListener(this);
        mBtnLogin = findViewById(R.id.btn_login);
        mBtnLogin.setOnClickListener(this);
        // Bound to mBtnGetCode with 60000 and 1000. It is started only from the send_sms success
        // callback, so a failed send leaves the button unchanged.
        mCountDownTimerUtils = new CountDownTimerUtils(this, mBtnGetCode, 60000, 1000);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_get_code:
                // Only emptiness is checked; the number is sent exactly as typed.
                if (TextUtils.isEmpty(mEditTel.getText().toString())) {
                    ToastUtils.showShort(this, "请输入手机号");
                    break;
                }
                get_mobile_code();
                break;
            case R.id.btn_login:
                if (TextUtils.isEmpty(mEditTel.getText().toString())) {
                    ToastUtils.showShort(this, "请输入手机号");
                    break;
                }
                if (TextUtils.isEmpty(mEditCode.getText().toString())) {
                    ToastUtils.showShort(this, "请输入短信验证码");
                    break;
                }
                check_mobile_code();
                break;
            default:
                break;
        }
    }

    /**
     * 获取手机验证码
     */
    private void get_mobile_code() {
        OkGo.<CommonResponse<Void>>post("http://app.example/index.php?m=appapi&c=index&a=send_sms")
                .params("mobile", mEditTel.getText().toString())
                .execute(new DialogCallback<CommonResponse<Void>>(LoginActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        mCountDownTimerUtils.start();
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        // handleException from BaseActivity gets the first chance. When it returns
                        // false, only an IllegalStateException's message is shown, and any other
                        // exception produces no message.
                        Throwable exception = response.getException();
                        if (!handleException(LoginActivity.this, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(LoginActivity.this, exception.getMessage());
                            }
                        }
                    }
                });
    }

    private void check_mobile_code() {
        OkGo.<CommonResponse<MembersModel>>post("http://app.example/index.php?m=appapi&c=index&a=auth_mobile_code")
                .params("mobile", mEditTel.getText().toString())
                .params("mobile_code", mEditCode.getText().toString())
                .execute(new DialogCallback<CommonResponse<MembersModel>>(LoginActivity.this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                        MembersModel member = response.body().data;
                        if (member != null) {
                            // Preferences are cleared before the new member's values are written.
                            // The username and password written here are what CommonWebActivity
                            // and JobWebActivity append to their URLs, and utype is what
                            // JobWebActivity compares with 2.
                            SPUtils.clear(LoginActivity.this);
                            SPUtils.put(LoginActivity.this, "username", member.getUsername());
                            SPUtils.put(LoginActivity.this, "password", member.getPassword());
                            SPUtils.put(LoginActivity.this, "mobile", member.getMobile());
                            SPUtils.put(LoginActivity.this, "utype", member.getUtype());
                            SPUtils.put(LoginActivity.this, "rong_token", member.getRong_token());
                            App.getInstance().connect(member.getRong_token());
                            //跳转
                            Intent intent = new Intent();
                            //切换角色
                            switch (member.getUtype()) {
                                case 0:
                                    intent.setClass(LoginActivity.this, SelectRoleActivity.class);
                                    break;
                                case 1:
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    break;
                                default:
                                    intent.setClass(LoginActivity.this, MainActivity.class);
                                    break;
                            }
                            startActivity(intent);
                            finish();
                            return;
                        }
                        // Reached when the request succeeds but the response carries no member
                        // data.
                        ToastUtils.showShort(LoginActivity.this, "获取用户信息失败");
                    }

                    @Override
                    public void onError(Response<CommonResponse<MembersModel>> response) {
                        Throwable exception = response.getException();
                        // Same handling as in get_mobile_code: BaseActivity first, then only
                        // IllegalStateException messages are shown.
                        if (!handleException(LoginActivity.this, exception)) {
                            if (exception instanceof IllegalStateException) {
                                ToastUtils.showShort(LoginActivity.this, exception.getMessage());
                            }
                        }
                    }
                });
    }

}
