/*
 * Edits a channel's columns in two lists. The first is a four-column grid of chosen columns that
 * can be dragged to reorder and, in edit mode, tapped to remove. The second is a vertical list of
 * the other columns, where a tap appends the item to the end of the grid. Each move between lists
 * flips the entity's show flag, each reorder rewrites the order, and the presenter persists both,
 * while an optional OnChangedListener is told of every change. Outside edit mode, taps on the grid
 * go to OnMineItemClickListener. Adapters and the drag helper exist only after showColumnList or
 * noShowColumnList has run.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.column.adapter.ColumnManagerAdapter;
import com.eldero.android.product.base.column.listener.ItemDragHelperCallback;
import com.eldero.android.product.base.column.listener.OnStartDragListener;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;
import com.eldero.android.product.config.BaseConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnManagerFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View,
        OnStartDragListener {

    public static final String CHANNEL_ID = "CHANNEL_ID"; // 频道id
    private String channelid;

    @ViewInject(R.id.mine_channel_rv)
    RecyclerView mineRv;

    @ViewInject(R.id.more_rv)
    RecyclerView moreRv;

    /**
     * mineAdapter is built with mode 0 and moreAdapter with mode 1; both are null until their list
     * callbacks run.
     */
    private ColumnManagerAdapter mineAdapter;
    private ColumnManagerAdapter moreAdapter;

    /**
     * Created in initItemDragHelper and needed by onStartDrag.
     */
    private ItemTouchHelper itemTouchHelper;

    private OnMineItemClickListener mOnMineItemClickListener;

    private OnChangedListener mOnChangedListener;


    public static ColumnManagerFragment newInstance(String channelid) {
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channelid);
        ColumnManagerFragment columnManagerFragment = new ColumnManagerFragment();
        columnManagerFragment.setArguments(bundle);
        return columnManagerFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.column_manage_fragment;
    }

    @Override
    protected void initView() {
        mineRv.setLayoutManager(new GridLayoutManager(getActivity(), 4, GridLayoutManager.VERTICAL, false));
        mineRv.setItemAnimator(new DefaultItemAnimator());
        moreRv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        moreRv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        // channelid stays null if the fragment was created without arguments.
        Bundle bundle = getArguments();
        if (bundle != null) {
            channelid = bundle.getString(CHANNEL_ID);
        }
        // Two requests that differ only in the second argument, "0" then "1".
        presenter.getAllcolInfo(channelid, "0");

        presenter.getAllcolInfo(channelid, "1");
    }

    /**
     * 初始化RecyclerItemHelper
     */
    private void initItemDragHelper() {
        // One callback object is given both to the touch helper and to the adapter, and only
        // mineRv gets drag support.
        ItemDragHelperCallback itemDragHelperCallback = new ItemDragHelperCallback(mineAdapter);
        itemTouchHelper = new ItemTouchHelper(itemDragHelperCallback);
        itemTouchHelper.attachToRecyclerView(mineRv);
        mineAdapter.setItemDragHelperCallback(itemDragHelperCallback);
    }


    /**
     * 开始编辑模式
     */
    public void startEditMode() {
        // Before the chosen list has arrived there is no adapter, so calls to this method and to
        // finishEditMode are ignored.
        if (mineAdapter != null) {
            mineAdapter.setEdit(true);
        }
    }

    /**
     * 结束编辑模式
     */
    public void finishEditMode() {
        if (mineAdapter != null) {
            mineAdapter.setEdit(false);
        }
    }

    @Override
    public void setPresenter() {
        presenter = new ColumnPresenter();
    }

    @Override
    public void showColumnList(List<ColumnEntity.ResourceEntity> list) {
        // Each call replaces the adapter and attaches a new ItemTouchHelper to mineRv, so it must
        // run before drags or edit mode have any effect.
        mineAdapter = new ColumnManagerAdapter(list, 0, this);
        mineRv.setAdapter(mineAdapter);
        initItemDragHelper();
        mineAdapter.setOnItemClickListener((view, position) -> {
            if (mineAdapter.isEdit()) {
                // The first CANDELETECOLUMNNUM entries are fixed. If it were 2, taps at positions
                // 0 and 1 would do nothing in edit mode, while position 2 would be removed.
                if (position >= BaseConfig.CANDELETECOLUMNNUM) {
                    // The entity is taken before delete so it can still be moved to the other list
                    // and saved.
                    ColumnEntity.ResourceEntity entity = mineAdapter.getList().get(position);
                    entity.setIsShow("0");

                    // 把删除的Item添加到未选中的列表中
                    if (moreAdapter == null) {
                        // If the other list has not been shown yet, it is created through
                        // noShowColumnList with this single entity, which also sets up its click
                        // handler.
                        List<ColumnEntity.ResourceEntity> morelist = new ArrayList<>();
                        morelist.add(0, entity);
                        noShowColumnList(morelist);
                    } else {
                        moreAdapter.add(0, entity);
                    }
                    // Removed from the grid only after it has been added to the other list, so the
                    // entity is never in neither list.
                    mineAdapter.delete(position);
                    moreRv.scrollToPosition(0);

                    // 更新数据库表，删除状态
                    presenter.updateIsShow(entity, channelid);
                    // 删除回调
                    if (mOnChangedListener != null) {
                        // Listeners receive the index the column had before it was removed.
                        mOnChangedListener.deleteColumn(position);
                    }
                }
            } else {
                // 点击回调
                if (mOnMineItemClickListener != null) {
                    mOnMineItemClickListener.onItemClick(position);
                }
            }
        });
        // The whole reordered list is saved, not just the moved pair, so every entry's order is
        // rewritten after any drag.
        mineAdapter.setMoveListener((fromPosition, toPosition) -> {
            // 更新数据库顺序
            presenter.updateOrderId(mineAdapter.getList(), channelid);
            if (mOnChangedListener != null) {
                mOnChangedListener.moveColumn(fromPosition, toPosition);
            }
        });
    }

    @Override
    public void noShowColumnList(List<ColumnEntity.ResourceEntity> list) {
        // Replaces any earlier adapter, including one built from a single removed entity in
        // showColumnList.
        moreAdapter = new ColumnManagerAdapter(list, 1, this);
        moreRv.setAdapter(moreAdapter);
        moreAdapter.setOnItemClickListener((view, position) -> {
            // 把更多某一项移动到我的
            ColumnEntity.ResourceEntity entity = moreAdapter.getList().get(position);
            entity.setIsShow("1");

            // 将对象的orderid设置为我的最后一个位置的orderid+1
            entity.setOrderid(mineAdapter.getList().get(mineAdapter.getItemCount() - 1).getOrderid() + 1);
            // Inserting at getItemCount appends the column to the end of the grid.
            mineAdapter.add(mineAdapter.getItemCount(), entity);
            // Deleted after the entity has been captured and appended, so the tapped item moves
            // rather than disappears.
            moreAdapter.delete(position);
            // 更新数据库表显示状态
            presenter.updateIsShow(entity, channelid);
            if (mOnChangedListener != null) {
                mOnChangedListener.addColumn(entity);
            }
        });
    }


    @Override
    public void showNodataView() {

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        // Relies on itemTouchHelper having been set by initItemDragHelper during showColumnList.
        itemTouchHelper.startDrag(viewHolder);
    }

    public void setOnMineItemClickListener(OnMineItemClickListener listener) {
        mOnMineItemClickListener = listener;
    }

    public void setOnChangedListener(OnChangedListener listener) {
        mOnChangedListener = listener;
    }

    public interface OnMineItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Callbacks run after each list change, once the adapters and the presenter have been updated.
     */
    public interface OnChangedListener {
        void deleteColumn(int position);
        void addColumn(ColumnEntity.ResourceEntity entity);
        void moveColumn(int fromPosition, int toPosition);
    }

}
