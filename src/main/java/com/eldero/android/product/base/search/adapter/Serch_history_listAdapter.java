/*
 * Shows search history with HistoryHotAdapter's binding and changes only the row layout it passes
 * up. Its argument order differs from the parent's public constructor.
 */
package com.eldero.android.product.base.search.adapter;

import android.content.Context;
import android.os.Handler;

import com.eldero.android.product.R;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import java.util.List;

/**
 * 搜索历史列表
 */
public class Serch_history_listAdapter extends HistoryHotAdapter {

    public Serch_history_listAdapter(Context context, Handler handler, List<HotsearchEntity> list) {
        super(list, context, R.layout.search_history_item);
    }
}
