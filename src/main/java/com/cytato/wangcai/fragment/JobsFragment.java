/*
 * Job-search home screen that hosts four list pages in a ViewPager and publishes the search
 * keyword and the nearby switch through two static fields. initData builds the pages, records
 * which ones have been shown, and wires the search icon, the keyboard search action and the nearby
 * check box to refresh. refresh walks the child fragments, including those nested under the store
 * page, and calls onRefresh on the lists that qualify. The check box stays on only when location
 * permission is granted and a last known location exists.
 */
package com.cytato.wangcai.fragment;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytato.wangcai.R;
import com.cytato.wangcai.base.BaseFragment;
import com.cytato.wangcai.utils.LocationUtils;
import com.cytato.wangcai.utils.Log;
import com.cytato.wangcai.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 求职首页：搜索框、附近开关，下面是全职、兼职、门店、计件加工职位标签页
 */
public class JobsFragment extends BaseFragment {
    private final String TAG = "JobsFragment";

    // 列表请求的搜索关键字
    public static String SEARCH_KEY = "";
    // 是否按当前位置搜索附近职位
    public static boolean SEARCH_MAP = false;

    private Context mContext;
    private EditText mEtKey;
    private ImageView mIvSearch;
    private CheckBox mCbMap;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    /**
     * Page order here is the tab order and the index that onPageSelected looks up.
     */
    private List<BaseFragment> fragments = new ArrayList<>();
    // 已显示过（已加载数据）的标签页，搜索条件变化时刷新
    private Set<BaseFragment> loaded = new HashSet<>();

    public static JobsFragment newInstance() {
        Log.d("JobsFragment", "newInstance");
        return new JobsFragment();
    }

    @Override
    public void onAttach(Context context) {
        // Stored before super.onAttach for the permission, location and toast calls made in the
        // listeners.
        this.mContext = context;
        super.onAttach(context);
    }

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "initView");
        View view = inflater.inflate(R.layout.fragment_jobs, container, false);
        mEtKey = view.findViewById(R.id.edit_jobs_key);
        mIvSearch = view.findViewById(R.id.iv_jobs_search);
        mCbMap = view.findViewById(R.id.cb_jobs_map);
        mTabLayout = view.findViewById(R.id.tab_jobs);
        mViewPager = view.findViewById(R.id.vp_jobs);
        this.setTitle(getResources().getString(R.string.nav_jobs));
        return view;
    }

    @Override
    protected void initData() {
        Log.d(TAG, "initData");
        addPage(FullTimeJobsFragment.newInstance(), R.string.tab_jobs_full_time);
        addPage(PartTimeJobsFragment.newInstance(), R.string.tab_jobs_part_time);
        addPage(StoreFragment.newInstance(), R.string.nav_store);
        addPage(WorkerJobsFragment.newInstance(), R.string.tab_jobs_worker);
        // The first page is shown without onPageSelected firing, so it is marked as loaded here.
        loaded.add(fragments.get(0));

        mViewPager.setAdapter(new StoreFragment.MyPagerAdapter(getChildFragmentManager(), fragments));
        // A limit equal to the page count keeps all four pages alive, so refresh can find every
        // list in the child FragmentManager.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                loaded.add(fragments.get(position));
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);

        mIvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        mEtKey.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    // Returning true consumes the search action; other actions fall through to the
                    // default handling.
                    return true;
                }
                return false;
            }
        });
        mCbMap.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // 附近搜索需要定位权限，授权后再勾选
                if (isChecked && ContextCompat.checkSelfPermission(mContext,
                        Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
                    // Unchecking here calls this listener again with false, which stores false and
                    // refreshes the lists before this call returns.
                    buttonView.setChecked(false);
                    return;
                }
                // 还没有定位结果时无法搜索附近
                if (isChecked && LocationUtils.getInstance(mContext).getLastKnownLocation() == null) {
                    ToastUtils.showShort(mContext, getString(R.string.toast_no_location));
                    buttonView.setChecked(false);
                    return;
                }
                // Reached for any uncheck and for a check that passed both tests above.
                SEARCH_MAP = isChecked;
                refresh();
            }
        });
    }

    /**
     * Sets the tab label on the fragment itself, because the shared adapter reads page titles from
     * the fragments.
     */
    private void addPage(BaseFragment fragment, int title) {
        fragment.setTitle(getResources().getString(title));
        fragments.add(fragment);
    }

    private void search() {
        // Trims before storing, so a keyword of only spaces is stored as the empty string.
        SEARCH_KEY = mEtKey.getText().toString().trim();
        refresh();
    }

    /**
     * 按新的搜索条件刷新已加载的列表；未显示过的列表显示时按新条件加载。
     * 门店职位列表在门店页的子 FragmentManager 里，门店页显示过才有
     */
    private void refresh() {
        // Copied into a new list so that the store page's own child fragments can be appended to
        // it.
        List<Fragment> pages = new ArrayList<>(getChildFragmentManager().getFragments());
        for (Fragment fragment : getChildFragmentManager().getFragments()) {
            // Only an added store page has a child manager with job lists to reach.
            if (fragment instanceof StoreFragment && fragment.isAdded()) {
                pages.addAll(fragment.getChildFragmentManager().getFragments());
            }
        }
        for (Fragment fragment : pages) {
            // Example: after tabs 0 and 2 have been shown, pages 1 and 3 are skipped, while page
            // 0, page 2 and the store job lists are refreshed if they implement OnRefreshListener.
            if ((loaded.contains(fragment) || fragment instanceof StoreJobsFragment)
                    && fragment instanceof SwipeRefreshLayout.OnRefreshListener) {
                ((SwipeRefreshLayout.OnRefreshListener) fragment).onRefresh();
            }
        }
    }
}
