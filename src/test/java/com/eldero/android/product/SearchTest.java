/*
 * Robolectric tests of the search screen. Each test starts from an empty search history, opens the
 * screen as a user would from the home toolbar, then checks hot words, history order, paging,
 * empty and failed results, blank input and clearing. Each step that waits on the network is
 * followed by TestPortal.await with the condition that marks its end. The helpers read the
 * hot-word grid, the history list and the result list straight from the activity's views, and
 * history rows come back as HotsearchEntity items, the type the first test saves directly.
 */
package com.eldero.android.product;

import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.base.search.activity.SearchInfoActivity;
import com.eldero.android.product.base.search.entity.HotsearchEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private SearchInfoActivity a;

    @Before
    public void setUp() throws Exception {
        TestPortal.start();
        x.getDb(MyApplication.daoConfig).delete(HotsearchEntity.class); // the xUtils db outlives a test
    }

    /** Opens the search screen from the home toolbar's search item. */
    private void open() {
        SlideMenuActivity home = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        // The toolbar belongs to the fragment inside slide_content_fl, so it is found through that
        // fragment's view, not the activity's.
        Toolbar bar = home.getSupportFragmentManager().findFragmentById(R.id.slide_content_fl).getView().findViewById(R.id.general_toolbar);
        bar.getMenu().performIdentifierAction(R.id.toolbar_search, 0);
        // Robolectric records the intent instead of launching it. The recorded intent, with its
        // extras, then builds the real SearchInfoActivity.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchInfoActivity.class.getName(), next.getComponent().getClassName());
        a = Robolectric.buildActivity(SearchInfoActivity.class, next).setup().get();
        // Hot words arrive asynchronously, so tests start only once the grid holds at least one.
        TestPortal.await(() -> grid().getCount() > 0);
    }

    private GridView grid() {
        return a.findViewById(R.id.history_gridview);
    }

    private List<String> history() {
        ListView lv = a.findViewById(R.id.history_list);
        List<String> names = new ArrayList<>();
        // Names come back in display order. The cast expects the history list's items to be
        // HotsearchEntity objects.
        for (int i = 0; i < lv.getCount(); i++) names.add(((HotsearchEntity) lv.getItemAtPosition(i)).getName());
        return names;
    }

    private int rows() {
        // Counts result rows only, because the list's count includes header and footer views: 12
        // items with one header and one footer give 10.
        return a.list.getCount() - a.list.getHeaderViewsCount() - a.list.getFooterViewsCount();
    }

    private void search(String word) {
        ((EditText) a.findViewById(R.id.search_et)).setText(word);
        ((EditText) a.findViewById(R.id.search_et)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private int visibility(int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void opensWithHotWordsAndLatestFiveHistoryEntries() throws Exception {
        // Seven words w0..w6 are saved in order, so later words get larger ids. The screen should
        // list the newest five, w6 down to w2.
        for (int i = 0; i < 7; i++) {
            HotsearchEntity e = new HotsearchEntity();
            e.setName("w" + i);
            x.getDb(MyApplication.daoConfig).save(e);
        }
        open();
        assertEquals(6, grid().getCount());
        assertEquals("公告", ((HotsearchEntity) grid().getItemAtPosition(0)).getName());
        assertEquals("[w6, w5, w4, w3, w2]", history().toString());
        assertEquals(View.VISIBLE, visibility(R.id.clearhistory));
        // Tapping hot word position 1 copies that word into the search field; the history row tap
        // below does the same.
        grid().performItemClick(null, 1, 1);
        assertEquals("政务", ((TextView) a.findViewById(R.id.search_et)).getText().toString());
        ((ListView) a.findViewById(R.id.history_list)).performItemClick(null, 0, 0);
        assertEquals("w6", ((TextView) a.findViewById(R.id.search_et)).getText().toString());
    }

    @Test
    public void searchShowsPagesKeepsWordAndOpensResult() {
        open();
        search("政");
        TestPortal.await(() -> rows() == 10);
        assertEquals(View.VISIBLE, a.list.getVisibility());
        assertEquals(View.GONE, visibility(R.id.history_lin));
        assertEquals("[政]", history().toString());
        // Reporting the last item as visible mimics scrolling to the end, which loads the next
        // page: 10 rows grow to 14.
        a.list.onScroll(a.list, 0, a.list.getCount(), a.list.getCount());
        TestPortal.await(() -> rows() == 14);
        a.list.performItemClick(null, 1, 0);
        assertNotNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void toolbarSearchWithoutHitsSaysSo() {
        open();
        ((EditText) a.findViewById(R.id.search_et)).setText("无此词");
        // This search starts from the toolbar menu item rather than the keyboard's search action.
        a.mToolbar.getMenu().performIdentifierAction(R.id.toolbar_search, 0);
        TestPortal.await(() -> visibility(R.id.please_message) == View.VISIBLE);
        assertEquals("暂无检索列表", ((TextView) a.findViewById(R.id.please_message)).getText().toString());
        assertEquals(0, rows());
    }

    @Test
    public void failedSearchStopsTheSpinnerAndSaysSo() {
        open();
        // The search runs inside TestPortal.offline so that it fails. The proRelLayout spinner
        // must still be hidden afterwards, and please_message must be shown.
        TestPortal.offline(() -> {
            search("政");
            TestPortal.await(() -> visibility(R.id.proRelLayout) == View.GONE);
        });
        assertEquals(View.VISIBLE, visibility(R.id.please_message));
    }

    @Test
    public void blankKeywordOnlyToasts() {
        open();
        // An empty word and a blank word each give their own toast. Neither starts a search or
        // saves history.
        search("");
        assertEquals(a.getString(R.string.search_toast_one), ShadowToast.getTextOfLatestToast());
        search("   ");
        assertEquals(a.getString(R.string.search_toast_two), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, a.list.getVisibility());
        assertTrue(history().isEmpty());
    }

    @Test
    public void historyKeepsEachWordOnceNewestFirst() {
        open();
        search("交通");
        search("公告");
        // Searching 交通 again moves it to the front instead of adding a second row, so three
        // searches leave two entries.
        search("交通");
        TestPortal.await(() -> history().size() == 2);
        assertEquals("[交通, 公告]", history().toString());
    }

    @Test
    public void clearDeletesHistoryAndHidesIt() throws Exception {
        open();
        search("两会");
        TestPortal.await(() -> visibility(R.id.clearhistory) == View.VISIBLE);
        a.findViewById(R.id.clearhistory).performClick();
        TestPortal.await(() -> visibility(R.id.clearhistory) == View.GONE);
        assertEquals(View.GONE, visibility(R.id.searchhistory_txt));
        assertTrue(history().isEmpty());
        // Clearing must also empty the database table, not just the list on screen.
        assertNull(x.getDb(MyApplication.daoConfig).selector(HotsearchEntity.class).findFirst());
    }
}
