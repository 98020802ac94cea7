/*
 * Keeps a separate header view that is not a list child: the list measures and lays it out itself
 * and draws it over the rows in dispatchDraw. Every scroll and every layout re-run
 * configureHeaderView. That method reads the group and child of the first visible row, asks the
 * adapter for the header state, and sets mHeaderVisible and the header's vertical offset.
 * onTouchEvent consumes a down on the visible header and reports a click for mGroupPosition on the
 * matching up; all other touches go to the list. setHeaderView and setAdapter can come in either
 * order, since each layout checks both again.
 */
package cn.edu.zalvedor.axx.huanxin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * An ExpandableListView whose current group's header stays pinned at the top while its children
 * scroll. The adapter implements HeaderAdapter: getHeaderState tells for the first visible row
 * whether the header is hidden (0), pinned (1) or being pushed up by the next group (2, the
 * group's last row); configureHeader fills it; a tap on the pinned header calls headerViewClick.
 */
public class CustomExpandListview extends ExpandableListView implements AbsListView.OnScrollListener {

    public interface HeaderAdapter {
        int PINNED_HEADER_GONE = 0;
        int PINNED_HEADER_VISIBLE = 1;
        int PINNED_HEADER_PUSHED_UP = 2;

        /**
         * childPosition is -1 when the first visible row is the group row itself.
         */
        int getHeaderState(int groupPosition, int childPosition);

        /**
         * alpha runs from 0 to 255. It is 255 when pinned and falls as the next group pushes the
         * header out.
         */
        void configureHeader(View header, int groupPosition, int childPosition, int alpha);

        void headerViewClick(View header, int groupPosition);
    }

    private static final int MAX_ALPHA = 255;

    private View mHeaderView;
    private boolean mHeaderVisible;
    private int mHeaderWidth;
    private int mHeaderHeight;
    private HeaderAdapter mAdapter;
    /**
     * The group of the last header shown, kept even after the header hides. It is -1 until the
     * first one, and headerViewClick is never called with -1.
     */
    private int mGroupPosition = -1;
    /**
     * Set by a down on the header so the matching up is consumed even if the finger slid off. A
     * cancel clears it.
     */
    private boolean mDownOnHeader;

    public CustomExpandListview(Context context) {
        super(context);
        // The list listens to its own scroll. A caller that sets another OnScrollListener replaces
        // this one, and the header then no longer follows scrolling.
        setOnScrollListener(this);
    }

    public CustomExpandListview(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public CustomExpandListview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
    }

    /**
     * The layout params let measureChild size the header to the list's width. requestLayout makes
     * onMeasure and onLayout pick up the new view.
     */
    public void setHeaderView(View view) {
        mHeaderView = view;
        if (mHeaderView != null) {
            mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);
        // An adapter that is not a HeaderAdapter leaves mAdapter null. configureHeaderView then
        // always hides the header.
        mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mHeaderView != null) {
            // The header gets the list's own measure specs because it is not added as a child.
            measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
            mHeaderWidth = mHeaderView.getMeasuredWidth();
            mHeaderHeight = mHeaderView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (mHeaderView != null) {
            mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
            configureHeaderView();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mHeaderView != null && mHeaderVisible) {
            // Drawn after the rows so it sits on top of them.
            drawChild(canvas, mHeaderView, getDrawingTime());
        }
    }

    /**
     * Places the header for the first visible row, as the adapter's state says.
     */
    private void configureHeaderView() {
        if (mHeaderView == null || mAdapter == null || getExpandableListAdapter() == null
                || getExpandableListAdapter().getGroupCount() == 0) {
            mHeaderVisible = false;
            return;
        }
        // getFirstVisiblePosition is a flat position; the packed form splits it into group and
        // child.
        long packed = getExpandableListPosition(getFirstVisiblePosition());
        int groupPosition = ExpandableListView.getPackedPositionGroup(packed);
        int childPosition = ExpandableListView.getPackedPositionChild(packed);
        // A negative group means no group row or child is at the top, so no header shows.
        if (groupPosition < 0) {
            mHeaderVisible = false;
            return;
        }
        mGroupPosition = groupPosition;
        switch (mAdapter.getHeaderState(groupPosition, childPosition)) {
            case HeaderAdapter.PINNED_HEADER_GONE:
                mHeaderVisible = false;
                break;
            case HeaderAdapter.PINNED_HEADER_VISIBLE:
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, MAX_ALPHA);
                if (mHeaderView.getTop() != 0) {
                    mHeaderView.layout(0, 0, mHeaderWidth, mHeaderHeight);
                }
                mHeaderVisible = true;
                break;
            case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
                View first = getChildAt(0);
                if (first == null) {
                    mHeaderVisible = false;
                    break;
                }
                int bottom = first.getBottom();
                int y;
                int alpha;
                // Example: a header 60 px high and a first row ending at 45 give y = -15 and alpha
                // = 255 * 45 / 60 = 191. The header then spans -15 to 45, ending at the row's
                // bottom. Math.max avoids dividing by zero for a zero-height header.
                if (bottom < mHeaderHeight) {
                    y = bottom - mHeaderHeight;
                    alpha = MAX_ALPHA * (mHeaderHeight + y) / Math.max(mHeaderHeight, 1);
                } else {
                    y = 0;
                    alpha = MAX_ALPHA;
                }
                mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
                // Re-lays out only when the offset changed, sparing a layout on every scroll
                // frame.
                if (mHeaderView.getTop() != y) {
                    mHeaderView.layout(0, y, mHeaderWidth, mHeaderHeight + y);
                }
                mHeaderVisible = true;
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mHeaderVisible && mHeaderView != null) {
            // The hit area follows the header's current top and bottom, which shift when it is
            // pushed up.
            boolean onHeader = ev.getX() <= mHeaderWidth && ev.getY() >= mHeaderView.getTop()
                    && ev.getY() <= mHeaderView.getBottom();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (onHeader) {
                        mDownOnHeader = true;
                        // Returning true keeps the list from handling this down, so the row under
                        // the header is not pressed.
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (mDownOnHeader) {
                        mDownOnHeader = false;
                        // The click fires only if the up is still on the header. An up elsewhere
                        // after a down on it is still consumed.
                        if (onHeader && mAdapter != null && mGroupPosition >= 0) {
                            mAdapter.headerViewClick(mHeaderView, mGroupPosition);
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                    mDownOnHeader = false;
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        configureHeaderView();
    }
}
