/*
 * Shows preset suggested questions when the robot has no answer. The list comes from the
 * application object rather than the chat entity. Each question becomes a tappable row that sends
 * its text through AIUIHelper.sendMessage.
 */
package com.iflytek.askrobot.activity.chat.chattemplate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.askrobot.AskRobotApp;
import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.askrobot.model.ChatEntity;
import com.iflytek.askrobot.model.ProblemEntity;

import java.util.List;

public class NoResultTemplate implements ChatResultTemplate{
    @Override
    public void bindView(ChatRecyclerViewAdapter.ViewHolder viewHolder) {
        ChatEntity mItem = viewHolder.mItem;
        ViewGroup parent = viewHolder.mView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        if (parent.getChildCount() == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_no_item, parent, false);
            parent.addView(view);
        } else {
            view = parent.getChildAt(0);
        }

        //预设取布局父容器
        LinearLayout problemParent = view.findViewById(R.id.problem_parent);
        //清空
        problemParent.removeAllViews();

        List<ProblemEntity> problemEntityList = AskRobotApp.getApplication().getProblemEntityList();
        // A null or empty list hides the whole card. Because the card is reused, the else branch
        // must set it visible again.
        if(problemEntityList == null || problemEntityList.size() <= 0){
            //不显示
            view.setVisibility(View.GONE);
        }else{
            //显示
            view.setVisibility(View.VISIBLE);

            // The rows were cleared above, so each bind creates exactly one row per entry; without
            // that clear, rebinding would duplicate them.
            for(int i = 0; i < problemEntityList.size(); i++){
                //获取一个item的布局
                View itemV = inflater.inflate(R.layout.adapter_noresult_template_item, problemParent, false);

                //添加到父容器
                problemParent.addView(itemV);
                //布局中的文字
                TextView problem = itemV.findViewById(R.id.problem);

                //预设文字
                String problemText = problemEntityList.get(i).getText();

                //设置文字
                problem.setText(problemText);

                //点击事件
                problem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each listener captures its own row's text, so a tap sends exactly that
                        // row's suggestion.
                        AIUIHelper.sendMessage(problemText);
                    }
                });
            }
        }
    }
}
