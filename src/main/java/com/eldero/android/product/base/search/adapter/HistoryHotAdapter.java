/*
 * Binds a list of HotsearchEntity keywords to an AdapterView, using each keyword's name as the
 * text of the whole item view. One class serves both hot words and search history. The public
 * constructor picks the hot-word row layout, and the package-private one lets a subclass supply
 * its own. Callers swap in new data with notifyDataSetChanged(list).
 */
package com.eldero.android.product.base.search.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.List;

/**
 * 热门搜索词网格（搜索历史列表用同一份代码，换一个条目布局）
 */
public class HistoryHotAdapter extends BaseAdapter {
    private List<HotsearchEntity> list;
    private Context context;
    /**
     * Layout inflated for every row. Its root must be a TextView, because getView casts the whole
     * inflated view to one.
     */
    private final int itemLayout;

    public HistoryHotAdapter(List<HotsearchEntity> list, Context context, Handler handler) {
        this(list, context, R.layout.search_hot_item);
    }

    HistoryHotAdapter(List<HotsearchEntity> list, Context context, int itemLayout) {
        this.list = list;
        this.context = context;
        this.itemLayout = itemLayout;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws from it.
     */
    public void notifyDataSetChanged(List<HotsearchEntity> list) {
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
            convertView = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        ((TextView) convertView).setText(list.get(position).getName());
        return convertView;
    }
}
