/*
 * Inflates the service answer layout into the row's container on first bind and reuses it
 * afterwards. It reads no content from the chat entity, so the layout is shown exactly as defined.
 */
package com.iflytek.askrobot.activity.chat.chattemplate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.model.ChatEntity;

public class ServiceChatResultTemplate implements ChatResultTemplate{
    @Override
    public void bindView(ChatRecyclerViewAdapter.ViewHolder viewHolder) {
        ChatEntity mItem = viewHolder.mItem;
        ViewGroup parent = viewHolder.mView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        if (parent.getChildCount() == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_service_item, parent, false);
            parent.addView(view);
        } else {
            view = parent.getChildAt(0);
        }
    }
}
