/*
 * Robolectric tests of the pages a channel opens by type. Type 6 is a grid of columns and type 7
 * manages the kept and spare column lists. Type 4 shows columns with entries, type 5 shows cards,
 * and one test covers the list view's load-more footer. setUp clears the kept ResourceEntity rows
 * in the shared xUtils database, starts the home activity and waits until a type 7 channel is
 * stored. Each test then looks up a stored channel by type, opens it as WrapFragmentActivity
 * through the intent home records, and checks both the views and the rows the pages write back to
 * the database.
 */
package com.eldero.android.product;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.eldero.android.platform.widget.SingleLayoutListView;
import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.column.adapter.ColumnManagerAdapter;
import com.eldero.android.product.base.column.listener.ItemDragHelperCallback;
import com.eldero.android.product.base.column.mvp.ColumnEntity.ResourceEntity;
import com.eldero.android.product.base.columnwithinfo.adapter.CardListAdapter;
import com.eldero.android.product.base.indexFrame.mvp.IndexFrameEntity.ChannelsBean;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.base.infolist.adapter.InfoListAdapter;
import com.eldero.android.product.base.infolist.mvp.InfoListEntity.InfoEntity;
import com.eldero.android.product.config.BaseConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xutils.x;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ColumnsTest {

    /**
     * The started home activity, used as the context that starts channel pages and as the host for
     * the list view test.
     */
    private SlideMenuActivity home;

    @Before
    public void setUp() throws Exception {
        TestPortal.start();
        // xUtils keeps its database open across tests: start with no columns kept.
        x.getDb(MyApplication.daoConfig).delete(ResourceEntity.class);
        home = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        // Channel lookups below depend on the channel list having been stored, so nothing runs
        // until type 7 is in the database.
        TestPortal.await(() -> channel("7") != null);
    }

    /**
     * First stored channel of the given type, or null when there is none, which the await
     * condition in setUp relies on. Database exceptions become AssertionError so lambdas can call
     * this without declaring checked exceptions.
     */
    private ChannelsBean channel(String type) {
        try {
            return x.getDb(MyApplication.daoConfig).selector(ChannelsBean.class).where("type", "=", type).findFirst();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Drains the activities that from has started until one targets WrapFragmentActivity, skipping
     * any others, and returns null once the queue is empty.
     */
    private Intent started(android.app.Activity from) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (intent != null && !WrapFragmentActivity.class.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    /** Opens the channel's page the way the app does, full screen in WrapFragmentActivity. */
    private WrapFragmentActivity open(ChannelsBean c) {
        // Robolectric only records the start, so the page is built from the recorded intent to get
        // the same extras the app would pass.
        WrapFragmentActivity.intent(home, c);
        return Robolectric.buildActivity(WrapFragmentActivity.class, started(home)).setup().get();
    }

    /**
     * Looks the view up inside the fragment placed in wrap_fragment_fl.
     */
    private static View page(WrapFragmentActivity a, int id) {
        Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.wrap_fragment_fl);
        return f.getView().findViewById(id);
    }

    private static List<String> names(List<ResourceEntity> list) {
        List<String> names = new ArrayList<>();
        for (ResourceEntity e : list) names.add(e.getResourceName());
        return names;
    }

    /**
     * Stored columns of one channel id with the given isshow flag, in orderid order. The tests
     * compare isshow "1" with the manager's first list and isshow "0" with its spare list.
     */
    private static List<ResourceEntity> kept(String channelid, String isShow) throws Exception {
        return x.getDb(MyApplication.daoConfig).selector(ResourceEntity.class).where("channelid", "=", channelid)
                .and("isshow", "=", isShow).orderBy("orderid").findAll();
    }

    /**
     * Lets 100 ms of posted main-thread work run, enough for adapter updates and touch-helper
     * callbacks to settle.
     */
    private static void frame() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The row at pos once the list has been laid out. */
    private static RecyclerView.ViewHolder holder(RecyclerView rv, int pos) {
        frame();
        if (rv.findViewHolderForAdapterPosition(pos) == null) {
            layout(rv);
        }
        return rv.findViewHolderForAdapterPosition(pos);
    }

    /**
     * An exact 480x800 measure and layout makes the list create and place its rows without a real
     * draw pass.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 800);
    }

    private static RecyclerView.Adapter<?> rvAdapter(WrapFragmentActivity a, int id) {
        return ((RecyclerView) page(a, id)).getAdapter();
    }

    @Test
    public void columnGridShowsKeptColumnsAndOpensOne() throws Exception {
        WrapFragmentActivity grid = open(channel("6"));
        RecyclerView rv = (RecyclerView) page(grid, R.id.column_rv);
        // The grid fills after its data arrives, so the test waits for all four rows; that count
        // matches the shown columns stored for channel id 7.
        TestPortal.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 4);
        assertEquals(4, kept("7", "1").size());
        // Clicking the second cell starts another WrapFragmentActivity, which takes the column's
        // name as its title.
        holder(rv, 1).itemView.performClick();
        WrapFragmentActivity column = Robolectric.buildActivity(WrapFragmentActivity.class, started(grid)).setup().get();
        assertEquals("图片新闻", column.topTitleTv.getText().toString());
    }

    /**
     * Opens the type 7 channel and waits until both lists have adapters and the first list holds
     * its three columns.
     */
    private WrapFragmentActivity manager() {
        WrapFragmentActivity m = open(channel("7"));
        TestPortal.await(() -> rvAdapter(m, R.id.mine_channel_rv) != null && rvAdapter(m, R.id.more_rv) != null
                && rvAdapter(m, R.id.mine_channel_rv).getItemCount() == 3);
        return m;
    }

    @Test
    public void managerLongPressEditsAndDragReordersAndPersists() throws Exception {
        WrapFragmentActivity m = manager();
        RecyclerView mineRv = (RecyclerView) page(m, R.id.mine_channel_rv);
        ColumnManagerAdapter mine = (ColumnManagerAdapter) mineRv.getAdapter();
        // Two columns start out in the spare list.
        assertEquals(2, rvAdapter(m, R.id.more_rv).getItemCount());
        // A finger on 文化: the long press starts edit mode and a drag (the fragment's own ItemTouchHelper) past 体育.
        View from = holder(mineRv, 1).itemView, to = holder(mineRv, 2).itemView;
        // x2 is 5 px past the centre of the target cell, so the drag crosses it; y stays on the
        // dragged cell's centre line.
        float x = from.getLeft() + from.getWidth() / 2f, x2 = to.getLeft() + to.getWidth() / 2f + 5, y = from.getTop() + from.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The down goes through the RecyclerView first, so the touch helper knows the pointer
        // before the long press starts the drag.
        mineRv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        from.performLongClick();
        assertTrue(mine.isEdit());
        // Ten moves 50 ms apart, each covering a tenth of the way, with a frame between them so
        // the helper's callbacks and animations run.
        for (int i = 1; i <= 10; i++) {
            frame();
            mineRv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x + (x2 - x) * i / 10, y, 0));
        }
        mineRv.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x2, y, 0));
        // The swap shows in the adapter list and in the stored orderid of channel id 8 alike.
        assertEquals(List.of("经济", "体育", "文化"), names(mine.getList()));
        assertEquals(List.of("经济", "体育", "文化"), names(kept("8", "1")));
        // A fixed column can't be a drop target.
        assertFalse(new ItemDragHelperCallback(mine).onMove(mineRv, holder(mineRv, 1), holder(mineRv, 0)));

        // The column grid of the same channel follows, also after it reloads chancates.do.
        ChannelsBean grid = channel("7");
        // The same channel ids with type 6 make the factory build the grid for this channel, so it
        // reads the order just saved.
        grid.setType("6");
        WrapFragmentActivity g = open(grid);
        RecyclerView rv = (RecyclerView) page(g, R.id.column_rv);
        TestPortal.await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 3);
        // Gives the grid's background reload time to finish before checking that the saved order
        // survived it.
        Thread.sleep(300);
        frame();
        assertEquals(List.of("经济", "体育", "文化"), names(kept("8", "1")));
        assertEquals(3, rv.getAdapter().getItemCount());
        assertEquals("体育", ((android.widget.TextView) holder(rv, 1).itemView.findViewById(R.id.item_level_tv)).getText().toString());
    }

    @Test
    public void editModeRemovesOnlyDeletableColumns() throws Exception {
        WrapFragmentActivity m = manager();
        RecyclerView mineRv = (RecyclerView) page(m, R.id.mine_channel_rv);
        ColumnManagerAdapter mine = (ColumnManagerAdapter) mineRv.getAdapter();
        // A long press on any row turns edit mode on for the whole list.
        holder(mineRv, 0).itemView.performLongClick();
        assertTrue(mine.isEdit());
        assertEquals(1, BaseConfig.CANDELETECOLUMNNUM);
        // With the constant at 1, clicking row 0 in edit mode leaves the count at 3, so it is not
        // removed.
        holder(mineRv, 0).itemView.performClick();
        assertEquals(3, mine.getItemCount());
        // Clicking the third row in edit mode moves 体育 to the front of the spare list and stores
        // it with isshow "0".
        holder(mineRv, 2).itemView.performClick();
        ColumnManagerAdapter more = (ColumnManagerAdapter) rvAdapter(m, R.id.more_rv);
        assertEquals(List.of("经济", "文化"), names(mine.getList()));
        assertEquals("体育", more.getList().get(0).getResourceName());
        assertEquals(List.of("体育", "科技", "教育"), names(kept("8", "0")));
    }

    @Test
    public void tapOnMoreMovesItToTheEndOfMine() throws Exception {
        WrapFragmentActivity m = manager();
        RecyclerView moreRv = (RecyclerView) page(m, R.id.more_rv);
        ColumnManagerAdapter mine = (ColumnManagerAdapter) rvAdapter(m, R.id.mine_channel_rv);
        // Outside edit mode, a tap on a spare column (row 1, 教育) appends it after the three kept
        // ones and stores it as shown.
        holder(moreRv, 1).itemView.performClick();
        assertEquals(List.of("经济", "文化", "体育", "教育"), names(mine.getList()));
        assertEquals(List.of("科技"), names(((ColumnManagerAdapter) moreRv.getAdapter()).getList()));
        assertEquals(List.of("经济", "文化", "体育", "教育"), names(kept("8", "1")));
    }

    @Test
    public void columnsWithEntriesShowHeadersBannerAndOpen() throws Exception {
        WrapFragmentActivity w = open(channel("4"));
        SingleLayoutListView lv = (SingleLayoutListView) page(w, R.id.infolist);
        InfoListAdapter adapter = (InfoListAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        // The two header views are the pull-to-refresh row and the banner, and both must be in
        // place before the data rows are checked.
        TestPortal.await(() -> adapter.getCount() > 0 && lv.getHeaderViewsCount() == 2);
        List<InfoEntity> rows = adapter.getList();
        assertEquals("部门动态", rows.get(0).getResName());
        // The first data row is a column header with a name and no entry id; entries follow it.
        assertTrue(rows.get(0).getInfoId() == null || rows.get(0).getInfoId().isEmpty());
        assertEquals("201", rows.get(1).getResourceId());
        // "more" on a header row opens that column.
        View head = adapter.getView(0, null, lv);
        head.findViewById(R.id.class_more).performClick();
        Intent col = started(w);
        assertNotNull(col);
        // Row 1 of the data is list position 3 (refresh header, banner).
        lv.performItemClick(null, 3, 3);
        Intent article = shadowOf(w).getNextStartedActivity();
        assertNotNull(article);
        assertNotEquals(WrapFragmentActivity.class.getName(), article.getComponent().getClassName());

        // Pull to refresh: the header opens at position 0, loads again, then closes.
        View refreshHeader = lv.getAdapter().getView(0, null, lv);
        long t = SystemClock.uptimeMillis();
        // Down at y 10, then moves from 60 to 460 in steps of 100 and an up at 460: a 450 px pull.
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 460; y += 100) {
            lv.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 460, 0));
        // A top padding of 0 right after release means the header stays fully open while it
        // reloads; once the load ends it closes to a negative padding.
        assertEquals(0, refreshHeader.getPaddingTop());
        TestPortal.await(() -> refreshHeader.getPaddingTop() < 0);
        assertTrue(adapter.getCount() > 0);
    }

    @Test
    public void headerRowsOfAPageWithABannerAndNoColumnsOpenNothing() {
        ChannelsBean c = channel("4");
        c.setResourceid("101"); // a banner, and no columns under it
        WrapFragmentActivity w = open(c);
        SingleLayoutListView lv = (SingleLayoutListView) page(w, R.id.infolist);
        TestPortal.await(() -> lv.getHeaderViewsCount() == 2);
        while (shadowOf(w).getNextStartedActivity() != null) ; // what the home started
        lv.performItemClick(null, 1, 1); // the banner row
        // A second's wait between the clicks, so any delayed start from the banner click would
        // already have been recorded.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        lv.performItemClick(null, 0, 0); // the refresh row
        assertNull(shadowOf(w).getNextStartedActivity());
    }

    @Test
    public void cardsShowCachedThenLoadedAndOpen() throws Exception {
        WrapFragmentActivity w = open(channel("5"));
        SingleLayoutListView lv = (SingleLayoutListView) page(w, R.id.infolist);
        CardListAdapter adapter = (CardListAdapter) ((android.widget.HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
        TestPortal.await(() -> adapter.getCount() > 0);
        assertEquals("两会专题", adapter.getList().get(0).getResName());
        // At most CARD_LIST_COUNT cards per column, each an entry with a title.
        int cards = 0;
        // Counts the entry rows (non-empty info id) that follow the column title at index 0,
        // stopping at the first row without one.
        for (int i = 1; i < adapter.getCount() && adapter.getList().get(i).getInfoId() != null
                && !adapter.getList().get(i).getInfoId().isEmpty(); i++) cards++;
        assertTrue(cards > 0 && cards <= BaseConfig.CARD_LIST_COUNT);
        // Position 2 is the second card, since the list's refresh header takes position 0.
        lv.performItemClick(null, 2, 2);
        assertNotNull(shadowOf(w).getNextStartedActivity());

        // Opened again, the kept page is there before the network answers.
        WrapFragmentActivity again = open(channel("5"));
        SingleLayoutListView lv2 = (SingleLayoutListView) page(again, R.id.infolist);
        // Read straight after setup without waiting, so these rows come from what the first open
        // kept, not from a network answer.
        assertTrue(((CardListAdapter) ((android.widget.HeaderViewListAdapter) lv2.getAdapter()).getWrappedAdapter()).getCount() > 0);
    }

    @Test
    public void reachingTheEndLoadsMoreOnce() {
        SingleLayoutListView lv = new SingleLayoutListView(home);
        List<String> items = new ArrayList<>();
        // Sixty rows: with 480x800 layouts the end of the list is off screen at the start.
        for (int i = 0; i < 60; i++) items.add("row " + i);
        lv.setCanLoadMore(true);
        lv.setAutoLoadMore(true);
        int[] loads = {0};
        lv.setOnLoadListener(() -> loads[0]++);
        lv.setAdapter(new ArrayAdapter<>(home, android.R.layout.simple_list_item_1, items));
        home.setContentView(lv);
        layout(lv);
        // The footer is out of view at the top, so no load has fired yet.
        assertEquals(0, loads[0]);
        // The last row (the footer can't be selected) brings the footer into view.
        lv.setSelection(lv.getCount() - 2);
        layout(lv);
        assertEquals(1, loads[0]);
        // Still at the end while a load is pending: the count stays at 1.
        lv.setSelection(lv.getCount() - 3);
        layout(lv);
        assertEquals(1, loads[0]); // still at the end: no second request
        // Completing the load re-arms it; after scrolling to the top and back to the end, a second
        // load fires.
        lv.onLoadMoreComplete();
        lv.setSelection(1);
        layout(lv);
        lv.setSelection(lv.getCount() - 2);
        layout(lv);
        assertEquals(2, loads[0]);
        // Position 0 is the refresh header, not a row.
        assertEquals(1, lv.getHeaderViewsCount());
        assertEquals("row 0", lv.getItemAtPosition(1));
    }
}
