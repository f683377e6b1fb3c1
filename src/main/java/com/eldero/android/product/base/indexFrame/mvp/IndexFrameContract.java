package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BasePresenter;
import com.eldero.android.platform.base.BaseView;

import java.util.List;

public interface IndexFrameContract {

    interface View extends BaseView {
        /**
         * @param isRefresh false: the channels kept locally; true: just loaded from the server
         */
        void showChannelsList(List<IndexFrameEntity.ChannelsBean> list, boolean isRefresh);

        void showToast(String msg);
    }

    interface Presenter extends BasePresenter<View> {
        /** 读取本地保存的频道 */
        void getChannelsList();

        /** 请求频道接口(first.do)并保存 */
        void requestChannelsList();
    }
}
