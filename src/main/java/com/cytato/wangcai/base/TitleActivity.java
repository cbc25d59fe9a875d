/*
 * Base screen that binds a title bar from the content view: the back area closes the screen and
 * setTitle writes the title text.
 */
package com.cytato.wangcai.base;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytato.wangcai.R;

/**
 * 带标题栏（返回、标题、右侧操作）的界面
 */
public class TitleActivity extends BaseActivity {
    protected LinearLayout mLlBack;
    protected TextView mTvTitle;
    protected LinearLayout mLlAction;

    @Override
    protected void initView() {
        // Subclasses must call setContentView before this, or the lookups below return null and
        // setting the click listener fails.
        super.initView();
        mLlBack = findViewById(R.id.ll_back);
        mTvTitle = findViewById(R.id.tv_title);
        mLlAction = findViewById(R.id.ll_action);
        mLlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * A String argument selects this overload over Activity.setTitle(CharSequence), so the text
     * goes to the bar's own TextView.
     */
    public void setTitle(String title) {
        mTvTitle.setText(title);
    }
}
