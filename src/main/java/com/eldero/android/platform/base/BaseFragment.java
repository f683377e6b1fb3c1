package com.eldero.android.platform.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.trello.rxlifecycle.components.support.RxFragment;

import org.xutils.x;

/**
 * Same contract as BaseActivity: the layout of getContentViewId() is inflated, @ViewInject
 * fields are injected, the presenter is created and attached, then initView and initData run.
 */
public abstract class BaseFragment<T extends BasePresenter> extends RxFragment implements BaseView {

    protected T presenter;

    protected abstract int getContentViewId();

    protected abstract void initView();

    protected abstract void initData();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(getContentViewId(), container, false);
        x.view().inject(this, root);
        return root;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setPresenter();
        if (null != presenter) {
            presenter.attachView(this);
        }
        initView();
        initData();
    }
}
