/*
 * Lets the user pick a role by tapping the person or the company tile and posts the chosen utype
 * to the server. On success the utype returned by the server is saved under "utype", which
 * MainActivity reads to choose its tabs and fragments. The activity then starts MainActivity and
 * finishes. On error, known network and HTTP exceptions are turned into toast messages.
 */
package com.cytato.wangcai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.MembersModel;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.exception.HttpException;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

/**
 * 选择角色界面活动
 */

public class SelectRoleActivity extends AppCompatActivity implements View.OnClickListener {





    private RelativeLayout mRlRolePerson, mRlRoleCompany;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_role);

        initView();
    }

    private void initView() {

        // 角色
        mRlRolePerson = findViewById(R.id.rl_role_person);
        mRlRoleCompany = findViewById(R.id.rl_role_company);

        mRlRolePerson.setOnClickListener(this);
        mRlRoleCompany.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_role_person:
                // The person tile sends 2 and the company tile sends 1. MainActivity likewise
                // treats 1 as the company-side role.
                select_utype(2);
                break;
            case R.id.rl_role_company:
                select_utype(1);
                break;
        }
    }

    private void select_utype(int utype) {

        PostRequest request = OkGo.post("http://jobs-api.example/index.php?m=appapi&c=index&a=select_utype")
                .params("utype", utype);


        request.execute(new DialogCallback<CommonResponse<MembersModel>>(this) {
            @Override
            public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                MembersModel membersModel = response.body().data;
                if (null != membersModel) {
                    // Saves the utype the server returned, which may differ from the one
                    // requested.
                    SPUtils.put(SelectRoleActivity.this, "utype", membersModel.getUtype());
                    Intent intent = new Intent();

                    // Only the values 1 and 2 set MainActivity as the target class of the intent.
                    switch (membersModel.getUtype()) {
                        case 1:
                            intent.setClass(SelectRoleActivity.this, MainActivity.class);
                            SPUtils.put(SelectRoleActivity.this, "utype", 1);
                            break;
                        case 2:
                            intent.setClass(SelectRoleActivity.this, MainActivity.class);
                            SPUtils.put(SelectRoleActivity.this, "utype", 2);
                            break;
                    }


                    startActivity(intent);
                    // Finishing removes the role screen, so back from MainActivity does not return
                    // here.
                    finish();
                } else {
                    // A response whose data is null keeps the user on this screen with a failure
                    // toast.
                    ToastUtils.showShort(SelectRoleActivity.this, "获取用户信息失败");
                }
            }

            @Override
            public void onError(Response<CommonResponse<MembersModel>> response) {
                Throwable e = response.getException();
                String msg = "";
                if (null != e) {
                    e.printStackTrace();
                }

                // The checks map exception types to messages in order: no host or refused
                // connection, timeout, HTTP error status, and finally IllegalStateException, which
                // uses its own message.
                if (e instanceof UnknownHostException
                        || e instanceof ConnectException) {
                    msg = "网络连接失败，请连接网络！";
                } else if (e instanceof SocketTimeoutException) {
                    msg = "网络请求超时！";
                } else if (e instanceof HttpException) {
                    msg = "服务端响应码404或500了！";
                } else if (e instanceof IllegalStateException) {
                    msg = e.getMessage();
                }
                ToastUtils.showShort(SelectRoleActivity.this, msg);
            }
        });


    }


}
