/*
 * Presents a share sheet with a close icon and three share targets. initView makes this dialog the
 * click handler for all four views. The close icon dismisses the dialog; each target calls the
 * listener with a fixed type code and leaves the dialog open, so the listener decides whether to
 * close it. Touching outside does not close it.
 */
package com.cytato.wangcai.views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.cytato.wangcai.R;

public class DialogShare extends Dialog implements View.OnClickListener {

    private Context mContext;
    private OnClickListener mListener;

    /**
     * Uses the shared dialog style; the second constructor accepts another theme.
     */
    public DialogShare(Context context, OnClickListener listener) {
        this(context, R.style.dialog, listener);
    }

    public DialogShare(Context context, int style, OnClickListener listener) {
        super(context, style);
        mContext = context;
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {

        findViewById(R.id.iv_dialog_close).setOnClickListener(this);
        findViewById(R.id.ll_share_haoyou).setOnClickListener(this);
        findViewById(R.id.ll_share_pengyouquan).setOnClickListener(this);
        findViewById(R.id.ll_share_qq).setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_dialog_close:
                dismiss();
                break;
            // Each view id maps to one fixed code, 1, 2 or 3; renumbering them means updating
            // every listener that switches on type.
            case R.id.ll_share_haoyou:
                if (mListener != null) {
                    mListener.onClick(this,1);
                }
                break;
            case R.id.ll_share_pengyouquan:
                if (mListener != null) {
                    mListener.onClick(this,2);
                }
                break;
            case R.id.ll_share_qq:
                if (mListener != null) {
                    mListener.onClick(this,3);
                }

                break;
        }
    }

    /**
     * type: 1 = friend, 2 = moments, 3 = QQ
     */
    public interface OnClickListener {
        void onClick(Dialog dialog,int type);
    }


}
