/*
 * Limits drag reordering of the column list to the periods when dragging has been switched on. The
 * leading BaseConfig.CANDELETECOLUMNNUM positions stay fixed, both as rows being dragged and as
 * drop targets. Each accepted move goes straight to the adapter's move(from, to). Swiping does
 * nothing, and long press does not start a drag, so a drag has to be started explicitly through
 * ItemTouchHelper.
 */
package com.eldero.android.product.base.column.listener;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.eldero.android.product.base.column.adapter.ColumnManagerAdapter;
import com.eldero.android.product.config.BaseConfig;

/**
 * 我的栏目的拖动: 只在编辑模式, 前CANDELETECOLUMNNUM个固定栏目不动也不被换位。
 */
public class ItemDragHelperCallback extends ItemTouchHelper.Callback {

    private final ColumnManagerAdapter adapter;
    /**
     * Starts false, so no row can be dragged until setDragEnabled(true) is called.
     */
    private boolean dragEnabled;

    public ItemDragHelperCallback(ColumnManagerAdapter adapter) {
        this.adapter = adapter;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Returning 0 makes the row undraggable; if the constant were 2, rows 0 and 1 could never
        // be picked up.
        if (!dragEnabled || viewHolder.getAdapterPosition() < BaseConfig.CANDELETECOLUMNNUM) {
            return 0;
        }
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        // Swipe flags are 0, so the helper never treats a gesture as a swipe.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Rejecting fixed positions as targets stops a movable row from being dropped into the
        // fixed block and pushing a fixed row out of it.
        if (target.getAdapterPosition() < BaseConfig.CANDELETECOLUMNNUM) {
            return false;
        }
        // This can run several times during one drag, each time with the dragged row's current
        // position, so the adapter receives a series of moves rather than one final jump.
        adapter.move(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // 长按由adapter处理(进入编辑模式再开始拖动)
        return false;
    }
}
