/*
 * Hosts three child pages for jobs, transfers and tenements in a ViewPager, with a TabLayout above
 * it. initView finds both views, and initData builds the pages, gives each its tab title, and then
 * links the tabs to the pager. All three pages are created once and kept in memory.
 */
package com.cytato.wangcai.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cytato.wangcai.R;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.utils.Log;

import java.util.ArrayList;
import java.util.List;

public class StoreFragment extends BaseFragment {
    private final String TAG = "StoreFragment";
    private Context mContext;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public static StoreFragment newInstance() {
        Log.d("StoreFragment", "newInstance");
        return new StoreFragment();
    }

    @Override
    public void onAttach(Context context) {
        Log.d(TAG, "onAttach");
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Finds the tab strip and pager, and sets this page's title.
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_store, container, false);
        mTabLayout = view.findViewById(R.id.tab_store);
        mViewPager = view.findViewById(R.id.viewPager);
        this.setTitle(getResources().getString(R.string.nav_store));
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        // List order sets tab order: jobs, then transfer, then tenement.
        List<BaseFragment> fragments = new ArrayList<>();
        StoreJobsFragment storeJobs = StoreJobsFragment.newInstance();
        storeJobs.setTitle(getResources().getString(R.string.tab_jobs_store));
        fragments.add(storeJobs);

        StoreTransferFragment storeTransfer = StoreTransferFragment.newInstance();
        storeTransfer.setTitle(getResources().getString(R.string.tab_store_transfer));
        fragments.add(storeTransfer);

        StoreTenementFragment storeTenement = StoreTenementFragment.newInstance();
        storeTenement.setTitle(getResources().getString(R.string.tab_store_tenement));
        fragments.add(storeTenement);

        // The child fragment manager keeps the pages tied to this fragment's lifecycle.
        MyPagerAdapter adapter = new MyPagerAdapter(getChildFragmentManager(), fragments);
        mViewPager.setAdapter(adapter);
        // A limit equal to the page count keeps all three pages loaded while the user swipes.
        mViewPager.setOffscreenPageLimit(fragments.size());
        // Tab labels come from the adapter's getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * Serves the fragments built in initData by position and uses each page's own title as its tab
     * label.
     */
    public static class MyPagerAdapter extends FragmentPagerAdapter {

        /**
         * The list is the caller's own list, not a copy, and must not change after the adapter is
         * set.
         */
        private List<BaseFragment> fragments;

        public MyPagerAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).getTitle();
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
