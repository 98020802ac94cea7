/*
 * Binds chat entries to rows. The content of each row is drawn by a ChatResultTemplate that
 * ChatResultFactory builds from the entry's state. A holder keeps its template across rebinds and
 * gets a new one only when the state calls for it.
 */
package com.iflytek.askrobot.activity.chat.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.chat.chattemplate.ChatResultFactory;
import com.iflytek.askrobot.activity.chat.chattemplate.ChatResultTemplate;
import com.iflytek.askrobot.model.ChatEntity;

import java.util.List;

public class ChatRecyclerViewAdapter
        extends RecyclerView.Adapter<ChatRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list reference; binding and getItemCount read it directly, so later changes to
     * it show up on the next bind.
     */
    private final List<ChatEntity> mValues;

    private ChatResultFactory chatResultFactory;


    public ChatRecyclerViewAdapter(List<ChatEntity> items) {
        mValues = items;
        chatResultFactory = new ChatResultFactory();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_chat_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {

        // A value of 0 covers both a holder never bound before and a previous item whose state was
        // 0. Example: a holder last showing state 2 and now bound to state 3 is rebuilt. One last
        // showing state 0 and now bound to state 3 keeps its template.
        int lastState = 0;

        if(null != holder.mItem) {
            lastState = holder.mItem.getState();
        }

        holder.mItem = mValues.get(position);

        // Rebuild the template when none exists yet or the item state changed
        if ((null == holder.mTemplate) ||
                (lastState != 0 && (lastState != holder.mItem.getState()))) {
            holder.mTemplate = chatResultFactory.build(holder.mItem.getState());
            // Clears the old template's child views from the row so the new template binds into an
            // empty ViewGroup.
            holder.mView.removeAllViews();
        }

        holder.mTemplate.bindView(holder);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final ViewGroup mView;
        public ChatEntity mItem;
        public ChatResultTemplate mTemplate;

        public ViewHolder(View view) {
            super(view);
            // Requires the adapter_chat_item root to be a ViewGroup, since onBindViewHolder clears
            // its children.
            mView = ((ViewGroup)view);
        }

    }

}
