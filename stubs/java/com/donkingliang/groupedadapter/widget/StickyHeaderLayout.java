// Stand-in for GroupedRecyclerViewAdapter (donkingliang): a layout around a RecyclerView whose adapter is grouped;
// it pins a copy of the header of the group at the top of the list over the list.
package com.donkingliang.groupedadapter.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public class StickyHeaderLayout extends FrameLayout {
    private RecyclerView recyclerView;
    private FrameLayout stickyLayout;
    private BaseViewHolder stickyHolder;
    private int stickyGroup = -1;
    private boolean sticky = true;

    public StickyHeaderLayout(Context context) {
        super(context);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0 || !(child instanceof RecyclerView)) {
            throw new IllegalArgumentException("StickyHeaderLayout can host only one direct child, a RecyclerView");
        }
        super.addView(child, index, params);
        recyclerView = (RecyclerView) child;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                updateStickyView();
            }
        });
        stickyLayout = new FrameLayout(getContext());
        super.addView(stickyLayout, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSticky(boolean sticky) {
        this.sticky = sticky;
        updateStickyView();
    }

    public boolean isSticky() {
        return sticky;
    }

    /** Shows (bound afresh) the header of the group at the top of the list, or nothing. */
    public void updateStickyView() {
        if (recyclerView == null || stickyLayout == null) return;
        RecyclerView.Adapter<?> a = recyclerView.getAdapter();
        if (!sticky || !(a instanceof GroupedRecyclerViewAdapter)) {
            stickyLayout.setVisibility(GONE);
            return;
        }
        GroupedRecyclerViewAdapter adapter = (GroupedRecyclerViewAdapter) a;
        int first = 0;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager) first = Math.max(0, ((LinearLayoutManager) lm).findFirstVisibleItemPosition());
        int group = adapter.getItemCount() == 0 ? -1 : adapter.getGroupPositionForPosition(first);
        int headerPos = group < 0 ? -1 : adapter.getPositionForGroupHeader(group);
        if (headerPos < 0) {
            stickyLayout.setVisibility(GONE);
            stickyGroup = -1;
            return;
        }
        if (stickyHolder == null) {
            // One holder, made as TYPE_HEADER, serves every group here; the library keeps a sticky
            // holder per header view type.
            stickyHolder = adapter.onCreateViewHolder(stickyLayout, GroupedRecyclerViewAdapter.TYPE_HEADER);
            stickyLayout.addView(stickyHolder.itemView);
        }
        // The header is rebound on every scroll event, even when the group is unchanged; the
        // library rebinds only when the pinned group changes.
        adapter.onBindHeaderViewHolder(stickyHolder, group);
        stickyGroup = group;
        // The pinned header is never shifted here; the library slides it up as the next group's
        // header reaches it.
        stickyLayout.setVisibility(VISIBLE);
    }

    /** The group whose header is pinned, or -1. */
    public int getStickyGroup() {
        return stickyGroup;
    }
}
