/*
 * Shows a day's course timetable answer. bindView parses the entity content, then displays the
 * date and weekday of the first timetable entry and up to four of its sessions. It also keeps the
 * academic year, term, week and date in fields; the detail click listener reads these when tapped
 * and opens CurriculumDetailActivity with them.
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
import com.iflytek.askrobot.activity.CurriculumDetailActivity;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.model.ChatEntity;
import com.iflytek.askrobot.utils.NumberToWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CurriculumChatResultTemplate implements ChatResultTemplate {
    //学年、学期、周次、日期
    private String xn = null;
    private String xq = null;
    private String zc = null;
    private String rq = null;
    private String date = null;

    @Override
    public void bindView(ChatRecyclerViewAdapter.ViewHolder viewHolder) {
        ChatEntity chatEntity = viewHolder.mItem;
        ViewGroup parent = viewHolder.mView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        if (parent.getChildCount() == 0) {
            view = inflater.inflate(R.layout.adapter_chat_curriculum_item, parent, false);
            parent.addView(view);
        } else {
            view = parent.getChildAt(0);
        }
        //设置标题
        TextView titleV = view.findViewById(R.id.title);
        titleV.setText("为你找到如下结果");
        //课程的日期和星期
        TextView timeV = view.findViewById(R.id.time);
        //详情
        LinearLayout detailLayout = view.findViewById(R.id.detail);

        //课程信息
        LinearLayout infoParent = view.findViewById(R.id.information_parent);
        // The card is reused across binds, so earlier session rows are cleared before new ones are
        // added.
        infoParent.removeAllViews();

        // Invalid content, a missing "timeTable" or an empty one throws JSONException and skips
        // the rest. The session list then stays empty and the time text keeps its earlier value.
        try {
            //课程
            JSONObject result = new JSONObject(chatEntity.getContent());
            JSONObject data = result.optJSONObject("data");

            // These are fields rather than locals because the click listener set below reads them
            // later, at tap time.
            xn = data.optString("xn");
            xq = data.optString("xq");
            zc = data.optString("zc");
            date = data.optString("date");

            //获取时间表
            JSONArray timeTables = data.getJSONArray("timeTable");
            //默认显示第一天
            JSONObject timeTable = (JSONObject) timeTables.get(0);

            rq = timeTable.optString("rq");
            String week = timeTable.optString("xq");

            // The weekday shown comes from the entry's own "xq", not from the xq field read from
            // data.
            String xqString = NumberToWord.transferToWeek(week, 2);

            //获取日期、星期
            if (!TextUtils.isEmpty(rq) && !TextUtils.isEmpty(xq)) {
                timeV.setText(rq + "  " + xqString);
            }

            JSONArray infoList = timeTable.optJSONArray("timetable");
            //大于4条， 只显示前4条
            int count = infoList == null ? 0 : (infoList.length() > 4 ? 4 : infoList.length());
            // count caps sessions at four: six entries show 4, three show 3, and a missing
            // "timetable" array shows none.
            for (int i = 0; i < count; i++) {
                JSONObject info = infoList.optJSONObject(i);

                //获取一个布局
                View itemV = inflater.inflate(R.layout.adapter_curriculum_template_item, infoParent, false);
                //添加到布局中
                infoParent.addView(itemV);

                //大节
                TextView no = itemV.findViewById(R.id.no);
                //教室
                TextView classroomNameV = itemV.findViewById(R.id.classroomName);
                //课程名
                TextView courseNameV = itemV.findViewById(R.id.courseName);

                no.setText(info.optString("no"));
                classroomNameV.setText(info.optString("classroomName"));
                courseNameV.setText(info.optString("courseName"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //查看详情, 跳转
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = parent.getContext();
                Intent intent = new Intent(context, CurriculumDetailActivity.class);
                intent.putExtra("xn", xn);
                intent.putExtra("xq", xq);
                intent.putExtra("zc", zc);
                // With no date the tap does nothing: the intent is built but never started.
                if (TextUtils.isEmpty(date)) {
                    return;
                }
                intent.putExtra("date", date);
                context.startActivity(intent);
            }
        });
    }
}
