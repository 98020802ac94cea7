/*
 * Renders a score answer in one of two modes, chosen by the "bz" value in the JSON content. For
 * "schoolYear" it hides the score area and lists academic terms, each tappable to send a follow-up
 * message naming that term. Otherwise it shows the term and up to four course scores. The score
 * mode's xn and xq are kept in fields for the detail click listener, which passes them to
 * ScoreDetailActivity when tapped.
 */
package com.iflytek.askrobot.activity.chat.chattemplate;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.ScoreDetailActivity;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.aiui.AIUIHelper;
import com.iflytek.askrobot.model.ChatEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ScoreChatResultTemplate implements ChatResultTemplate {
    /**
     * Package-private fields shared between bindView and the detail listener; they stay null until
     * a score-mode bind sets them.
     */
    String xn = null;
    String xq = null;
    String bz = null;

    @Override
    public void bindView(ChatRecyclerViewAdapter.ViewHolder viewHolder) {
        ChatEntity chatEntity = viewHolder.mItem;
        ViewGroup parent = viewHolder.mView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        if (parent.getChildCount() == 0) {
            view = inflater.inflate(R.layout.adapter_chat_score_item, parent, false);
            parent.addView(view);
        } else {
            view = parent.getChildAt(0);
        }

        //选择学期布局
        LinearLayout termChooseLayout = view.findViewById(R.id.term_choose_layout);
        //清空所有的item
        termChooseLayout.removeAllViews();

        //跟分数相关的布局
        TextView titleV = view.findViewById(R.id.title);
        titleV.setText("为你找到如下结果");
        //分数
        LinearLayout scoreLayout = view.findViewById(R.id.score_layout);
        //学年学期
        TextView termV = view.findViewById(R.id.term);
        //详情
        LinearLayout detailLayout = view.findViewById(R.id.detail);

        //课程信息
        LinearLayout infoParent = view.findViewById(R.id.information_parent);
        infoParent.removeAllViews();

        try {
            //成绩
            JSONObject result = new JSONObject(chatEntity.getContent());
            // Unlike the other templates, getJSONObject throws when "data" is missing, sending
            // control to the catch with the term and course lists left empty.
            JSONObject data = result.getJSONObject("data");

            //为"schoolYear"时需要先选择学期
            bz = data.optString("bz");

            //需要先选择学期
            if (TextUtils.equals("schoolYear", bz)) {
                //显示
                termChooseLayout.setVisibility(View.VISIBLE);
                //成绩布局不显示
                titleV.setVisibility(View.GONE);
                // Title and score area are hidden here and shown again in the other branch,
                // because the same card can be reused for either mode.
                scoreLayout.setVisibility(View.GONE);

                //获取列表数据
                JSONArray list = data.getJSONArray("list");
                // getString throws on a missing "xn" or "xq", which ends the loop early through
                // the catch; rows already added remain.
                for (int i = 0; i < list.length(); i++) {
                    //学期
                    View itemV = inflater.inflate(R.layout.adapter_score_term_item, infoParent, false);
                    //添加到父容器
                    termChooseLayout.addView(itemV);

                    //获取控件
                    TextView termChoose = itemV.findViewById(R.id.term_choose);

                    //获取数据
                    String termXn = list.optJSONObject(i).getString("xn");
                    String termXq = list.optJSONObject(i).getString("xq");
                    String termText = termXn + "学年第" + termXq + "学期";

                    //设置显示
                    termChoose.setText(termText);

                    //点击操作
                    termChoose.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Hyphens in the row text become underscores before sending, so an
                            // academic year written with a hyphen is sent with an underscore.
                            AIUIHelper.sendMessage(termText.replace("-", "_"));
                        }
                    });
                }

            } else {//获取数据
                //隐藏
                termChooseLayout.setVisibility(View.GONE);
                titleV.setVisibility(View.VISIBLE);
                scoreLayout.setVisibility(View.VISIBLE);

                // Only this branch updates xn and xq. After a term-list bind, the detail listener
                // still sends the earlier values, or null.
                xn = data.optString("xn");
                xq = data.optString("xq");

                //设置显示
                termV.setText(xn + "   " + "第" + xq + "学期");

                JSONArray infoList = data.getJSONArray("information");

                //大于4条，只显示4条
                int count = infoList.length() > 4 ? 4 : infoList.length();

                // count caps courses at four: ten entries show 4, two show 2. A missing
                // "information" array throws rather than giving zero.
                for (int i = 0; i < count; i++) {
                    JSONObject info = infoList.optJSONObject(i);

                    //获取一个布局
                    View itemV = inflater.inflate(R.layout.adapter_score_template_item, infoParent, false);
                    //添加到布局中
                    infoParent.addView(itemV);

                    //获取课程名
                    TextView nameV = itemV.findViewById(R.id.name);
                    //获取课程分数
                    TextView scoreV = itemV.findViewById(R.id.score);

                    //设置显示
                    nameV.setText(info.optString("courseName"));

                    String score = info.optString("score");
                    //设置分数,
                    if (TextUtils.isEmpty(score)) {
                        // An empty score hides its label, so a course can appear with only its
                        // name.
                        scoreV.setVisibility(View.GONE);
                    } else {
                        scoreV.setText(score);
                        scoreV.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //查看详情, 跳转
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Context context = parent.getContext();
                Intent intent = new Intent(context, ScoreDetailActivity.class);
                intent.putExtra("xn", xn);
                intent.putExtra("xq", xq);
                context.startActivity(intent);
            }
        });
    }
}
