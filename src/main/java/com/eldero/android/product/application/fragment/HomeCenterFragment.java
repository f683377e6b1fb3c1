/*
 * Hosts the home page. A presenter supplies a list of channels, and each channel is shown as a
 * child fragment in R.id.product_home_fl. showChannelsList decides the layout: no channels shows a
 * network panel when offline, one channel shows its fragment with no bottom bar, two to five
 * channels become tabs, and more than five keep four tabs plus a tab that opens HomeMoreDialog
 * with the rest. Selecting a tab hides all created fragments, then shows or lazily creates the one
 * for that tab, so each tab's fragment is built at most once until a refresh removes them all.
 */
package com.eldero.android.product.application.fragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldero.android.platform.base.BaseFragment;
import com.eldero.android.platform.utils.NetStateUtils;
import com.eldero.android.platform.utils.XImageUtils;
import com.eldero.android.product.R;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameContract;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFramePresenter;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.view.HomeMoreDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ViewInject;

public class HomeCenterFragment extends BaseFragment<IndexFrameContract.Presenter> implements IndexFrameContract.View {

    @ViewInject(R.id.general_toolbar)
    private Toolbar mToolbar;
    @ViewInject(R.id.home_tablayout)
    private TabLayout mTabLayout;
    @ViewInject(R.id.top_view)
    private ImageView top_view;
    @ViewInject(R.id.home_bottom_ll)
    private LinearLayout bottomLl;
    @ViewInject(R.id.ll_net_bad)
    private LinearLayout ll_net_bad;
    @ViewInject(R.id.btn_reload)
    private Button btn_reload;

    /**
     * One fragment per tab position, created on first selection and reused afterwards. f1 is also
     * used when there is a single channel.
     */
    private Fragment f1, f2, f3, f4, f5;

    /**
     * Channels shown as tabs. The tab tag is an index into this list.
     */
    private List<IndexFrameEntity.ChannelsBean> channelsList = new ArrayList<>();

    /**
     * Overflow channels, the fifth and later, filled only when more than five channels arrive.
     * When it is non-empty, tag 4 opens the dialog instead of a fragment.
     */
    private List<IndexFrameEntity.ChannelsBean> moreChannelsList = new ArrayList<>();


    @Override
    public int getContentViewId() {
        return R.layout.frament_home_center;
    }

    @Override
    public void initView() {
        mToolbar.inflateMenu(R.menu.menu_home);
        //toolbar点击事件
        mToolbar.setNavigationOnClickListener(view -> {
            // The cast assumes the hosting activity is a SlideMenuActivity.
            if (getActivity() != null && isAdded()) {
                ((SlideMenuActivity) getActivity()).showMenu();
            }
        });

        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.toolbar_search) {
                startActivity(new Intent(getActivity(), SearchInfoActivity.class));
            }
            return true;
        });

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // All five fields are hidden first, so exactly one page is visible after the
                // commit.
                FragmentTransaction transaction = getFragmentManager().beginTransaction();

                if (f1 != null) {
                    transaction.hide(f1);
                }
                if (f2 != null) {
                    transaction.hide(f2);
                }
                if (f3 != null) {
                    transaction.hide(f3);
                }
                if (f4 != null) {
                    transaction.hide(f4);
                }
                if (f5 != null) {
                    transaction.hide(f5);
                }
                // The tag is set in initTabLayout: 0 to 3 for the first four channels, and 4
                // either for a fifth channel or for the overflow tab.
                switch ((int) tab.getTag()) {
                    case 0:
                        if (f1 == null) {
                            // The fragment tag passed to add is the tab position plus one, in text
                            // form.
                            f1 = FragmentFactory.getFromIndexFrame(channelsList.get(0));
                            transaction.add(R.id.product_home_fl, f1, "1");
                        } else {
                            transaction.show(f1);
                        }
                        transaction.commit();
                        break;
                    case 1:
                        if (f2 == null) {
                            f2 = FragmentFactory.getFromIndexFrame(channelsList.get(1));
                            transaction.add(R.id.product_home_fl, f2, "2");
                            Log.i("fpp123","==="+f2.toString());
                        } else {
                            transaction.show(f2);
                        }
                        transaction.commit();
                        break;
                    case 2:
                        if (f3 == null) {
                            f3 = FragmentFactory.getFromIndexFrame(channelsList.get(2));
                            transaction.add(R.id.product_home_fl, f3, "3");
                            Log.i("fpp123","==="+f3.toString());
                        } else {
                            transaction.show(f3);
                        }
                        transaction.commit();
                        break;
                    case 3:
                        if (f4 == null) {
                            f4 = FragmentFactory.getFromIndexFrame(channelsList.get(3));
                            transaction.add(R.id.product_home_fl, f4, "4");
                            Log.i("fpp123","==="+f4.toString());
                        } else {
                            transaction.show(f4);
                        }
                        transaction.commit();
                        break;
                    case 4:
                        // In this branch the hides queued above are never committed, so the page
                        // that was showing stays visible under the dialog. bottomLl's height is
                        // passed to the dialog.
                        if (moreChannelsList != null && moreChannelsList.size() > 0) {
                            HomeMoreDialog dialog = new HomeMoreDialog(getActivity(),moreChannelsList,bottomLl.getHeight());
                            dialog.show();
                        } else {
                            if (f5 == null) {
                                f5 = FragmentFactory.getFromIndexFrame(channelsList.get(4));
                                transaction.add(R.id.product_home_fl, f5, "5");
                            } else {
                                transaction.show(f5);
                            }
                            transaction.commit();
                        }
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            // Selecting a tab that is already selected does not call onTabSelected again, so the
            // overflow tab has to reopen its dialog here.
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                int index = (int) tab.getTag();
                if (index == 4 && moreChannelsList != null && moreChannelsList.size() > 0) {
                    HomeMoreDialog dialog = new HomeMoreDialog(getActivity(),moreChannelsList,bottomLl.getHeight());
                    dialog.show();
                }
            }
        });

        // Reload starts the same two presenter calls as the first load, and the result comes back
        // through showChannelsList.
        btn_reload.setOnClickListener(view ->{
            initData();
        });
    }


    // 初始化TabLayout
    private void initTabLayout() {
        bottomLl.setVisibility(View.VISIBLE);
        // Tabs are rebuilt from scratch, so a refresh does not add them twice.
        mTabLayout.removeAllTabs();
        for (int i = 0; i < channelsList.size(); i++) {
            IndexFrameEntity.ChannelsBean entity = channelsList.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, mTabLayout, false);
            ImageView tabIv = (ImageView) view.findViewById(R.id.tab_iv);
            TextView tabTv = (TextView) view.findViewById(R.id.tab_tv);
            loadTabImg(tabIv, entity.getFirstpic());
            tabTv.setText(entity.getName());
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(view);
            tab.setTag(i);
            // Only the first tab is added as selected, which fires onTabSelected with tag 0 and
            // creates f1 as soon as the tabs are built.
            mTabLayout.addTab(tab, i == 0);
        }
        // This tab always gets tag 4, matching the case in onTabSelected that shows the dialog.
        // Its icon is a local resource, tinted like the channel icons.
        if (moreChannelsList != null && moreChannelsList.size() > 0) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.custom_home_tab, mTabLayout, false);
            ImageView tabIv = (ImageView) view.findViewById(R.id.tab_iv);
            TextView tabTv = (TextView) view.findViewById(R.id.tab_tv);
            tintTabImg(ContextCompat.getDrawable(getActivity(), R.mipmap.ic_home_tab_more), tabIv);
            tabTv.setText("更多");
            TabLayout.Tab tab = mTabLayout.newTab();
            tab.setCustomView(view);
            tab.setTag(4);
            mTabLayout.addTab(tab);
        }
    }

    @Override
    public void initData() {
        // Both presenter calls are made in this order. Their results reach the view through
        // showChannelsList.
        presenter.getChannelsList();
        presenter.requestChannelsList();
    }

    @Override
    public void setPresenter() {
        presenter = new IndexFramePresenter();
    }

    @Override
    public void showChannelsList(List<IndexFrameEntity.ChannelsBean> list, boolean isRefresh) {
        // An answer that lands after the page has gone has nothing to show.
        if (getActivity() == null) {
            return;
        }
        // Both lists are cleared on every call, so channels from an earlier answer never mix with
        // new ones.
        moreChannelsList.clear();
        channelsList.clear();
        // On refresh, f1..f5 are removed so every tab is rebuilt from the new list.
        if (isRefresh && f1 != null) {
            FragmentTransaction transaction = getFragmentManager().beginTransaction();
            for (Fragment f : new Fragment[]{f1, f2, f3, f4, f5}) {
                if (f != null) {
                    transaction.remove(f);
                }
            }
            transaction.commit();
            // Clearing the fields makes the next tab selection create fresh fragments for the new
            // channels.
            f1 = f2 = f3 = f4 = f5 = null;
        }
        // Two or more channels get a tab bar; one channel, or none, is handled below without tabs.
        if (list != null && list.size() > 1) {
            ll_net_bad.setVisibility(View.GONE);
            // The split happens only above five. For example, 7 channels give indexes 0 to 3 as
            // tabs and 4 to 6 in the overflow dialog, while exactly 5 channels give five tabs with
            // no overflow.
            if (list.size() > 5) {
                for (int i = 0; i < list.size(); i++) {
                    if (i >= 4) {
                        moreChannelsList.add(list.get(i));
                    } else {
                        channelsList.add(list.get(i));
                    }
                }
            } else {
                // With two to five channels the list itself becomes channelsList.
                channelsList = list;
            }
            initTabLayout();

        } else {
            bottomLl.setVisibility(View.GONE);
            // A single channel skips the tabs entirely: the bottom bar is hidden and f1 is shown
            // or created directly.
            if (list != null && list.size() == 1) {
                ll_net_bad.setVisibility(View.GONE);
                channelsList = list;
                FragmentTransaction transaction = getFragmentManager().beginTransaction();
                if (f1 != null) {
                    transaction.hide(f1);
                }
                if (f1 == null) {
                    f1 = FragmentFactory.getFromIndexFrame(channelsList.get(0));
                    transaction.add(R.id.product_home_fl, f1, "1");
                } else {
                    transaction.show(f1);
                }
                transaction.commit();
            } else {
                // With no channels the network panel appears only when NetStateUtils reports no
                // network; otherwise the page stays empty.
                if (list == null || list.size() == 0) {
                    if (!NetStateUtils.NetworkIsAvailable(getActivity())) {
                        ll_net_bad.setVisibility(View.VISIBLE);
                    } else {
                        ll_net_bad.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    private void loadTabImg(final ImageView imageView, String imgUrl) {
        // Icons load asynchronously and are tinted only on success; on error the tab keeps the
        // image from its layout.
        XImageUtils.loadNetImage(imgUrl, imageView, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                tintTabImg(result, imageView);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void tintTabImg(Drawable drawable, ImageView imageView) {
        int selectedColor = ContextCompat.getColor(getActivity(), R.color.app_theme_color);
        int pressColor = ContextCompat.getColor(getActivity(), R.color.app_theme_color);
        int normalColor = Color.parseColor("#A0998E");
        // The order of the colors matches the order of the states, and the first matching state
        // wins: selected, then pressed, then the empty set, which matches anything else.
        int[] colors = new int[]{selectedColor, pressColor, normalColor};
        int[][] states = new int[3][];
        states[0] = new int[]{android.R.attr.state_selected};
        states[1] = new int[]{android.R.attr.state_pressed};
        states[2] = new int[]{};
        ColorStateList colorList = new ColorStateList(states, colors);
        StateListDrawable stateListDrawable = new StateListDrawable();
        // The same drawable is used for every state; only the tint list makes the icon look
        // different when selected.
        stateListDrawable.addState(states[0], drawable);
        stateListDrawable.addState(states[1], drawable);
        stateListDrawable.addState(states[2], drawable);
        Drawable.ConstantState state = stateListDrawable.getConstantState();
        // The copy is mutated so that the tint does not also change other drawables that share the
        // same constant state.
        Drawable newDrawable = DrawableCompat.wrap(state != null ? state.newDrawable() : stateListDrawable).mutate();
        DrawableCompat.setTintList(newDrawable, colorList);
        imageView.setImageDrawable(newDrawable);
    }

    @Override
    public void showToast(String msg) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void hideHomeBottom() {
        // The bottom bar is animated only when there are two or more tab channels, because with
        // one channel showChannelsList keeps it hidden.
        if (getActivity() != null && isAdded() && channelsList != null && channelsList.size() > 1) {
            bottomLl.setVisibility(View.GONE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_down);
            bottomLl.setAnimation(anim);
        }
    }

    public void showHomeBottom() {
        if (getActivity() != null && isAdded() && channelsList != null && channelsList.size() > 1) {
            bottomLl.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.home_bottom_up);
            bottomLl.setAnimation(anim);
        }
    }

}
