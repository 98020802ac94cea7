/*
 * Shows the student's attendance or activity sign-in records for one of three months (the current
 * month and the two before it) in a RecyclerView. The radio group picks the kind of record, the
 * arrows move between the three months, and the condition popup picks a status filter. Each change
 * calls requestRecordData, which turns the month and filter state into request parameters and
 * calls one of two endpoints. The JSON reply is parsed with Gson into the shared list datas, and
 * the anonymous adapter draws it. A loading dialog is shown for each request and hidden when the
 * request ends.
 */
package com.iflytek.classroomattendance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.activity.CAMainActivity;
import com.iflytek.classroomattendance.entity.ActivityInfo1;
import com.iflytek.classroomattendance.entity.KaoqinInfo;
import com.iflytek.classroomattendance.entity.KaoqinRecordInfo1;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.widget.MyMenuPopWindow;
import com.iflytek.classroomattendance.widget.RequestDialog;
import com.zhy.autolayout.utils.AutoUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KaoqinRecordFragment extends Fragment {

    private RadioGroup rgSigned;
    private View backBtn;
    /**
     * Index into mDates, from 0 to 2, where 2 is the current month; the arrow handlers keep it in
     * that range and the first screen opens on the current month.
     */
    private int curItem = 2;

    private RecyclerView recycleView;
    private RecyclerView.Adapter mAdapter;
    /**
     * The list the adapter reads on every call, so a reply can either refill it in place
     * (activities) or replace it (attendance) and the adapter still sees the new rows.
     */
    private List<KaoqinInfo> datas;
    private List<KaoqinInfo> datalList = new ArrayList<>();
    /**
     * Labels for the three selectable months, oldest first, filled once in onCreateView in yyyy-MM
     * form.
     */
    private List<String> mDates;
    private RelativeLayout nodata_rl;
    private ImageView preImg;
    private ImageView nextImg;
    private TextView curDate;
    private ImageView condition;
    private  boolean isFirst = true;
    /**
     * Shared by onCreateView and requestRecordData; each user first resets the time to now, so
     * month offsets from earlier calls never add up.
     */
    private Calendar calendar;
    private SimpleDateFormat sdf;
    private int flag=0;//0 本月  1 上月  2 前两月
    /**
     * Empty means no filter; otherwise the value is the chosen popup position minus one, sent as
     * both zt and state.
     */
    private String status="";//考勤类型
    private String status2="";//活动类型
    private int signType=0;//0为考勤 1为活动
    /**
     * Created on the first tap of the condition icon and then reused for both record kinds.
     */
    private MyMenuPopWindow menuPopupWindow;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_kaoqin_record,container,false);
        backBtn = rootView.findViewById(R.id.back_iv);
        rgSigned = (RadioGroup) rootView.findViewById(R.id.rg_sign_type);
        recycleView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        preImg = (ImageView) rootView.findViewById(R.id.pre);
        nextImg = (ImageView) rootView.findViewById(R.id.next);
        curDate = (TextView) rootView.findViewById(R.id.curDate);
        condition = (ImageView) rootView.findViewById(R.id.condition);
        nodata_rl = (RelativeLayout) rootView.findViewById(R.id.nodata_rl);
        initRecycleView();
        mDates = new ArrayList<>();
        if(calendar==null) calendar = Calendar.getInstance();
        if(sdf==null)  sdf = new SimpleDateFormat("yyyy-MM");
        calendar.setTime(new Date());
        // Start two months back, then step forward one month at a time. If the current month is M,
        // mDates becomes [M-2, M-1, M]. Calendar.add carries the year, so in January the first two
        // labels fall in the previous year.
        calendar.add(Calendar.MONTH,-2);
        mDates.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.MONTH,1);
        mDates.add(sdf.format(calendar.getTime()));
        calendar.add(Calendar.MONTH,1);
        mDates.add(sdf.format(calendar.getTime()));
        initListern();
        // Sets the label and the month offset flag before any request reads them.
        initController(curItem);

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The 100 ms delay posts the load to the Handler of the calling thread instead of running
        // it inside the visibility callback; every time the page becomes visible, it loads again.
        if(isVisibleToUser){
            isFirst = false;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestRecordData();
                }
            },100);
        }
    }


    private void initListern(){
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The hosting activity must be a CAMainActivity or this cast throws.
                CAMainActivity caMainActivity = (CAMainActivity) getActivity();
                caMainActivity.selectCardPage();
            }
        });

        rgSigned.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the record kind changes here; each kind keeps its own filter, and the list
                // reloads on every change of the checked button.
                if (checkedId == R.id.radio_01) {
                    signType = 0;
                } else if (checkedId == R.id.radio_02) {
                    signType = 1;
                }
                requestRecordData();
            }
        });


        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //往后推一个月
                if(curItem<2){
                    curItem++;
                    initController(curItem);
                    requestRecordData();
                }
            }
        });

        preImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //往前推一个月
                if(curItem>0){
                    curItem--;
                    initController(curItem);
                    requestRecordData();
                }
            }
        });

        condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(menuPopupWindow==null){
                    // The listener reads signType when it is clicked, so one popup serves both
                    // record kinds. Position 0 clears the filter and position p stores p-1; for
                    // example, position 3 stores "2".
                    menuPopupWindow = new MyMenuPopWindow(getActivity(), new MyMenuPopWindow.OnclickMenuItemListerner() {
                        @Override
                        public void click(int position) {
                            if(signType==0){
                                if(position==0){
                                    status = "";
                                }else{
                                    status=""+(position-1);
                                }
                            }else{
                                if(position==0){
                                    status2 = "";
                                }else{
                                    status2=""+(position-1);
                                }
                            }

                            requestRecordData();
                            menuPopupWindow.dismiss();
                        }
                    });
                }

               // Maps the stored filter back to a popup position, the reverse of click: empty
               // gives 0 and "2" gives 3. A non-numeric value would make parseInt throw.
               if(signType==0) {
                   if(TextUtils.isEmpty(status)){
                       menuPopupWindow.setPosition(0);
                   }else{
                       menuPopupWindow.setPosition(Integer.parseInt(status)+1);
                   }
               }else{
                   if(TextUtils.isEmpty(status2)){
                       menuPopupWindow.setPosition(0);
                   }else{
                       menuPopupWindow.setPosition(Integer.parseInt(status2)+1);
                   }
               }
                // Loads the menu entries for the current kind before showing it below the icon.
                menuPopupWindow.refreshByType(signType);
                menuPopupWindow.showAsDropDown(condition);
            }
        });

    }



    /**
     * Updates the month label and converts the index into flag, the number of months back from
     * now: index 2 gives 0, 1 gives 1, 0 gives 2. requestRecordData depends on this mapping.
     */
    private void initController(int sel){
        Log.d("initController","initController");
        curDate.setText(mDates.get(sel));
        if(sel>=2) {
            nextImg.setImageResource(R.drawable.ic_next_gone);
            flag=0;
        }
        else if(sel<=0) {
            preImg.setImageResource(R.drawable.ic_prev_gone);
            flag=2;
        }else {
            nextImg.setVisibility(View.VISIBLE);
            preImg.setVisibility(View.VISIBLE);
            nextImg.setImageResource(R.drawable.ic_next_nomal);
            preImg.setImageResource(R.drawable.ic_prev_nomal);
            flag = 1;
        }
    }

    private void initRecycleView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setHasFixedSize(true);
        // The adapter works on this list from the start, so it is never null while the fragment
        // has a view.
        datas = new ArrayList<>();

        mAdapter = new RecyclerView.Adapter<RecordHolder>() {

            @NonNull
            @Override
            public RecordHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

                View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_record_activity,parent,false);
                final RecordHolder holder = new RecordHolder(rootView);
                // Scales the inflated row with AutoUtils so it matches the screen's scaled layout.
                AutoUtils.autoSize(rootView);
                return holder;
            }

            @Override
            public void onBindViewHolder(@NonNull RecordHolder holder, int position) {
                // Holders are recycled, so the per-sign rows from the item previously bound here
                // must be removed before new ones are added.
                holder.item_ll_context.removeAllViews();
                KaoqinInfo kaoqinInfo = datas.get(position);
                // Attendance rows are KaoqinRecordInfo1; any other element is cast to
                // ActivityInfo1, so datas must only hold these two kinds.
                if(kaoqinInfo instanceof KaoqinRecordInfo1) {
                    KaoqinRecordInfo1 kaoqinRecordInfo = (KaoqinRecordInfo1) kaoqinInfo;
                    holder.itemLesson.setText(kaoqinRecordInfo.getKcmc()+"  ("+kaoqinRecordInfo.getKsjc()+"～"+kaoqinRecordInfo.getJsjc()+")节");
                    holder.itemData.setText(kaoqinRecordInfo.getKssj()+" - "+kaoqinRecordInfo.getJssj());
                    List<KaoqinRecordInfo1.RecordListBean> list = kaoqinRecordInfo.getRecordList();

                    // Adds one line per sign record, numbered from 1. A status that parses to 1
                    // gets the ok background and every other number gets the other one; getStatus
                    // must hold an integer string.
                    for(int i=0;i<list.size();i++){
                        KaoqinRecordInfo1.RecordListBean recordListBean = list.get(i);
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_record_activity_kaoq, holder.item_ll_context, false);
                        TextView tv_count =  (TextView) layout.findViewById(R.id.item_record_list_count);
                        if(Integer.parseInt(recordListBean.getStatus())==1){
                            tv_count.setBackground(getResources().getDrawable(R.drawable.item_record_ok_bg));
                        }else{
                            tv_count.setBackground(getResources().getDrawable(R.drawable.item_record_un_bg));
                        }

                        TextView tv_msg =  (TextView) layout.findViewById(R.id.item_record_list_msg);
                        tv_count.setText(""+(i+1));
                        tv_msg.setText(recordListBean.getSignDate()+" "+recordListBean.getStatusName());
                        holder.item_ll_context.addView(layout);
                    }

                    // The overall status text is shown as is; only an exact match of the literal
                    // gets the green style, and any other value, including null, gets red.
                    holder.itemTime.setText(kaoqinRecordInfo.getZt());
                    if("正常".equals(kaoqinRecordInfo.getZt())){
                        holder.itemTime.setTextColor(getResources().getColor(R.color.border_green));
                        holder.itemTime.setBackgroundResource(R.drawable.border_green);
                    }else{
                        holder.itemTime.setTextColor(getResources().getColor(R.color.border_red));
                        holder.itemTime.setBackgroundResource(R.drawable.border_red);
                    }
                    holder.parentSigned.setVisibility(View.GONE);


                }else{
                    ActivityInfo1 activityInfo1 = (ActivityInfo1) kaoqinInfo;
                    holder.itemLesson.setText(activityInfo1.getActivityName());
                    holder.itemData.setText(activityInfo1.getActivityStartDate()+" - "+activityInfo1.getActivityEndDate());
                    holder.parentSigned.setVisibility(View.VISIBLE);
                    holder.itemSigned.setVisibility(View.VISIBLE);
                    holder.itemSigned2.setVisibility(View.VISIBLE);
                    holder.itemMark.setVisibility(View.VISIBLE);

                    // Builds the sign lines the same way as the attendance branch, using the
                    // activity's record list.
                    List<ActivityInfo1.RecordListBean> list = activityInfo1.getRecordList();
                    for(int i=0;i<list.size();i++){
                        ActivityInfo1.RecordListBean recordListBean = list.get(i);
                        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.item_record_activity_kaoq, holder.item_ll_context, false);
                        TextView tv_count =  (TextView) layout.findViewById(R.id.item_record_list_count);
                        if(Integer.parseInt(recordListBean.getStatus())==1){
                            tv_count.setBackground(getResources().getDrawable(R.drawable.item_record_ok_bg));
                        }else{
                            tv_count.setBackground(getResources().getDrawable(R.drawable.item_record_un_bg));
                        }

                        TextView tv_msg =  (TextView) layout.findViewById(R.id.item_record_list_msg);
                        tv_count.setText(""+(i+1));
                        tv_msg.setText(recordListBean.getSignDate()+" "+recordListBean.getStatusName());
                        holder.item_ll_context.addView(layout);
                    }

                    // Styled the same way as the attendance branch, but using the activity's
                    // status field.
                    holder.itemTime.setText(activityInfo1.getStatus());
                    if("正常".equals(activityInfo1.getStatus())){
                        holder.itemTime.setTextColor(getResources().getColor(R.color.border_green));
                        holder.itemTime.setBackgroundResource(R.drawable.border_green);
                    }else{
                        holder.itemTime.setTextColor(getResources().getColor(R.color.border_red));
                        holder.itemTime.setBackgroundResource(R.drawable.border_red);
                    }
                    holder.parentSigned.setVisibility(View.GONE);


                }
            }

            @Override
            public int getItemCount() {
                // Reads the field on each call, so a reference replaced by requestRecord is picked
                // up after notifyDataSetChanged.
                return datas.size();
            }
        };
        recycleView.setAdapter(mAdapter);
    }


    /**
     * Looks up each row's views once, when the holder is created, so binding does not search the
     * view tree again.
     */
    private class RecordHolder extends RecyclerView.ViewHolder{

        public TextView itemData;
        public TextView itemTime;
        public TextView itemLesson;
        public TextView itemSigned;
        public TextView itemSigned2;
        public TextView itemMark;
        public View parentSigned;
        public LinearLayout item_ll_context;

        public RecordHolder(@NonNull View itemView) {
            super(itemView);
            item_ll_context = (LinearLayout) itemView.findViewById(R.id.item_ll_context);
            itemData = (TextView) itemView.findViewById(R.id.item_date);
            itemTime = (TextView) itemView.findViewById(R.id.item_time);
            itemLesson = (TextView) itemView.findViewById(R.id.item_lesson);
            parentSigned = itemView.findViewById(R.id.parent_signed);
            itemSigned = (TextView) itemView.findViewById(R.id.item_signed);
            itemSigned2 = (TextView) itemView.findViewById(R.id.item_signed2);
            itemMark = (TextView) itemView.findViewById(R.id.item_mark);
        }
    }


    /**
     * Builds the request from the current state: flag for the month, signType for the endpoint,
     * and the matching filter.
     */
    private void requestRecordData(){
        Log.d("initController","requestRecordData");
        if(calendar==null)calendar = Calendar.getInstance();
        if(sdf==null) sdf = new SimpleDateFormat("yyyy-MM");
        calendar.setTime(new Date());
        // Flag 0 keeps the current month and 1 or 2 steps back that many months. For example, with
        // flag 2 and current month M, selectDate is M-2 as yyyy-MM.
        if(flag!=0){
            if(flag==1){
                calendar.add(Calendar.MONTH,-1);
            }else if(flag==2){
                calendar.add(Calendar.MONTH,-2);
            }
        }
        String selectDate=sdf.format(calendar.getTime());

        Map<String,String> map = new HashMap<>();
        // The token sent is the user code and the user token joined by an underscore.
        String userToken = UserDetailShare.getUserCode()+"_"+UserDetailShare.getUserToken();
        // Shown before every request; both callbacks of each request dismiss it.
        showProgressDialog("正在请求");

        if(signType==0){
            map.put("token",userToken);
            // The same filter goes out under two keys and the same month under two keys, for both
            // endpoints.
            map.put("zt",status);
            map.put("state",status);
            map.put("date",selectDate);//yyyy-MM
            map.put("StartDate",selectDate);
            requestRecord(map);
        }else{
            //activity
            map.put("token",userToken);
            map.put("zt",status2);
            map.put("state",status2);
            map.put("date",selectDate);
            map.put("StartDate",selectDate);

            requestActivity(map);
        }
    }

    private void requestActivity(Map<String,String> map){

        OkhttpUtil.getInstance().getDataFromInternet("https://attendance.example/studentMobile/queryActivityByStudent.do", map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String json) {
                progressDismiss();
                try {
                    if(json!=null){
                        JSONObject jsonObject = new JSONObject(json);
                        // This local flag is the reply's success field and hides the month offset
                        // field within this callback.
                        boolean flag = jsonObject.getBoolean("flag");
                        // The list is emptied only on success, so a reply with flag false keeps
                        // the rows already shown.

                        if(flag){
                            datas.clear();
                            JSONArray array = jsonObject.getJSONArray("rows");
                            Gson gson = new Gson();
                            // The rows array is serialized again and parsed by Gson into
                            // ActivityInfo1 objects, then copied into datas; an empty array shows
                            // the no-data panel.
                            datalList = gson.fromJson(array.toString(), new TypeToken<List<ActivityInfo1>>() {}.getType());
                            datas.addAll(datalList);
                            if(datas.size()<1){
                                nodata_rl.setVisibility(View.VISIBLE);
                            }else{
                                nodata_rl.setVisibility(View.GONE);
                            }

                            mAdapter.notifyDataSetChanged();
                        }else{
                            // On a flag false reply, the server's result message is shown as a
                            // toast.
                            Toast.makeText(getActivity(),jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    progressDismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String e) {
                progressDismiss();
            }
        });
    }

    private void requestRecord(Map<String,String> map){
        OkhttpUtil.getInstance().getDataFromInternet("https://attendance.example/studentMobile/getAttendanceRecord.do", map, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String json) {
                progressDismiss();
                try {
                    if(json!=null){
                        JSONObject jsonObject = new JSONObject(json);
                        boolean flag = jsonObject.getBoolean("flag");

                        if(flag){
                            JSONArray array = jsonObject.getJSONArray("rows");
                            Gson gson = new Gson();
                            // Unlike the activity reply, datas here becomes the parsed list
                            // itself, so datas and datalList are the same object until the next
                            // reply.
                            datalList = gson.fromJson(array.toString(), new TypeToken<List<KaoqinRecordInfo1>>() {}.getType());
                            datas = datalList;
                            if(datas.size()<1){
                                nodata_rl.setVisibility(View.VISIBLE);
                            }else{
                                nodata_rl.setVisibility(View.GONE);
                            }
                            mAdapter.notifyDataSetChanged();
                        }else{
                            // The message comes from the reply's result field; getString throws a
                            // JSONException, caught below, if that field is missing.
                            Toast.makeText(getActivity(),jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                        }
                    }

                } catch (JSONException e) {
                    progressDismiss();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String e) {
                progressDismiss();
            }
        });
    }


    private void showProgressDialog(String textStr) {
        // Opens the shared loading dialog on the hosting activity; progressDismiss closes it.
        RequestDialog.show(getActivity());
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

    public void reopen(){
        // Resets the fragment to the attendance tab with no filter for either kind; the selected
        // month (curItem) is kept.
        signType = 0;
        // RadioGroup only fires its listener when the checked button changes, so this triggers a
        // reload only when the activity tab was selected; the filters are cleared before it.
        status = "";
        status2 = "";
        rgSigned.check(R.id.radio_01);
    }
}
