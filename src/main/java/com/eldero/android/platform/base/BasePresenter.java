package com.eldero.android.platform.base;

/**
 * A contract's Presenter extends this, raw or as BasePresenter&lt;View&gt;; both fit
 * BasePresenterImp's attachView, which takes any BaseView.
 */
public interface BasePresenter<V extends BaseView> {

    void attachView(BaseView view);
}
