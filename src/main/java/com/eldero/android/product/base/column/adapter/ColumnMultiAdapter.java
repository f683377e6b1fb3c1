/*
 * Shows resource entries as text-only cards with the resource name, and reports clicks with the
 * card's current position through an optional item listener. It uses the same create, bind and
 * click flow as a plain RecyclerView adapter, with a single text view per card.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.MyRecyclerListener;
import com.eldero.android.product.base.column.mvp.ColumnEntity;

import java.util.ArrayList;
import java.util.List;

public class ColumnMultiAdapter extends RecyclerView.Adapter  {
    private List<ColumnEntity.ResourceEntity> list;
    private MyRecyclerListener.ItemClickListener mOnItemClickListener;

    public ColumnMultiAdapter(List<ColumnEntity.ResourceEntity> list){
        // A null list becomes an empty one, so getItemCount returns 0 and the RecyclerView shows
        // nothing instead of failing on list.size().
        if(list == null){
            this.list = new ArrayList<>();
        }else {
            this.list = list;
        }

    }

    /**
     * Only holders created after this call get the listener, because handleMoreOnClick runs inside
     * onCreateViewHolder.
     */
    public void setOnItemClickListener(MyRecyclerListener.ItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.column_mulit_item, parent, false);
        MulitHolder holder = new MulitHolder(view);
        handleMoreOnClick(holder);
        return holder;
    }

    private void handleMoreOnClick(MulitHolder holder) {
        if (mOnItemClickListener != null) {
            // getLayoutPosition is evaluated at click time, so an item that has moved since
            // binding still reports where it is now.
            holder.itemView.setOnClickListener(view ->
                    mOnItemClickListener.OnItemClickListener(view, holder.getLayoutPosition()));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ColumnEntity.ResourceEntity entity = list.get(position);
        // Every holder comes from onCreateViewHolder, which only builds MulitHolder, so this cast
        // cannot meet another type.
        MulitHolder mulitHolder = (MulitHolder) holder;
        mulitHolder.titleTv.setText(entity.getResourceName());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds the one title view found at inflation time, reused on every rebind.
     */
    static class MulitHolder extends RecyclerView.ViewHolder {

        private TextView titleTv;

        MulitHolder(View itemView) {
            super(itemView);
            titleTv = (TextView) itemView.findViewById(R.id.item_mult_tv);
        }
    }
}
