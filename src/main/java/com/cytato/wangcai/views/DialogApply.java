/*
 * Shows a modal form that asks for a name and a mobile number, with a title and two buttons whose
 * labels the caller may override. The setters only store strings. onCreate inflates the layout,
 * and initView copies each non-empty string onto its view, so values set after the dialog is first
 * created are not shown. The mobile field is filled in from a saved preference. Cancel dismisses
 * the dialog; submit hands it to the listener, which reads the fields and decides whether to close
 * it.
 */
package com.cytato.wangcai.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.SPUtils;

public class DialogApply extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnClickListener mListener;
    private TextView mTvCancel, mTvSubmit, mTvTitle;
    private String mNegativeName, mPositiveName, mTitle;

    private EditText mEdtName, mEdtMobile;

    public DialogApply(Context context, OnClickListener listener) {
        this(context, R.style.dialog, listener);
    }

    public DialogApply(Context context, int style, OnClickListener listener) {
        super(context, style);
        mContext = context;
        mListener = listener;
    }

    /**
     * Returns this so calls can be chained; a null or empty title keeps the layout's own title
     * text.
     */
    public DialogApply setTitle(String title) {
        mTitle = title;
        return this;
    }

    public DialogApply setPositiveButton(String name) {
        mPositiveName = name;
        return this;
    }

    public DialogApply setNegativeButton(String name) {
        mNegativeName = name;
        return this;
    }


    /**
     * Valid only after onCreate has run, because the edit fields are looked up there; the text
     * comes back exactly as typed, without trimming.
     */
    public String getRealName() {
        return mEdtName.getText().toString();
    }

    public String getMobile() {
        return mEdtMobile.getText().toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_apply);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        mTvTitle = findViewById(R.id.tv_dialog_title);
        mEdtName = findViewById(R.id.edit_name);
        mEdtMobile = findViewById(R.id.edit_mobile);
        mTvCancel = findViewById(R.id.tv_dialog_cancel);
        mTvSubmit = findViewById(R.id.tv_dialog_submit);
        mTvCancel.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);

        if (!TextUtils.isEmpty(mTitle)) mTvTitle.setText(mTitle);
        if (!TextUtils.isEmpty(mPositiveName)) mTvSubmit.setText(mPositiveName);
        if (!TextUtils.isEmpty(mNegativeName)) mTvCancel.setText(mNegativeName);


        // Prefill the mobile number saved in preferences
        String mobile = (String) SPUtils.get(mContext,"mobile","");
        if (!TextUtils.isEmpty(mobile)){
            Log.d("111",mobile);
            mEdtMobile.setText(mobile);
        }



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                dismiss();
                break;
            // Submit leaves the dialog open; the listener must dismiss it itself, for example
            // after checking the fields, and with no listener this button does nothing.
            case R.id.tv_dialog_submit:
                if (mListener != null) {
                    mListener.onClick(this);
                }
                break;
        }
    }

    /**
     * Gets the concrete DialogApply so the handler can call getRealName and getMobile.
     */
    public interface OnClickListener {
        void onClick(DialogApply dialog);
    }


}
