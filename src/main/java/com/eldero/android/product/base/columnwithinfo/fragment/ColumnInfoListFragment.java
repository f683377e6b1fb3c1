/*
 * Shows one category's items in a pull-to-refresh list, optionally topped by an auto-scrolling
 * banner header with a title and page dots, plus a prompt bar when the network is down. initView
 * reads the category id, builds the header, wires both adapters and listeners, then asks the
 * presenter for local items; first visibility and each pull-down ask for a refresh. The presenter
 * answers through showRefreshList, showBannerList, hideBannerView, showRefreshError and
 * setColumnList, and every list callback ends by re-checking connectivity. bannerList is shared
 * state: it decides whether the header is attached, which row offset taps use, and which title and
 * dot the pager shows.
 */
package com.eldero.android.product.base.columnwithinfo.fragment;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.utils.DensityUtils;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.platform.widget.TopPromptMessage;
import com.eldero.android.product.R;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListConstract;
import com.eldero.android.product.base.columnwithinfo.mvp.ColumnInfoListPresenter;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.adapter.InfolistBannerAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity;
import com.eldero.android.product.base.user.ScreenOperationUtil;
import com.eldero.android.product.config.BaseConfig;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;

public class ColumnInfoListFragment extends BaseLazyFragment<ColumnInfoListConstract.Presenter> implements ColumnInfoListConstract.View {

    public static final String CATE_ID = "CATE_ID";
    @ViewInject(R.id.infolist)
    SingleLayoutListView infoLv;
    @ViewInject(R.id.list_topmessage)
    private TopPromptMessage listtopmessage;

    private InfoListAdapter mListAdapter;
    private InfolistBannerAdapter mBannerAdapter;

    /**
     * Columns received through setColumnList, searched when an item's more button is tapped; null
     * until that call.
     */
    private List<ColumnEntity.ResourceEntity> columnList;
    /**
     * Null until the first banner callback; hideBannerView sets it to an empty list and
     * showBannerList sets it to the received list.
     */
    private List<InfoListEntity.InfoEntity> bannerList;
    private View headView;
    private AutoScrollViewPager bannerVp;
    private LinearLayout dianLinear;
    private TextView bannerTitle;
    private String cataId;
    /**
     * Last raw pager position seen in onPageScrolled; it is taken modulo the banner count wherever
     * a banner or dot is chosen.
     */
    private int viewpagerPoi = 0;

    public static ColumnInfoListFragment newInstance(String cataId) {
        Bundle args = new Bundle();
        args.putString(CATE_ID, cataId);
        ColumnInfoListFragment fragment = new ColumnInfoListFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        // The adapters are created in initView, so they are told to reload pictures only once they
        // exist.
        if (mListAdapter != null) {
            mListAdapter.notifyLoadPicture();
        }
        if (mBannerAdapter != null) {
            mBannerAdapter.notifyLoadPicture();
        }
    }

    @Override
    protected void onFirstUserVisible() {
        // Auto scrolling starts only when BaseConfig.ISAUTO is set; the same flag gates stopping
        // it in onUserInvisible.
        if (BaseConfig.ISAUTO) {
            bannerVp.startAutoScroll();
        }
        presenter.requestRefresh(cataId);
    }


    @Override
    protected void onUserVisible() {
        if (BaseConfig.ISAUTO) {
            bannerVp.startAutoScroll();
        }
    }


    @Override
    public void onUserInvisible() {
        // On leaving view the banner stops, every player of the video library is released and the
        // list adapter's audio stops, so nothing keeps playing off-screen.
        if (BaseConfig.ISAUTO) {
            bannerVp.stopAutoScroll();
        }
        JCVideoPlayer.releaseAllVideos();
        mListAdapter.stopAudio();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.column_infolist_fragment;
    }

    @Override
    protected void initView() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            cataId = bundle.getString(CATE_ID);
        }
        // Must run after cataId is read, because the banner height depends on it, and before
        // bannerVp.setAdapter, because it creates bannerVp. The header is only built here;
        // showBannerList attaches it.
        prepareHeadView();
        infoLv.setCanRefresh(true);
        infoLv.setCanLoadMore(false);
        infoLv.setAutoLoadMore(false);
        mBannerAdapter = new InfolistBannerAdapter(getActivity());
        bannerVp.setAdapter(mBannerAdapter);
        mListAdapter = new InfoListAdapter(getActivity());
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
                    // With the banner header added, two rows precede the data, so the offset is 2;
                    // otherwise it is 1. A non-empty bannerList stands in for "header present",
                    // matching showBannerList and hideBannerView. A tap on a header row opens nothing.
                    boolean banner = bannerList != null && bannerList.size() > 0;
                    if (banner && position >= 2) {
                        String infoId = mListAdapter.getList().get(position - 2).getInfoId();
                        if (infoId == null || "".equals(infoId)) {
                            return;
                        }
                        ListIntentMethod.intentActivity(getActivity(), mListAdapter.getList().get(position - 2), "");
                    } else if (!banner && position >= 1) {
                        String infoId = mListAdapter.getList().get(position - 1).getInfoId();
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

        // Tapping the prompt's right image hides it until the next shownetworkerror call finds no
        // network again.
        listtopmessage.setRightImgClickListener(new TopPromptMessage.OnRightImgClickListener() {
            @Override
            public void hide(String msg) {
                listtopmessage.setVisibility(View.GONE);
            }
        });

    }

    private void prepareHeadView() {
        // Inflating against infoLv without attaching gives the header list layout params and
        // leaves attaching to showBannerList.
        headView = LayoutInflater.from(getActivity()).inflate(R.layout.infolist_item_viewpager, infoLv, false);
        bannerVp = (AutoScrollViewPager) headView.findViewById(R.id.infolist_banner_viewpager);
        bannerTitle = (TextView) headView.findViewById(R.id.infolist_banner_text);
        RelativeLayout bannerRl = (RelativeLayout) headView.findViewById(R.id.infolist_banner_rl);
        RelativeLayout item_relative1 = (RelativeLayout) headView.findViewById(R.id.item_relative1);

        // Drawable alpha runs from 0 to 255, so 100 leaves the strip behind the title partly
        // see-through.
        item_relative1.getBackground().setAlpha(100);
        dianLinear = (LinearLayout) headView.findViewById(R.id.dian);

        int bigheight;
        // Category "9" gets a flatter banner: on a 1080-pixel-wide screen it is 360 pixels high
        // instead of 540.
        if ("9".equals(cataId)) {
            bigheight = DensityUtils.getScreenW(getActivity()) / 3;
        } else {
            bigheight = DensityUtils.getScreenW(getActivity()) / 2;
        }
        RelativeLayout.LayoutParams bigParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bigheight);
        bannerRl.setLayoutParams(bigParams);

        bannerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Runs on every scroll step, so the dots and title follow the page while dragging;
                // with 3 banners, position 7 maps to banner 7 % 3 = 1.
                viewpagerPoi = position;
                pagerselectdian();
                //给头条添加标题
                bannerTitle.setText(bannerList.get(viewpagerPoi % bannerList.size()).getInfotitle());
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        bannerVp.setInterval(BaseConfig.BANNER_INTERVAL);
        bannerVp.setSlideBorderMode(1);
    }

    /**
     * Rebuilds the page dots from scratch on each call: one view per banner, where the one at
     * viewpagerPoi modulo the banner count gets the selected background and the rest get the
     * normal one.
     */
    public void pagerselectdian() {
        //滑动时候的小点集合TextView
        //每次滑动监听动态滑动时候先移除所有的小点
        dianLinear.removeAllViews();
        //再重新动态添加控件
        TextView[] textViews = new TextView[bannerList.size()];
        for (int i = 0; i < bannerList.size(); i++) {
            // Stops adding dots once the fragment has left its activity, since the size conversion
            // and new TextView need a context.
            if (getActivity() == null) {
                return;
            }
            // size is 2 dp in pixels, so each dot is four sizes wide and one size high, with a
            // two-size gap on its right.
            int size = DensityUtils.dip2px(getActivity(), 2);
            TextView textView = new TextView(getActivity());

            LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(size * 4, size);
            layout.setMargins(0, 0, size * 2, 0);
            textView.setLayoutParams(layout);
            textViews[i] = textView;

            if (i == viewpagerPoi % bannerList.size()) {
                textViews[i].setBackgroundResource(R.drawable.infolist_banner_select);

            } else {
                textViews[i].setBackgroundResource(R.drawable.infolist_banner_normal);
            }
            dianLinear.addView(textViews[i]);
        }
    }

    @Override
    public void setPresenter() {
        presenter = new ColumnInfoListPresenter();
    }

    @Override
    public void showRefreshList(List<InfoListEntity.InfoEntity> list) {
        infoLv.onRefreshComplete();
        mListAdapter.notifyRefresh(list);
        // A fresh listener is installed on every refresh; it opens the first column whose resource
        // id equals the tapped one, and nothing opens if no column matches.
        mListAdapter.setListener(new InfoListAdapter.onMoreClickListener() {
            @Override
            public void onMoreClick(String resourceid) {
                //Fragment找到匹配的栏目id-->Fragment收到自己的栏目信息后通知Activity
                for (ColumnEntity.ResourceEntity entity : columnList) {
                    if (resourceid.equals(entity.getResourceId())) {
                        WrapFragmentActivity.intent(getActivity(), entity);
                        break;
                    }
                }

            }
        });
        shownetworkerror();
    }

    @Override
    public void hideBannerView() {
        // An empty list rather than null, so the click handler treats the header as absent and
        // uses offset 1.
        bannerList = new ArrayList<>();
        infoLv.removeHeaderView(headView);
        shownetworkerror();
    }

    @Override
    public void showBannerList(List<InfoListEntity.InfoEntity> list) {
        // Removing first keeps the header from being added twice when banners arrive more than
        // once.
        infoLv.removeHeaderView(headView);
        infoLv.addHeaderView(headView);
        // Set before the adapter is notified, because the click offset, the banner title and the
        // dots all read this list.
        bannerList = list;
        mBannerAdapter.notifyChanged(bannerList);
        shownetworkerror();
    }

    @Override
    public void showRefreshError() {
        // Only ends the pull indicator; the adapter keeps the rows it already had.
        infoLv.onRefreshComplete();
        shownetworkerror();
    }

    @Override
    public void setColumnList(List<ColumnEntity.ResourceEntity> list) {
        columnList = list;
    }

    //无网络情况的处理方式
    public void shownetworkerror() {
        // Returns when the fragment is detached, since the connectivity check needs the activity
        // context.
        if (getActivity() == null || !isAdded()) {
            return;
        } else {
            //判断无网络状态
            if (!NetStateUtils.NetworkIsAvailable(getActivity())) {
                listtopmessage.setVisibility(View.VISIBLE);
                listtopmessage.showview(R.color.prompt_bg_color2, R.drawable.prompt_gantanhao, "当前无网络连接，请检查网络设置", R.color.prompt_text_color2, R.drawable.prompt_chahao);
            } else {
                listtopmessage.setVisibility(View.GONE);
            }
        }
    }
}
