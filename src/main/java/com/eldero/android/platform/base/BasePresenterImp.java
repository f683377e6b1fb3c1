package com.eldero.android.platform.base;

/**
 * Keeps the attached view for its subclasses (view.xxx()).
 */
public abstract class BasePresenterImp<V extends BaseView> {

    protected V view;

    @SuppressWarnings("unchecked")
    public void attachView(BaseView view) {
        this.view = (V) view;
    }
}
