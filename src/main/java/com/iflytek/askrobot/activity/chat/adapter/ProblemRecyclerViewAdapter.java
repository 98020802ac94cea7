/*
 * Binds a list of preset questions to text rows in a RecyclerView. Each bind stores the row's item
 * in its holder and sets a click listener. That listener hands the item and position to the
 * callback given to setOnRecyclerViewClick. The callback field is read at click time, so it can be
 * set after the rows are bound.
 */
package com.iflytek.askrobot.activity.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.delegate.OnRecyclerViewItemClick;
import com.iflytek.askrobot.model.ProblemEntity;

import java.util.List;

/**
 * The FAQ list of the home page; a tap hands the question to the listener.
 */
public class ProblemRecyclerViewAdapter
        extends RecyclerView.Adapter<ProblemRecyclerViewAdapter.ViewHolder> {

    /**
     * This is the caller's list held by reference, and its size is the item count.
     */
    private final List<ProblemEntity> mValues;
    /**
     * This may stay null, and taps are then ignored.
     */
    private OnRecyclerViewItemClick onRecyclerViewItemClick;

    public ProblemRecyclerViewAdapter(List<ProblemEntity> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_problem_recycler_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // Each bind replaces the row's previous listener. The position passed on is the one
        // captured at bind time.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != onRecyclerViewItemClick) {
                    onRecyclerViewItemClick.onItemClick(holder.mItem, position);
                }
            }
        });
        holder.mTextView.setText(holder.mItem.getText());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setOnRecyclerViewClick(OnRecyclerViewItemClick onRecyclerViewClick) {
        onRecyclerViewItemClick = onRecyclerViewClick;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mTextView;
        /**
         * Reassigned on every bind, so a click always hands on the item currently shown in the
         * row.
         */
        public ProblemEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTextView = (TextView) view.findViewById(R.id.problem);
        }

        @Override
        public String toString() {
            // Adds the row's text to the default description.
            return super.toString() + " '" + mTextView.getText() + "'";
        }
    }
}
