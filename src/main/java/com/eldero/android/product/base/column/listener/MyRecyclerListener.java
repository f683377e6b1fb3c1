/*
 * Groups the callbacks the column list uses to report item clicks and completed reorder moves to
 * its owner.
 */
package com.eldero.android.product.base.column.listener;

import android.view.View;

public interface MyRecyclerListener {

    interface ItemClickListener {
        void OnItemClickListener(View view, int position);
    }

    // 拖动换位后回调
    interface ItemMoveListener {
        void onItemMove(int fromPosition, int toPosition);
    }
}
