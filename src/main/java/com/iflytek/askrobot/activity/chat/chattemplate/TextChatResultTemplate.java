/*
 * Shows a question and answer pair: the chat entity's content is parsed as JSON, and its "ask" and
 * "answer" strings fill two text views. The card is inflated once per container and then reused.
 */
package com.iflytek.askrobot.activity.chat.chattemplate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.model.ChatEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TextChatResultTemplate implements ChatResultTemplate {
    @Override
    public void bindView(ChatRecyclerViewAdapter.ViewHolder viewHolder) {
        ChatEntity chatEntity = viewHolder.mItem;
        ViewGroup parent = viewHolder.mView;
        View view;
        if (parent.getChildCount() == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_text_item, parent, false);
            parent.addView(view);
        } else {
            view = parent.getChildAt(0);
        }

        //问
        TextView askV = view.findViewById(R.id.ask);
        //答
        TextView answerV = view.findViewById(R.id.answer);

        // optString gives an empty string for a missing key. If the content is not valid JSON,
        // both views keep the text from the previous bind.
        try {
            JSONObject answerObject = new JSONObject(chatEntity.getContent());
            askV.setText(answerObject.optString("ask"));
            answerV.setText(answerObject.optString("answer"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
