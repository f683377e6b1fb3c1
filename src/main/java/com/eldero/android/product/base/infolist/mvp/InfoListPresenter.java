/*
 * Serves the info list screen from a local table and from infolist.do. Each refresh or next page
 * goes through request, which turns the JSON answer into entries or a failure. It then goes
 * through keep, which rewrites the local rows for that resource and carries over read marks; only
 * then does the view get the list. queryInfoList reads those rows back, so a later start without
 * network shows what the last requests stored.
 */
package com.eldero.android.product.base.infolist.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 信息列表：本地库 + infolist.do（type 1 第一页，type 2 游标之后的一页）
 */
public class InfoListPresenter extends BasePresenterImp<InfoListConstract.View> implements InfoListConstract.Presenter {

    private DbManager db() throws DbException {
        return x.getDb(MyApplication.daoConfig);
    }

    @Override
    public void queryInfoList(String resourceId, int count, boolean isBanner) {
        List<InfoListEntity.InfoEntity> list = null;
        try {
            // orderBy with true sorts descending, so rows (topid 1, orderid 5), (0, 9) and (0, 3)
            // come back in exactly that order; limit caps the result at count rows.
            list = db().selector(InfoListEntity.InfoEntity.class).where("resourceid", "=", resourceId)
                    .orderBy("topid", true).orderBy("orderid", true).limit(count).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // 列表适配器会在此列表上追加，所以总是给一个可变列表
        list = list == null ? new ArrayList<>() : new ArrayList<>(list);
        if (isBanner) {
            view.showBannerList(list);
        } else {
            view.showRefreshList(list);
        }
    }

    @Override
    public void requestRefresh(final String resourceId, int count, final boolean isBanner) {
        // A refresh always sends zero topId and orderId, an empty time and type 1. The banner flag
        // travels as "1" or "0".
        String url = BaseRequestUrl.getInstance().getUrlInfo(resourceId, "0", "0", "", isBanner ? "1" : "0", 1, count);
        request(url, new Result() {
            @Override
            public void success(List<InfoListEntity.InfoEntity> list) {
                int fresh = keep(resourceId, list, true);
                if (isBanner) {
                    view.showBannerList(list);
                } else {
                    view.showRefreshList(list);
                    // fresh counts the entries the store did not already hold for this resource,
                    // and the top message reports that number; banner refreshes show no message.
                    view.showTopMessage(fresh > 0 ? "为您更新了" + fresh + "条新内容" : "暂无新内容");
                }
            }

            @Override
            public void fail() {
                // A failed banner refresh stays silent and leaves whatever banner list the view
                // already shows.
                if (!isBanner) {
                    view.showRefreshError();
                }
            }
        });
    }

    @Override
    public void requestMore(final String resourceId, String topId, String orderId, String time, int type, int count) {
        String url = BaseRequestUrl.getInstance().getUrlInfo(resourceId, topId, orderId, time, "0", type, count);
        request(url, new Result() {
            @Override
            public void success(List<InfoListEntity.InfoEntity> list) {
                // A page is merged without deleting the resource's other rows. Its count of new
                // entries is not used.
                keep(resourceId, list, false);
                // 空页也结束加载状态，再提示没有更多
                view.showMoreInfoList(list);
                if (list.isEmpty()) {
                    view.showNoMoreMessage();
                }
            }

            @Override
            public void fail() {
                view.showMoreError();
            }
        });
    }

    private interface Result {
        void success(List<InfoListEntity.InfoEntity> list);

        void fail();
    }

    /**
     * Each answer reaches exactly one of success or fail, except a cancellation, which reaches
     * neither. An answer that is not valid JSON, or whose result field is not the string "true",
     * counts as fail. A "true" answer with no list gives an empty list rather than a failure.
     */
    private void request(String url, final Result result) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String s) {
                List<InfoListEntity.InfoEntity> list = null;
                try {
                    JSONObject o = new JSONObject(s);
                    if ("true".equals(o.optString("result"))) {
                        list = InfoListEntity.parseList(o.optJSONArray("list"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (list == null) {
                    result.fail();
                } else {
                    result.success(list);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                result.fail();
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
     * Keeps the entries of a resource (a refresh replaces them, a more page is added), carrying
     * over the read marks. Returns how many of them were not kept before.
     */
    private int keep(String resourceId, List<InfoListEntity.InfoEntity> list, boolean replace) {
        // An empty list touches nothing, so for a refresh the old rows stay.
        if (list.isEmpty()) {
            return 0;
        }
        List<String> ids = new ArrayList<>();
        for (InfoListEntity.InfoEntity e : list) {
            ids.add(e.getInfoId());
        }
        int fresh = 0;
        try {
            DbManager db = db();
            Set<String> readIds = new HashSet<>();
            Set<String> keptIds = new HashSet<>();
            // One query fetches the stored rows for any of the incoming ids across all resources,
            // so a read mark set under one resource also applies here.
            List<InfoListEntity.InfoEntity> kept = db.selector(InfoListEntity.InfoEntity.class)
                    .where("infoid", "in", ids).findAll();
            if (kept != null) {
                for (InfoListEntity.InfoEntity e : kept) {
                    if (e.isRead()) {
                        readIds.add(e.getInfoId());
                    }
                    if (e.getResourceId() != null && e.getResourceId().equals(resourceId)) {
                        keptIds.add(e.getInfoId());
                    }
                }
            }
            // Example: this resource holds a and b, and a is read; an incoming page a, c, d
            // becomes a (read), c and d (unread), and fresh is 2.
            for (InfoListEntity.InfoEntity e : list) {
                e.setResourceId(resourceId);
                e.setRead(readIds.contains(e.getInfoId()));
                if (!keptIds.contains(e.getInfoId())) {
                    fresh++;
                }
            }
            WhereBuilder where = WhereBuilder.b("resourceid", "=", resourceId);
            // A refresh deletes every row of the resource before saving, so old entries missing
            // from the new page disappear. A more page deletes only the rows whose ids it brings,
            // so saving does not duplicate them.
            db.delete(InfoListEntity.InfoEntity.class, replace ? where : where.and("infoid", "in", ids));
            db.save(list);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return fresh;
    }
}
