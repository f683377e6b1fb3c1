/*
 * Shows an info list whose header holds an auto-scrolling banner with a title line and page dots.
 * Arguments from newInstance give a list resource id, a banner id and a search flag; initView
 * reads them, builds the header and then attaches both adapters. On first visibility, and on
 * pull-to-refresh, both ids are requested from the presenter, which answers through the show*
 * callbacks. Each callback updates a list or the banner and then re-checks connectivity to show or
 * hide the top prompt. Loading more sends the last list item's order id, top id and time as the
 * paging cursor.
 */
package com.eldero.android.product.base.infolist.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfolistBannerAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.base.user.ScreenOperationUtil;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class InfoListBannerFragment extends BaseLazyFragment<InfoListConstract.Presenter>
        implements InfoListConstract.View {
    public static final  String RESOURCE_ID = "RESOURCE_ID";
    public static final  String BANNER_ID = "BANNER_ID";
    public static final  String IS_SEARCH = "IS_SEARCH";
    private          String               resourceId;
    private          String               bannerId;
    /**
     * Zero hides the search bar; any other value shows it.
     */
    private          int                  isSearch;
    /**
     * Stays null until the first showBannerList, which is why the page listener checks it before
     * use.
     */
    private          List<InfoListEntity.InfoEntity> bannerList;
    private          InfolistBannerAdapter    mBannerAdapter;    // banner适配器
    private          InfoListAdapter       mListAdapter;     // 列表适配器
    @ViewInject(R.id.search_rl)
    private          RelativeLayout        searchRl;          // 搜索栏
    @ViewInject(R.id.infolist)
    private          SingleLayoutListView  infoLv;           // 列表控件
    private          AutoScrollViewPager     bannerVp;          // 轮播图
    private          LinearLayout          dianLinear;        // viewpager的点点
    private          TextView                bannerTitle;     // 轮播图标题
    /**
     * Raw pager position, which may exceed the banner count; every reader reduces it modulo
     * bannerList.size(), so position 7 with 3 banners selects index 1.
     */
    private          int                   viewpagerPoi            = 0;            // 轮播下标
    @ViewInject(R.id.list_topmessage)
    private          TopPromptMessage listtopmessage;     // 顶部提示
    public            static InfoListBannerFragment newInstance(String resourceId, String bannerId, int isSearch) {
        Bundle bundle = new Bundle();
        bundle.putString(RESOURCE_ID, resourceId);
        bundle.putString(BANNER_ID, bannerId);
        bundle.putInt(IS_SEARCH, isSearch);
        InfoListBannerFragment fragment = new InfoListBannerFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Null checks cover a resume before initView has created the adapters; otherwise both are
        // told to re-read the picture-loading setting.
        if (mListAdapter != null) {
            mListAdapter.notifyLoadPicture();
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.notifyLoadPicture();
        }
    }

    @Override
    protected void onFirstUserVisible() {
        if (BaseConfig.ISAUTO) {
            bannerVp.startAutoScroll();
        }
        // Each source is asked twice, first through queryInfoList and then through requestRefresh;
        // the trailing flag is true for the banner id and false for the list id, and each uses its
        // own count.
        presenter.queryInfoList(bannerId, BaseConfig.BANNER_LIST_COUNT, true);
        presenter.queryInfoList(resourceId, BaseConfig.LIST_COUNT, false);
        presenter.requestRefresh(bannerId, BaseConfig.BANNER_LIST_COUNT, true);
        presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT, false);
    }

    @Override
    public void onUserInvisible() {
        if (BaseConfig.ISAUTO) {
            bannerVp.stopAutoScroll();
        }
        // Releases videos and stops list audio when hidden; mListAdapter is used unchecked, so
        // initView must already have run.
        JCVideoPlayer.releaseAllVideos();
        mListAdapter.stopAudio();
    }


    @Override
    protected void onUserVisible() {
        if (BaseConfig.ISAUTO) {
            bannerVp.startAutoScroll();

        }
    }
    @Override
    protected int getContentViewId() {
        return R.layout.infolist_fragment;
    }
    @Override
    protected void initView() {
        // 接收频道id
        Bundle bundle = getArguments();
        if (bundle != null) {
            resourceId = bundle.getString(RESOURCE_ID);
            bannerId = bundle.getString(BANNER_ID);
            isSearch = bundle.getInt(IS_SEARCH,0);
        }
        searchRl.setVisibility(isSearch == 0? View.GONE: View.VISIBLE);
        // 初始化headview
        prepareHeadView();
        // 列表控件相关设置
        infoLv.setCanRefresh(true);// 是否可以刷新
        infoLv.setCanLoadMore(true);// 是否可以加载更多
        infoLv.setAutoLoadMore(true);// 自动加载更多
        // 轮播图适配器
        mBannerAdapter = new InfolistBannerAdapter(getActivity());
        // bannerVp is only created by prepareHeadView, so the header must be built before this
        // line.
        bannerVp.setAdapter(mBannerAdapter);
        // listview的适配器
        mListAdapter = new InfoListAdapter(getActivity());
        infoLv.setAdapter(mListAdapter);
        // A pull-to-refresh re-requests both the banner and the list, matching the first-visible
        // requests.
        infoLv.setOnRefreshListener(() -> {
            presenter.requestRefresh(bannerId, BaseConfig.BANNER_LIST_COUNT, true);
            presenter.requestRefresh(resourceId, BaseConfig.LIST_COUNT, false);
        });
        // 加载更多
        infoLv.setOnLoadListener(() -> {
            // An empty list has no last item to page from, so the load-more spinner is simply
            // closed.
            if (mListAdapter.getList().size() > 0) {
                InfoListEntity.InfoEntity info = mListAdapter.getList().get(mListAdapter.getCount() - 1);
                String orderId = String.valueOf(info.getOrderId());
                String topId = String.valueOf(info.getTopId());
                String time = info.getTime();
                presenter.requestMore(resourceId, topId, orderId, time, 2, BaseConfig.LIST_COUNT);
            } else {
                infoLv.onLoadMoreComplete();
            }
        });
        // listview的点击事件
        infoLv.setOnItemClickListener((parent, view, position, id) -> {
            if (!ScreenOperationUtil.isFastDoubleClick()) {
                // Positions 0 and 1 are not data rows and are ignored; otherwise the data index is
                // position minus 2, so a tap at position 5 opens item 3.
                if (position >= 2) {
                    ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 2), "");
                }
            }
        });
        // The prompt's right-side image closes it.
        listtopmessage.setRightImgClickListener(msg -> listtopmessage.setVisibility(View.GONE));
    }

    /**
     * 初始化headview
     */
    private void prepareHeadView() {
        // Inflating against infoLv without attaching gives the header list-appropriate layout
        // params.
        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager,infoLv,false);
        bannerVp = (AutoScrollViewPager)headView.findViewById(R.id.infolist_banner_viewpager);
        bannerTitle = (TextView)headView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerRl = (RelativeLayout)headView.findViewById(R.id.infolist_banner_rl);
        RelativeLayout item_relative1 = (RelativeLayout)headView.findViewById(R.id.item_relative1);
        // 100 of 255 leaves the title strip's background about 39% opaque.
        item_relative1.getBackground().setAlpha(100);//0~255透明度值
        dianLinear = (LinearLayout) headView.findViewById(R.id.dian);
        // bannerRl的宽高设置 图片宽高比2:1
        int bigheight = DensityUtils.getScreenW(getActivity()) / 2;
        RelativeLayout.LayoutParams bigParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bigheight);
        bannerRl.setLayoutParams(bigParams);
        bannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Before the banners arrive, or after an empty answer, there is nothing to name.
                if (bannerList == null || bannerList.isEmpty()) {
                    return;
                }
                // Title and dots are refreshed on every scroll callback, not only on page
                // selection, so they follow the drag as it happens.
                viewpagerPoi = position;
                pagerselectdian();
                bannerTitle.setText(bannerList.get(viewpagerPoi % bannerList.size()).getInfotitle());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bannerVp.setInterval(BaseConfig.BANNER_INTERVAL);//轮番间隔
        bannerVp.setSlideBorderMode(1);
        // The header is attached before initView calls infoLv.setAdapter.
        infoLv.addHeaderView(headView);
    }
    /**
     * 轮播图点点的切换
     */
    public void pagerselectdian() {
        // All dots are rebuilt on each call, one per banner; with 2 dp at density 3 each dot is
        // 24x6 px with a 12 px right margin.
        dianLinear.removeAllViews();
        TextView[] dianTextView = new TextView[bannerList.size()];

        for (int i = 0; i < bannerList.size(); i++) {// 循环设置属性
            // Skipped while detached, since no dot can be created without a context.
            if (getActivity() != null) {
                final int dotSize = DensityUtils.dip2px(getActivity(), 2);
                dianTextView[i] = new TextView(getActivity());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize * 4, dotSize);
                lp.setMargins(0, 0, dotSize * 2, 0);
                dianTextView[i].setLayoutParams(lp);
                if (i == viewpagerPoi % bannerList.size()) {
                    // 选中的颜色
                    dianTextView[i].setBackgroundResource(R.drawable.infolist_banner_select);
                } else {
                    // 普通的颜色
                    dianTextView[i].setBackgroundResource(R.drawable.infolist_banner_normal);
                }
                dianLinear.addView(dianTextView[i]);// 将TextView子控件加入父容器
            }

        }
    }
    @Override
    public void setPresenter() {
        presenter = new InfoListPresenter();
    }
    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        // Stops the refresh animation before swapping in the new data, then re-checks
        // connectivity.
        infoLv.onRefreshComplete();
        mListAdapter.notifyRefresh(list);
        shownetworkerror();
    }
    @Override
    public void showMoreInfoList(List<InfoListEntity.InfoEntity> list) {
        // A success clears any earlier load-more failure state.
        infoLv.setLoadFailed(false);
        infoLv.onLoadMoreComplete();
        mListAdapter.notifyMore(list);
        shownetworkerror();
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {
        // Kept so the page listener and the dots can map positions to banner entries.
        bannerList = list;
        mBannerAdapter.notifyChanged(bannerList);
        shownetworkerror();
    }
    @Override
    public void showRefreshError() {
        infoLv.onRefreshComplete();
        shownetworkerror();
    }
    @Override
    public void showMoreError() {
        // Marks the load as failed before closing the load-more state.
        infoLv.setLoadFailed(true);
        infoLv.onLoadMoreComplete();
        shownetworkerror();
    }

    @Override
    public void showNoMoreMessage() {
        Toast.makeText(getActivity(), "没有更多内容了!", Toast.LENGTH_SHORT).show();
        shownetworkerror();
    }

    @Override
    public void showTopMessage(String msg) {
        listtopmessage.setVisibility(View.VISIBLE);
        listtopmessage.showview(R.color.prompt_text_color1, 0, msg, R.color.prompt_text_color2, 0);
        // The message hides itself after 2000 ms; a later shownetworkerror may also hide it
        // sooner.
        listtopmessage.postDelayed(() -> listtopmessage.setVisibility(View.GONE), 2000);
    }

    public void shownetworkerror() {
        // Returns early when the fragment is detached, because the network check needs an
        // Activity.
        if (getActivity() == null || !isAdded()) {
            return;
        }
        // With no network, the prompt stays up with a close icon until dismissed; otherwise the
        // same view is hidden, which also clears any message shown by showTopMessage.
        if (!NetStateUtils.NetworkIsAvailable(getActivity())) {
            listtopmessage.setVisibility(View.VISIBLE);
            listtopmessage.showview(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao,
                    "当前无网络连接，请检查网络设置", R.color.prompt_text_color2, R.drawable.prompt_chahao);
        } else {
            listtopmessage.setVisibility(View.GONE);
        }
    }
}
