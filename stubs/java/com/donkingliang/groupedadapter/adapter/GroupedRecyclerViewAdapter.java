// Stand-in for GroupedRecyclerViewAdapter (donkingliang): a RecyclerView adapter over groups, each laid out as an
// optional header, its children and an optional footer. Positions are worked out from the counts
// that the subclass gives, every time, so a change of the data needs only a notify call.
package com.donkingliang.groupedadapter.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.donkingliang.groupedadapter.holder.BaseViewHolder;

public abstract class GroupedRecyclerViewAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public static final int TYPE_HEADER = 0x7f0a0001;
    public static final int TYPE_FOOTER = 0x7f0a0002;
    public static final int TYPE_CHILD = 0x7f0a0003;

    public interface OnHeaderClickListener {
        void onHeaderClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnFooterClickListener {
        void onFooterClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition);
    }

    public interface OnChildClickListener {
        void onChildClick(GroupedRecyclerViewAdapter adapter, BaseViewHolder holder, int groupPosition, int childPosition);
    }

    protected Context mContext;
    private OnHeaderClickListener headerClickListener;
    private OnFooterClickListener footerClickListener;
    private OnChildClickListener childClickListener;

    public GroupedRecyclerViewAdapter(Context context) {
        mContext = context;
    }

    public abstract int getGroupCount();

    public abstract int getChildrenCount(int groupPosition);

    public abstract boolean hasHeader(int groupPosition);

    public abstract boolean hasFooter(int groupPosition);

    public abstract int getHeaderLayout(int viewType);

    public abstract int getFooterLayout(int viewType);

    public abstract int getChildLayout(int viewType);

    public abstract void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition);

    public abstract void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition);

    public void setOnHeaderClickListener(OnHeaderClickListener l) { headerClickListener = l; }
    public void setOnFooterClickListener(OnFooterClickListener l) { footerClickListener = l; }
    public void setOnChildClickListener(OnChildClickListener l) { childClickListener = l; }

    /** Number of rows of one group. */
    public int countGroupItem(int groupPosition) {
        return (hasHeader(groupPosition) ? 1 : 0) + getChildrenCount(groupPosition) + (hasFooter(groupPosition) ? 1 : 0);
    }

    /** Number of rows of the groups from start (inclusive) to end (exclusive). */
    public int countGroupRangeItem(int start, int end) {
        int n = 0;
        for (int g = start; g < end && g < getGroupCount(); g++) n += countGroupItem(g);
        return n;
    }

    @Override
    public int getItemCount() {
        return countGroupRangeItem(0, getGroupCount());
    }

    /** The group of an adapter position, or -1. */
    public int getGroupPositionForPosition(int position) {
        int n = 0;
        for (int g = 0; g < getGroupCount(); g++) {
            n += countGroupItem(g);
            if (position < n) return g;
        }
        return -1;
    }

    /** The child index within its group of an adapter position, or -1 for a header or footer. */
    public int getChildPositionForPosition(int groupPosition, int position) {
        int offset = position - countGroupRangeItem(0, groupPosition) - (hasHeader(groupPosition) ? 1 : 0);
        return offset >= 0 && offset < getChildrenCount(groupPosition) ? offset : -1;
    }

    public int getPositionForGroupHeader(int groupPosition) {
        return groupPosition >= 0 && groupPosition < getGroupCount() && hasHeader(groupPosition)
                ? countGroupRangeItem(0, groupPosition) : -1;
    }

    /** TYPE_HEADER, TYPE_FOOTER or TYPE_CHILD for an adapter position. */
    public int judgeType(int position) {
        int g = getGroupPositionForPosition(position);
        if (g < 0) return TYPE_CHILD;
        int offset = position - countGroupRangeItem(0, g);
        if (hasHeader(g) && offset == 0) return TYPE_HEADER;
        if (hasFooter(g) && offset == countGroupItem(g) - 1) return TYPE_FOOTER;
        return TYPE_CHILD;
    }

    @Override
    public int getItemViewType(int position) {
        return judgeType(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? getHeaderLayout(viewType)
                : viewType == TYPE_FOOTER ? getFooterLayout(viewType) : getChildLayout(viewType);
        View view = LayoutInflater.from(mContext != null ? mContext : parent.getContext()).inflate(layout, parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        final int type = judgeType(position);
        final int group = getGroupPositionForPosition(position);
        if (type == TYPE_HEADER) {
            onBindHeaderViewHolder(holder, group);
        } else if (type == TYPE_FOOTER) {
            onBindFooterViewHolder(holder, group);
        } else {
            onBindChildViewHolder(holder, group, getChildPositionForPosition(group, position));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) return;
                int g = getGroupPositionForPosition(pos);
                int t = judgeType(pos);
                if (t == TYPE_HEADER && headerClickListener != null) {
                    headerClickListener.onHeaderClick(GroupedRecyclerViewAdapter.this, holder, g);
                } else if (t == TYPE_FOOTER && footerClickListener != null) {
                    footerClickListener.onFooterClick(GroupedRecyclerViewAdapter.this, holder, g);
                } else if (t == TYPE_CHILD && childClickListener != null) {
                    childClickListener.onChildClick(GroupedRecyclerViewAdapter.this, holder, g, getChildPositionForPosition(g, pos));
                }
            }
        });
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void notifyGroupChanged(int groupPosition) {
        int start = countGroupRangeItem(0, groupPosition);
        int count = countGroupItem(groupPosition);
        if (count > 0) notifyItemRangeChanged(start, count);
    }

    public void notifyHeaderChanged(int groupPosition) {
        int p = getPositionForGroupHeader(groupPosition);
        if (p >= 0) notifyItemChanged(p);
    }

    /** After children were added to an expanded group. */
    public void notifyChildrenInserted(int groupPosition) {
        int start = countGroupRangeItem(0, groupPosition) + (hasHeader(groupPosition) ? 1 : 0);
        int count = getChildrenCount(groupPosition);
        if (count > 0) notifyItemRangeInserted(start, count);
    }

    /** After a group's children were taken away; the group's rows are rebound. */
    public void notifyChildrenRemoved(int groupPosition) {
        // Rebinds the whole list with notifyDataSetChanged, so no removal animation runs, whereas
        // the library keeps the old child count and notifies the removed range of children.
        notifyDataSetChanged();
    }
}
