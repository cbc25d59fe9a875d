/*
 * Feedback form: the user picks a category, can edit a contact number prefilled from the stored
 * mobile, and writes a message that is posted to the server on submit. mType carries the chosen
 * category from the selection dialog into the request. After a successful post the server's
 * message appears as a toast and the activity closes.
 */
package com.cytato.wangcai;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.callback.DialogCallback;
import com.cytato.wangcai.models.CommonResponse;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;

public class SuggestActivity extends TitleActivity implements View.OnClickListener {
    private final String TAG = "SuggestActivity";

    private RelativeLayout mRlSuggestType;
    private TextView mTvSuggestType;

    private EditText mEditTel;
    private EditText mEditSuggest;

    private Button mBtnSuggest;

    /**
     * Category code from 1 to 4, one more than the entry's index in selectType's list; it starts
     * at 1, the first entry.
     */
    private int mType = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggest);

        initView();
    }

    @Override
    protected void initView() {
        Log.d(TAG, "initView");
        super.initView();
        setTitle(getResources().getString(R.string.mine_suggest));
        // Hides the action area inherited from TitleActivity.
        mLlAction.setVisibility(View.GONE);

        mRlSuggestType = findViewById(R.id.rl_suggest_type);
        mRlSuggestType.setOnClickListener(this);
        mTvSuggestType = findViewById(R.id.tv_suggest_type);

        mEditTel = findViewById(R.id.edit_suggest_tel);
        // Prefills the contact number from the stored mobile, or leaves the field empty if none
        // was saved.
        mEditTel.setText((String) SPUtils.get(SuggestActivity.this, "mobile", ""));

        mEditSuggest = findViewById(R.id.edit_suggest);
        mBtnSuggest = findViewById(R.id.btn_suggest);
        mBtnSuggest.setOnClickListener(this);
    }

    private void submitSuggest() {
        // Sends the category code, contact number and message text as form parameters; the contact
        // number is not checked.
        OkGo.<CommonResponse<Void>>post("http://app.example/index.php?m=appapi&c=index&a=feedback")
                .params("infotype", mType)
                .params("tel", mEditTel.getText().toString())
                .params("feedback", mEditSuggest.getText().toString())
                .execute(new DialogCallback<CommonResponse<Void>>(this) {
                    @Override
                    public void onSuccess(Response<CommonResponse<Void>> response) {
                        // Shows the server's msg field, then closes the form.
                        ToastUtils.showShort(SuggestActivity.this, response.body().msg);
                        finish();
                    }

                    @Override
                    public void onError(Response<CommonResponse<Void>> response) {
                        Throwable exception = response.getException();
                        // Handled errors stop here; otherwise only an IllegalStateException shows
                        // its message, and other failures leave the form open with no feedback.
                        if (handleException(SuggestActivity.this, exception)) {
                            return;
                        }
                        if (exception instanceof IllegalStateException) {
                            ToastUtils.showShort(SuggestActivity.this, exception.getMessage());
                        }
                    }
                });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_suggest_type:
                selectType();
                break;
            case R.id.btn_suggest:
                // Only the message is required: an empty message shows a toast and nothing is
                // sent.
                if (TextUtils.isEmpty(mEditSuggest.getText().toString())) {
                    ToastUtils.showShort(this, getResources().getString(R.string.toast_empty));
                } else {
                    submitSuggest();
                }
                break;
            default:
                break;
        }
    }

    private void selectType() {
        final String[] types = {"建议", "意见", "求助", "投诉"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("选择意见类型");
        // Preselects the current category, so an mType of 1 checks index 0.
        builder.setSingleChoiceItems(types, mType - 1, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 选中哪条执行修改
                mType = which + 1;
                // Picking index 2 sets mType to 3 and shows that label; the dialog closes on the
                // first tap.
                mTvSuggestType.setText(types[which]);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();

        WindowManager manager = getWindowManager();
        Display display = manager.getDefaultDisplay();
        android.view.WindowManager.LayoutParams attributes = dialog.getWindow()
                .getAttributes();
        // Widens the dialog to 90% of the screen width, so a 1080 px display gives 972 px. This
        // runs after show() so it applies to the window already displayed.
        attributes.width = (int) (display.getWidth() * 0.9);
        dialog.getWindow().setAttributes(attributes);
    }
}
