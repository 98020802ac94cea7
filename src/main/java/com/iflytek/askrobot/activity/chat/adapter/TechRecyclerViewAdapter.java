/*
 * Shows tech entries as a horizontal row, three to a screen width, each with a name, an icon and
 * an optional unread badge. Clicks are forwarded to the OnRecyclerViewItemClick set through
 * setOnRecyclerViewClick. updateNotReadCount writes a count into the entry at index 1 and rebinds
 * every row, so the badge logic in onBindViewHolder picks it up.
 */
package com.iflytek.askrobot.activity.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.delegate.OnRecyclerViewItemClick;
import com.iflytek.askrobot.model.TechEntity;
import com.iflytek.askrobot.utils.ScreenTools;

import java.util.List;

public class TechRecyclerViewAdapter
        extends RecyclerView.Adapter<TechRecyclerViewAdapter.ViewHolder> {

    private final List<TechEntity> mValues;
    /**
     * Null until setOnRecyclerViewClick is called, and HomeFragment sets it back to null in
     * onDestroyView; clicks are ignored while it is null.
     */
    private OnRecyclerViewItemClick onRecyclerViewItemClick;
    private ScreenTools screenTools;

    public TechRecyclerViewAdapter(Context context, List<TechEntity> items) {
        mValues = items;
        screenTools = ScreenTools.instance(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // Each bind replaces the previous listener. At click time it reads holder.mItem but
        // reports the position captured when this bind ran.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onRecyclerViewItemClick) {
                    onRecyclerViewItemClick.onItemClick(holder.mItem, position);
                }
            }
        });

        // Three items fit across the screen width
        RecyclerView.LayoutParams Params = (RecyclerView.LayoutParams)holder.mView.getLayoutParams();
        // Example: if getScreenWidth returns 1080 and dip2px(16) returns 48, each item is (1080 -
        // 48) / 3 = 344 pixels wide. Integer division drops any remainder.
        Params.width = (screenTools.getScreenWidth() - screenTools.dip2px(16)) / 3;

        holder.mView.setLayoutParams(Params);

        holder.mTextView.setText(mValues.get(position).getName());
        holder.mImgView.setImageResource(mValues.get(position).getIcon());

        // The unread badge appears only at position 1 (the item updateNotReadCount writes), and
        // only for a count above zero. The else branch hides it so a recycled holder does not keep
        // a stale badge.
        if ((position == 1) && (holder.mItem.getNotReadCount() > 0)) {
            holder.mNotReadTxt.setVisibility(View.VISIBLE);
            holder.mNotReadTxt.setText(String.valueOf(holder.mItem.getNotReadCount()));
        } else {
            holder.mNotReadTxt.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Needs at least two entries; with fewer, mValues.get(1) throws IndexOutOfBoundsException.
     * notifyDataSetChanged rebinds all rows, so the badge at position 1 is redrawn with the new
     * count, and a count of 0 or below hides it.
     */
    public void updateNotReadCount(int count) {
        TechEntity item = mValues.get(1);
        item.setNotReadCount(count);
        notifyDataSetChanged();
    }

    /**
     * Same bounds as List.get: pos must be from 0 to getItemCount() - 1.
     */
    public TechEntity getItemAtPos(int pos) {
        return mValues.get(pos);
    }

    public void setOnRecyclerViewClick(OnRecyclerViewItemClick onRecyclerViewClick) {
        onRecyclerViewItemClick = onRecyclerViewClick;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTextView;
        public final TextView mNotReadTxt;
        public final ImageView mImgView;
        public TechEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTextView = (TextView) view.findViewById(R.id.text);
            mNotReadTxt = (TextView) view.findViewById(R.id.txt_notread);
            mImgView = (ImageView) view.findViewById((R.id.icon));
        }

        @Override
        public String toString() {
            // Adds the row's current label text to the default holder description.
            return super.toString() + " '" + mTextView.getText() + "'";
        }
    }
}
