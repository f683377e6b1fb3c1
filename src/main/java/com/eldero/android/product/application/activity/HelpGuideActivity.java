/*
 * Guide screen that shows the adapter's pages in a ViewPager and closes itself when the user drags
 * past the last page. It uses no presenter. The closing rule relies on gestureOffset, which
 * records whether the pager moved during the current gesture.
 */
package com.eldero.android.product.application.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.product.R;
import com.eldero.android.product.application.adapter.HelpGuidAdapter;

import org.xutils.view.annotation.ViewInject;

/**
 * 新手引导
 */

public class HelpGuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    @ViewInject(R.id.guidePages)
    private ViewPager viewPager;

    private HelpGuidAdapter mAdapter;

    /**
     * Pixel offset seen since the pager was last idle. A value of 0 means it has not moved.
     */
    private int gestureOffset = 0;

    public static void intent(Activity activity) {
        activity.startActivity(new Intent(activity, HelpGuideActivity.class));
    }

    @Override
    protected int getContentViewId() {
        return R.layout.product_guide_activity;
    }

    @Override
    protected void initView() {
        mAdapter = new HelpGuidAdapter(this);
        viewPager.setAdapter(mAdapter);
        viewPager.addOnPageChangeListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void setPresenter() {
    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        /* 停在最后一页且没有偏移时关闭引导页 */
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // Settling on the last page with no movement means a drag that could not scroll any
            // further, so the guide closes. For example, with 3 images it closes on item 2.
            if (gestureOffset == 0 && viewPager.getCurrentItem() == mAdapter.getImgUrls().length - 1) {
                finish();
            }
            // Reset on every idle state so that the next gesture starts fresh.
            gestureOffset = 0;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only the first non-zero offset is stored. Later callbacks leave it unchanged until idle
        // resets it.
        if (gestureOffset == 0) gestureOffset = Math.max(gestureOffset, positionOffsetPixels);
    }
}
