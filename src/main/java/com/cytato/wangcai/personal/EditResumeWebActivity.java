/*
 * Launch helpers for a CommonWebActivity subclass that opens a titled web page; both overloads
 * start it with only the title and URL extras, under the inherited TITLE and URL keys.
 */
package com.cytato.wangcai.personal;

import android.content.Context;
import android.content.Intent;

import com.cytato.wangcai.CommonWebActivity;

/**
 * 创建/编辑简历网页（带登录信息加载）
 */
public class EditResumeWebActivity extends CommonWebActivity {

    public static void runActivity(Context context, String title, String url) {
        runActivity(context, title, url, false);
    }

    /**
     * @param isAdd 是否为创建简历页面；创建与编辑页面同样加载
     */
    public static void runActivity(Context context, String title, String url, boolean isAdd) {
        context.startActivity(new Intent(context, EditResumeWebActivity.class)
                .putExtra(TITLE, title).putExtra(URL, url));
    }
}
