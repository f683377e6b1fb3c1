/*
 * Shows one category's items as a pull-to-refresh card list and opens the tapped item. initView
 * reads the category id from the arguments, wires the list, adapter and listeners, and asks the
 * presenter for locally stored items. The first time the fragment becomes visible, and on each
 * pull-down, it asks the presenter to refresh for that same id. The presenter answers through
 * showRefreshList or showRefreshError, and both end the refresh indicator; the banner and column
 * callbacks do nothing here.
 */
package com.eldero.android.product.base.columnwithinfo.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.adapter.CardListAdapter;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListConstract;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListPresenter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.user.ScreenOperationUtil;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 卡片列表
 */

public class CardInfoListFragment extends BaseLazyFragment<ColumnInfoListConstract.Presenter> implements ColumnInfoListConstract.View {

    /**
     * Argument key shared by newInstance and initView; cataId only arrives if both use it.
     */
    public static final String CATE_ID = "CATE_ID";
    @ViewInject(R.id.infolist)
    SingleLayoutListView infoLv;

    private CardListAdapter mListAdapter;

    private String cataId;

    /**
     * The id travels in the arguments bundle rather than a field and is read back in initView; a
     * null id is stored as is and later passed on to the presenter.
     */
    public static CardInfoListFragment newInstance(String cataId) {
        Bundle args = new Bundle();
        args.putString(CATE_ID, cataId);
        CardInfoListFragment fragment = new CardInfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void onFirstUserVisible() {
        // Refreshes with the id that initView took from the arguments; it is null if no arguments
        // were set.
        presenter.requestRefresh(cataId);
    }


    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.card_fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cataId = bundle.getString(CATE_ID);
        }
        // Pull-to-refresh only: paging is turned off, so every list comes whole from a refresh.
        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(false);
        infoLv.setAutoLoadMore(false);
        mListAdapter = new CardListAdapter(getActivity());
        infoLv.setAdapter(mListAdapter);

        //下拉刷新
        infoLv.setOnRefreshListener(new SingleLayoutListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.requestRefresh(cataId);
            }
        });

        //点击事件

        infoLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!ScreenOperationUtil.isFastDoubleClick()) {
                    // Position 0 is not a data row, so rows are shifted by one: position 1 is item
                    // 0 of the adapter list, and a tap on position 0 does nothing.
                    if (position >= 1) {
                        String infoId = mListAdapter.getList().get(position - 1).getInfoId();
                        // An item with a null or empty info id is not opened.
                        if (infoId == null || "".equals(infoId)) {
                            return;
                        }
                        ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 1), "");
                    }
                }
            }
        });

        // Local items are requested once per initView, while the network refresh waits for first
        // visibility.
        presenter.queryLocal(cataId);

    }

    @Override
    public void setPresenter() {
        presenter = new ColumnInfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        infoLv.onRefreshComplete();
        mListAdapter.notifyChanged(list);
    }

    @Override
    public void hideBannerView() {

    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {

    }

    @Override
    public void showRefreshError() {
        infoLv.onRefreshComplete();
    }

    @Override
    public void setColumnList(List<ColumnEntity.ResourceEntity> list) {

    }
}
