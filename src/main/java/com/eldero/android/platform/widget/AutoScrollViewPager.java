package com.eldero.android.platform.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that moves to the next page every interval ms while started (after the last page it
 * goes back to the first). A touch pauses it until the finger is lifted.
 */
public class AutoScrollViewPager extends ViewPager {

    /** Border modes: 0 a swipe past either end does nothing; 1 it wraps to the other end. */
    private static final int SLIDE_BORDER_MODE_NONE = 0;
    private static final int SLIDE_BORDER_MODE_CYCLE = 1;

    private long interval = 1500;
    private int slideBorderMode = SLIDE_BORDER_MODE_NONE;
    private boolean autoScroll;
    private boolean pausedByTouch;
    private float downX;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable scrollTask = new Runnable() {
        @Override
        public void run() {
            scrollOnce();
            handler.postDelayed(this, interval);
        }
    };

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setSlideBorderMode(int slideBorderMode) {
        this.slideBorderMode = slideBorderMode;
    }

    public void startAutoScroll() {
        autoScroll = true;
        handler.removeCallbacks(scrollTask);
        handler.postDelayed(scrollTask, interval);
    }

    public void stopAutoScroll() {
        autoScroll = false;
        handler.removeCallbacks(scrollTask);
    }

    private void scrollOnce() {
        PagerAdapter adapter = getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 1) {
            int next = getCurrentItem() + 1;
            setCurrentItem(next >= count ? 0 : next, next < count);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        int before = getCurrentItem();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            if (autoScroll) {
                pausedByTouch = true;
                stopAutoScroll();
            }
        }
        boolean handled = super.dispatchTouchEvent(ev);
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (action == MotionEvent.ACTION_UP && slideBorderMode == SLIDE_BORDER_MODE_CYCLE) {
                wrapAtBorder(before, ev.getX() - downX);
            }
            if (pausedByTouch) {
                pausedByTouch = false;
                startAutoScroll();
            }
        }
        return handled;
    }

    /** A swipe of dx pixels that tried to leave the first or last page jumps to the other end. */
    private void wrapAtBorder(int from, float dx) {
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        float min = getWidth() / 4f;
        if (count > 1 && from == 0 && dx > min) {
            setCurrentItem(count - 1, false);
        } else if (count > 1 && from == count - 1 && dx < -min) {
            setCurrentItem(0, false);
        }
    }
}
