/*
 * Contract between the subscription screens and their presenter. Presenter requests answer through
 * the View callbacks, passing lists to display or the outcome of an add or cancel.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * 订阅：分类、可订阅栏目、我的订阅、置顶、添加/取消
 */
public interface SubscribeConstract {

    interface View extends BaseView {
        void showClassList(List<SubscribeClassifyEntity.ClassesBean> list);

        void showResourceList(List<SubscribeEntity.ResourceBean> list);

        void showMyList(List<SubscribeEntity.ResourceBean> list);

        void showErrorView();

        /** 添加(type 1)/取消(type 2)成功 */
        void refreshItem(int position, int type);

        /** 添加/取消失败 */
        void resetItem(int position, int type);

        void showErrorMessage(String msg);
    }

    interface Presenter extends BasePresenter {
        /** 本地已订阅栏目，置顶的在前 */
        void queryMycates();

        /**
         * The flag is passed through into the resource-list URL.
         */
        void requestBookcates(String flag);

        void requestSubClassify();

        void requestMyCateslist(String loginId);

        /**
         * With stick true, the resource is pinned ahead of those already pinned; with false, it is
         * unpinned.
         */
        void stickItem(String resourceid, boolean stick);

        /** type 1 添加，2 取消 */
        void requstAddCates(String resourceid, String loginId, int type, int position);
    }
}
