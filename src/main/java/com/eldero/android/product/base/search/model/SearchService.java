/*
 * Runs the search feature's network calls and reports their results to a Handler by message code.
 * Creating the service starts the hot-word request immediately. requestInfoList fetches one page
 * of results for a keyword within a resource. Both go through request, which POSTs the parameters,
 * checks the response's result field and hands its list array to a parser lambda, or else runs a
 * failure callback.
 */
package com.eldero.android.product.base.search.model;

import android.content.Context;
import android.os.Handler;

import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.search.entity.HotsearchEntity;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索的网络请求：创建时取热词（HOT_LIST），requestInfoList 取检索结果（INFO_LIST，失败为 INFO_LIST_FAIL）
 */
public class SearchService {
    public static final int INFO_LIST = 222;
    public static final int INFO_LIST_FAIL = 223;
    public static final int HOT_LIST = 11111;

    private Handler handler;

    public SearchService(Context context, Handler handler) {
        this.handler = handler;
        requestHotWords();
    }

    private void requestHotWords() {
        // 取不到热词时不发消息，热词区保持为空
        request(new RequestParams(BaseRequestUrl.getInstance().getHotsearch()), list -> {
            List<HotsearchEntity> hot = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                HotsearchEntity entity = new HotsearchEntity();
                entity.setName(list.getJSONObject(i).optString("name"));
                hot.add(entity);
            }
            handler.obtainMessage(HOT_LIST, hot).sendToTarget();
        }, null);
    }

    public void requestInfoList(String keyword, String resourceid, int page) {
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().getSearchInfoUrl(resourceid, page));
        params.addBodyParameter("keyword", keyword);
        // Parsed entries are copied into an ArrayList for the INFO_LIST payload. Any exception
        // thrown while parsing also ends in INFO_LIST_FAIL, because request catches it.
        request(params, list -> handler.obtainMessage(INFO_LIST,
                new ArrayList<>(InfoListEntity.parseList(list))).sendToTarget(),
                () -> handler.sendEmptyMessage(INFO_LIST_FAIL));
    }

    /**
     * Lets the parser lambdas throw checked JSON exceptions, so that request can catch them in one
     * place.
     */
    private interface OnList {
        void onList(JSONArray list) throws Exception;
    }

    /** POST，result 为 true 时把 list 交给 onList，否则走 onFail */
    private void request(RequestParams params, OnList onList, Runnable onFail) {
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if ("true".equals(json.optString("result"))) {
                        // A missing list field counts as an empty array, so a true result with no
                        // list still reaches onList.
                        onList.onList(json.optJSONArray("list") == null ? new JSONArray() : json.optJSONArray("list"));
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached when the body is not JSON, when result is not "true", or when onList
                // throws. Routing these through onError gives them the same failure path as
                // network errors.
                onError(null, false);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (onFail != null) {
                    onFail.run();
                }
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
