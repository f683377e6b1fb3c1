/*
 * Shows a login screen with two tabs whose labels come from TITLES, each page being a
 * LoginFragment built for its position. initView sets the title, installs a pager adapter whose
 * count and titles both read TITLES, and then ties the TabLayout to the pager, so TITLES alone
 * decides how many tabs exist and what they say.
 */
package com.eldero.android.product.base.user.activity;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.base.user.fragment.LoginFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * 公民 / 法人登录，两个页签各放一个 LoginFragment；登录成功由 LoginFragment 关闭本页
 */
public class JnzwfwLoginActivity extends BaseActivity {

    /**
     * Index 0 is the citizen tab and index 1 the legal-person tab; the same index is passed to
     * LoginFragment.newInstance, so reordering this array changes which fragment setup each tab
     * gets.
     */
    private static final String[] TITLES = {"公民登录", "法人登录"};

    @ViewInject(R.id.login_tablayout)
    private TabLayout tabLayout;

    @ViewInject(R.id.login_viewpager)
    private ViewPager viewPager;

    @Override
    protected int getContentViewId() {
        return R.layout.jnzwfw_login_activity;
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.user_login_title);
        // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment for
        // that position yet, so newInstance is not called on every swipe.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return LoginFragment.newInstance(position);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        // Each tab shows getPageTitle for its position, and selecting a tab switches the pager to
        // that page.
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setPresenter() {
    }
}
