/*
 * Contract between the feedback screen and its presenter. The list loads either as a first page or
 * as an older page, and each kind has its own success and error callback. Submitting feedback
 * reports back through a success or a failure toast message.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * 意见反馈：提交与列表
 */
public interface OpinionConstract {

    interface View extends BaseView {
        void showRefresh(List<OpinionEntity> json);

        void showMore(List<OpinionEntity> json);

        void showRefreshError();

        void showMoreError();

        void toastSuccessed(String msg);

        void toastFailed(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        void requestRefresh();

        /** 加载比 createtime 更早的一页 */
        void requestMore(String createtime);

        void uploadFeed(String content, String contact);
    }
}
