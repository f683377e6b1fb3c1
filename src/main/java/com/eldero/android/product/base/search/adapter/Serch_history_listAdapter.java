package com.eldero.android.product.base.search.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.eldero.android.platform.utils.ViewHolder;
import com.eldero.android.product.R;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.List;

/**
 * 搜索历史列表
 */
public class Serch_history_listAdapter extends BaseAdapter {
    private Context context;
    private List<HotsearchEntity> list;

    public Serch_history_listAdapter(Context context, Handler handler, List<HotsearchEntity> list) {
        this.context = context;
        this.list = list;
    }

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
            convertView = LayoutInflater.from(context).inflate(R.layout.search_history_item, parent, false);
        }
        TextView name = ViewHolder.get(convertView, R.id.history_item_tv);
        name.setText(list.get(position).getName());
        return convertView;
    }
}
