/*
 * Turns a send-code button into a countdown. On each tick it disables the button and shows the
 * seconds left, with the digits in red. When time runs out, the button is re-enabled with its
 * normal colour, background and label. The caller builds it with the total and tick lengths and
 * must start it.
 */
package com.cytato.wangcai.utils;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.cytato.wangcai.R;

public class CountDownTimerUtils extends CountDownTimer {

    private Context mContext;

    /**
     * 获取验证码的Button
     */
    private Button mButton;

    /**
     * @param mContext          上下文
     * @param mButton           发送的按钮
     * @param millisInFuture    总时长
     * @param countDownInterval 时间间隔
     */
    public CountDownTimerUtils(Context mContext, Button mButton, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mContext = mContext;
        this.mButton = mButton;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        mButton.setClickable(false);//设置不可点击
        // Integer division truncates, so 59999 ms left shows as 59s.
        mButton.setText("重新发送(" + millisUntilFinished / 1000 + "s)");//设置倒计时时间
        mButton.setBackgroundResource(R.drawable.btn_get_sms_code_unable);
        mButton.setTextColor(Color.WHITE);
        // Builds the span from the text just set, so the prefix and seconds are already in place
        // when the colour is applied.
        SpannableString spannableString = new SpannableString(mButton.getText().toString());  //获取按钮上的文字
        ForegroundColorSpan span = new ForegroundColorSpan(Color.RED);//设置文字颜色(13s)的颜色
        // Characters 5 and 6 come right after the five-character prefix that ends in the
        // parenthesis. With 59 seconds left, 59 turns red; with one digit, such as 9, the span
        // covers 9s.
        spannableString.setSpan(span, 5, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);//将倒计时的时间设置为红色
        mButton.setAllCaps(false);
        mButton.setText(spannableString);
    }

    @Override
    public void onFinish() {
        mButton.setTextColor(mContext.getResources().getColor(R.color.colorOrange));
        mButton.setText("重新发送");
        // Clickability comes back only here; every tick before this sets it to false again.
        mButton.setClickable(true);//重新获得点击
        mButton.setBackgroundResource(R.drawable.btn_get_sms_code);
    }
}
