/*
 * Shows one channel's resources in a two-column vertical grid and opens the tapped resource in
 * WrapFragmentActivity. The channel id travels in the fragment arguments set by newInstance.
 * initView reads it and prepares the grid, and initData sends it to the presenter. showColumnList
 * builds a new adapter from the list it receives; the other view callbacks do nothing here.
 */
package com.eldero.android.product.base.column.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.product.R;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.adapter.ColumnLevelAdapter;
import com.eldero.android.product.base.column.mvp.ColumnContract;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.column.mvp.ColumnPresenter;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnLevelFragment extends BaseFragment<ColumnContract.Presenter> implements ColumnContract.View {

    /**
     * Bundle key for the channel id; newInstance and initView must use the same key.
     */
    public static final String CHANNEL_ID = "CHANNEL_ID";

    @ViewInject(R.id.column_rv)
    private RecyclerView columnRv;

    private String channelid;

    /**
     * Put the id in the arguments Bundle rather than a constructor so it survives the fragment
     * being recreated by the system.
     */
    public static ColumnLevelFragment newInstance(String channelid) {
        Bundle bundle = new Bundle();
        bundle.putString(CHANNEL_ID, channelid);
        ColumnLevelFragment columnLevelFragment = new ColumnLevelFragment();
        columnLevelFragment.setArguments(bundle);
        return columnLevelFragment;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.column_fragment;
    }

    @Override
    protected void initView() {

        Bundle bundle = getArguments();
        // Without arguments channelid stays null and is passed to the presenter as null.
        if (bundle != null) {
            channelid = bundle.getString(CHANNEL_ID);
        }
        // Span count 2, vertical, not reversed: entries fill left then right, row by row.
        columnRv.setLayoutManager(new GridLayoutManager(getActivity(),2,GridLayoutManager.VERTICAL,false));
        columnRv.setItemAnimator(new DefaultItemAnimator());
    }

    @Override
    protected void initData() {
        // Both requests use the same channel id and an empty second argument.
        presenter.getAllcolInfo(channelid,"");
        presenter.requestAllcolUrl(channelid,"");
    }

    @Override
    public void showColumnList(List<ColumnEntity.ResourceEntity> list) {
        ColumnLevelAdapter adapter = new ColumnLevelAdapter(list);
        columnRv.setAdapter(adapter);
        // The handler indexes the same list given to the adapter, so a clicked position maps
        // straight to the entity shown at that spot.
        adapter.setOnItemClickListener((view, position) -> {
                    WrapFragmentActivity.intent(getActivity(),list.get(position));
                }
        );
    }

    /**
     * Left empty: this screen does not show a hidden-columns list or a no-data view.
     */
    @Override
    public void noShowColumnList(List<ColumnEntity.ResourceEntity> list) {

    }
    @Override
    public void showNodataView() {

    }

    @Override
    public void setPresenter() {
        // The presenter is created here; initData calls it, so this must run before initData.
        presenter = new ColumnPresenter();
    }

}
