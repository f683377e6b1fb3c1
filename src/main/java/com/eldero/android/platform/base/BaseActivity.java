/*
 * Base screen that wires up the shared lifecycle. onCreate sets the layout from getContentViewId,
 * runs xUtils view injection, and looks up the shared toolbar and title views. It then lets the
 * subclass create its presenter, attaches this view to it, and calls initView, initToolbar and
 * initData in that order. The toolbar's navigation button goes through navigationOnClick to
 * onBackPressed, which finishes the screen.
 */
package com.eldero.android.platform.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.eldero.android.platform.R;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.xutils.x;

public abstract class BaseActivity<T extends BasePresenter> extends RxAppCompatActivity implements BaseView {

    protected T presenter;
    public Toolbar mToolbar;
    public TextView topTitleTv;

    /**
     * 获取布局文件
     *
     * @return 布局资源id，为0时不设置布局
     */
    protected abstract int getContentViewId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 请求数据
     */
    protected abstract void initData();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A zero id skips setContentView, and the lookups below then return null unless content
        // was set some other way.
        if(getContentViewId()!=0){
            setContentView(getContentViewId());
        }
        x.view().inject(this);
        // Either lookup yields null when the layout has no view with that id.
        mToolbar = $(R.id.general_toolbar);
        topTitleTv = $(R.id.top_title_tv);
        // The presenter is assigned here, before initView and initData, so both of them may use
        // it. It may also stay null.
        setPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
        initView();
        initToolbar();
        initData();
    }

    /**
     * find view by findViewById
     *
     * @return V
     */
    @SuppressWarnings("unchecked")
    public final <V> V $(int id) {
        // Unchecked cast to whatever type the caller assigns the result to. A wrong target type
        // fails with ClassCastException at the call site.
        return (V) findViewById(id);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    protected void initToolbar() {
        if (mToolbar != null) {
            mToolbar.setNavigationOnClickListener(this::onNavigationClick);

        }
    }

    final void onNavigationClick(View view) {
        navigationOnClick();
    }

    /**
     * 设置返回点击事件
     */
    public void navigationOnClick() {
        // Subclasses can override this to change the back-arrow behaviour without touching the
        // listener.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Finishes the screen directly rather than deferring to the default back handling.
        finish();
    }
}
