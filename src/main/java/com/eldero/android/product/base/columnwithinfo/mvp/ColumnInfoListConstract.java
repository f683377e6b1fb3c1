/*
 * Contract between a page of columns with their latest info and its presenter. The presenter can
 * show a locally kept copy of the page or refresh it from the network. It pushes the column list,
 * banners and rows to the view, with one error callback for failed refreshes.
 */
package com.eldero.android.product.base.columnwithinfo.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.List;

public interface ColumnInfoListConstract {

    interface View extends BaseView {
        // 每个栏目一行栏目头(无infoid)加它的前几条信息
        void showRefreshList(List<InfoListEntity.InfoEntity> list);

        void hideBannerView();

        void showBannerList(List<InfoListEntity.InfoEntity> list);

        void showRefreshError();

        void setColumnList(List<ColumnEntity.ResourceEntity> list);
    }

    interface Presenter extends BasePresenter<View> {
        // 显示本地保存的上次的页面
        void queryLocal(String cateId);

        // 从网络加载页面并保存
        void requestRefresh(String cateId);
    }
}
