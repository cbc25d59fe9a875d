/*
 * Shows the main screen: a bottom bar with three tabs (home, message, mine) above one container
 * where the matching fragment is shown. The stored role read from SPUtils under "utype" decides
 * the home tab label and which fragment class the home and mine tabs create. Fragments are created
 * on first use, added to the container, and then only hidden or shown, so each keeps its state
 * across tab switches. A back press triggers exit(), which needs a second press within two seconds
 * to finish the activity and stop the process. Results for request code 10103 are forwarded to the
 * Tencent SDK.
 */
package com.cytato.wangcai;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cytato.wangcai.base.BaseActivity;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.fragment.CompanyFragment;
import com.cytato.wangcai.fragment.JobsFragment;
import com.cytato.wangcai.fragment.MessageFragment;
import com.cytato.wangcai.fragment.PersonalFragment;
import com.cytato.wangcai.fragment.ResumesFragment;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.SPUtils;
import com.cytato.wangcai.utils.ShareToQQUtils;
import com.cytato.wangcai.utils.ToastUtils;
import com.tencent.tauth.Tencent;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Set in onCreate, so it holds the most recently created MainActivity; cleared when that one is
     * destroyed.
     */
    public static MainActivity instance;

    /**
     * Time in milliseconds of the last back press that showed the exit hint. Starting at 0 makes
     * the first press always show the hint, since the current time minus 0 is far above 2000.
     */
    private long exitTime = 0;

    private LinearLayout mLlNavHome, mLlNavMessage, mLlNavMine;
    private ImageView mImgNavHome, mImgNavMessage, mImgNavMine;
    private TextView mTvNavHome, mTvNavMessage, mTvNavMine;

    /**
     * Each of the three fragment fields stays null until its tab is first opened, then holds the
     * same instance for the life of the activity.
     */
    private BaseFragment mHomeFragment;
    private MessageFragment mMessageFragment;
    private BaseFragment mMineFragment;

    /**
     * Role read from preferences: 1 picks the resumes and company fragments, any other value picks
     * the jobs and personal fragments.
     */
    private int mUserType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set before initView so the static reference is valid while the fragments are being
        // attached.
        instance = this;

        initView();
    }

    @Override
    protected void initView() {
        super.initView();

        // 导航菜单
        mLlNavHome = findViewById(R.id.ll_nav_home);
        mLlNavMessage = findViewById(R.id.ll_nav_message);
        mLlNavMine = findViewById(R.id.ll_nav_mine);
        mLlNavHome.setOnClickListener(this);
        mLlNavMessage.setOnClickListener(this);
        mLlNavMine.setOnClickListener(this);

        mImgNavHome = findViewById(R.id.iv_nav_home);
        mImgNavMessage = findViewById(R.id.iv_nav_message);
        mImgNavMine = findViewById(R.id.iv_nav_mine);
        mTvNavHome = findViewById(R.id.tv_nav_home);
        mTvNavMessage = findViewById(R.id.tv_nav_message);
        mTvNavMine = findViewById(R.id.tv_nav_mine);

        // Must run before switchFragment, because switchFragment chooses the home and mine
        // fragment classes from mUserType.
        setUserType();


        Intent intent = getIntent();

        // A true "conversation" extra opens the message tab instead of home. The return keeps home
        // from also being selected and shown.
        if(intent != null && intent.getBooleanExtra("conversation",false)) {
            setTabState(mImgNavMessage, mTvNavMessage);
            switchFragment(1);
            return;
        }


        // 初始化首页
        setTabState(mImgNavHome, mTvNavHome);
        switchFragment(0);


    }

    /**
     * 设置用户角色
     */
    private void setUserType() {
        // Falls back to 2 when nothing is stored. The cast expects an Integer under "utype";
        // SelectRoleActivity stores 1 or 2 there.
        mUserType = (int) SPUtils.get(this, "utype", 2);
        // Label follows the role like the home fragment does: the resumes label for role 1, the
        // jobs label for any other value.
        mTvNavHome.setText(getString(mUserType == 1 ? R.string.nav_resumes : R.string.nav_jobs));
    }

    @Override
    public void onClick(View v) {

        // Clears every tab first, so that only the tapped tab is marked selected afterwards.
        resetTabState();

        switch (v.getId()) {
            case R.id.ll_nav_home:

                setTabState(mImgNavHome, mTvNavHome);
                switchFragment(0);
                break;
            case R.id.ll_nav_message:
                setTabState(mImgNavMessage, mTvNavMessage);
                switchFragment(1);
                break;
            case R.id.ll_nav_mine:
                setTabState(mImgNavMine, mTvNavMine);
                switchFragment(2);
                break;
            default:
                break;
        }
    }

    /**
     * 设置导航选中状态
     *
     * @param view
     */
    private void setTabState(ImageView view, TextView tv) {
        // Only sets the selected flag. Callers that switch tabs clear the others first through
        // resetTabState.
        view.setSelected(true);
        tv.setSelected(true);
    }

    /**
     * Index 0 is home, 1 is message and 2 is mine. Any other index only hides the existing
     * fragments and commits.
     */
    private void switchFragment(int i) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        // Hides every fragment created so far, so after the commit only the chosen one is visible.
        hideAllFragment(transaction);

        switch (i) {
            case 0:
                // On first use the fragment is created and added to fl_container. On later calls
                // the existing instance is reused, so it is never added twice.
                if (null == mHomeFragment) {
                    if(mUserType == 1){
                        mHomeFragment = ResumesFragment.newInstance();
                    }else{
                        mHomeFragment = JobsFragment.newInstance();
                    }
                    transaction.add(R.id.fl_container, mHomeFragment);
                }
                transaction.hide(mHomeFragment);
                transaction.show(mHomeFragment);
                break;
            case 1:
                if (null == mMessageFragment) {
                    mMessageFragment = MessageFragment.newInstance();
                    transaction.add(R.id.fl_container, mMessageFragment);
                }
                transaction.hide(mMessageFragment);
                transaction.show(mMessageFragment);
                break;
            case 2:
                if(null == mMineFragment) {
                    if(mUserType == 1){
                        mMineFragment = CompanyFragment.newInstance();
                    }else{
                        mMineFragment = PersonalFragment.newInstance();
                    }
                    transaction.add(R.id.fl_container, mMineFragment);
                }
                transaction.hide(mMineFragment);
                transaction.show(mMineFragment);
                break;
            default:
                break;
        }
        // One commit applies the hides, the add and the show together.
        transaction.commit();
    }

    /**
     * The null checks are needed because each fragment exists only after its tab has been opened
     * once.
     */
    public void hideAllFragment(final FragmentTransaction transaction) {
        if(mHomeFragment != null){
            transaction.hide(mHomeFragment);
        }

        if(mMessageFragment != null){
            transaction.hide(mMessageFragment);
        }

        if(mMineFragment != null){
            transaction.hide(mMineFragment);
        }

    }


    /**
     * 重置所有导航状态 为 未选
     */
    private void resetTabState() {
        mImgNavHome.setSelected(false);
        mImgNavMessage.setSelected(false);
        mImgNavMine.setSelected(false);
        mTvNavHome.setSelected(false);
        mTvNavMessage.setSelected(false);
        mTvNavMine.setSelected(false);
    }


    /**
     * 退出程序
     */
    public void exit() {
        // Example: with exitTime 0, a press at 10000 ms gives 10000 > 2000, so the hint shows and
        // exitTime becomes 10000. A press at 11500 gives 1500, so the activity finishes and the
        // process exits. A press at 13000 instead gives 3000, so the hint shows again.
        if ((System.currentTimeMillis() - exitTime) > 2000) {
            ToastUtils.showShort(this, "再按一次退出程序");
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only clears the static reference if it still points to this activity, so a newer
        // MainActivity's reference is not wiped when an older one is destroyed.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("MainActivity", "requestCode:" + requestCode + ",resultCode:" + resultCode);

        // QQ 分享回调
        if (requestCode == 10103) {
            // Hands the result to the Tencent SDK together with the listener held by
            // ShareToQQUtils, so that listener receives the share outcome.
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareToQQUtils.getInstance(this, this).getQqShareListener());
        }


    }

    //返回键：再按一次退出程序
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // super is not called for the back key, so the default finish never runs; exit() alone
            // decides whether the app closes.
            return false;
        } else return super.onKeyDown(keyCode, event);
    }


}
