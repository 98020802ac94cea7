/*
 * Shows the signed-in student's list of attendance activities they have not signed, fetched from
 * the server each time the screen resumes, and opens a location-based sign screen for a tapped
 * entry. The list starts empty and the adapter reads the `datas` field on every bind and count. So
 * a successful response only needs to swap `datas` for the parsed list and notify the adapter. An
 * empty-state layout is toggled from the size of that list.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.config.Constant;
import com.iflytek.classroomattendance.entity.NoSignInfo;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.widget.RequestDialog;
import com.zhy.autolayout.AutoLayoutActivity;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnsignedCurriculumActivity extends AutoLayoutActivity {

    private RecyclerView recycleView;
    private RelativeLayout nodata_rl;

    private RecyclerView.Adapter mAdapter;
    private List<NoSignInfo> datalList = new ArrayList<>();
    private List<NoSignInfo> datas;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsigned_curriculum);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The request is posted 100 ms later on a Handler created here, so it runs on this
        // thread's looper after the resume completes. Because it runs on every resume, coming back
        // from the sign screen reloads the list.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                requestRecordData();
            }
        }, 100);
    }

    private void initView() {
        recycleView = (RecyclerView)findViewById(R.id.recyclerView);
        nodata_rl = (RelativeLayout)findViewById(R.id.nodata_rl);

        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initRecycleView();
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setHasFixedSize(true);
        // Starts as an empty list so `getItemCount` returns 0 until the first successful response
        // replaces it.
        datas = new ArrayList<>();

        mAdapter = new RecyclerView.Adapter<RecordHolder>() {

            @Override
            public RecordHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.adapter_unsigned_item, viewGroup, false);
                RecordHolder holder = new RecordHolder(view);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecordHolder holder, final int position) {
                // The listener captures `position` at bind time and reads `datas` when tapped, so
                // it opens whatever entry is at that index in the current list.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onUnsignedItemClick(datas.get(position));
                    }
                });

                holder.itemLessonName.setText(datas.get(position).getKcmc());
                // Only the start time is shown, with a trailing " - " appended; for "08:00" the
                // label reads "08:00 - ".
                holder.itemTimeStart.setText(datas.get(position).getFdksj() + " - ");
            }

            @Override
            public int getItemCount() {
                return datas.size();
            }
        };
        recycleView.setAdapter(mAdapter);
    }

    /**
     * The sign screen receives the entry's id under the "activityDetailId" extra.
     */
    private void onUnsignedItemClick(NoSignInfo noSignInfo) {
        Intent intent = new Intent(this, EndLocationActivity.class);
        intent.putExtra("activityDetailId", noSignInfo.getId());
        startActivity(intent);
    }

    private class RecordHolder extends RecyclerView.ViewHolder {

        public TextView itemTimeStart, itemLessonName;

        public RecordHolder(@NonNull final View itemView) {
            super(itemView);
            AutoUtils.autoSize(itemView);
            itemTimeStart = (TextView)itemView.findViewById(R.id.lesson_start);
            itemLessonName = (TextView)itemView.findViewById(R.id.lesson_name);
        }
    }

    private void requestRecordData() {

        Map<String, String> map = new HashMap<>();
        // The token parameter joins the stored user code and token with an underscore; for code
        // "s01" and token "abc" it sends "s01_abc".
        String strToken = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
        map.put("token", strToken);
        // Every path in the callbacks below dismisses this dialog, including a null body, a false
        // flag, a JSON error and a failure.
        showProgressDialog("正在请求");
        OkhttpUtil.getInstance().getDataFromInternet(Constant.ACTIVITYNOSIGN_URL, map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String str) {
                progressDismiss();
                try {
                    if(str != null) {
                        JSONObject jsonObject = new JSONObject(str);
                        // `getBoolean` throws `JSONException` when "flag" is missing or not a
                        // boolean, which lands in the catch below.
                        boolean flag = jsonObject.getBoolean("flag");
                        if(flag) {
                            JSONArray jsonArray = jsonObject.getJSONArray("rows");
                            Gson gson = new Gson();
                            datalList = gson.fromJson(jsonArray.toString(), new TypeToken<List<NoSignInfo>>() {
                            }.getType());
                            // Replaces the adapter's list outright rather than appending, so each
                            // reload shows only the latest server rows.
                            datas = datalList;
                            // With zero rows the empty-state layout is shown; with one or more it
                            // is hidden.
                            if (datas.size() < 1) {
                                nodata_rl.setVisibility(View.VISIBLE);
                            } else {
                                nodata_rl.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // When the flag is false, the server's "result" string is shown as a
                            // toast and the current list stays as it was.
                            Toast.makeText(UnsignedCurriculumActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }
                } catch (JSONException e) {
                    progressDismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String str) {
                progressDismiss();
            }
        });
    }

    /**
     * 初始化loadingdialog
     * @param textStr 消息文字
     */
    private void showProgressDialog(String textStr) {
        RequestDialog.show(UnsignedCurriculumActivity.this);
    }

    /**
     * 取消dialog
     */
    private void progressDismiss() {
        RequestDialog.dismis();
    }
}
