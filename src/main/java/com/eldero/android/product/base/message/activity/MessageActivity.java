/*
 * Shows pushed messages in a list with pull-to-refresh and automatic load-more. Both paths call
 * requestList: type 1 replaces the whole list with the newest page, and type 2 appends the page
 * before the last message's sendtime. A click turns the message JSON into an InfoEntity carrying
 * its id, resource, title and url, then hands it to ListIntentMethod to open.
 */
package com.eldero.android.product.base.message.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseActivity;
import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.config.BaseRequestUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 我的消息：推送过的消息（pushinfolist.do），新的在前；下拉刷新，上拉按 sendtime 加载更早的
 */
public class MessageActivity extends BaseActivity {

    @ViewInject(R.id.message_list)
    private SingleLayoutListView messageLv;

    /**
     * Raw message objects in display order, shared by the adapter, the load cursor and the click
     * handler; only requestList's success path changes this list.
     */
    private final List<JSONObject> list = new ArrayList<>();
    private MessageAdapter mAdapter;

    @Override
    protected int getContentViewId() {
        return R.layout.message_list;
    }

    @Override
    public void setPresenter() {
    }

    @Override
    protected void initView() {
        topTitleTv.setText(R.string.mine_message);
        mAdapter = new MessageAdapter();
        messageLv.setAdapter(mAdapter);
        messageLv.setCanRefresh(true);
        messageLv.setCanLoadMore(true);
        messageLv.setAutoLoadMore(true);
        messageLv.setOnRefreshListener(() -> requestList("", 1));
        messageLv.setOnLoadListener(() -> {
            // With nothing loaded there is no sendtime to page from, so the load-more state is
            // simply ended.
            if (list.isEmpty()) {
                messageLv.onLoadMoreComplete();
            } else {
                // The last item's sendtime is the cursor for the next page.
                requestList(list.get(list.size() - 1).optString("sendtime"), 2);
            }
        });
        // 位置 0 是下拉刷新的头
        messageLv.setOnItemClickListener((parent, view, position, id) -> {
            // Positions beyond list.size() are ignored too, so a tap there cannot index past the
            // end.
            if (position < 1 || position > list.size()) {
                return;
            }
            JSONObject message = list.get(position - 1);
            InfoListEntity.InfoEntity entity = new InfoListEntity.InfoEntity();
            entity.setInfoId(message.optString("titleid"));
            entity.setResourceId(message.optString("resourceid"));
            entity.setInfotitle(message.optString("title"));
            // The message url is stored as the entry's linkurl; the other entry fields stay unset.
            entity.setLinkurl(message.optString("url"));
            ListIntentMethod.intentActivity(MessageActivity.this, entity, "");
        });
    }

    @Override
    protected void initData() {
        requestList("", 1);
    }

    /**
     * type 1：最新一页；type 2：早于 sendtime 的一页
     */
    private void requestList(String sendtime, final int type) {
        RequestParams params;
        try {
            // sendtime 含空格，放进 URL 前先编码
            params = new RequestParams(BaseRequestUrl.getInstance().getMessageUrl(URLEncoder.encode(sendtime, "UTF-8"), "0", type));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                // The whole page is built before list is touched, so a parse error partway through
                // leaves the current list as it was.
                List<JSONObject> page = new ArrayList<>();
                try {
                    JSONObject json = new JSONObject(result);
                    JSONArray array = json.optJSONArray("list");
                    if (!"true".equals(json.optString("result"))) {
                        // A result field other than "true" takes the same path as a network error,
                        // with null as the throwable.
                        onError(null, false);
                        return;
                    }
                    for (int i = 0; array != null && i < array.length(); i++) {
                        page.add(array.getJSONObject(i));
                    }
                } catch (Exception e) {
                    onError(e, false);
                    return;
                }
                // Clearing only after a good answer keeps the old messages on screen when a
                // refresh fails.
                if (type == 1) {
                    list.clear();
                    messageLv.onRefreshComplete();
                } else {
                    // A successful page resets the load-failed state left by an earlier error.
                    messageLv.setLoadFailed(false);
                    messageLv.onLoadMoreComplete();
                }
                list.addAll(page);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (type == 1) {
                    messageLv.onRefreshComplete();
                } else {
                    // Only load-more records a failed state; a failed refresh just ends the
                    // refresh and keeps the list.
                    messageLv.setLoadFailed(true);
                    messageLv.onLoadMoreComplete();
                }
                Toast.makeText(MessageActivity.this, R.string.data_error, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private class MessageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no recycled view to reuse.
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.message_item, parent, false);
            }
            JSONObject message = list.get(position);
            ViewHolder.<TextView>get(convertView, R.id.message_item_title).setText(message.optString("title"));
            ViewHolder.<TextView>get(convertView, R.id.message_item_time).setText(message.optString("sendtime"));
            return convertView;
        }
    }
}
