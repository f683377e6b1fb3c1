/*
 * Fetches subscription data from the server, merges it into the local resource and class tables,
 * and reports back to the view. Network lists pass through request, which GETs a URL and hands the
 * list array to a parser or runs a fallback. keep merges resource rows so that local subscription
 * and pin state survives refreshes. After each merge the view is sent rows read back from the
 * table, not the parsed beans.
 */
package com.eldero.android.product.base.subscribe.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.DbManager;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.Selector;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class SubscribePresenter extends BasePresenterImp<SubscribeConstract.View> implements SubscribeConstract.Presenter {
    private DbManager db;

    public SubscribePresenter() {
        try {
            db = x.getDb(MyApplication.daoConfig);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void queryMycates() {
        view.showMyList(findMine());
    }

    @Override
    public void requestBookcates(String flag) {
        request(BaseRequestUrl.getInstance().getBookcates(flag), list -> {
            for (int i = 0; i < list.length(); i++) {
                // -1 leaves the stored subscription state alone; this list only refreshes resource
                // content.
                keep(SubscribeEntity.ResourceBean.parse(list.getJSONObject(i)), -1);
            }
            // On success or failure alike, the view gets the local table in id order, so
            // previously stored resources still show when the request fails.
            view.showResourceList(findAll(null, "id"));
        }, () -> view.showResourceList(findAll(null, "id")));
    }

    @Override
    public void requestSubClassify() {
        request(BaseRequestUrl.getInstance().getSubClassify(""), list -> {
            List<SubscribeClassifyEntity.ClassesBean> classes = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                SubscribeClassifyEntity.ClassesBean bean = new SubscribeClassifyEntity.ClassesBean();
                bean.setClassid(list.getJSONObject(i).optString("classid"));
                bean.setClassname(list.getJSONObject(i).optString("classname"));
                classes.add(bean);
            }
            // The class table is replaced wholesale, so classes the server dropped disappear
            // locally. This happens only after the response has parsed successfully.
            db.delete(SubscribeClassifyEntity.ClassesBean.class);
            db.save(classes);
            view.showClassList(classes);
        }, () -> {
            List<SubscribeClassifyEntity.ClassesBean> kept = null;
            try {
                // The fallback reads the last saved classes in the order they were saved.
                kept = db.selector(SubscribeClassifyEntity.ClassesBean.class).orderBy("id").findAll();
            } catch (DbException e) {
                e.printStackTrace();
            }
            view.showClassList(kept == null ? new ArrayList<>() : kept);
        });
    }

    @Override
    public void requestMyCateslist(String loginId) {
        request(BaseRequestUrl.getInstance().getMyCateslist(loginId), list -> {
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < list.length(); i++) {
                SubscribeEntity.ResourceBean bean = SubscribeEntity.ResourceBean.parse(list.getJSONObject(i));
                ids.add(bean.getResourceid());
                // Passing the loop index as mineorder stores the server's order: the first item
                // gets 0, the second 1, and so on.
                keep(bean, i);
            }
            // 服务端已不在订阅中的，本地也取消（并取消置顶）
            for (SubscribeEntity.ResourceBean mine : findMine()) {
                if (!ids.contains(mine.getResourceid())) {
                    setMine(mine.getResourceid(), 0);
                }
            }
            // Read back after the merge, so pinned rows come first and the rest follow by
            // mineorder.
            view.showMyList(findMine());
        }, () -> view.showErrorView());
    }

    @Override
    public void stickItem(String resourceid, boolean stick) {
        int topid = 0;
        if (stick) {
            // 新置顶的排在已置顶的前面
            List<SubscribeEntity.ResourceBean> all = findAll(null, "topid");
            // findAll sorts topid descending, so the first row holds the highest pin. For example,
            // pins 0, 2 and 5 give the new one 6, and an empty table gives 1.
            topid = all.isEmpty() ? 1 : all.get(0).getTopid() + 1;
        }
        try {
            // Updates every row with this resourceid. Unsticking writes 0, which clears the pin.
            db.update(SubscribeEntity.ResourceBean.class, WhereBuilder.b("resourceid", "=", resourceid), new KeyValue("topid", topid));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requstAddCates(String resourceid, String loginId, int type, int position) {
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getMyaddcates(resourceid, loginId, type));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                JSONObject json;
                try {
                    // An unparseable body becomes an empty object, which falls into the failure
                    // branch and shows the default message.
                    json = new JSONObject(result);
                } catch (Exception e) {
                    json = new JSONObject();
                }
                if ("true".equals(json.optString("result"))) {
                    // Local state changes only after the server confirms. The view then updates
                    // its own ids for the same position.
                    setMine(resourceid, type == 1 ? 1 : 0);
                    view.refreshItem(position, type);
                } else {
                    view.resetItem(position, type);
                    view.showErrorMessage(json.optString("message", "操作失败，请稍后重试"));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.resetItem(position, type);
                view.showErrorMessage("操作失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /** 全部本地栏目（where 为空）或符合条件的，按 order 排序 */
    private List<SubscribeEntity.ResourceBean> findAll(WhereBuilder where, String... order) {
        List<SubscribeEntity.ResourceBean> list = null;
        try {
            Selector<SubscribeEntity.ResourceBean> selector = db.selector(SubscribeEntity.ResourceBean.class).where(where);
            for (String column : order) {
                // Only topid sorts descending; every other column sorts ascending. Columns apply
                // in the given order, so findMine sorts by topid and breaks ties by mineorder.
                selector.orderBy(column, column.equals("topid"));
            }
            list = selector.findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A null result or a failed query yields an empty list, so callers can index and iterate
        // without checks.
        return list == null ? new ArrayList<>() : list;
    }

    /** 我的订阅：置顶的在前（后置顶的更前），其余按订阅先后 */
    private List<SubscribeEntity.ResourceBean> findMine() {
        return findAll(WhereBuilder.b("ismine", "=", 1), "topid", "mineorder");
    }

    /** 存栏目，沿用本地的状态；mineorder 不小于 0 时设为已订阅并排在该位 */
    private void keep(SubscribeEntity.ResourceBean bean, int mineorder) throws DbException {
        // Matches on resourceid, because parsed beans carry no local key.
        SubscribeEntity.ResourceBean local = db.selector(SubscribeEntity.ResourceBean.class)
                .where("resourceid", "=", bean.getResourceid()).findFirst();
        if (local != null) {
            bean.keepLocal(local);
        }
        // For example, keep(bean, -1) keeps ismine as stored, while keep(bean, 3) marks the bean
        // subscribed at position 3 even if it was not before.
        if (mineorder >= 0) {
            bean.setMine(mineorder);
        }
        db.saveOrUpdate(bean);
    }

    /** 改订阅状态：订阅的排到最后，取消时一并取消置顶 */
    private void setMine(String resourceid, int mine) {
        try {
            WhereBuilder where = WhereBuilder.b("resourceid", "=", resourceid);
            if (mine == 1) {
                // Reads every row by ascending mineorder and takes the last one's value, including
                // rows no longer subscribed. For example, a highest value of 4 gives the new row
                // 5, and an empty table gives 1.
                List<SubscribeEntity.ResourceBean> all = findAll(null, "mineorder");
                int last = all.isEmpty() ? 0 : all.get(all.size() - 1).getMineorder();
                db.update(SubscribeEntity.ResourceBean.class, where, new KeyValue("ismine", 1), new KeyValue("mineorder", last + 1));
            } else {
                db.update(SubscribeEntity.ResourceBean.class, where, new KeyValue("ismine", 0), new KeyValue("topid", 0));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets parser lambdas throw checked exceptions, which request catches.
     */
    private interface OnList {
        void onList(JSONArray list) throws Exception;
    }

    /** GET 一个列表接口，result 为 true 时把 list 交给 onList，否则走 onFail */
    private void request(String url, OnList onList, Runnable onFail) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("true".equals(json.optString("result"))) {
                        // A missing list counts as empty, so a successful empty response still
                        // runs onList.
                        onList.onList(json.optJSONArray("list") == null ? new JSONArray() : json.optJSONArray("list"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A non-JSON body, a result other than "true", or an exception from onList all end
                // in onFail, the same way network errors do.
                onFail.run();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                onFail.run();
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
