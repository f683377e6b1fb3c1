/*
 * Shows a pull-to-refresh, auto-load-more list of info entries for one resource, waiting to load
 * until the page is first visible to the user. newInstance packs the resource id, list type and
 * search flag into arguments, and initView reads them back to build the list. Type "5" uses
 * InfoListTwoAdapter and every other type uses InfoListAdapter. List gestures call into the
 * presenter, and the presenter answers through the show* callbacks. Each of those callbacks ends
 * by refreshing the offline banner.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfoListTwoAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.base.user.ScreenOperationUtil;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

/**
 * 信息列表-Fragment
 */

public class InfoListFragment extends BaseLazyFragment<InfoListConstract.Presenter> implements InfoListConstract.View {

    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage listtopmessage;

    public static final String RESOURCE_ID = "RESOURCE_ID";
    public static final String COMMON_TYPE = "COMMON_TYPE";
    public static final String IS_SEARCH = "IS_SEARCH";
    private String resourceId;
    private String commonType;
    private int isSearch;

    @ViewInject(R.id.infolist)
    SingleLayoutListView infoLv;
    @ViewInject(R.id.search_rl)
    RelativeLayout searchRl;

    private InfoListAdapter mListAdapter;
    private InfoListTwoAdapter mListTwoAdapter;

    /**
     * Build the fragment here so initView finds its arguments; a plain constructor leaves
     * resourceId and commonType null and isSearch 0.
     */
    public static InfoListFragment newInstance(String resourceId, String commonType, int isSearch){
        Bundle bundle = new Bundle();
        bundle.putString(RESOURCE_ID, resourceId);
        bundle.putString(COMMON_TYPE, commonType);
        bundle.putInt(IS_SEARCH, isSearch);
        InfoListFragment infoListFragment = new InfoListFragment();
        infoListFragment.setArguments(bundle);
        return infoListFragment;
    }


    @Override
    protected void onFirstUserVisible() {
        // Runs once, on first visibility, so pages the user never opens make no requests. Both
        // calls use the same resource and page size.
        presenter.queryInfoList(resourceId, BaseConfig.LIST_COUNT, false);
        presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT, false);
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // mListAdapter stays null for type "5", where only the second adapter is created, so the
        // null check is required.
        if(mListAdapter!=null){
            mListAdapter.notifyLoadPicture();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    public void onUserInvisible() {
        // Type "5" skips this, since mListAdapter does not exist for that type.
        if(!"5".equals(commonType)){
            JCVideoPlayer.releaseAllVideos();
            mListAdapter.stopAudio();
        }
    }

    @Override
    protected int getContentViewId() {
        return R.layout.infolist_fragment;
    }


    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null){
            // A missing key gives "" or 0. A null bundle leaves commonType null, which is not "5",
            // so the standard adapter is chosen.
            resourceId = bundle.getString(RESOURCE_ID, "");
            commonType = bundle.getString(COMMON_TYPE, "");
            isSearch = bundle.getInt(IS_SEARCH, 0);
        }

        // Only isSearch 0 hides the search bar; any other value shows it.
        searchRl.setVisibility(isSearch == 0?View.GONE:View.VISIBLE);

        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(true);
        infoLv.setAutoLoadMore(true);
        if("5".equals(commonType)){
            mListTwoAdapter = new InfoListTwoAdapter(getActivity());
            infoLv.setAdapter(mListTwoAdapter);
        }else {
            mListAdapter = new InfoListAdapter(getActivity());
            infoLv.setAdapter(mListAdapter);
        }
        //下拉刷新
        infoLv.setOnRefreshListener(()-> presenter.requestRefresh(resourceId,  BaseConfig.LIST_COUNT,false));
        //上拉加载更多
        infoLv.setOnLoadListener(() -> {
            // On an empty list this fresh entity is sent, so the request carries whatever defaults
            // InfoEntity holds.
            InfoListEntity.InfoEntity infoEntity = new InfoListEntity.InfoEntity();
            if ("5".equals(commonType)) {
                if (mListTwoAdapter.getList().size() > 0) {
                    infoEntity = mListTwoAdapter.getList().get(mListTwoAdapter.getList().size()-1);
                }

            }else {
                if (mListAdapter.getList().size() > 0) {
                    // The last loaded entry is the cursor. Its orderId, topId and time tell the
                    // presenter where the next page starts.
                    infoEntity = mListAdapter.getList().get(mListAdapter.getCount()-1);
                }
            }
            String orderId = String.valueOf(infoEntity.getOrderId());
            String topId = String.valueOf(infoEntity.getTopId());
            String time = infoEntity.getTime();
            presenter.requestMore(resourceId,topId,orderId,time, 2, BaseConfig.LIST_COUNT);
        });

        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            // Rapid repeat taps are ignored, and type "5" lists never open details from here.
            if(ScreenOperationUtil.isFastDoubleClick() || "5".equals(commonType)){
                return;
            }
            //转跳新闻详情
            ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position-1),"");
        });

        // The banner's right icon dismisses it, including the offline warning that otherwise stays
        // up.
        listtopmessage.setRightImgClickListener(s -> listtopmessage.setVisibility(View.GONE));
    }

    @Override
    public void setPresenter() {
        presenter = new InfoListPresenter();
    }


    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        // Stop the refresh indicator before swapping data, so the header resets even if the list
        // is unchanged.
        infoLv.onRefreshComplete();
        if("5".equals(commonType)){
            mListTwoAdapter.notifyRefresh(list);
        }else {
            mListAdapter.notifyRefresh(list);
        }
        shownetworkerror();
    }


    @Override
    public void showMoreInfoList(List<InfoListEntity.InfoEntity> list) {
        // Clear a failure flag left by showMoreError, so the footer returns to normal loading
        // after a later success.
        infoLv.setLoadFailed(false);
        infoLv.onLoadMoreComplete();
        if ("5".equals(commonType)) {
            mListTwoAdapter.notifyMore(list);
        } else {
            mListAdapter.notifyMore(list);
        }
        shownetworkerror();
    }

    @Override
    public void showNoMoreMessage() {
        Toast.makeText(getActivity(),"没有更多内容了!",Toast.LENGTH_SHORT).show();
        shownetworkerror();
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) { }

    @Override
    public void showRefreshError() {
        // On failure the old rows stay; only the indicator is stopped and the network banner is
        // rechecked.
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
    public void showTopMessage(String basetitle) {
        listtopmessage.setVisibility(View.VISIBLE);
        listtopmessage.showview(R.color.prompt_text_color1, 0,
                basetitle, R.color.prompt_text_color2, 0);
        // The prompt hides itself after 2000 ms, unlike the offline warning.
        listtopmessage.postDelayed(() -> listtopmessage.setVisibility(View.GONE), 2000);
    }

    public void shownetworkerror(){
        // Presenter callbacks may arrive after the fragment is detached. Without this guard,
        // getActivity() would be null for the network check.
        if(getActivity() == null || !isAdded()){
            return;
        }

        // The offline warning stays until the network returns, the next callback runs, or the user
        // closes it.
        if (!NetStateUtils.NetworkIsAvailable(getActivity())) {
            listtopmessage.setVisibility(View.VISIBLE);
            listtopmessage.showview(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，请检查网络设置", R.color.prompt_text_color2, R.drawable.prompt_chahao);
        } else {
            listtopmessage.setVisibility(View.GONE);
        }
    }

}
