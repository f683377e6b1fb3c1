/*
 * Declares the view and presenter sides of the info list screen: the presenter loads entries from
 * the local store or the network and answers through the view's show methods.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

/**
 * 信息列表 MVP 约定
 */
public interface InfoListConstract {

    /**
     * Refresh results go to showRefreshList or showBannerList, later pages go to showMoreInfoList,
     * and failures go to the two error methods.
     */
    interface View extends BaseView {
        void showRefreshList(List<InfoListEntity.InfoEntity> list);

        void showMoreInfoList(List<InfoListEntity.InfoEntity> list);

        void showNoMoreMessage();

        void showBannerList(List<InfoListEntity.InfoEntity> list);

        void showRefreshError();

        void showMoreError();

        void showTopMessage(String msg);
    }

    interface Presenter extends BasePresenter {
        /** 本地库中该栏目的条目（isBanner 为真时交给轮播图） */
        void queryInfoList(String resourceId, int count, boolean isBanner);

        /** 第一页 */
        void requestRefresh(String resourceId, int count, boolean isBanner);

        /** 游标(topId/orderId/time)之后的一页 */
        void requestMore(String resourceId, String topId, String orderId, String time, int type, int count);
    }
}
