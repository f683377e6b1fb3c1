/*
 * Adapter for the user's subscribed resources, showing each name plus a pin marker on pinned rows.
 * It holds whatever list notifyChanged last gave it, starting empty. getList returns that same
 * list object.
 */
package com.eldero.android.product.base.subscribe.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的订阅列表，置顶的显示“置顶”标记
 */
public class SubscribeMyListAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Starts empty so that getCount works before the first notifyChanged.
     */
    private List<SubscribeEntity.ResourceBean> list = new ArrayList<>();

    public SubscribeMyListAdapter(Activity activity) {
        this.activity = activity;
    }

    public List<SubscribeEntity.ResourceBean> getList() {
        return list;
    }

    /**
     * Stores the given list itself, not a copy, so later changes to that list appear on the next
     * redraw.
     */
    public void notifyChanged(List<SubscribeEntity.ResourceBean> list) {
        this.list = list;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.subscribe_my_item, parent, false);
        }
        TextView name = ViewHolder.get(convertView, R.id.subscribe_item_name);
        TextView top = ViewHolder.get(convertView, R.id.subscribe_item_top);
        SubscribeEntity.ResourceBean bean = list.get(position);
        name.setText(bean.getResourcename());
        // Any nonzero topid counts as pinned. The size of the value only matters for ordering,
        // which happens when the list is queried.
        top.setVisibility(bean.getTopid() != 0 ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
