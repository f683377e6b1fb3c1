/*
 * Loads the index frame's channel list from the local database or from the network and passes it
 * to the view through showChannelsList. The second argument of that call is false for the local
 * list and true for the network list. A successful network load replaces every stored channel, so
 * the next local read returns that same list.
 */
package com.eldero.android.product.base.indexFrame.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.List;

public class IndexFramePresenter extends BasePresenterImp<IndexFrameContract.View> implements IndexFrameContract.Presenter {

    /**
     * Gets the DbManager from x.getDb with the shared daoConfig each time it is needed; any
     * DbException goes to the caller.
     */
    private DbManager db() throws DbException {
        return x.getDb(MyApplication.daoConfig);
    }

    @Override
    public void getChannelsList() {
        List<IndexFrameEntity.ChannelsBean> list = null;
        try {
            list = db().selector(IndexFrameEntity.ChannelsBean.class).orderBy("id").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // If the query throws, list stays null, and the view receives that null.
        view.showChannelsList(list, false);
    }

    @Override
    public void requestChannelsList() {
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getChannleUrl());
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                IndexFrameEntity entity;
                try {
                    entity = IndexFrameEntity.parse(result);
                } catch (JSONException e) {
                    view.showToast("频道数据解析失败");
                    return;
                }
                // An answer that parses but reports failure shows its own message and leaves the
                // stored channels as they were.
                if (!entity.isSuccess()) {
                    view.showToast(entity.getMessage());
                    return;
                }
                try {
                    // 整体替换本地保存的频道
                    db().delete(IndexFrameEntity.ChannelsBean.class);
                    // Because the delete runs first, a failed save can leave the table empty while
                    // the view still gets the network list below.
                    db().save(entity.getList());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                view.showChannelsList(entity.getList(), true);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.showToast("频道加载失败，请检查网络");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
