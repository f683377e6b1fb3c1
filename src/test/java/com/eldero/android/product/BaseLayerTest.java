/*
 * Robolectric tests that pin down the platform helpers the product screens depend on. They cover
 * the lazy fragment's visibility callbacks under hide/show and pause/resume, typed preference
 * reads and writes, phone, email, emoji and blank-text checks, the auto-scrolling pager's timing,
 * and the edit text's clear icon. Each test builds its own activity and advances the paused main
 * looper by hand, so posted or delayed work only runs when the test idles it.
 */
package com.eldero.android.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.eldero.android.platform.base.BaseLazyFragment;
import com.eldero.android.platform.utils.SPUtils;
import com.eldero.android.platform.utils.StringUtils;
import com.eldero.android.platform.widget.AutoScrollViewPager;
import com.eldero.android.platform.widget.EditTextWithDelete;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Rules of the platform layer that the screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class BaseLayerTest {

    /** Records its visibility calls. */
    public static class LazyPage extends BaseLazyFragment {
        /**
         * Each callback appends its tag in order, so one string comparison checks both which hooks
         * ran and in what sequence.
         */
        final List<String> calls = new ArrayList<>();
        /**
         * A framework layout, so the fragment inflates without any product resources.
         */
        @Override protected int getContentViewId() { return android.R.layout.simple_list_item_1; }
        @Override protected void initView() { calls.add("initView"); }
        @Override public void setPresenter() { }
        @Override protected void onFirstUserVisible() { calls.add("first"); }
        @Override protected void onUserVisible() { calls.add("visible"); }
        @Override protected void onUserInvisible() { calls.add("invisible"); }
    }

    @Test
    public void lazyFragmentFollowsShowAndHide() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        LazyPage a = new LazyPage(), b = new LazyPage();
        // Both pages go in through one transaction with b already hidden, so only a is
        // user-visible: a gets initView and first, and b gets initView only.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, a).add(android.R.id.content, b).hide(b).commitNow();
        assertEquals("[initView, first]", a.calls.toString());
        assertEquals("[initView]", b.calls.toString());
        // Swapping twice shows that the first-visible hook fires once per page. b's first show
        // gives "first" rather than "visible", and a's return gives "visible".
        activity.getSupportFragmentManager().beginTransaction().hide(a).show(b).commitNow();
        activity.getSupportFragmentManager().beginTransaction().hide(b).show(a).commitNow();
        assertEquals("[initView, first, invisible, visible]", a.calls.toString());
        assertEquals("[initView, first, invisible]", b.calls.toString());

        // a page alone in its host: first visible when it resumes, invisible while paused
        LazyPage single = new LazyPage();
        // The page is added after create and before start, so its first resume is what makes it
        // visible; pause then reports invisible and the second resume reports visible.
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).create();
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, single).commitNow();
        host.start().resume().pause().resume();
        assertEquals("[initView, first, invisible, visible]", single.calls.toString());
    }

    /**
     * The default decides both the result for an absent key and the type read back. Removing a key
     * brings the default back, as the second read of bl_pos (1, not 2) shows.
     */
    @Test
    public void spUtilsReturnsTheTypeOfTheDefault() {
        assertEquals(5, SPUtils.get("bl_absent", 5));
        assertEquals("", SPUtils.get("bl_absent", ""));
        SPUtils.put("bl_flag", true);
        SPUtils.put("bl_pos", 2);
        SPUtils.put("bl_name", "张三");
        assertEquals(true, SPUtils.get("bl_flag", false));
        assertEquals(2, SPUtils.get("bl_pos", 1));
        assertEquals("张三", SPUtils.get("bl_name", ""));
        SPUtils.remove("bl_pos");
        assertEquals(1, SPUtils.get("bl_pos", 1));
    }

    @Test
    public void stringRules() {
        // Accepted only when 11 digits long and led by 1: a leading 2, ten digits or a letter each
        // fail.
        assertTrue(StringUtils.isPhone("13800138000"));
        assertFalse(StringUtils.isPhone("23800138000"));
        assertFalse(StringUtils.isPhone("1380013800"));
        assertFalse(StringUtils.isPhone("1380013800a"));
        // A dotted domain after the @ is needed: a bare host and a missing @ both fail.
        assertTrue(StringUtils.isEmail("li.si@mail.example.cn"));
        assertFalse(StringUtils.isEmail("lisi@example"));
        assertFalse(StringUtils.isEmail("lisi.example.cn"));
        // A surrogate-pair emoji and the single BMP symbol U+2764 both count. CJK text, ASCII
        // letters and digits, and full-width punctuation do not.
        assertTrue(StringUtils.containsEmoji("好评\uD83D\uDE00"));
        assertTrue(StringUtils.containsEmoji("\u2764"));
        assertFalse(StringUtils.containsEmoji("意见反馈 abc 123，。"));
        // Whitespace-only text counts as empty.
        assertTrue(StringUtils.isEmpty("  "));
    }

    @Test
    public void autoScrollPagerAdvancesOnlyWhileStarted() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        AutoScrollViewPager pager = new AutoScrollViewPager(activity);
        // Three pages, so the cycle is 0, 1, 2 and then back to 0.
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            @Override public boolean isViewFromObject(View view, Object o) { return view == o; }
            @Override public Object instantiateItem(ViewGroup c, int p) { View v = new View(c.getContext()); c.addView(v); return v; }
            @Override public void destroyItem(ViewGroup c, int p, Object o) { c.removeView((View) o); }
        });
        // The pager is attached to the activity window before scrolling starts.
        activity.setContentView(pager);
        pager.setInterval(1000);
        pager.startAutoScroll();
        // With a 1000 ms interval, 999 ms leaves page 0 and the next 1 ms moves to page 1. Two
        // more intervals step to 2 and then wrap to 0.
        idle(999);
        assertEquals(0, pager.getCurrentItem());
        idle(1);
        assertEquals(1, pager.getCurrentItem());
        idle(1000);
        assertEquals(2, pager.getCurrentItem());
        idle(1000);
        assertEquals(0, pager.getCurrentItem()); // back to the first after the last
        pager.stopAutoScroll();
        // After the stop, five whole intervals pass with no change.
        idle(5000);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void editTextClearIconShowsWithTextAndClears() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        EditTextWithDelete edit = new EditTextWithDelete(activity);
        // Fixed 600x120 layout params, so the width used for the touch point below is non-zero
        // once layout has run.
        activity.setContentView(edit, new ViewGroup.LayoutParams(600, 120));
        // Index 2 of the compound drawables is the right-hand one. It is absent while the field is
        // empty.
        assertNull(edit.getCompoundDrawables()[2]);
        edit.setText("13800138000");
        assertNotNull(edit.getCompoundDrawables()[2]);
        // Runs the queued layout pass so getWidth and getHeight hold real sizes.
        shadowOf(Looper.getMainLooper()).idle();
        // Two pixels inside the right padding edge, at mid-height, lands on the clear icon.
        float x = edit.getWidth() - edit.getPaddingRight() - 2, y = edit.getHeight() / 2f;
        // A full down/up pair at the same point. The tap clears the text, and the icon then goes
        // away again.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertEquals("", edit.getText().toString());
        assertNull(edit.getCompoundDrawables()[2]);
    }

    /**
     * Moves the paused main looper's clock forward by ms and runs every message that falls due in
     * that span.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
