/*
 * Loads the feedback list and submits new feedback through xUtils HTTP POST requests, passing
 * along the signed-in user's login name, or an empty string when there is none. A refresh and a
 * load-more share one request path and differ only in the type code and the createtime cursor. The
 * type captured by the callback decides which pair of view callbacks receives the outcome. Each
 * reply is JSON whose "result" field must equal the string "true"; any other reply goes down the
 * error path.
 */
package com.eldero.android.product.application.mvp;

import com.eldero.android.platform.base.BaseApplication;
import com.eldero.android.platform.base.BasePresenterImp;
import com.eldero.android.product.base.user.model.UserBlf;
import com.eldero.android.product.base.user.model.UserEntity;
import com.eldero.android.product.config.BaseConfig;
import com.eldero.android.product.config.BaseRequestUrl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OpinionPresenter extends BasePresenterImp<OpinionConstract.View> implements OpinionConstract.Presenter {

    /**
     * Besides being sent to the server, these values decide which view callbacks receive the
     * result.
     */
    private static final int TYPE_REFRESH = 1;
    private static final int TYPE_MORE = 2;

    @Override
    public void requestRefresh() {
        // A refresh has no cursor, so an empty createtime is sent.
        requestList("", TYPE_REFRESH);
    }

    @Override
    public void requestMore(String createtime) {
        requestList(createtime, TYPE_MORE);
    }

    /**
     * feedback/list.do：type=1 最新一页，type=2 早于 createtime 的一页
     */
    private void requestList(String createtime, final int type) {
        String loginname = getLoginname();
        // The URL builder gets the same createtime, type and login name, and createtime and type
        // are also added as body fields below.
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().responseOpinionlist(createtime, type, loginname));
        params.addBodyParameter("createtime", createtime);
        params.addBodyParameter("type", String.valueOf(type));
        params.addBodyParameter("page", String.valueOf(BaseConfig.LIST_COUNT));
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                List<OpinionEntity> list = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(result);
                    // A reply whose result is not exactly "true" goes through onError with no
                    // exception, so the view shows the same error as for a network failure.
                    if (!"true".equals(json.optString("result"))) {
                        onError(null, false);
                        return;
                    }
                    JSONArray array = json.optJSONArray("list");
                    // A missing "list" array gives an empty list and still counts as success, so
                    // the view receives an empty page.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        list.add(OpinionEntity.fromJson(array.getJSONObject(i)));
                    }
                } catch (Exception e) {
                    // A malformed body or element drops the whole page, including the entries
                    // parsed before the failure.
                    onError(e, false);
                    return;
                }
                // The type captured from requestList picks the callback. For example, requestMore
                // passes 2, which ends in showMore.
                if (type == TYPE_REFRESH) {
                    view.showRefresh(list);
                } else {
                    view.showMore(list);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (type == TYPE_REFRESH) {
                    view.showRefreshError();
                } else {
                    view.showMoreError();
                }
            }

            // A cancelled request reaches neither view callback.
            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void uploadFeed(String content, String contact) {
        RequestParams params = new RequestParams(BaseRequestUrl.getInstance().responseOpinion());
        params.addBodyParameter("content", content);
        params.addBodyParameter("contact", contact);
        params.addBodyParameter("loginname", getLoginname());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // When "message" is missing, the given default text is shown instead, on both
                    // success and refusal.
                    if ("true".equals(json.optString("result"))) {
                        view.toastSuccessed(json.optString("message", "提交成功，感谢您的意见"));
                    } else {
                        view.toastFailed(json.optString("message", "提交失败，请稍后重试"));
                    }
                } catch (Exception e) {
                    // A body that cannot be parsed counts as a failure.
                    view.toastFailed("提交失败，请稍后重试");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                view.toastFailed("提交失败，请稍后重试");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    // 已登录（公民/法人）用户的登录名，未登录为空
    private String getLoginname() {
        // The stored user is read on every call rather than cached, so a login or logout in
        // between takes effect on the next request.
        UserEntity user = new UserBlf(BaseApplication.getContext(), null).getUserInfo();
        return user == null || user.getLoginname() == null ? "" : user.getLoginname();
    }
}
