/*
 * Screen with two tabs of the company's jobs. It builds one CompanyJobsFragment per tab title,
 * pages them in a ViewPager through StoreFragment's adapter, and links the tab strip to that
 * pager.
 */
package com.cytato.wangcai.company;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.cytato.wangcai.R;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.base.TitleActivity;
import com.cytato.wangcai.fragment.CompanyJobsFragment;
import com.cytato.wangcai.fragment.StoreFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 职位管理：招聘中、已关闭职位标签页
 */
public class JobsManageActivity extends TitleActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_manage);
        // The content view must be set before initView, which looks up the title bar and the
        // pager.
        initView();
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle(getString(R.string.mine_company_jobs));

        List<BaseFragment> fragments = new ArrayList<>();
        // Array order fixes tab order; each string becomes both the fragment's title and its tab
        // label.
        for (int titleRes : new int[]{R.string.mine_company_jobs_show, R.string.mine_company_jobs_hide}) {
            CompanyJobsFragment fragment = CompanyJobsFragment.newInstance();
            fragment.setTitle(getString(titleRes)); // CompanyJobsFragment 按标题区分职位类型
            fragments.add(fragment);
        }
        ViewPager viewPager = findViewById(R.id.vp_jobs_manage);
        // 借用 StoreFragment 的标签页适配器（标题取自各 Fragment）
        viewPager.setAdapter(new StoreFragment.MyPagerAdapter(getSupportFragmentManager(), fragments));
        ((TabLayout) findViewById(R.id.tab_jobs_manage)).setupWithViewPager(viewPager);
    }
}
