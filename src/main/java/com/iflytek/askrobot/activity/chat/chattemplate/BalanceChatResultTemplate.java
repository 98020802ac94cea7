/*
 * Renders a campus card balance answer inside a recycled chat row. bindView parses the entity
 * content as JSON, fills the date, weekday and balance, and rebuilds up to two transaction rows.
 * Year, month and day are kept in fields because the detail click listener reads them only when
 * tapped, then sends them to BalanceDetailActivity as string extras.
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
import com.iflytek.askrobot.activity.BalanceDetailActivity;
import com.iflytek.askrobot.activity.chat.adapter.ChatRecyclerViewAdapter;
import com.iflytek.askrobot.model.ChatEntity;
import com.iflytek.askrobot.utils.NumberToWord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BalanceChatResultTemplate implements ChatResultTemplate {

    //年月日
    private int year;
    private int month;
    private int day;

    @Override
    public void bindView(ChatRecyclerViewAdapter.ViewHolder viewHolder) {
        ChatEntity chatEntity = viewHolder.mItem;
        ViewGroup parent = viewHolder.mView;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view;
        // A row's container keeps its child between binds, so the card is inflated only when the
        // container is empty. Otherwise the old card is reused and every value must be
        // overwritten, which is why the transaction list is cleared before rows are added.
        if (parent.getChildCount() == 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_chat_balance_item, parent, false);
            parent.addView(view);
        } else {
            view = parent.getChildAt(0);
        }
        //日期
        TextView dateV = view.findViewById(R.id.date);
        //星期
        TextView weekV = view.findViewById(R.id.week);
        //余额（小标题）
        TextView balanceV = view.findViewById(R.id.balance);
        //查看详情布局
        LinearLayout detailLayout = view.findViewById(R.id.detail);

        //列表布局父容器
        LinearLayout transactionParent = view.findViewById(R.id.transaction_parent);
        //清空原有布局
        transactionParent.removeAllViews();

        JSONArray transactionList;

        // Only the JSONObject constructor here can throw JSONException. Every other read uses opt
        // methods, which give 0, "" or null for missing keys, so a missing month is shown as 0.
        try {
            JSONObject result = new JSONObject(chatEntity.getContent());
            JSONObject data = result.optJSONObject("data");

            month = data.optInt("month");
            year = data.optInt("year");
            day = data.optInt("day");
            String week = data.optString("week");

            //设置日期
            dateV.setText(month + "月" + day + "号");
            //设置星期
            weekV.setText(NumberToWord.transferToWeek(week, 2));
            //获取余额
            String balance = data.optString("balance");
            balanceV.setText("¥" + balance);

            //获取列表
            transactionList = data.optJSONArray("transaction");

            //如果流水数量大于2， 只显示2条
            int count = transactionList == null ? 0 : (transactionList.length() > 2 ? 2 : transactionList.length());

            // count is the list length capped at two: five transactions give 2, one gives 1, and a
            // missing array gives 0.
            for (int i = 0; i < count; i++) {
                JSONObject transaction = transactionList.optJSONObject(i);
                View itemV = inflater.inflate(R.layout.adapter_balance_template_item, transactionParent, false);

                transactionParent.addView(itemV);
                TextView timeV = itemV.findViewById(R.id.time);
                TextView placeV = itemV.findViewById(R.id.place);
                TextView moneyV = itemV.findViewById(R.id.money);

                //获取时间
                String date = transaction.optString("date");
                // The time is characters 10 to 18. For a value shaped like "yyyy-MM-dd HH:mm:ss"
                // that is the space plus "HH:mm:ss"; shorter or empty strings leave the new row's
                // time blank.
                if (!TextUtils.isEmpty(date) && date.length() >= 19) {
                    timeV.setText(date.substring(10, 19));
                }
                //获取地点
                placeV.setText(transaction.optString("place"));
                moneyV.setText(transaction.optString("money"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //查看详情
        detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Context context = parent.getContext();

                Intent intent = new Intent(context, BalanceDetailActivity.class);
                intent.putExtra("year", year + "");
                // Month is zero-padded to two digits, so 3 is sent as "03", while year and day go
                // out unpadded.
                intent.putExtra("month", String.format("%02d", month));
                intent.putExtra("day", day + "");

                context.startActivity(intent);
            }
        });
    }
}
