/*
 * Robolectric tests of the home screen. They cover the drawer menu and first-start guide, config
 * loading without the phone-state permission, and the guide pager. They also check that channels
 * from first.do become tabs and are stored, the offline start from stored channels, and the
 * factory that maps channel types to page fragments. The rest cover the "more" dialog, resource
 * pages in WrapFragmentActivity, the tab-count branches of showChannelsList and the reload path
 * when nothing is stored. setUp clears stored channels so the tabs come from the network answer,
 * starts SlideMenuActivity and waits for the first tabs; tests then read tabs, fragments and
 * stored channels from that state.
 */
package com.eldero.android.product;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.application.activity.HelpGuideActivity;
import com.eldero.android.product.application.adapter.HelpGuidAdapter;
import com.eldero.android.product.application.fragment.HomeCenterFragment;
import com.eldero.android.product.application.fragment.ProductMineFragment;
import com.eldero.android.product.base.FragmentFactory;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.fragment.ColumnLevelFragment;
import com.eldero.android.product.base.column.fragment.ColumnManagerFragment;
import com.eldero.android.product.base.column.mvp.ColumnEntity;
import com.eldero.android.product.base.columnwithinfo.fragment.CardInfoListFragment;
import com.eldero.android.product.base.columnwithinfo.fragment.ColumnInfoListFragment;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity.ChannelsBean;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.base.infolist.fragment.InfoListBannerFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListFragment;
import com.eldero.android.product.base.infolist.fragment.InfoListStaggeredFragment;
import com.eldero.android.product.config.BaseConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.IOException;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private SlideMenuActivity home;
    private HomeCenterFragment center;

    @Before
    public void setUp() throws Exception {
        TestPortal.start();
        // channels kept by an earlier test would show first and be replaced when first.do answers
        x.getDb(MyApplication.daoConfig).delete(ChannelsBean.class);
        home = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        // The home content fragment that owns the tabs, the bottom bar and the no-network view.
        center = (HomeCenterFragment) home.getSupportFragmentManager().findFragmentById(R.id.slide_content_fl);
        TestPortal.await(() -> tabs().getTabCount() > 0);
    }

    private TabLayout tabs() {
        return (TabLayout) center.getView().findViewById(R.id.home_tablayout);
    }

    /**
     * Stored channels in id order, the order the tests compare tabs and the "more" dialog against.
     */
    private List<ChannelsBean> kept() throws Exception {
        return x.getDb(MyApplication.daoConfig).selector(ChannelsBean.class).orderBy("id").findAll();
    }

    /**
     * Each id is built from the type, for example "r6", "c6" and "b6" for type 6, so the factory
     * test can tell which id went into a fragment's arguments.
     */
    private static ChannelsBean channel(String type, String name) {
        ChannelsBean c = new ChannelsBean();
        c.setType(type);
        c.setName(name);
        c.setResourceid("r" + type);
        c.setChannelid("c" + type);
        c.setBannerid("b" + type);
        c.setCommontype("1");
        return c;
    }

    /**
     * n channels, all type 1, named 频道0 to 频道(n-1).
     */
    private static List<ChannelsBean> channels(int n) {
        List<ChannelsBean> list = new ArrayList<>();
        for (int i = 0; i < n; i++) list.add(channel("1", "频道" + i));
        return list;
    }

    private List<String> tabNames() {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs().getTabCount(); i++) {
            names.add(((TextView) tabs().getTabAt(i).getCustomView().findViewById(R.id.tab_tv)).getText().toString());
        }
        return names;
    }

    /**
     * String form of every argument value; Bundle key order is not fixed, so callers only test
     * membership.
     */
    private static List<String> args(Fragment f) {
        Bundle b = f.getArguments();
        List<String> values = new ArrayList<>();
        for (String k : b.keySet()) values.add(String.valueOf(b.get(k)));
        return values;
    }

    /**
     * Data rows only: the adapter count minus header and footer views, or 0 before an adapter is
     * set.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * Drains home's started activities until one targets cls, returning null once the queue is
     * empty.
     */
    private Intent nextStarted(Class<?> cls) {
        Intent intent;
        do {
            intent = shadowOf(home).getNextStartedActivity();
        } while (intent != null && !cls.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    @Test
    public void startShowsHomeWithDrawerMenuAndGuide() {
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.slide_menu_fl) instanceof ProductMineFragment);
        DrawerLayout drawer = home.findViewById(R.id.slide_drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        Toolbar toolbar = center.getView().findViewById(R.id.general_toolbar);
        // Clicks every ImageButton in the toolbar instead of looking one up by id, which reaches
        // the navigation button.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) toolbar.getChildAt(i).performClick();
        }
        // At most 100 rounds of 20 ms, up to two seconds of animation, stopping as soon as the
        // drawer reports open.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            drawer.computeScroll(); // the slide advances on draw, which Robolectric does not run here
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // the guide opens on the first start only
        assertNotNull(nextStarted(HelpGuideActivity.class));
        // A second home start after the first records no started activity, so the guide is not
        // shown again.
        SlideMenuActivity again = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void configLoadsWithoutThePhoneStatePermission() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Denies the phone-state permission and sets a known ANDROID_ID before the config class
        // initialises.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        // a fresh copy of the class, so that its static initializer runs now
        String name = BaseConfig.class.getName();
        // The loader defines BaseConfig itself from the parent's class bytes, giving a new class
        // whose static initializer has not run yet.
        ClassLoader fresh = new ClassLoader(BaseConfig.class.getClassLoader()) {
            @Override
            protected Class<?> loadClass(String n, boolean resolve) throws ClassNotFoundException {
                // Every other class comes from the parent, so only BaseConfig is duplicated and
                // its dependencies stay shared.
                if (!n.equals(name)) return super.loadClass(n, resolve);
                try (InputStream in = getParent().getResourceAsStream(n.replace('.', '/') + ".class")) {
                    byte[] b = in.readAllBytes();
                    return defineClass(n, b, 0, b.length);
                } catch (IOException e) {
                    throw new ClassNotFoundException(n, e);
                }
            }
        };
        // Loading with initialize true runs the static initializer now; the static UUID field then
        // holds the ANDROID_ID set above.
        assertEquals("a1b2c3", Class.forName(name, true, fresh).getField("UUID").get(null));
    }

    @Test
    public void guidePagesImagesAndClosesPastTheLastPage() {
        HelpGuideActivity guide = Robolectric.buildActivity(HelpGuideActivity.class).setup().get();
        ViewPager pager = guide.findViewById(R.id.guidePages);
        HelpGuidAdapter adapter = (HelpGuidAdapter) pager.getAdapter();
        // One page per image URL, and more than one page, so page 0 is not the last.
        assertEquals(adapter.getImgUrls().length, adapter.getCount());
        assertTrue(adapter.getCount() > 1);
        // An idle scroll state on a page other than the last leaves the guide open.
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertFalse(guide.isFinishing());
        // Jumps to the last page without animation; the next idle state then finishes the
        // activity.
        pager.setCurrentItem(adapter.getCount() - 1, false);
        guide.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
        assertTrue(guide.isFinishing());
    }

    @Test
    public void channelsFromFirstDoBecomeTabsAndAreKept() throws Exception {
        List<ChannelsBean> list = kept();
        // More than five channels, so the bar shows the first four plus a "更多" tab.
        assertTrue(list.size() > 5);
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < 4; i++) expected.add(list.get(i).getName());
        expected.add("更多");
        assertEquals(expected, tabNames());
        assertTrue(tabs().getTabAt(0).isSelected());
        ImageView icon = tabs().getTabAt(0).getCustomView().findViewById(R.id.tab_iv);
        // The icon loads asynchronously, so the test waits until it becomes the state-list
        // drawable.
        TestPortal.await(() -> icon.getDrawable() instanceof StateListDrawable); // the channel's image, tinted
        // Page fragments are tagged with their 1-based tab position; tag "1" is the first tab's
        // page.
        Fragment first = home.getSupportFragmentManager().findFragmentByTag("1");
        assertEquals(FragmentFactory.getFromIndexFrame(list.get(0)).getClass(), first.getClass());
        // Selecting tab 1 shows the page tagged "2" and hides the first page rather than removing
        // it.
        tabs().getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("2").isVisible());
        assertTrue(first.isHidden());
    }

    @Test
    public void leavingBeforeFirstDoAnswersIsQuiet() throws Exception {
        x.getDb(MyApplication.daoConfig).delete(ChannelsBean.class);
        // The activity is torn down before first.do answers; the test then only waits for the
        // answer to be stored.
        Robolectric.buildActivity(SlideMenuActivity.class).create().start().stop().destroy();
        TestPortal.await(() -> { // the answer is kept, then handed to the page that has gone
            try {
                return kept() != null && !kept().isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void offlineStartShowsKeptChannelsAndAToast() throws Exception {
        // Channels stored by setUp's online load are what the offline start has to show.
        List<ChannelsBean> list = kept();
        TestPortal.offline(() -> {
            home = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
            center = (HomeCenterFragment) home.getSupportFragmentManager().findFragmentById(R.id.slide_content_fl);
            // Home is rebuilt inside the offline block, and the block waits for the failure toast
            // before returning.
            TestPortal.await(() -> "频道加载失败，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
        });
        assertEquals(Arrays.asList(list.get(0).getName(), list.get(1).getName(), list.get(2).getName(),
                list.get(3).getName(), "更多"), tabNames());
    }

    @Test
    public void factoryReachesEveryPageKindWithItsIds() {
        Object[][] kinds = {{"1", InfoListFragment.class}, {"2", InfoListBannerFragment.class},
                {"3", InfoListStaggeredFragment.class}, {"4", ColumnInfoListFragment.class},
                {"5", CardInfoListFragment.class}, {"6", ColumnLevelFragment.class}, {"7", ColumnManagerFragment.class}};
        for (Object[] k : kinds) {
            Fragment f = FragmentFactory.getFromIndexFrame(channel((String) k[0], "x"));
            assertEquals(k[1], f.getClass());
            // Types 1 to 5 carry the resource id and types 6 and 7 the channel id, for example
            // "r4" for type 4 and "c6" for type 6.
            String id = Integer.parseInt((String) k[0]) >= 6 ? "c" : "r";
            assertTrue(args(f).contains(id + k[0]));
        }
        // Type 2 also gets the banner id, and a changed commontype reaches the arguments as well.
        assertTrue(args(FragmentFactory.getFromIndexFrame(channel("2", "x"))).contains("b2"));
        ChannelsBean two = channel("1", "x");
        two.setCommontype("5");
        assertTrue(args(FragmentFactory.getFromIndexFrame(two)).contains("5"));
    }

    @Test
    public void moreDialogOpensAChannelFullScreen() throws Exception {
        List<ChannelsBean> list = kept();
        // Tab 4 is "更多": selecting it opens a dialog instead of a page.
        tabs().getTabAt(4).select();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ViewGroup items = dialog.findViewById(R.id.home_more_ll);
        // The dialog lists each channel after the first four, one view per channel.
        assertEquals(list.size() - 4, items.getChildCount());
        // Clicking the first entry closes the dialog and starts WrapFragmentActivity for the fifth
        // stored channel, with its name as the title and the factory's fragment class for it.
        items.getChildAt(0).performClick();
        assertFalse(dialog.isShowing());
        Intent intent = nextStarted(WrapFragmentActivity.class);
        WrapFragmentActivity wrap = Robolectric.buildActivity(WrapFragmentActivity.class, intent).setup().get();
        assertEquals(list.get(4).getName(), wrap.topTitleTv.getText().toString());
        assertEquals(FragmentFactory.getFromIndexFrame(list.get(4)).getClass(),
                wrap.getSupportFragmentManager().findFragmentById(R.id.wrap_fragment_fl).getClass());
    }

    @Test
    public void wrapActivityShowsAResourceAndItsLazyPageLoads() throws Exception {
        ChannelsBean listChannel = null;
        // The loop keeps the last stored channel of type 1, so the resource points at an id the
        // server answers for.
        for (ChannelsBean c : kept()) if ("1".equals(c.getType())) listChannel = c;
        ColumnEntity.ResourceEntity r = new ColumnEntity.ResourceEntity();
        r.setResourceId(listChannel.getResourceid());
        r.setResourceName("专栏");
        r.setResourceType("1");
        r.setCommonType("1");
        // A ResourceEntity of type 1 opens as a WrapFragmentActivity holding an InfoListFragment,
        // titled with the resource name.
        WrapFragmentActivity.intent(home, r);
        WrapFragmentActivity wrap = Robolectric.buildActivity(WrapFragmentActivity.class,
                nextStarted(WrapFragmentActivity.class)).setup().get();
        assertEquals("专栏", wrap.topTitleTv.getText().toString());
        Fragment page = wrap.getSupportFragmentManager().findFragmentById(R.id.wrap_fragment_fl);
        assertTrue(page instanceof InfoListFragment);
        ListView lv = page.getView().findViewById(R.id.infolist);
        // The lazy page loads once shown, so data rows appear without any further call from the
        // test.
        TestPortal.await(() -> rows(lv) > 0);
    }

    @Test
    public void channelCountBranches() {
        View bottom = center.getView().findViewById(R.id.home_bottom_ll);
        // Three channels: three tabs, no "更多" tab, and the bottom bar visible.
        center.showChannelsList(channels(3), true);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("频道0", "频道1", "频道2"), tabNames());
        assertEquals(View.VISIBLE, bottom.getVisibility());

        // Five channels still fit: five tabs, the fifth a real channel.
        center.showChannelsList(channels(5), true);
        ShadowLooper.idleMainLooper();
        assertEquals(5, tabs().getTabCount());
        assertEquals("频道4", tabNames().get(4));

        // Seven channels: the first four plus "更多".
        center.showChannelsList(channels(7), true);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("频道0", "频道1", "频道2", "频道3", "更多"), tabNames());

        // A single channel hides the bottom bar but still shows its page, tagged "1".
        center.showChannelsList(channels(1), true);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, bottom.getVisibility());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("1").isVisible());
    }

    @Test
    public void noChannelsWithoutNetworkShowsReloadThatLoadsAgain() throws Exception {
        View netBad = center.getView().findViewById(R.id.ll_net_bad);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService("connectivity");
        // The current network info is kept so it can be restored after simulating no network.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        // An empty list while offline shows the no-network view and hides the bottom bar.
        center.showChannelsList(new ArrayList<>(), false);
        assertEquals(View.VISIBLE, netBad.getVisibility());
        assertEquals(View.GONE, center.getView().findViewById(R.id.home_bottom_ll).getVisibility());
        // back online, nothing kept: the reload button loads first.do again
        shadowOf(cm).setActiveNetworkInfo(online);
        // Stored channels and tabs are cleared, so any tab seen after the reload must come from a
        // new first.do answer.
        x.getDb(MyApplication.daoConfig).delete(ChannelsBean.class);
        tabs().removeAllTabs();
        center.getView().findViewById(R.id.btn_reload).performClick();
        assertEquals(View.GONE, netBad.getVisibility());
        TestPortal.await(() -> tabs().getTabCount() > 0);
        // With more than five stored channels the bar holds four tabs plus "更多", which is 5; with
        // five or fewer it holds one tab per channel.
        assertEquals(Math.min(5, kept().size()), tabs().getTabCount());
    }
}
