/*
 * Lays out a ListAdapter's item views in two columns inside a ScrollView, with a pull-down refresh
 * header above them and a load-more footer below. layoutItems rebuilds both columns whenever the
 * adapter is set or reports a change, and it hands back the previous views by index as convert
 * views. Touch handling grows the header while the content is scrolled to the top. Releasing at or
 * past refreshHeight calls the refresh listener, and the caller must call onRefreshComplete to
 * collapse the header again. Load-more starts from a footer tap or, with autoLoadMore, from
 * scrolling to the bottom, and onLoadMoreComplete clears the loading flag.
 */
package com.eldero.android.platform.thirdgit.waterfall;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 两列瀑布流：每个条目放进当前较短的一列；顶部（位置 0）是下拉刷新头，底部是加载更多。
 */
public class WaterfallListView extends PLA_AdapterView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private final TextView header;
    private final TextView footer;
    private final LinearLayout content;
    private final LinearLayout leftColumn;
    private final LinearLayout rightColumn;
    /**
     * 60 dp in pixels, for example 120 px at density 2. It is the pull height at which a release
     * refreshes, and the header keeps this height while refreshing.
     */
    private final int refreshHeight;
    private final int touchSlop;
    private ListAdapter adapter;
    /**
     * Views from the last layout, in adapter order. They are offered back to getView as convert
     * views for the same positions.
     */
    private List<View> itemViews = new ArrayList<>();
    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadListener;
    private boolean canRefresh;
    private boolean canLoadMore;
    private boolean autoLoadMore;
    private boolean loadFailed;
    private boolean refreshing;
    private boolean loading;
    /**
     * Set from the first move that qualifies as a pull until up or cancel. It keeps the gesture
     * driving the header even after canPull would fail, for example once the finger moves back
     * inside the touch slop.
     */
    private boolean pulling;
    private float downY;

    /**
     * Any change or invalidation rebuilds every item view and both columns.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            layoutItems();
        }

        @Override
        public void onInvalidated() {
            layoutItems();
        }
    };

    public WaterfallListView(Context context) {
        this(context, null);
    }

    public WaterfallListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        float density = getResources().getDisplayMetrics().density;
        refreshHeight = (int) (60 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        header = new TextView(context);
        header.setGravity(Gravity.CENTER);
        // The header starts at height 0, so it is hidden until setHeaderHeight gives it the pull
        // distance.
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        LinearLayout columns = new LinearLayout(context);
        columns.setOrientation(LinearLayout.HORIZONTAL);
        leftColumn = column(context);
        rightColumn = column(context);
        columns.addView(leftColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        columns.addView(rightColumn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        content.addView(columns, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        footer = new TextView(context);
        footer.setGravity(Gravity.CENTER);
        footer.setPadding(0, refreshHeight / 4, 0, refreshHeight / 4);
        footer.setVisibility(GONE);
        // The tap goes through startLoadMore's guards, so it is ignored while loading or
        // refreshing, or when load-more is off.
        footer.setOnClickListener(v -> startLoadMore());
        content.addView(footer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        return column;
    }

    public void setAdapter(ListAdapter adapter) {
        // The observer is removed from the old adapter so that its changes no longer rebuild this
        // view; a null adapter leaves both columns empty.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        layoutItems();
    }

    /** 按顺序取得各条目的视图，每个放进当时较短的一列 */
    private void layoutItems() {
        List<View> old = itemViews;
        itemViews = new ArrayList<>();
        leftColumn.removeAllViews();
        rightColumn.removeAllViews();
        int count = adapter == null ? 0 : adapter.getCount();
        // Half the view width, or half the screen width before the first layout while getWidth is
        // still 0. For example, 1080 px gives 540 px columns.
        int columnWidth = (getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels) / 2;
        int leftHeight = 0;
        int rightHeight = 0;
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i, i < old.size() ? old.get(i) : null, leftColumn);
            // addView throws for a child that already has a parent, so a view the adapter returns
            // still attached elsewhere is detached first.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            // The view is measured at the exact column width with unbounded height, so its natural
            // height can be added to a column total before any real layout.
            view.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The shorter column takes the item, and ties go left. With heights 300, 200 and 250:
            // item 0 goes left (0 <= 0, left 300), item 1 goes right (300 > 0, right 200), item 2
            // goes right (300 > 200, right 450).
            if (leftHeight <= rightHeight) {
                leftColumn.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                leftHeight += view.getMeasuredHeight();
            } else {
                rightColumn.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                rightHeight += view.getMeasuredHeight();
            }
            final int position = i;
            // The position is shifted by one because the header counts as position 0, while the id
            // still comes from the unshifted adapter position.
            view.setOnClickListener(v -> performItemClick(v, position + 1, adapter.getItemId(position)));
            itemViews.add(view);
        }
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setOnLoadListener(OnLoadMoreListener listener) {
        loadListener = listener;
    }

    public void setCanRefresh(boolean canRefresh) {
        this.canRefresh = canRefresh;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
        footer.setVisibility(canLoadMore ? VISIBLE : GONE);
        showFooter();
    }

    public void setAutoLoadMore(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
        showFooter();
    }

    /**
     * Only the flag changes; the footer text follows at the next showFooter call, such as
     * onLoadMoreComplete or a new load start.
     */
    public void setLoadFailed(boolean loadFailed) {
        this.loadFailed = loadFailed;
    }

    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
    }

    public void onLoadMoreComplete() {
        loading = false;
        showFooter();
    }

    private void showFooter() {
        // Text priority is loading first, then failure, then the auto or tap prompt depending on
        // autoLoadMore.
        footer.setText(loading ? "正在加载…" : loadFailed ? "加载失败，点击重试" : autoLoadMore ? "上拉加载更多" : "点击加载更多");
    }

    private void startLoadMore() {
        // Load-more never overlaps a refresh or a running load.
        if (!canLoadMore || loading || refreshing || loadListener == null) {
            return;
        }
        loading = true;
        showFooter();
        loadListener.onLoadMore();
    }

    private void startRefresh() {
        refreshing = true;
        // The header stays open at refreshHeight until onRefreshComplete sets its height back to
        // 0.
        setHeaderHeight(refreshHeight);
        header.setText("正在刷新…");
        if (refreshListener != null) {
            refreshListener.onRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = header.getLayoutParams();
        params.height = height;
        header.setLayoutParams(params);
        // During a refresh the refreshing label is kept; otherwise the label switches to the
        // release prompt once the height reaches refreshHeight.
        if (!refreshing) {
            header.setText(height >= refreshHeight ? "松开刷新" : "下拉刷新");
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // 滚到底部时自动加载更多
        if (autoLoadMore && t > oldt && t + getHeight() >= content.getHeight() - footer.getHeight()) {
            startLoadMore();
        }
    }

    private boolean canPull(MotionEvent ev) {
        // A pull needs refresh enabled, no refresh running, the content at the very top, and a
        // downward move of more than the touch slop since the down event.
        return canRefresh && !refreshing && getScrollY() == 0 && ev.getY() - downY > touchSlop;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // downY is recorded here because a child may consume the down before onTouchEvent sees it.
        // A qualifying move is then intercepted, which takes the gesture away from the item views.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && canPull(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling || canPull(ev)) {
                    pulling = true;
                    // The header height is half the finger travel and never negative. A 300 px
                    // drag gives 150 px, which passes a 120 px refreshHeight.
                    setHeaderHeight((int) Math.max(0, (ev.getY() - downY) / 2));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // Only a lifted finger at or past refreshHeight refreshes; a cancel or a short
                    // pull collapses the header.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && header.getLayoutParams().height >= refreshHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    // Consuming the end of the pull keeps the ScrollView from acting on it.
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
