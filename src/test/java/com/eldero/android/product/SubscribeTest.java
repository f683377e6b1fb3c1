/*
 * Robolectric tests of the subscriptions screen. Each test signs a user in by writing a UserEntity
 * to the xUtils database, opens the subscription list from the drawer, and then checks listing,
 * pinning, removal, a refused removal, and adding through the resource picker. The portal helper
 * changes a user's subscriptions through the portal's HTTP interface, so a test can prepare server
 * state or make the server disagree with the screen. names reads rows as ResourceBean items
 * without the list's first and last positions. dialog long-presses a row and clicks one button of
 * the latest dialog.
 */
package com.eldero.android.product;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldero.android.product.application.MyApplication;
import com.eldero.android.product.base.WrapFragmentActivity;
import com.eldero.android.product.base.indexFrame.slidingMenu.SlideMenuActivity;
import com.eldero.android.product.base.subscribe.activity.SubscribeListActivity;
import com.eldero.android.product.base.subscribe.activity.SubscribeMyListActivity;
import com.eldero.android.product.base.subscribe.mvp.SubscribeEntity.ResourceBean;
import com.eldero.android.product.base.user.model.UserEntity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {
    private SubscribeMyListActivity a;

    @Before
    public void setUp() {
        TestPortal.start();
    }

    /** Portal-side subscription change (type 1 add, 2 remove), as another device of the user would make it. */
    private static void portal(String login, String res, int type) throws Exception {
        try (InputStream in = new URL("http://www.portal.example/jmportal/interfaces/mybookcates.do?loginid=" + login
                + "&resourceid=" + res + "&type=" + type).openStream()) {
            // The reply must contain the quoted "true", so a change the portal refuses stops the
            // test before the screen opens.
            assertTrue(new String(readAll(in), "UTF-8").contains("\"true\""));
        }
    }

    private static byte[] readAll(InputStream in) throws Exception {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Reads one byte at a time until read returns -1 at end of stream.
        for (int b; (b = in.read()) >= 0; ) out.write(b);
        return out.toByteArray();
    }

    /** Signs in as login, then opens "订阅" from the drawer. */
    private void open(String login) throws Exception {
        UserEntity u = new UserEntity();
        u.setLoginname(login);
        u.setRealname("测试");
        u.setType("1");
        x.getDb(MyApplication.daoConfig).delete(UserEntity.class); // the xUtils db outlives a test
        x.getDb(MyApplication.daoConfig).save(u);
        SlideMenuActivity home = Robolectric.buildActivity(SlideMenuActivity.class).setup().get();
        // The subscribe entry is in the drawer fragment inside slide_menu_fl, so it is clicked
        // there, and the intent it starts is read back from the shadow.
        home.getSupportFragmentManager().findFragmentById(R.id.slide_menu_fl).getView()
                .findViewById(R.id.home_right_subscribe).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(SubscribeMyListActivity.class.getName(), next.getComponent().getClassName());
        a = Robolectric.buildActivity(SubscribeMyListActivity.class, next).setup().get();
        // The list counts as loaded once its progress bar is gone.
        TestPortal.await(() -> a.findViewById(R.id.my_subscribe_progressbar).getVisibility() == View.GONE);
    }

    private List<String> names() {
        List<String> n = new ArrayList<>();
        // Positions 0 and count-1 are not subscription rows, so i runs from 1 to count-2.
        for (int i = 1; i < a.listview.getCount() - 1; i++) n.add(((ResourceBean) a.listview.getItemAtPosition(i)).getResourcename());
        return n;
    }

    /** Long-presses row i (0 = first entry) and clicks a button of the dialog. */
    private void dialog(int i, int button) {
        // Calls the long-click listener directly with position i + 1, the same one-position offset
        // that names() skips.
        a.listview.getOnItemLongClickListener().onItemLongClick(a.listview, null, i + 1, 0);
        Dialog d = ShadowDialog.getLatestDialog();
        d.getWindow().findViewById(button).performClick();
    }

    @Test
    public void myListShowsKeptSubscriptionsAndOpensOne() throws Exception {
        open("13800138000");
        // No portal() call comes first, so this login is expected to hold 政务 in the portal data
        // already.
        TestPortal.await(() -> names().toString().equals("[政务]"));
        assertEquals(View.GONE, a.findViewById(R.id.nodata_layout).getVisibility());
        // The kept subscription is also stored locally, as a ResourceBean row with ismine = 1.
        assertEquals(1, x.getDb(MyApplication.daoConfig).selector(ResourceBean.class).where("ismine", "=", 1).count());
        a.listview.performItemClick(null, 1, 0);
        assertEquals(WrapFragmentActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pinPutsEntryFirstAndUnpinRestoresOrder() throws Exception {
        for (String r : new String[]{"101", "102", "202"}) portal("u-pin", r, 1);
        open("u-pin");
        TestPortal.await(() -> names().toString().equals("[要闻, 政务, 通知公告]"));
        // Pinning row 2 (通知公告) puts it first, so [要闻, 政务, 通知公告] becomes [通知公告, 要闻, 政务]. Pinning
        // the new row 2 (政务) then gives [政务, 通知公告, 要闻].
        dialog(2, R.id.dialog_stick);
        assertEquals("[通知公告, 要闻, 政务]", names().toString());
        dialog(2, R.id.dialog_stick);
        assertEquals("[政务, 通知公告, 要闻]", names().toString());
        // The first row is now pinned, so its dialog button reads subscribe_top_cancle. Unpinning
        // 政务 gives [通知公告, 要闻, 政务], with the still-pinned 通知公告 first.
        a.listview.getOnItemLongClickListener().onItemLongClick(a.listview, null, 1, 0);
        TextView stick = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.dialog_stick);
        assertEquals(a.getString(R.string.subscribe_top_cancle), stick.getText().toString());
        stick.performClick();
        assertEquals("[通知公告, 要闻, 政务]", names().toString());
    }

    @Test
    public void removeDropsRowAfterPortalAgrees() throws Exception {
        portal("u-remove", "103", 1);
        open("u-remove");
        TestPortal.await(() -> names().toString().equals("[图说]"));
        // The row goes only after the portal confirms, which is why the test waits. The empty list
        // then shows nodata_layout.
        dialog(0, R.id.dialog_cancle);
        TestPortal.await(() -> names().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_layout).getVisibility());
    }

    @Test
    public void failedRemoveKeepsRowAndShowsMessage() throws Exception {
        portal("u-fail", "104", 1);
        open("u-fail");
        TestPortal.await(() -> names().toString().equals("[视界]"));
        // The portal drops 104 without the screen knowing, so it refuses the removal the screen
        // then asks for. The row must stay, the portal's message appears as a toast, and the
        // dialog closes.
        portal("u-fail", "104", 2);
        dialog(0, R.id.dialog_cancle);
        TestPortal.await(() -> "未订阅该栏目".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("[视界]", names().toString());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addListsResourcesByClassAndReloadsMyList() throws Exception {
        open("u-add");
        TestPortal.await(() -> names().isEmpty());
        assertEquals(View.VISIBLE, a.findViewById(R.id.nodata_layout).getVisibility());
        a.findViewById(R.id.my_subscribe_add).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        SubscribeListActivity s = Robolectric.buildActivity(SubscribeListActivity.class, next).setup().get();
        ListView classes = s.findViewById(R.id.subscribe_class_list), res = s.findViewById(R.id.subscribe_resource_list);
        // The picker should show three classes, with two resources listed at first.
        TestPortal.await(() -> classes.getCount() == 3 && res.getCount() == 2);
        Thread.sleep(300); // lets the screen's own load of my subscriptions land too, before the tap changes them
        TestPortal.await(() -> true);
        // Choosing class 1 replaces the resource list, whose first entry is then 政务.
        classes.performItemClick(null, 1, 1);
        assertEquals("政务", ((ResourceBean) res.getItemAtPosition(0)).getResourcename());
        // Tapping resource 1 subscribes to it, and the my-list screen, still alive, reloads to
        // [通知公告].
        res.performItemClick(null, 1, 1);
        TestPortal.await(() -> names().toString().equals("[通知公告]"));
        // The row is built straight from the adapter so its state label can be read.
        View row = res.getAdapter().getView(1, null, res);
        assertEquals(s.getString(R.string.subscribe_state_added), ((TextView) row.findViewById(R.id.subscribe_item_state)).getText().toString());
        // A second tap on the same resource removes the subscription again, which empties my list.
        res.performItemClick(null, 1, 1);
        TestPortal.await(() -> names().isEmpty());
    }
}
