/*
 * A ListView whose header row is a pull-to-refresh area, moved by negative top padding, and whose
 * footer row is a load-more text. Touch moves at the top of the list step through the DONE, PULL,
 * RELEASE and REFRESHING states. Lifting in RELEASE calls the refresh listener, and the caller
 * ends the refresh with onRefreshComplete. Load-more runs on a footer tap or, with autoLoadMore,
 * when scrolling reaches the end, and onLoadMoreComplete clears the loading flag.
 */
package com.eldero.android.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-to-refresh header at position 0 (always there, so callers subtract one
 * from click positions) and a load-more footer at the end.
 */
public class SingleLayoutListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * DONE hides the header; PULL is a pull below the threshold; RELEASE is at or past it;
     * REFRESHING shows the whole header until onRefreshComplete.
     */
    private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

    private final LinearLayout header;
    private final TextView headerTv;
    private final ProgressBar headerPb;
    private final TextView footerTv;
    /**
     * 50 dp in pixels, for example 100 px at density 2. It is the header text height and also the
     * pull distance that reaches RELEASE.
     */
    private final int headerHeight;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean canRefresh, canLoadMore, autoLoadMore, loadFailed, loading;
    private boolean moveToFirstAfterRefresh, doRefreshOnUIChanged;
    private int state = DONE;
    /**
     * tracking means the pull is being measured from startY. atEnd holds the end-of-list result of
     * the previous scroll callback, so auto-load reacts only to reaching the end.
     */
    private boolean tracking, atEnd;
    private float startY;

    public SingleLayoutListView(Context context) {
        this(context, null);
    }

    public SingleLayoutListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headerHeight = (int) (50 * context.getResources().getDisplayMetrics().density);
        header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER);
        headerPb = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        headerPb.setVisibility(GONE);
        headerTv = new TextView(context);
        header.addView(headerPb);
        header.addView(headerTv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, headerHeight));
        // A negative top padding equal to the header height moves the header fully above the
        // list's top edge.
        header.setPadding(0, -headerHeight, 0, 0);
        addHeaderView(header, null, false);

        LinearLayout footer = new LinearLayout(context);
        footer.setGravity(Gravity.CENTER);
        footerTv = new TextView(context);
        footerTv.setGravity(Gravity.CENTER);
        footerTv.setVisibility(GONE);
        footer.addView(footerTv, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, headerHeight));
        // A tap on the footer loads the next page (or retries a failed one).
        footerTv.setOnClickListener(v -> loadMore());
        addFooterView(footer, null, false);
        // The view registers itself as its scroll listener so that onScroll below can detect the
        // end of the list.
        super.setOnScrollListener(this);
        setState(DONE);
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        updateFooter();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
        updateFooter();
    }

    public void setMoveToFirstItemAfterRefresh(boolean move) {
        moveToFirstAfterRefresh = move;
    }

    public void setDoRefreshOnUIChanged(boolean doRefresh) {
        doRefreshOnUIChanged = doRefresh;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
    }

    public void onRefreshComplete() {
        setState(DONE);
        if (moveToFirstAfterRefresh) {
            // Selecting position 0, the header row, brings the list back to its top.
            setSelection(0);
        }
    }

    public void onLoadMoreComplete() {
        loading = false;
        updateFooter();
    }

    private void setState(int s) {
        state = s;
        headerPb.setVisibility(s == REFRESHING ? VISIBLE : GONE);
        headerTv.setText(s == REFRESHING ? "正在刷新..." : s == RELEASE ? "松开刷新" : "下拉刷新");
        if (s == DONE) {
            // PULL and RELEASE leave the padding to the touch code, which sets it from the pull
            // distance.
            header.setPadding(0, -headerHeight, 0, 0);
        } else if (s == REFRESHING) {
            header.setPadding(0, 0, 0, 0);
        }
    }

    private void refresh() {
        setState(REFRESHING);
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void loadMore() {
        // Starting a load clears loadFailed, so the footer shows the loading text instead of the
        // retry prompt.
        if (!canLoadMore || loading || loadMoreListener == null) {
            return;
        }
        loading = true;
        loadFailed = false;
        updateFooter();
        loadMoreListener.onLoadMore();
    }

    private void updateFooter() {
        footerTv.setVisibility(canLoadMore ? VISIBLE : GONE);
        footerTv.setText(loading ? "正在加载..." : loadFailed ? "加载失败，点击重试" : "加载更多");
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // With refresh off or already running, every event goes straight to ListView.
        if (canRefresh && state != REFRESHING) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // A pull is tracked from the down only if the header row is the first visible
                    // row.
                    tracking = getFirstVisiblePosition() == 0;
                    startY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // When the list reaches the top during a drag, tracking starts there, and
                    // startY is reset so the pull distance counts from that point.
                    if (!tracking && getFirstVisiblePosition() == 0) {
                        tracking = true;
                        startY = ev.getY();
                    }
                    // The pull is half the finger travel. A 240 px drag gives 120, which is past a
                    // 100 px headerHeight, so the state is RELEASE with a top padding of 20.
                    int pulled = tracking ? (int) ((ev.getY() - startY) / 2) : 0;
                    if (pulled > 0) {
                        setState(pulled >= headerHeight ? RELEASE : PULL);
                        header.setPadding(0, pulled - headerHeight, 0, 0);
                    } else if (state != DONE) {
                        setState(DONE);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // An up or a cancel while in RELEASE both start the refresh.
                    if (state == RELEASE) {
                        refresh();
                    } else {
                        setState(DONE);
                    }
                    tracking = false;
                    break;
            }
        }
        // ListView still receives every event, so the list keeps scrolling normally during a pull.
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        // With doRefreshOnUIChanged, each time the window becomes visible a refresh starts, unless
        // one is already running.
        if (visibility == VISIBLE && doRefreshOnUIChanged && canRefresh && state != REFRESHING) {
            refresh();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        // Reaching the end (the footer coming into view with data above it) loads the next page once.
        boolean end = total > getHeaderViewsCount() + getFooterViewsCount() && first + visible >= total;
        // A failed load blocks automatic retries until setLoadFailed(false) or a footer tap starts
        // a new load.
        if (end && !atEnd && autoLoadMore && !loadFailed) {
            loadMore();
        }
        atEnd = end;
    }
}
