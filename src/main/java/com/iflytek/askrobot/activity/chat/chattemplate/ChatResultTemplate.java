package com.iflytek.askrobot.activity.chat.chattemplate;

import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;

/**
 * 对话页面，机器人回答内容模板
 */

public interface ChatResultTemplate {

    /**
     * 绑定视图
     * @param viewHolder
     */
    void bindView(ChatRecyclerViewAdapter.ViewHolder viewHolder);
}
