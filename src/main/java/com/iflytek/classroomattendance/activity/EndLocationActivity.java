/*
 * Shows the details of an attendance check-in that still needs a leave check-out, reusing the
 * screen and location logic of LocationActivity. Each onResume schedules requestRecordData. It
 * posts activityDetailId and a token to the server and passes the first returned row to
 * updateInfo. updateInfo fills the inherited views and sets the inherited target coordinates and
 * distance. It also writes the activity id and type into static ConstantSetting fields. The leave
 * button stays disabled until the server reports signFlag 1, and enoughCall applies the same rule
 * again.
 */
package com.iflytek.classroomattendance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.config.ConstantSetting;
import com.iflytek.classroomattendance.entity.NoSignDetailInfo;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.widget.RequestDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EndLocationActivity extends LocationActivity {

    /**
     * Last signFlag received from the server. It stays 0 until a row arrives, so the leave button
     * remains disabled before the first successful response.
     */
    private int signFlag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overideViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The no-argument Handler uses the current thread's looper, so the request starts on the
        // UI thread 100 ms after resume. Because this runs on every resume, coming back to this
        // screen fetches the data again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRecordData();
            }
        }, 100);

    }

    private void overideViews() {
        //覆盖父类中控件的属性来达到不同业务场景下的UI统一
        mLocationReusultTextView.setText("您已打卡成功\n离开讲座时需再次打卡！");
        mSure_sign_btn_result.setBackgroundResource(R.drawable.bg_btn_selecter);
        mSure_sign_btn_result.setText("离开讲座");
        mSure_sign_btn_result.setTextColor(getResources().getColorStateList(R.color.btn_end_loc_color));
        // Enabled later only by updateInfo or enoughCall, and only when signFlag is 1.
        mSure_sign_btn_result.setEnabled(false);

    }

    @Override
    protected void enoughCall() {
        super.enoughCall();
        // Runs after the parent's enoughCall, then resets the text and enables the button only
        // when signFlag is exactly 1.
        mLocationReusultTextView.setText("您已打卡成功\n离开讲座时需再次打卡！");
        mSure_sign_btn_result.setEnabled(signFlag == 1);
    }

    /***************
     * 初始化打卡详情数据
     ***************/
    private void requestRecordData() {
        String activityDetailId = getIntent().getStringExtra("activityDetailId");
        // A missing or empty activityDetailId skips the request entirely, so no dialog appears and
        // the views keep what the parent set.
        if (!TextUtils.isEmpty(activityDetailId)) {
            Map<String, String> params = new HashMap<>();
            // The token is the user code and the user token joined by an underscore; for example,
            // code S01 and token ab9 give S01_ab9.
            String token = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
            params.put("activityDetailId", activityDetailId);
            params.put("token", token);

            showProgressDialog("正在请求");
            OkhttpUtil.getInstance().getDataFromInternet("https://attendance.example/studentMobile/queryActivityNoSign.do", params, new OkhttpUtil.OnBackListener() {
                @Override
                public void onSuccess(String result) {
                    progressDismiss();
                    if (result != null) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(result);
                            boolean isOk = jsonObject.getBoolean("flag");
                            if (isOk) {
                                JSONArray arr = jsonObject.getJSONArray("rows");
                                Gson gson = new Gson();
                                List<NoSignDetailInfo> datalList = gson.fromJson(arr.toString(), new TypeToken<List<NoSignDetailInfo>>() {
                                }.getType());

                                // An empty rows array leaves the screen unchanged, and only the
                                // first row is ever used.
                                if(datalList.size() > 0){
                                    updateInfo(datalList.get(0));
                                }
                            } else {
                                // When flag is false, the server's result text is shown as a toast
                                // instead.
                                Toast.makeText(EndLocationActivity.this, jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            progressDismiss();
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailed(String e) {
                    // A failed request only closes the dialog, with no message, and the views stay
                    // as they were.
                    progressDismiss();
                }
            });
        }
    }

    private void updateInfo(NoSignDetailInfo noSignDetailInfo){
        lesson_name.setText(noSignDetailInfo.getKcmc());
        lesson_teacher.setText(noSignDetailInfo.getKssj()+" -- "+noSignDetailInfo.getJssj());
        mLocationDateTextView.setText("授课老师："+noSignDetailInfo.getSkjs());
        // Jwd holds longitude first and latitude second: "117.2,31.8" gives sLongitude 117.2 and
        // sLatitude 31.8. A null value, or one without a comma, keeps the previous coordinates.
        if(noSignDetailInfo.getJwd() != null && noSignDetailInfo.getJwd().contains(",")){
            sLatitude = Double.parseDouble(noSignDetailInfo.getJwd().split(",")[1]);
            sLongitude = Double.parseDouble(noSignDetailInfo.getJwd().split(",")[0]);
        }
        signFlag = noSignDetailInfo.getSignFlag();
        mSure_sign_btn_result.setEnabled(signFlag == 1);

        // The getDwbj string is parsed into the inherited distance field.
        distance = Double.parseDouble(noSignDetailInfo.getDwbj());
        // These are static fields, so the values outlive this activity and stay visible to other
        // code that reads ConstantSetting.
        ConstantSetting.SCAPTURERESULT = noSignDetailInfo.getActivityId();
        ConstantSetting.DETAIL_TYPE = noSignDetailInfo.getType();
    }

    private void showProgressDialog(String textStr) {
        RequestDialog.show(this);
    }

    private void progressDismiss(){
        RequestDialog.dismis();
    }

}
