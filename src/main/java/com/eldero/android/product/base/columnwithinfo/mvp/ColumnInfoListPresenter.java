/*
 * Loads a page of columns with their info, shows it, and keeps the raw page JSON through SPUtils
 * under one key per cateId, with a separate key for the card variant. For the card view, the page
 * request is followed by one request per column, run one after another. Each column's list is put
 * into that column before the page is shown and saved. show turns the page JSON into the view's
 * column list, its banners, and a flat list of header rows, each followed by that column's info.
 */
package com.eldero.android.product.base.columnwithinfo.mvp;

import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.fragment.CardInfoListFragment;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseRequestUrl;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目带信息的页面(cates.do: 各栏目及其前几条信息, 轮播)。卡片页(CardInfoListFragment)走卡片接口:
 * 栏目来自getCardColUrl, 各栏目的信息来自getCardInfo(cardinfolist.do)。页面的JSON按cateid保存在本地。
 */
public class ColumnInfoListPresenter extends BasePresenterImp<ColumnInfoListConstract.View> implements ColumnInfoListConstract.Presenter {

    /**
     * Key prefix; the full key is prefix + cateId + card suffix, so cateId 12 gives
     * "columninfo_page_12" or "columninfo_page_12_card".
     */
    private static final String CACHE_KEY = "columninfo_page_";

    @Override
    public void queryLocal(String cateId) {
        // The empty-string default means nothing was kept, and then the view is left untouched.
        String json = (String) SPUtils.get(CACHE_KEY + cateId + card(), "");
        if (!"".equals(json)) {
            try {
                show(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void requestRefresh(String cateId) {
        // The view's runtime type picks the endpoint here and, below, how the result is handled.
        String url = view instanceof CardInfoListFragment
                ? BaseRequestUrl.getInstance().getCardColUrl(cateId, "", "1", "")
                : BaseRequestUrl.getInstance().getColUrl(cateId, "");
        get(url, result -> {
            JSONObject page = new JSONObject(result);
            if (view instanceof CardInfoListFragment) {
                // Starts the chain at column 0; the page is shown only after the last column's
                // request has answered.
                loadCards(cateId, page, page.optJSONArray("list"), 0);
            } else {
                keepAndShow(cateId, result);
            }
        });
    }

    private String card() {
        // Keeps the card and non-card pages of the same cateId from overwriting each other's
        // stored copy.
        return view instanceof CardInfoListFragment ? "_card" : "";
    }

    /**
     * 逐个栏目取卡片信息, 放进栏目的"infolist", 取完再显示。
     */
    private void loadCards(String cateId, JSONObject page, JSONArray columns, int i) throws JSONException {
        // End of the chain: when there is no list or every column is done, the page, now holding
        // each column's infolist, is shown and stored.
        if (columns == null || i >= columns.length()) {
            keepAndShow(cateId, page.toString());
            return;
        }
        JSONObject column = columns.getJSONObject(i);
        get(BaseRequestUrl.getInstance().getCardInfo(column.optString("resourceid"), "", 1), result -> {
            // Mutates the column object inside page, so page.toString at the end includes the
            // added lists. If any column's request fails, get reports a refresh error and the
            // chain stops, so nothing is shown or stored for this refresh.
            column.put("infolist", new JSONObject(result).optJSONArray("list"));
            loadCards(cateId, page, columns, i + 1);
        });
    }

    private void keepAndShow(String cateId, String json) throws JSONException {
        // Shown before storing, so if show throws, the previously stored copy stays in place.
        show(json);
        SPUtils.put(CACHE_KEY + cateId + card(), json);
    }

    private void show(String json) throws JSONException {
        JSONObject page = new JSONObject(json);
        // The same JSON is parsed twice: once as a ColumnEntity for the column list, and once as a
        // raw object for banners and rows.
        view.setColumnList(ColumnEntity.parse(json).getList());
        List<InfoListEntity.InfoEntity> banners = InfoListEntity.parseList(page.optJSONArray("bannerlist"));
        if (banners.isEmpty()) {
            view.hideBannerView();
        } else {
            view.showBannerList(banners);
        }
        // Example: two columns with 3 and 2 infos give 7 rows: header, 3 infos, header, 2 infos.
        List<InfoListEntity.InfoEntity> rows = new ArrayList<>();
        JSONArray columns = page.optJSONArray("list");
        for (int i = 0; columns != null && i < columns.length(); i++) {
            JSONObject column = columns.getJSONObject(i);
            // 栏目头: 没有listtype和infoid, InfoListAdapter显示栏目名和"更多"
            InfoListEntity.InfoEntity head = new InfoListEntity.InfoEntity();
            head.setResourceId(column.optString("resourceid"));
            head.setResName(column.optString("resourcename"));
            rows.add(head);
            rows.addAll(InfoListEntity.parseList(column.optJSONArray("infolist")));
        }
        view.showRefreshList(rows);
    }

    /**
     * Callback that may throw JSONException; get turns that exception into showRefreshError.
     */
    private interface Answer {
        void onAnswer(String result) throws JSONException;
    }

    // 请求url, 成功(result "true")时交给answer, 否则showRefreshError
    private void get(String url, Answer answer) {
        x.http().get(new RequestParams(url), new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // A response that is not valid JSON, or whose result is not "true", is
                    // reported as a refresh error before answer runs.
                    if (!"true".equals(new JSONObject(result).optString("result"))) {
                        view.showRefreshError();
                        return;
                    }
                    answer.onAnswer(result);
                } catch (JSONException e) {
                    view.showRefreshError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.showRefreshError();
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
