/*
 * Backs a ListView of feedback entries held in one list that the adapter owns. A refresh replaces
 * the whole list and loading more appends to its end; both then tell the list to redraw. Each row
 * shows the feedback text, its time and, when one is present, the reply.
 */
package com.eldero.android.product.application.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.application.mvp.OpinionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈列表
 */
public class OpinionAdapter extends BaseAdapter {

    private Context context;
    private List<OpinionEntity> list = new ArrayList<>();

    public OpinionAdapter(Context context) {
        this.context = context;
    }

    /**
     * Returns the live list, not a copy; changes made through it reach the screen only after one
     * of the notify calls.
     */
    public List<OpinionEntity> getList() {
        return list;
    }

    /** 刷新：替换为最新一页 */
    public void notifyRefresh(List<OpinionEntity> data) {
        // Clearing first keeps a refresh from stacking the new page on top of the old entries.
        list.clear();
        list.addAll(data);
        notifyDataSetChanged();
    }

    /** 加载更多：追加更早的一页 */
    public void notifyMore(List<OpinionEntity> data) {
        list.addAll(data);
        notifyDataSetChanged();
    }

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
        // The position doubles as the id, so ids do not stay with an entry across a refresh or an
        // append.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so a new layout is inflated only when the list offers no old view to
        // reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.opinion_item, parent, false);
        }
        OpinionEntity entity = list.get(position);
        ViewHolder.<TextView>get(convertView, R.id.opinion_item_content).setText(entity.getContent());
        ViewHolder.<TextView>get(convertView, R.id.opinion_item_time).setText(entity.getCreatetime());
        TextView replyTv = ViewHolder.get(convertView, R.id.opinion_item_reply);
        // Visibility is set on every bind, in both directions, because a recycled row may still
        // show an earlier entry's reply.
        replyTv.setVisibility(TextUtils.isEmpty(entity.getReply()) ? View.GONE : View.VISIBLE);
        // The text is set even when the row hides it.
        replyTv.setText("回复：" + entity.getReply());
        return convertView;
    }
}
