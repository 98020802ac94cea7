// Stand-in for EasyRefreshLayout (com.ajguan.library): a layout around one scrolling view. A pull
// down (further than 1/6 of its height) while the content is at its top starts a refresh; reaching
// the end of the content in a load-more model starts a load; the events registered are told, and
// refreshComplete / loadMoreComplete end them.
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends FrameLayout {
    public interface EasyEvent {
        void onLoadMore();

        void onRefreshing();
    }

    private final List<EasyEvent> events = new ArrayList<EasyEvent>();
    private boolean pullToRefresh = true;
    private LoadModel loadMoreModel = LoadModel.COMMON_MODEL;
    private boolean refreshing;
    private boolean loadingMore;
    private boolean noMore;
    private float downY;

    public EasyRefreshLayout(Context context) {
        super(context);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addEasyEvent(EasyEvent event) { events.add(event); }

    public void setEnablePullToRefresh(boolean enable) { pullToRefresh = enable; }

    public boolean isEnablePullToRefresh() { return pullToRefresh; }

    public void setLoadMoreModel(LoadModel model) { loadMoreModel = model == null ? LoadModel.NONE : model; }

    public LoadModel getLoadMoreModel() { return loadMoreModel; }

    public boolean isRefreshing() { return refreshing; }

    public boolean isLoading() { return loadingMore; }

    public void autoRefresh() {
        if (refreshing || !pullToRefresh) return;
        refreshing = true;
        noMore = false;
        for (EasyEvent e : new ArrayList<EasyEvent>(events)) e.onRefreshing();
    }

    public void refreshComplete() { refreshing = false; }

    public void loadMoreComplete() { loadingMore = false; }

    /** No more items to load: later ends of the content start no load. */
    public void loadNothing() {
        loadingMore = false;
        noMore = true;
    }

    public void closeLoadView() { loadingMore = false; }

    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View c = content();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                if (pullToRefresh && !refreshing && dy > 0 && c != null && !c.canScrollVertically(-1)) return true;
                if (dy < 0 && c != null && !c.canScrollVertically(1)) maybeLoadMore();
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - downY > getHeight() / 6f) {
            autoRefresh();
        }
        return true;
    }

    private void maybeLoadMore() {
        if (loadMoreModel == LoadModel.NONE || loadingMore || refreshing || noMore) return;
        loadingMore = true;
        for (EasyEvent e : new ArrayList<EasyEvent>(events)) e.onLoadMore();
    }
}
