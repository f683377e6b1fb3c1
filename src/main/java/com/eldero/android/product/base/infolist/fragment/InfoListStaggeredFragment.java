/*
 * Shows one resource's items in a pull-to-refresh, load-more waterfall list and acts as the view
 * the presenter reports back to. newInstance stores the arguments, and initView reads them, builds
 * the adapter and wires the refresh, load-more and click listeners to the presenter. The presenter
 * answers through the show methods, which end the list's refresh or load state, update the adapter
 * and mostly finish by rechecking the network banner.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.thirdgit.waterfall.PLA_AdapterView;
import com.eldero.android.platform.thirdgit.waterfall.WaterfallListView;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfolistStaggeredAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.base.user.ScreenOperationUtil;
import com.eldero.android.product.config.BaseConfig;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListStaggeredFragment extends BaseLazyFragment<InfoListConstract.Presenter> implements InfoListConstract.View {

    public final static String RESOURCE_ID = "RESOURCE_ID";
    public final static String IS_SEARCH = "IS_SEARCH";

    @ViewInject(R.id.waterfall_list)
    private WaterfallListView infoLv;
    @ViewInject(R.id.search_rl)
    private RelativeLayout searchRl;
    private InfolistStaggeredAdapter mListAdapter;
    private String resourceId;
    private int isSearch;//是否有搜索栏，0没有 1有
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage listtopmessage;

    /**
     * Arguments go in a Bundle rather than fields so they survive fragment recreation; initView
     * reads them back under the same keys.
     */
    public static InfoListStaggeredFragment newInstance(String resourceId, int isSearch) {
        Bundle bundle = new Bundle();
        bundle.putString(RESOURCE_ID, resourceId);
        bundle.putInt(IS_SEARCH, isSearch);
        InfoListStaggeredFragment fragment = new InfoListStaggeredFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is created only in initView, so this guard covers a resume that happens
        // before the view is built.
        if (mListAdapter != null) {
            mListAdapter.notifyLoadPicture();
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Runs only on first visibility; onUserVisible is empty, so returning to the fragment
        // later does not reload.
        presenter.queryInfoList(resourceId, BaseConfig.LIST_COUNT,false);
        presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT,false);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onUserInvisible() {

    }

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_staggered_fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing keys give an empty resourceId and isSearch 0, which hides the search bar;
            // with no Bundle at all resourceId stays null.
            resourceId = bundle.getString(RESOURCE_ID, "");
            isSearch = bundle.getInt(IS_SEARCH, 0);
        }
        //搜索栏
        searchRl.setVisibility(isSearch == 0 ? View.GONE : View.VISIBLE);

        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(true);
        infoLv.setAutoLoadMore(true);
        mListAdapter = new InfolistStaggeredAdapter(getActivity());
        infoLv.setAdapter(mListAdapter);
        //下拉刷新
        infoLv.setOnRefreshListener(() -> presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT,false));
        //上拉加载更多
        infoLv.setOnLoadListener(() -> {
            // The last loaded item's topId, orderId and time are passed as the position to
            // continue from. With an empty list there is nothing to continue from, so the
            // load-more state is ended at once.
            if (mListAdapter.getList().size() > 0) {
                // Assumes getCount matches the size of getList, so this index is the last element.
                InfoListEntity.InfoEntity infoEntity = mListAdapter.getList().get(mListAdapter.getCount() - 1);
                String orderId = String.valueOf(infoEntity.getOrderId());
                String topId = String.valueOf(infoEntity.getTopId());
                String time = infoEntity.getTime();
                presenter.requestMore(resourceId, topId, orderId, time, 2, BaseConfig.LIST_COUNT);
            } else {
                infoLv.onLoadMoreComplete();
            }
        });
        //点击列表条目
        infoLv.setOnItemClickListener((PLA_AdapterView parent, View view, int position, long id) -> {
            if(!ScreenOperationUtil.isFastDoubleClick()) {
                // The click position is one ahead of the adapter list index, so position 1 opens
                // item 0.
                ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 1), "");
            }
        });
        listtopmessage.setRightImgClickListener(chaclick -> {//关闭提示
            listtopmessage.setVisibility(View.GONE);
        });
    }

    @Override
    public void setPresenter() {
        presenter = new InfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        infoLv.onRefreshComplete();
        mListAdapter.notifyRefresh(list);
        // Every presenter callback ends here, so the banner matches connectivity after each
        // response, success or failure.
        shownetworkerror();
    }

    @Override
    public void showMoreInfoList(List<InfoListEntity.InfoEntity> list) {
        // Clears the failed flag that showMoreError may have set, so a later successful load
        // resets the list's state.
        infoLv.setLoadFailed(false);
        infoLv.onLoadMoreComplete();
        mListAdapter.notifyMore(list);
        shownetworkerror();
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {

    }

    @Override
    public void showRefreshError() {
        infoLv.onRefreshComplete();
        shownetworkerror();
    }

    @Override
    public void showMoreError() {
        infoLv.setLoadFailed(true);
        infoLv.onLoadMoreComplete();
        shownetworkerror();
    }

    @Override
    public void showNoMoreMessage() {
        Toast.makeText(getActivity(), "没有更多内容了!", Toast.LENGTH_SHORT).show();
        // The toast only informs the user; the list's load-more state is not changed here.
        shownetworkerror();
    }

    @Override
    public void showTopMessage(String msg) {
        listtopmessage.setVisibility(View.VISIBLE);
        listtopmessage.showview(R.color.prompt_text_color1, 0, msg, R.color.prompt_text_color2, 0);
        // The message hides itself after 2000 ms. The close button in initView hides it sooner.
        listtopmessage.postDelayed(() -> listtopmessage.setVisibility(View.GONE), 2000L);
    }

    public void shownetworkerror() {
        if (getActivity() == null || !isAdded()) {//fragment未添加到界面时不处理
            return;
        }
        // The else branch also hides any message shown by showTopMessage, because both use the
        // same prompt view.
        if (!NetStateUtils.NetworkIsAvailable(getActivity())) {
            listtopmessage.setVisibility(View.VISIBLE);
            listtopmessage.showview(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，请检查网络设置", R.color.prompt_text_color2, R.drawable.prompt_chahao);
        } else {
            listtopmessage.setVisibility(View.GONE);
        }
    }
}
