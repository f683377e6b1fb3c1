/*
 * Shows the home screen in a drawer layout: the home fragment fills the content area and the mine
 * fragment sits in the start-side drawer, which showMenu opens. On the first launch only, it also
 * starts the help guide and records that in SPUtils under GUIDE_SHOWN.
 */
package com.eldero.android.product.base.indexFrame.slidingMenu;

import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.eldero.android.product.application.fragment.ProductMineFragment;

import org.xutils.view.annotation.ViewInject;

/**
 * 启动页: 首页(HomeCenterFragment)为内容, "我的"(ProductMineFragment)为侧滑菜单。
 */
public class SlideMenuActivity extends BaseActivity {

    /** SPUtils中记录是否已看过新手引导 */
    public static final String GUIDE_SHOWN = "isguide_shown";

    @ViewInject(R.id.slide_drawer)
    private DrawerLayout drawerLayout;

    @Override
    protected int getContentViewId() {
        return R.layout.slide_menu_activity;
    }

    @Override
    protected void initView() {
        // After the activity is recreated, the fragment manager restores its fragments itself.
        // They are added only while the content container is still empty, so the same fragments
        // are not stacked twice.
        if (getSupportFragmentManager().findFragmentById(R.id.slide_content_fl) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.slide_content_fl, new HomeCenterFragment())
                    .add(R.id.slide_menu_fl, new ProductMineFragment())
                    .commit();
        }
    }

    @Override
    protected void initData() {
        // 只在第一次启动时打开新手引导
        if (!(boolean) SPUtils.get(GUIDE_SHOWN, false)) {
            // The flag is written before the guide starts, so leaving the guide early will still
            // not show it again.
            SPUtils.put(GUIDE_SHOWN, true);
            HelpGuideActivity.intent(this);
        }
    }

    @Override
    public void setPresenter() {
    }

    /** 打开侧滑菜单 */
    public void showMenu() {
        drawerLayout.openDrawer(GravityCompat.START);
    }
}
