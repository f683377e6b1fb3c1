/*
 * Drives one of the two column grids on the manage screen. It holds a list shared with the caller
 * and changes that list in place on add, delete and move. Type 0 is the user's own columns: a long
 * press turns on edit mode for the whole grid, which enables dragging in the drag callback and
 * shows a mark on each item, and starts a drag for items past the fixed leading ones. Type 1 lists
 * the other columns with a plus prefix. Click and move events go to listeners that the caller
 * sets.
 */
package com.eldero.android.product.base.column.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldero.android.product.R;
import com.eldero.android.product.base.column.listener.ItemDragHelperCallback;
import com.eldero.android.product.base.column.listener.MyRecyclerListener;
import com.eldero.android.product.base.column.listener.OnStartDragListener;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.config.BaseConfig;

import java.util.List;

/**
 * 栏目管理: type 0 我的栏目(长按进入编辑并拖动), type 1 更多栏目。
 */
public class ColumnManagerAdapter extends RecyclerView.Adapter<ColumnManagerAdapter.ManageHolder> {

    /**
     * Shared with the caller, not copied, so changes made here show through the caller's reference
     * and through getList.
     */
    private final List<ColumnEntity.ResourceEntity> list;
    private final int type;
    private final OnStartDragListener dragListener;
    /**
     * Edit mode; setItemDragHelperCallback and setEdit keep the drag callback's enabled state in
     * step with it.
     */
    private boolean edit;
    private ItemDragHelperCallback callback;
    private MyRecyclerListener.ItemClickListener clickListener;
    private MyRecyclerListener.ItemMoveListener moveListener;

    public ColumnManagerAdapter(List<ColumnEntity.ResourceEntity> list, int type, OnStartDragListener dragListener) {
        this.list = list;
        this.type = type;
        this.dragListener = dragListener;
    }

    public void setOnItemClickListener(MyRecyclerListener.ItemClickListener listener) {
        clickListener = listener;
    }

    public void setMoveListener(MyRecyclerListener.ItemMoveListener listener) {
        moveListener = listener;
    }

    public void setItemDragHelperCallback(ItemDragHelperCallback callback) {
        this.callback = callback;
        // Applies the current edit state at once, so a callback set after edit mode was turned on
        // still allows dragging. The callback must not be null here.
        callback.setDragEnabled(edit);
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
        if (callback != null) {
            callback.setDragEnabled(edit);
        }
        // 只重绘, 不让正在拖动的条目失去位置: 带 payload 时 DefaultItemAnimator 沿用原 holder(否则长按的条目被换掉, 拖不动)
        notifyItemRangeChanged(0, getItemCount(), "edit");
    }

    public List<ColumnEntity.ResourceEntity> getList() {
        return list;
    }

    public void add(int position, ColumnEntity.ResourceEntity entity) {
        list.add(position, entity);
        notifyItemInserted(position);
    }

    public void delete(int position) {
        list.remove(position);
        notifyItemRemoved(position);
    }

    /**
     * 拖动换位, 并报告给moveListener
     */
    public void move(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the items in between by one. For example, with
        // [A,B,C,D], move(1,3) removes B to give [A,C,D], then inserts it at 3 to give [A,C,D,B].
        list.add(toPosition, list.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
        if (moveListener != null) {
            // The listener receives the same from and to positions that the list used.
            moveListener.onItemMove(fromPosition, toPosition);
        }
    }

    @Override
    public ManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.column_manage_item, parent, false);
        ManageHolder holder = new ManageHolder(view);
        view.setOnClickListener(v -> {
            // The position is read at click time because a holder's position changes as items
            // move; NO_POSITION, during a pending layout, is ignored.
            if (clickListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                clickListener.OnItemClickListener(v, holder.getAdapterPosition());
            }
        });
        if (type == 0) {
            view.setOnLongClickListener(v -> {
                if (!edit) {
                    setEdit(true);
                }
                // The first CANDELETECOLUMNNUM items stay fixed: a long press on one of them turns
                // on edit mode but starts no drag.
                if (holder.getAdapterPosition() >= BaseConfig.CANDELETECOLUMNNUM) {
                    dragListener.onStartDrag(holder);
                }
                return true;
            });
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(ManageHolder holder, int position) {
        holder.nameTv.setText(type == 1 ? "+ " + list.get(position).getResourceName() : list.get(position).getResourceName());
        // Only type 0 has fixed items. A fixed item's mark shows the fixed label, and its name is
        // disabled while editing.
        boolean fixed = type == 0 && position < BaseConfig.CANDELETECOLUMNNUM;
        // 编辑模式: 可删除的显示删除标记, 固定的显示"固定"
        holder.markTv.setVisibility(type == 0 && edit ? View.VISIBLE : View.GONE);
        holder.markTv.setText(fixed ? "固定" : "×");
        // Outside edit mode, every name stays enabled.
        holder.nameTv.setEnabled(!(edit && fixed));
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class ManageHolder extends RecyclerView.ViewHolder {
        private final TextView nameTv;
        private final TextView markTv;

        ManageHolder(View itemView) {
            super(itemView);
            nameTv = (TextView) itemView.findViewById(R.id.item_manage_tv);
            markTv = (TextView) itemView.findViewById(R.id.item_manage_mark);
        }
    }
}
