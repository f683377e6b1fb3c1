/*
 * Shows resource entries as cards with a name and a network image, and reports each click with the
 * card's current adapter position. onCreateViewHolder inflates a card and wires its click handler,
 * then onBindViewHolder fills it from the list entry at that position. The constructor stores the
 * caller's list reference, so later changes to that list show up here only after the adapter is
 * notified.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.MyRecyclerListener;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.util.List;

public class ColumnLevelAdapter extends RecyclerView.Adapter  {
    /**
     * Backs the adapter directly; its size is the item count.
     */
    private List<ColumnEntity.ResourceEntity> list;
    private MyRecyclerListener.ItemClickListener mOnItemClickListener;

    public ColumnLevelAdapter(List<ColumnEntity.ResourceEntity> list){
        this.list = list;
    }

    /**
     * The listener is read only when a holder is created, so set it before the RecyclerView
     * creates holders; a holder made earlier keeps no click handler.
     */
    public void setOnItemClickListener(MyRecyclerListener.ItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.column_level_item, parent, false);
        LevelHolder holder = new LevelHolder(view);
        handleMoreOnClick(holder);
        return holder;
    }

    private void handleMoreOnClick(LevelHolder holder) {
        if (mOnItemClickListener != null) {
            // The position is read when the click happens, not when the card was bound, so it
            // follows the card after the list shifts.
            holder.itemView.setOnClickListener(view ->
                    mOnItemClickListener.OnItemClickListener(view, holder.getLayoutPosition()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnEntity.ResourceEntity entity = list.get(position);
        // The cast holds because onCreateViewHolder creates only LevelHolder instances.
        LevelHolder levelHolder = (LevelHolder) holder;
        levelHolder.titleTv.setText(entity.getResourceName());
        XImageUtils.loadNetImage(entity.getCateimgUrl(), levelHolder.columnIv);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the title and image views once per inflated card, so binding does not search the
     * view tree again.
     */
    static class LevelHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;
        private ImageView columnIv;

        LevelHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_level_tv);
            columnIv = (ImageView) itemView.findViewById(R.id.item_level_iv);
        }
    }
}
