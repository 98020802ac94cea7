/*
 * Binds a plain text chat bubble, showing the entity content as-is. Whether the message came from
 * the user decides its alignment, background drawable and whether a timestamp appears. The card is
 * inflated once per container and reused afterwards.
 */
package com.iflytek.askrobot.activity.chat.chattemplate;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.model.ChatEntity;
import com.iflytek.askrobot.utils.ScreenTools;
import com.iflytek.askrobot.utils.TimeUtil;

public class CommonChatResultTemplate implements ChatResultTemplate {
    @Override
    public void bindView(ChatRecyclerViewAdapter.ViewHolder viewHolder) {
        ChatEntity chatEntity = viewHolder.mItem;
        ViewGroup parent = viewHolder.mView;
        View view;
        if (parent.getChildCount() == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_common_item, parent, false);
            parent.addView(view);
        } else {
            view = parent.getChildAt(0);
        }
        TextView timeView = view.findViewById(R.id.time);
        TextView contentView = view.findViewById(R.id.content);
        contentView.setText(chatEntity.getContent());
        // Hidden by default, so answer bubbles never show a time; only the user branch below can
        // make it visible.
        timeView.setVisibility(View.GONE);

        // The screen ratio scales the fixed padding values 45 and 20; with a ratio of 1.5 they
        // round to 68 and 30 pixels.
        float radio = ScreenTools.instance(parent.getContext()).getRadio();
        // Alignment and bubble styling are applied only when the inflated root is a LinearLayout,
        // since gravity is set on that root.
        if (view instanceof LinearLayout) {
            LinearLayout panel = (LinearLayout) view;
            if (chatEntity.isFromUser()) {
                // A time of 0 or less keeps the label hidden, though its text is still set.
                if (chatEntity.getTime() > 0) {
                    timeView.setVisibility(View.VISIBLE);
                } else {
                    timeView.setVisibility(View.GONE);
                }
                timeView.setText(TimeUtil.getTime(chatEntity.getTime()));
                panel.setGravity(Gravity.RIGHT);

                contentView.setBackgroundResource(R.drawable.bg_chat_item_user);
                contentView.setPadding(Math.round(45 * radio), Math.round(20 * radio), Math.round(45 * radio), Math.round(20 * radio));
            } else {
                panel.setGravity(Gravity.LEFT);

                contentView.setBackgroundResource(R.drawable.bg_chat_item_answer);
                contentView.setPadding(Math.round(45 * radio), Math.round(20 * radio), Math.round(45 * radio), Math.round(20 * radio));
            }
        }
    }
}
