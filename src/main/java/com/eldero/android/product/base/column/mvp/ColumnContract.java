/*
 * Contract for the column management screen. The presenter reads a channel's columns from local
 * storage, loading them from the network when none are stored, and sends shown and hidden columns
 * to separate view methods. It also stores visibility changes and new ordering.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public interface ColumnContract {

    interface View extends BaseView {
        // 显示的栏目(isshow "1"), 按orderid
        void showColumnList(List<ColumnEntity.ResourceEntity> list);

        // 未显示的栏目(isshow "0")
        void noShowColumnList(List<ColumnEntity.ResourceEntity> list);

        void showNodataView();
    }

    interface Presenter extends BasePresenter<View> {
        // 读本地栏目: isShow "0" 未显示的, 其它显示的; 本地没有时先从网络加载
        void getAllcolInfo(String channelid, String isShow);

        // chancates.do 加载频道的栏目并保存, 保留用户的显示状态和顺序
        void requestAllcolUrl(String channelid, String isShow);

        /**
         * Stores the entity's current show flag and its current order together for that channel.
         */
        void updateIsShow(ColumnEntity.ResourceEntity entity, String channelid);

        void updateOrderId(List<ColumnEntity.ResourceEntity> list, String channelid);
    }
}
