/*
 * Launch helpers for a CommonWebActivity subclass that opens a titled web page; both overloads
 * start it with only the title and URL extras, under the inherited TITLE and URL keys.
 */
package com.cytato.wangcai.company;

import android.content.Context;
import android.content.Intent;

import com.cytato.wangcai.CommonWebActivity;

/**
 * 企业信息、发布/编辑职位等网页（带登录信息加载）
 */
public class EditComInfoWebActivity extends CommonWebActivity {

    public static void runActivity(Context context, String title, String url) {
        runActivity(context, title, url, false);
    }

    /**
     * @param isAdd 是否为发布（新增）页面；新增与编辑页面同样加载
     */
    public static void runActivity(Context context, String title, String url, boolean isAdd) {
        context.startActivity(new Intent(context, EditComInfoWebActivity.class)
                .putExtra(TITLE, title).putExtra(URL, url));
    }
}
