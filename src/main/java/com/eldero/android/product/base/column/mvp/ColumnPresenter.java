/*
 * Keeps each channel's columns in a local table and serves them to the view as separate shown and
 * hidden lists, sorted by order. getAllcolInfo counts the channel's rows and either shows them or
 * fetches the list from the network. A successful fetch copies the user's stored show flags and
 * order onto the new columns, replaces the channel's rows, then shows them from the database. The
 * inherited view field receives every result and error, including those from the HTTP callback.
 */
package com.eldero.android.product.base.column.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONException;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

public class ColumnPresenter extends BasePresenterImp<ColumnContract.View> implements ColumnContract.Presenter {

    /**
     * Shared by every query and update of this presenter; opened once in the constructor.
     */
    private DbManager mDbManager;

    public ColumnPresenter() {
        try {
            mDbManager = x.getDb(MyApplication.daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any isShow other than "0" selects shown rows, so "1", "" and null all mean shown. A null
     * result from findAll becomes an empty list.
     */
    private List<ColumnEntity.ResourceEntity> query(String channelid, String isShow) throws DbException {
        List<ColumnEntity.ResourceEntity> list = mDbManager.selector(ColumnEntity.ResourceEntity.class)
                .where("channelid", "=", channelid).and("isshow", "=", "0".equals(isShow) ? "0" : "1")
                .orderBy("orderid").findAll();
        return list == null ? new ArrayList<>() : list;
    }

    private void show(String channelid, String isShow) {
        List<ColumnEntity.ResourceEntity> list;
        try {
            list = query(channelid, isShow);
        } catch (DbException e) {
            e.printStackTrace();
            // A read failure shows the no-data view instead of delivering an empty list.
            view.showNodataView();
            return;
        }
        // The same "0" test as in query decides which view method receives the list.
        if ("0".equals(isShow)) {
            view.noShowColumnList(list);
        } else {
            view.showColumnList(list);
        }
    }

    @Override
    public void getAllcolInfo(String channelid, String isShow) {
        // Starts at 0, so a failed count falls through to the network request as if nothing were
        // stored.
        long count = 0;
        try {
            count = mDbManager.selector(ColumnEntity.ResourceEntity.class).where("channelid", "=", channelid).count();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Only an empty channel triggers a request; once any row is stored for the channel, this
        // path reads locally and never refreshes.
        if (count == 0) {
            requestAllcolUrl(channelid, isShow);
        } else {
            show(channelid, isShow);
        }
    }

    @Override
    public void requestAllcolUrl(String channelid, String isShow) {
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getAllcolUrl(channelid, isShow));
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                ColumnEntity entity;
                try {
                    // Both unparseable JSON and a result other than "true" end in the no-data
                    // view, and stored rows are left as they were.
                    entity = ColumnEntity.parse(result);
                } catch (JSONException e) {
                    view.showNodataView();
                    return;
                }
                if (!entity.isSuccess()) {
                    view.showNodataView();
                    return;
                }
                // A save failure is only logged; show still runs and displays whatever rows the
                // table holds at that point.
                try {
                    keep(channelid, entity.getList());
                } catch (DbException e) {
                    e.printStackTrace();
                }
                // Reads back from the database instead of using the parsed list, so the view gets
                // the merged flags, in order, filtered to the requested shown or hidden subset.
                show(channelid, isShow);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.showNodataView();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * 用加载的栏目替换本地的; 已保存过的栏目保留用户设的显示状态和顺序。
     */
    private void keep(String channelid, List<ColumnEntity.ResourceEntity> list) throws DbException {
        // The same condition is used to read the old rows and to delete them, so only this
        // channel's rows are touched.
        WhereBuilder ofChannel = WhereBuilder.b("channelid", "=", channelid);
        List<ColumnEntity.ResourceEntity> old = mDbManager.selector(ColumnEntity.ResourceEntity.class)
                .where(ofChannel).findAll();
        // Example: stored column A is hidden with order 5, and the response has A and B. A is
        // saved hidden with order 5, while B keeps whatever parse gave it.
        for (ColumnEntity.ResourceEntity e : list) {
            e.setChannelid(channelid);
            for (int i = 0; old != null && i < old.size(); i++) {
                // The loop does not stop at the first match, so if stored rows share a resourceid,
                // the last one's values win.
                if (old.get(i).getResourceId().equals(e.getResourceId())) {
                    e.setIsShow(old.get(i).getIsShow());
                    e.setOrderid(old.get(i).getOrderid());
                }
            }
        }
        // Deleting before saving drops any column the server no longer returns, along with its
        // stored settings.
        mDbManager.delete(ColumnEntity.ResourceEntity.class, ofChannel);
        mDbManager.save(list);
    }

    @Override
    public void updateIsShow(ColumnEntity.ResourceEntity entity, String channelid) {
        try {
            // Writes the show flag and the entity's current orderid in one update, keyed by
            // channel and resourceid.
            mDbManager.update(ColumnEntity.ResourceEntity.class,
                    WhereBuilder.b("channelid", "=", channelid).and("resourceid", "=", entity.getResourceId()),
                    new KeyValue("isshow", entity.getIsShow()), new KeyValue("orderid", entity.getOrderid()));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateOrderId(List<ColumnEntity.ResourceEntity> list, String channelid) {
        // 我的栏目按当前顺序重新编号
        for (int i = 0; i < list.size(); i++) {
            // Numbering starts at 1, so the third item gets 3. The in-memory entities are
            // renumbered too, so they match what is stored.
            list.get(i).setOrderid(i + 1);
            try {
                mDbManager.update(ColumnEntity.ResourceEntity.class,
                        WhereBuilder.b("channelid", "=", channelid).and("resourceid", "=", list.get(i).getResourceId()),
                        new KeyValue("orderid", i + 1));
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
    }
}
