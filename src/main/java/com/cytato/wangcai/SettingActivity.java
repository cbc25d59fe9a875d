/*
 * Settings screen that shows the current version, checks the server for a newer one and offers to
 * download it, and lets the user switch between the two account roles or log out. onCreate binds
 * the views and then posts the update check. The version row gets the shared click listener only
 * when the server reports a higher version, and that row leads to the confirm dialog and then to a
 * DownloadManager job built from the fetched mVersion. Role switching and logout each ask for
 * confirmation, call the server, and on success rewrite the stored preferences and either restart
 * MainActivity or open LoginActivity, finishing the old MainActivity through its static instance.
 */
package com.cytato.wangcai;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.callback.JsonCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.models.MembersModel;
import com.cytato.wangcai.models.VersionModel;
import com.cytato.wangcai.utils.Constants;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.cytato.wangcai.views.DialogCommon;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

import java.io.File;

public class SettingActivity extends TitleActivity {
    private final String TAG = "SettingActivity";

    private TextView mTvNewVersion;
    private TextView mTvCurrentVersion;
    private RelativeLayout mRlVersion;//版本更新

    /**
     * Version info from the last successful update check, null until then; downLoadApp reads it,
     * and it can only be reached through the version row, which gets its listener in the same
     * success callback.
     */
    private VersionModel mVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // initView must run before requestUpdate so the views the update callback touches are
        // already assigned.
        initView();
        requestUpdate();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.mine_setting));

        mTvNewVersion = findViewById(R.id.tv_new_version); // 新版本提示
        mTvCurrentVersion = findViewById(R.id.tv_current_version); // 当前版本号

        mTvCurrentVersion.setText("v" + Constants.CURRENT_VERSION);

        // No listener is attached here, so the row does nothing until requestUpdate finds a newer
        // version.
        mRlVersion = findViewById(R.id.rl_version);

        findViewById(R.id.rl_switch).setOnClickListener(mOnClickListener); // 切换身份
        findViewById(R.id.rl_exit).setOnClickListener(mOnClickListener); // 退出当前用户
    }

    /**
     * Shared by the switch and exit rows, and by the version row when an update exists. It is a
     * field initializer, so it is assigned at construction, before onCreate calls initView, and is
     * never null when it is attached.
     */
    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.rl_version:
                    showUpdateConfirmDialog("更新内容");
                    break;
                case R.id.rl_switch:
                    // Current role from preferences, defaulting to 2 when nothing is stored.
                    int utype = (Integer) SPUtils.get(SettingActivity.this, "utype", 2);
                    String roleName = "";
                    if (1 == utype) {
                        roleName = "个人";
                    } else {
                        roleName = "企业";
                    }

                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("切换身份")
                            .setMessage("您确认要将当前帐号切换为" + roleName + "身份吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Requests the other role: a stored 1 sends 2, while a stored
                                    // 2 or any other value sends 1.
                                    switchRole(1 == utype ? 2 : 1);
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                            .show();

                    break;
                case R.id.rl_exit:
                    new AlertDialog.Builder(SettingActivity.this)
                            .setTitle("退出帐号")
                            .setMessage("您确认要退出当前帐号吗？")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Logout runs only after confirmation; cancel just closes the
                                    // dialog.
                                    logout();
                                }
                            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    })
                            .show();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 检查更新
     */

    private void requestUpdate() {
        // Posts the update check with no parameters, and the reply is typed as
        // CommonResponse<VersionModel>.
        OkGo.<CommonResponse<VersionModel>>post("http://app.example/index.php?m=appapi&c=index&a=update")
                .execute(new JsonCallback<CommonResponse<VersionModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<VersionModel>> response) {
                        mVersion = response.body().data;
                        // Numeric comparison: a server version of 3 against a CURRENT_VERSION of 2
                        // shows the new-version hint and enables the row, while an equal or lower
                        // version leaves both unchanged, so tapping the row does nothing.
                        if (mVersion.getVersion() > Constants.CURRENT_VERSION) {
                            mTvNewVersion.setVisibility(View.VISIBLE);
                            mRlVersion.setOnClickListener(mOnClickListener);
                        }
                    }

                    @Override
                    public void onError(Response<CommonResponse<VersionModel>> response) {
                        Throwable exception = response.getException();
                        // When handleException reports the error as handled, processing stops
                        // here. Of the remaining errors, only an IllegalStateException shows its
                        // message; any other failure is dropped silently and the screen stays as
                        // it was.
                        if (handleException(SettingActivity.this, exception)) {
                            return;
                        }
                        if (exception instanceof IllegalStateException) {
                            ToastUtils.showShort(SettingActivity.this, exception.getMessage());
                        }
                    }
                });
    }

    /**
     * 切换身份：与选择身份相同，保存服务器返回的身份后重新打开首页
     */
    private void switchRole(int utype) {
        OkGo.<CommonResponse<MembersModel>>post("http://app.example/index.php?m=appapi&c=index&a=select_utype")
                .params("utype", utype)
                .execute(new DialogCallback<CommonResponse<MembersModel>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<MembersModel>> response) {
                        // Stores the role the server returns rather than the one requested, so the
                        // preferences follow the server.
                        SPUtils.put(SettingActivity.this, "utype", response.body().data.getUtype());
                        // The old MainActivity is finished and a fresh one is started so the home
                        // screen opens again under the new role; this screen then closes.
                        if (MainActivity.instance != null) MainActivity.instance.finish();
                        startActivity(new Intent(SettingActivity.this, MainActivity.class));
                        finish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<MembersModel>> response) {
                        Throwable exception = response.getException();
                        // Same error handling as requestUpdate, folded into one condition.
                        if (!handleException(SettingActivity.this, exception) && exception instanceof IllegalStateException) {
                            ToastUtils.showShort(SettingActivity.this, exception.getMessage());
                        }
                    }
                });
    }

    /**
     * 退出当前用户（会员）
     */
    public void logout() {
        OkGo.<CommonResponse<Void>>post("http://app.example/index.php?m=appapi&c=index&a=logout")
                .execute(new JsonCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // 清除缓存
                        SPUtils.clear(SettingActivity.this);

                        // 跳转至登录
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        // Stored values are cleared before LoginActivity starts, so nothing from
                        // this account remains, utype included. Both this screen and MainActivity
                        // are then finished, so back navigation cannot return to them.
                        startActivity(intent);
                        finish();
                        if (MainActivity.instance != null) MainActivity.instance.finish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        if (handleException(SettingActivity.this, exception)) {
                            return;
                        }
                        if (exception instanceof IllegalStateException) {
                            ToastUtils.showShort(SettingActivity.this, exception.getMessage());
                        }
                    }
                });
    }

    /**
     * 更新确认对话框
     */
    public void showUpdateConfirmDialog(String updateInfo) {
        // The listener given to DialogCommon dismisses the dialog and then starts the download;
        // what the negative button does is left to DialogCommon.
        new DialogCommon(SettingActivity.this, new DialogCommon.OnClickListener() {
            @Override
            public void onClick(Dialog dialog) {
                dialog.dismiss();
                downLoadApp();
            }
        }).setTitle("发现新版本")
                .setContent(updateInfo)
                .setPositiveButton("立即下载")
                .setNegativeButton("以后再说")
                .show();
    }

    /**
     * 下载安装包
     */
    public void downLoadApp() {
        // Needs mVersion to be set, because the download URL comes from the last update check.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(mVersion.getDown_url()));
        // Progress shows in the notification area while the download runs, and downloads over
        // roaming are not allowed.
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(getString(R.string.app_name) + "更新");
        request.setDescription("app正在下载");
        request.setAllowedOverRoaming(false);
        File file = getExternalFilesDir("Download/wangcai");
        if (file.exists()) {
            file.delete();
        }
        // The file is saved as wangcai in this app's external Downloads directory. The ID returned
        // by enqueue below is kept in preferences under downloadid.
        request.setDestinationInExternalFilesDir(SettingActivity.this, Environment.DIRECTORY_DOWNLOADS, "wangcai");

        // ((DownloadManager)Object)强转为DownloadManager
        DownloadManager downManager = (DownloadManager) getApplicationContext().getSystemService(DOWNLOAD_SERVICE);

        // 获取下载ID
        long downloadId = downManager.enqueue(request);

        // 记录下载ID
        SPUtils.put(SettingActivity.this, "downloadid", downloadId);

    }
}
