/*
 * Backs a ListView with one flat list that mixes column header rows and info rows, told apart by a
 * null or empty infoId. Each kind has its own view type, so ListView hands header views back only
 * for headers and item views only for items. That lets getView reuse convertView without checking
 * its layout. notifyChanged replaces the whole list and redraws.
 */
package com.eldero.android.product.base.columnwithinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 卡片列表: 栏目头(无infoid)显示栏目名, 信息显示为图片加标题的卡片。
 */
public class CardListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Never null, because notifyChanged swaps in an empty list for null. getList returns this same
     * instance.
     */
    private List<InfoListEntity.InfoEntity> list = new ArrayList<>();

    public CardListAdapter(Context context) {
        this.context = context;
    }

    public List<InfoListEntity.InfoEntity> getList() {
        return list;
    }

    public void notifyChanged(List<InfoListEntity.InfoEntity> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    /**
     * Header rows are built with only a resource id and a name, so a missing infoId is what marks
     * them.
     */
    private boolean isHead(int position) {
        String infoId = list.get(position).getInfoId();
        return infoId == null || "".equals(infoId);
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
    public int getViewTypeCount() {
        // Must stay in step with getItemViewType, which returns only 0 or 1.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return isHead(position) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InfoListEntity.InfoEntity entity = list.get(position);
        if (isHead(position)) {
            // A recycled convertView here is always a header view, because this position's type is
            // 0.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.card_list_head, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.card_head_title)).setText(entity.getResName());
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.card_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.card_item_title)).setText(entity.getInfotitle());
        // The image is loaded by URL into the row's ImageView each time the row is bound,
        // including when the view is reused.
        XImageUtils.loadNetImage(entity.getImageurl(), (ImageView) convertView.findViewById(R.id.card_item_image));
        return convertView;
    }
}
