package com.eldero.android.platform.base;

public interface BaseView {

    /**
     * Creates the presenter; the base screen attaches this view to it before initView.
     */
    void setPresenter();
}
