/*
 * Shows a confirmation dialog with a title, a message body and two buttons, each text optional and
 * set through chained setters before the dialog is first shown. onCreate inflates the layout and
 * turns off closing by outside touch, then initView applies each non-empty string and renders the
 * body as HTML. Cancel dismisses directly, while submit only calls the listener, which gets the
 * dialog and has to dismiss it.
 */
package com.cytato.wangcai.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cytato.wangcai.R;

public class DialogCommon extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnClickListener mListener;
    private TextView mTvCancel, mTvSubmit, mTvTitle, mTvContent;
    private String mNegativeName, mPositiveName, mTitle, mContent;

    public DialogCommon(Context context, OnClickListener listener) {
        this(context, R.style.dialog, listener);
    }

    public DialogCommon(Context context, int style, OnClickListener listener) {
        super(context, style);
        mContext = context;
        mListener = listener;
    }

    public DialogCommon setTitle(String title) {
        mTitle = title;
        return this;
    }


    /**
     * Stored raw; it is parsed only in initView, so the string may hold markup.
     */
    public DialogCommon setContent(String content) {
        mContent = content;
        return this;
    }

    public DialogCommon setPositiveButton(String name) {
        mPositiveName = name;
        return this;
    }

    public DialogCommon setNegativeButton(String name) {
        mNegativeName = name;
        return this;
    }


    /**
     * Touching outside does not close the dialog; the cancel button, the back key or the submit
     * listener does.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_commom);
        setCanceledOnTouchOutside(false);



        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mTvContent = findViewById(R.id.tv_dialog_content);
        mTvCancel = findViewById(R.id.tv_dialog_cancel);
        mTvSubmit = findViewById(R.id.tv_dialog_submit);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

        if (!TextUtils.isEmpty(mTitle)) mTvTitle.setText(mTitle);
        // Html.fromHtml renders simple tags such as <b> or <br> as styling and line breaks instead
        // of showing them as text.
        if (!TextUtils.isEmpty(mContent)) mTvContent.setText(Html.fromHtml(mContent));
        if (!TextUtils.isEmpty(mPositiveName)) mTvSubmit.setText(mPositiveName);
        if (!TextUtils.isEmpty(mNegativeName)) mTvCancel.setText(mNegativeName);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            // The dialog stays open after submit unless the listener dismisses it.
            case R.id.tv_dialog_submit:
                if (mListener != null) {
                    mListener.onClick(this);
                }
                break;
        }
    }

    /**
     * The handler gets the dialog so it can dismiss it, since a submit click does not.
     */
    public interface OnClickListener {
        void onClick(Dialog dialog);
    }


}
