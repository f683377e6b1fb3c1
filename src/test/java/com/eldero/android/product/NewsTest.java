/*
 * Robolectric tests cover the news side: channel list pages opened through WrapFragmentActivity,
 * the home banner, InfoListAdapter rows, the two-column WaterfallListView, articles, favourites,
 * the web page with its JavaScript bridge, the save-flow setting and InfoListPresenter paging.
 * setUp clears three xUtils tables so rows kept by an earlier test cannot show up, then builds a
 * bare host activity. page and article start a screen from host, take the started intent from
 * host's shadow and build that activity from it, so screens run as the app would open them. The
 * helpers entries, pull, later and prompt read list contents, fake a pull-down gesture, move the
 * main looper past a click guard and read the prompt banner.
 */
package com.eldero.android.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.platform.thirdgit.waterfall.WaterfallListView;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.base.ListIntentMethod;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.article.activity.ArticleActivity;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.favorite.activity.FavoriteActivity;
import com.eldero.android.product.base.favorite.model.FavoriteEntity;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity.ChannelsBean;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.fragment.InfoListBannerFragment;
import com.eldero.android.product.base.infolist.mvp.InfoListConstract;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.product.base.infolist.mvp.InfoListPresenter;
import com.eldero.android.product.base.jssdk.ElderoJSSDK;
import com.eldero.android.product.base.jssdk.intent.TitleWebview;
import com.eldero.android.product.config.BaseConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    /**
     * Used only as context and starter for intents; tests read back what it started through its
     * shadow.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        TestPortal.start();
        // xUtils keeps its database across tests
        x.getDb(MyApplication.daoConfig).delete(InfoEntity.class);
        x.getDb(MyApplication.daoConfig).delete(FavoriteEntity.class);
        x.getDb(MyApplication.daoConfig).delete(ChannelsBean.class); // the home shows its tabs once first.do answers
        // A plain Activity is enough as host, because the screens under test are built from the
        // intents it starts.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A channel page as the app opens it (WrapFragmentActivity, FragmentFactory). */
    private Fragment page(String type, String resourceId, String commonType) {
        // Uses banner channel "109" unless a test names another.
        return page(type, resourceId, commonType, "109");
    }

    /**
     * Fills a ChannelsBean, lets WrapFragmentActivity.intent start the wrapper from host, builds
     * that activity from the captured intent and returns what is in wrap_fragment_fl; the type
     * picks the page, as the tests use "1" for a plain list, "2" for a banner list and "3" for the
     * waterfall.
     */
    private Fragment page(String type, String resourceId, String commonType, String bannerId) {
        ChannelsBean c = new ChannelsBean();
        c.setName("要闻");
        c.setType(type);
        c.setResourceid(resourceId);
        c.setBannerid(bannerId);
        c.setCommontype(commonType);
        WrapFragmentActivity.intent(host, c);
        WrapFragmentActivity wrap = Robolectric.buildActivity(WrapFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        return wrap.getSupportFragmentManager().findFragmentById(R.id.wrap_fragment_fl);
    }

    /**
     * Keeps only InfoEntity items, so header and footer rows never count in the sizes the tests
     * compare.
     */
    private static List<InfoEntity> entries(ListView lv) {
        List<InfoEntity> l = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            Object o = lv.getAdapter().getItem(i);
            if (o instanceof InfoEntity) l.add((InfoEntity) o);
        }
        return l;
    }

    /**
     * A down at y 10, moves to 150 and 400, and an up at 400: a 390 px downward drag over 150 ms,
     * the pull that starts a refresh in the lists used here.
     */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 150, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 400, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 50, 400, 0));
    }

    /**
     * Static, so the count keeps growing across tests in the same class loader.
     */
    private static int later;

    /** Passes the fast-double-click guard, whose last time outlives a test's clock. */
    private static void later() {
        // Idles 60 s times an ever larger count: 60 s on the first call, 120 s on the second, so
        // the clock always moves on by more than before.
        ShadowLooper.idleMainLooper(60L * ++later, TimeUnit.SECONDS);
    }

    /**
     * Reads the banner that reports how many new entries a refresh brought.
     */
    private static String prompt(Fragment f) {
        return ((TextView) f.getView().findViewById(R.id.prompt_txt)).getText().toString();
    }

    @Test
    public void listLoadsFirstPageThenMoreThenRefreshes() {
        Fragment f = page("1", "101", "1");
        SingleLayoutListView lv = f.getView().findViewById(R.id.infolist);
        // The first page holds ten entries.
        TestPortal.await(() -> entries(lv).size() == 10);
        assertEquals("10117", entries(lv).get(0).getInfoId()); // topid first
        // The prompt reports the ten entries the first page brought.
        assertEquals("为您更新了10条新内容", prompt(f));
        // Reporting the whole adapter as visible from position 0 is the list reaching its end,
        // which asks for more; 17 is the first ten plus seven older ones.
        lv.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
        TestPortal.await(() -> entries(lv).size() == 17);
        assertEquals("10101", entries(lv).get(16).getInfoId());
        // Scrolling away first makes the next end-of-list scroll count as a new one, which then
        // ends in the no-more toast with the size unchanged at 17.
        lv.onScroll(lv, 0, 1, lv.getAdapter().getCount());
        lv.onScroll(lv, 0, lv.getAdapter().getCount(), lv.getAdapter().getCount());
        TestPortal.await(() -> "没有更多内容了!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(17, entries(lv).size());
        // each row type has its layout
        for (int i = 1; i <= 17; i++) assertNotNull(lv.getAdapter().getView(i, null, lv));
        // A pull refresh goes back to a single page of ten and the prompt reports no new content.
        pull(lv);
        TestPortal.await(() -> entries(lv).size() == 10);
        assertEquals("暂无新内容", prompt(f));
        // a second page of the same resource first shows what was kept
        Fragment again = page("1", "101", "1");
        ListView lv2 = again.getView().findViewById(R.id.infolist);
        // Checked without waiting: the second page shows at once the ten rows kept in the
        // database.
        assertEquals(10, entries(lv2).size());
    }

    @Test
    public void twoPerRowListForCommonType5() {
        Fragment f = page("1", "103", "5");
        ListView lv = f.getView().findViewById(R.id.infolist);
        TestPortal.await(() -> lv.getAdapter().getCount() == 2 + 2); // header, 2 rows, footer
        View row = lv.getAdapter().getView(1, null, lv);
        // The right half of the first row opens the second entry, 10303.
        row.findViewById(R.id.right_linear).performClick();
        // The adapter starts the article through the application context, so the intent is read
        // from the application's shadow.
        Intent i = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("10303", ((InfoEntity) i.getSerializableExtra(ArticleActivity.INFO_ENTITY)).getInfoId());
    }

    @Test
    public void bannerListFromTheHomeScreenPagesItself() {
        ActivityController<SlideMenuActivity> c = Robolectric.buildActivity(SlideMenuActivity.class).setup();
        SlideMenuActivity home = c.get();
        // The home builds its tabs only after the channel list answers, so the wait is for the tab
        // tagged "1".
        TestPortal.await(() -> home.getSupportFragmentManager().findFragmentByTag("1") != null);
        InfoListBannerFragment f = (InfoListBannerFragment) home.getSupportFragmentManager().findFragmentByTag("1");
        ViewPager vp = f.getView().findViewById(R.id.infolist_banner_viewpager);
        ListView lv = f.getView().findViewById(R.id.infolist);
        TestPortal.await(() -> vp.getAdapter().getCount() > 1 && entries(lv).size() == 10);
        int first = vp.getCurrentItem();
        // One banner interval plus a second moves the pager on exactly one page.
        ShadowLooper.idleMainLooper(BaseConfig.BANNER_INTERVAL + 1000, TimeUnit.MILLISECONDS);
        assertEquals(first + 1, vp.getCurrentItem());
        View header = (View) vp.getParent(); // a frame lets the smooth scroll report the page
        // Bitmap.createBitmap throws for a width or height of 0, so one pixel is added in case the
        // header was never given a size.
        header.draw(new Canvas(Bitmap.createBitmap(header.getWidth() + 1, header.getHeight() + 1, Bitmap.Config.ARGB_8888)));
        TextView title = f.getView().findViewById(R.id.infolist_banner_text);
        assertEquals("城市夜景灯光秀", title.getText().toString());
        // One dot per banner, three in all.
        assertEquals(3, ((LinearLayout) f.getView().findViewById(R.id.dian)).getChildCount());
        c.pause(); // leaving the page stops the banner
        ShadowLooper.idleMainLooper(BaseConfig.BANNER_INTERVAL * 2L, TimeUnit.MILLISECONDS);
        // After two more intervals the pager has not moved, so pausing stopped the timer.
        assertEquals(first + 1, vp.getCurrentItem());
    }

    @Test
    public void bannerEmptiedByARefreshCanStillBeSwiped() throws Exception {
        // Both rows use resource id 199, the banner id passed to page below.
        for (int i = 1; i <= 2; i++) { // kept banners
            InfoEntity e = new InfoEntity();
            e.setResourceId("199");
            e.setOrderId(i);
            e.setImageurl("http://www.portal.example/jmportal/images/banner1.png");
            x.getDb(MyApplication.daoConfig).save(e);
        }
        // A one-slot array carries the fragment out of the lambda, which cannot assign a local
        // variable.
        Fragment[] opened = new Fragment[1];
        TestPortal.offline(() -> opened[0] = page("2", "101", "1", "199")); // opened offline, the kept banners show
        InfoListBannerFragment f = (InfoListBannerFragment) opened[0];
        ViewPager vp = f.getView().findViewById(R.id.infolist_banner_viewpager);
        assertTrue(vp.getChildCount() > 0);
        f.showBannerList(new ArrayList<>()); // what the presenter hands on when the banner channel answers empty
        long t = SystemClock.uptimeMillis();
        // Drags left from x 400 to 100 in steps of 100 px; the test has no assertion and passes as
        // long as no exception is thrown.
        for (int dx = 0; dx <= 300; dx += 100) {
            vp.dispatchTouchEvent(MotionEvent.obtain(t, t + dx, dx == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 400 - dx, 50, 0));
        }
    }

    /**
     * Given rows, it replaces the adapter data through notifyRefresh with a mutable copy; without
     * rows it rebinds the current data; either way position p is built with no recycled view.
     */
    private View row(InfoListAdapter a, int p, InfoEntity... rows) {
        if (rows.length > 0) a.notifyRefresh(new ArrayList<>(Arrays.asList(rows)));
        return a.getView(p, null, new ListView(host));
    }

    /**
     * Builds an entry with only the fields the row layouts here switch on.
     */
    private static InfoEntity entry(String listType, String audiourl) {
        InfoEntity e = new InfoEntity();
        e.setListType(listType);
        e.setAudiourl(audiourl);
        return e;
    }

    @Test
    public void tagWithoutAValidColourStillShows() {
        InfoEntity tagged = entry("13", null);
        tagged.setTagname("热门");
        tagged.setTagcolor("");
        // A list type 13 row with a tag name must still show its tag view though the colour field
        // holds no colour.
        assertEquals(View.VISIBLE, row(new InfoListAdapter(host), 0, tagged).findViewById(R.id.item_state).getVisibility());
    }

    @Test
    public void audioRowsLetTheOldPlayerGoAndEndWithTheAudio() {
        // Every data source reports a 2000 ms duration with no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each player's shadow in order of creation, so index 0 is the first row's player.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        InfoListAdapter a = new InfoListAdapter(host);
        row(a, 0, entry("14", "http://www.portal.example/a1.mp3"), entry("14", "http://www.portal.example/a2.mp3"))
                .findViewById(R.id.rl_iv_audio).performClick();
        // Lets the first player finish preparing and start.
        ShadowLooper.idleMainLooper();
        row(a, 0).findViewById(R.id.rl_iv_audio).performClick(); // pause
        row(a, 1).findViewById(R.id.rl_iv_audio).performClick(); // another row
        // Starting another row released the first player, leaving it in the END state.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
        ShadowLooper.idleMainLooper();
        row(a, 1); // the list rebinds the playing row, which runs its timer
        // Three seconds is past the 2000 ms duration, so the second audio plays to its end.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // played to its end
        TestPortal.await(() -> !a.getList().get(1).isVideoShow);
    }

    /**
     * Child 0 of the waterfall is a container whose child 1 holds the columns, 0 left and 1 right,
     * and whose child 2 is the load-more footer.
     */
    private static LinearLayout column(WaterfallListView w, int i) {
        return (LinearLayout) ((ViewGroup) ((ViewGroup) w.getChildAt(0)).getChildAt(1)).getChildAt(i);
    }

    @Test
    public void waterfallPutsEachItemIntoTheShorterColumn() {
        WaterfallListView w = new WaterfallListView(host);
        // Five plain views whose minimum heights alone decide the column; placement happens inside
        // setAdapter, so the columns can be counted right away.
        int[] heights = {300, 100, 100, 100, 50};
        w.setAdapter(new BaseAdapter() {
            public int getCount() { return heights.length; }
            public Object getItem(int p) { return p; }
            public long getItemId(int p) { return p; }
            public View getView(int p, View cv, ViewGroup parent) {
                View v = new View(host);
                v.setMinimumHeight(heights[p]);
                return v;
            }
        });
        // 300 | 100+100+100, then the 50 goes left again (300 <= 300)
        assertEquals(2, column(w, 0).getChildCount());
        assertEquals(3, column(w, 1).getChildCount());
    }

    @Test
    public void waterfallPageLoadsRefreshesAndOpensItems() {
        Fragment f = page("3", "104", "1");
        WaterfallListView w = f.getView().findViewById(R.id.waterfall_list);
        // Four entries are spread over both columns.
        TestPortal.await(() -> column(w, 0).getChildCount() + column(w, 1).getChildCount() == 4);
        // Moves the clock past the fast-double-click guard, so the click below is not ignored.
        later();
        column(w, 1).getChildAt(0).performClick(); // the second item
        Intent i = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals("10403", ((InfoEntity) i.getSerializableExtra(ArticleActivity.INFO_ENTITY)).getInfoId());
        // Clears earlier toasts, so the wait below sees only the one the footer click shows.
        ShadowToast.reset();
        pull(w);
        // The refresh brings nothing newer, so the prompt reports no new content.
        TestPortal.await(() -> "暂无新内容".equals(prompt(f)));
        ((ViewGroup) w.getChildAt(0)).getChildAt(2).performClick(); // the load-more footer: after the last, none
        TestPortal.await(() -> "没有更多内容了!".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void openingAnEntryMarksItReadAndOpensArticleOrWebPage() {
        Fragment f = page("1", "101", "1");
        ListView lv = f.getView().findViewById(R.id.infolist);
        TestPortal.await(() -> entries(lv).size() == 10);
        later();
        // Position 2 is the second entry after the header, 10116, since the pinned 10117 comes
        // first.
        lv.performItemClick(null, 2, 2);
        Intent i = shadowOf(host.getApplication()).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), i.getComponent().getClassName());
        assertEquals("10116", ((InfoEntity) i.getSerializableExtra(ArticleActivity.INFO_ENTITY)).getInfoId());
        TextView title = lv.getAdapter().getView(2, null, lv).findViewById(R.id.infolist_item_title);
        // The opened row is drawn in the read title colour.
        assertEquals(host.getResources().getColor(R.color.list_title_isread), title.getCurrentTextColor());
        // kept: a refresh still shows it as read
        pull(lv);
        // After a refresh the same entry, now at index 1, is still read, because the read mark is
        // kept in the database.
        TestPortal.await(() -> entries(lv).size() == 10 && entries(lv).get(1).isRead());
        assertFalse(entries(lv).get(0).isRead());

        // An entry with a link URL opens TitleWebview with the URL and title as extras instead of
        // an article.
        InfoEntity link = new InfoEntity();
        link.setInfoId("x1");
        link.setInfotitle("办事大厅");
        link.setLinkurl("http://www.portal.example/hall.html");
        ListIntentMethod.intentActivity(host, link, "");
        Intent w = shadowOf(host).getNextStartedActivity();
        assertEquals(TitleWebview.class.getName(), w.getComponent().getClassName());
        assertEquals("http://www.portal.example/hall.html", w.getStringExtra("webviewurl"));
        assertEquals("办事大厅", w.getStringExtra("title"));
    }

    /**
     * Builds an ArticleActivity for the given ids the way the app starts one, through
     * intentArticle on host.
     */
    private ArticleActivity article(String infoId, String resourceId) {
        InfoEntity e = new InfoEntity();
        e.setInfoId(infoId);
        e.setResourceId(resourceId);
        ArticleActivity.intentArticle(host, e, "");
        return Robolectric.buildActivity(ArticleActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    /**
     * Waits until the WebView has been given HTML through loadDataWithBaseURL and returns that
     * HTML.
     */
    private static String html(Activity a) {
        WebView wv = a.findViewById(R.id.article_webview);
        TestPortal.await(() -> shadowOf(wv).getLastLoadDataWithBaseURL() != null);
        return shadowOf(wv).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void articleShowsContentAtTheChosenFontSize() {
        // Font position 0 gives the large article font and position 2 the small one.
        SPUtils.put("font_pos", 0);
        String big = html(article("10101", "101"));
        assertTrue(big.contains("市政府召开常务会议部署重点工作") && big.contains("市政府网") && big.contains("本文为示例正文"));
        assertTrue(big.contains("font-size:" + BaseConfig.GOL_ARTICALTEXT_L_FONTSIZE));
        SPUtils.put("font_pos", 2);
        assertTrue(html(article("10101", "101")).contains("font-size:" + BaseConfig.GOL_ARTICALTEXT_S_FONTSIZE));
        ShadowToast.reset();
        // An id the server does not know ends in the load-failure toast.
        article("nope", "101");
        TestPortal.await(() -> "文章加载失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void favouritesAddListOpenAndRemove() {
        // With no favourites the empty view shows.
        FavoriteActivity empty = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.favorite_empty).getVisibility());
        for (String id : new String[]{"10101", "10102"}) {
            ArticleActivity a = article(id, "101");
            // Each toolbar tap adds the article to favourites, and the item title changes to the
            // cancel label.
            a.mToolbar.getMenu().performIdentifierAction(R.id.toolbar_favorite, 0);
            assertEquals("取消收藏", a.mToolbar.getMenu().findItem(R.id.toolbar_favorite).getTitle().toString());
        }
        FavoriteActivity fav = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        ListView lv = fav.findViewById(R.id.favorite_list);
        // 10102 was added last and comes first.
        assertEquals("10102", ((InfoEntity) lv.getAdapter().getItem(0)).getInfoId()); // newest first
        assertEquals(2, lv.getAdapter().getCount());
        // Position 1 opens 10101 with the entity as an extra.
        lv.performItemClick(null, 1, 1);
        assertEquals("10101", ((InfoEntity) shadowOf(fav).getNextStartedActivity()
                .getSerializableExtra(ArticleActivity.INFO_ENTITY)).getInfoId());
        // A long click removes the first favourite at once.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
        assertEquals(1, lv.getAdapter().getCount());
        // the article's toolbar removes the last one
        ArticleActivity a = article("10101", "101");
        // Tapping again on a favourite article removes it, and the title returns to the add label.
        a.mToolbar.getMenu().performIdentifierAction(R.id.toolbar_favorite, 0);
        assertEquals("收藏", a.mToolbar.getMenu().findItem(R.id.toolbar_favorite).getTitle().toString());
        fav = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
        assertEquals(View.VISIBLE, fav.findViewById(R.id.favorite_empty).getVisibility());
    }

    @Test
    public void webPageHasTheBridgeAndGoesBackInHistory() {
        // commit writes synchronously, so the stored user is there before the page is built; the
        // bridge must return the same JSON string.
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE)
                .edit().putString("userinfo", "{\"loginname\":\"zhangsan\"}").commit();
        Intent i = new Intent(host, TitleWebview.class);
        i.putExtra("webviewurl", "http://portal.example/client/app/perregister.do");
        i.putExtra("title", "注册");
        TitleWebview page = Robolectric.buildActivity(TitleWebview.class, i).setup().get();
        WebView wv = page.findViewById(R.id.title_webview);
        assertEquals("注册", page.topTitleTv.getText().toString());
        assertEquals("http://portal.example/client/app/perregister.do", shadowOf(wv).getLastLoadedUrl());
        ElderoJSSDK bridge = (ElderoJSSDK) shadowOf(wv).getJavascriptInterface(ElderoJSSDK.NAME);
        assertEquals("{\"loginname\":\"zhangsan\"}", bridge.getUserInfo());
        // While the WebView can go back, back steps through its history and the screen stays open.
        shadowOf(wv).setCanGoBack(true);
        page.onBackPressed();
        assertEquals(1, shadowOf(wv).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(wv).setCanGoBack(false);
        // With no history left, back closes the screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void saveFlowStopsPictureLoading() {
        // Set before the pages are built, so they load with pictures switched off.
        SPUtils.put("issetting_saveflowopen", true);
        Fragment f = page("3", "104", "1");
        WaterfallListView w = f.getView().findViewById(R.id.waterfall_list);
        TestPortal.await(() -> column(w, 0).getChildCount() == 2);
        // In the waterfall the picture view is hidden.
        assertEquals(View.GONE, column(w, 0).getChildAt(0).findViewById(R.id.news_pic).getVisibility());
        Fragment list = page("1", "101", "1");
        ListView lv = list.getView().findViewById(R.id.infolist);
        TestPortal.await(() -> entries(lv).size() == 10);
        for (int p = 1; p <= 10; p++) {
            // Only list type 4 rows are checked; each shows the default placeholder, compared by
            // constant state because getDrawable returns a new Drawable every time.
            if ("4".equals(entries(lv).get(p - 1).getListType())) {
                ImageView img = lv.getAdapter().getView(p, null, lv).findViewById(R.id.infolist_item_image);
                assertSame(host.getResources().getDrawable(R.drawable.general_default_imagebg3_2).getConstantState(),
                        img.getDrawable().getConstantState());
            }
        }
    }

    /**
     * A view that records presenter callbacks: more keeps the last list handed on, and the
     * counters count no-more and error calls.
     */
    static class Recorder implements InfoListConstract.View {
        List<InfoEntity> more;
        int noMore, refreshErrors, moreErrors;
        public void setPresenter() { }
        public void showRefreshList(List<InfoEntity> list) { }
        public void showMoreInfoList(List<InfoEntity> list) { more = list; }
        public void showNoMoreMessage() { noMore++; }
        public void showBannerList(List<InfoEntity> list) { }
        public void showRefreshError() { refreshErrors++; }
        public void showMoreError() { moreErrors++; }
        public void showTopMessage(String msg) { }
    }

    @Test
    public void presenterPagesByCursorAndReportsNoMoreAndErrors() {
        Recorder v = new Recorder();
        InfoListPresenter p = new InfoListPresenter();
        p.attachView(v);
        // With these arguments the first entry returned is 10107 and three entries come back.
        p.requestMore("101", "0", "8", "", 2, 3);
        TestPortal.await(() -> v.more != null);
        assertEquals("10107", v.more.get(0).getInfoId());
        assertEquals(3, v.more.size());
        v.more = null;
        p.requestMore("101", "1", "17", "", 2, 2); // after the pinned entry come the unpinned ones
        TestPortal.await(() -> v.more != null);
        assertEquals("10116", v.more.get(0).getInfoId());
        v.more = null;
        // These arguments reach past the last entry, so an empty list comes back and one no-more
        // call is made.
        p.requestMore("101", "0", "1", "", 2, 10);
        TestPortal.await(() -> v.noMore == 1);
        assertTrue(v.more.isEmpty());
        // Inside offline, refresh and more each report one error.
        TestPortal.offline(() -> {
            p.requestRefresh("101", 10, false);
            p.requestMore("101", "0", "8", "", 2, 10);
            TestPortal.await(() -> v.refreshErrors == 1 && v.moreErrors == 1);
        });
    }
}
