/*
 * Loads one week's timetable for the logged-in user and the date passed in the intent, and lists
 * it day by day; tapping a course opens a detail dialog. The CurriculumPresenter constructor hands
 * the presenter back through setPresenter, and onCreate then sends the request. updateView parses
 * the JSON reply into one entity per day, and each entity keeps its course array as a JSON string
 * for the adapter. The adapter reports taps through onItemClick with the course object, and the
 * single reused CurriculumDialog renders it.
 */
package com.iflytek.askrobot.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.adapter.CurriculumRecyclerViewAdapter;
import com.iflytek.askrobot.delegate.OnRecyclerViewItemClick;
import com.iflytek.askrobot.model.CurriculumEntity;
import com.iflytek.askrobot.mvp.CurriculumContract;
import com.iflytek.askrobot.mvp.CurriculumPresenter;
import com.iflytek.askrobot.source.Injection;
import com.iflytek.core.base.BaseActivity;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CurriculumDetailActivity extends BaseActivity implements CurriculumContract.CurriculumView, OnRecyclerViewItemClick {
    private static final String TAG = CurriculumDetailActivity.class.getSimpleName();
    /**
     * Created once in initView and reused for every tapped course; only its texts and row
     * visibility change between shows.
     */
    private CurriculumDialog curriculumDialog = null;
    private RecyclerView curriculumList;
    private ImageButton back;
    private CurriculumContract.CurriculumBasePresenter mPresenter;
    /**
     * xn, xq and zc are read from the reply keys of the same names and used only to build the
     * title.
     */
    private String xn = null;
    private String xq = null;
    private String zc = null;
    private TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curricullum_detail);
        Intent intent = getIntent();
        String date = intent.getStringExtra("date");
        initView();
        // Must run before the request below, because this call is what sets mPresenter.
        new CurriculumPresenter(Injection.provideLotterysRepository(mAppContext), this);
        String userCode = GlobalPreference.getString(mAppContext, "userCode");
        // The date from the "date" extra is passed through unchanged.
        mPresenter.getCurriculum(mAppContext,userCode,date);
    }

    private void initView() {
        curriculumDialog = new CurriculumDialog(CurriculumDetailActivity.this);
        curriculumList = findViewById(R.id.curriculum_list);
        title = findViewById(R.id.title);
        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }


    @Override
    public void setPresenter(CurriculumContract.CurriculumBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateView(String des) {
        List<CurriculumEntity> curriculumEntityList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(des);
            xn = jsonObject.optString("xn");
            xq = jsonObject.optString("xq");
            zc = jsonObject.optString("zc");
            // Values "A", "1" and "5" give the title "A学年 第1学期 第5周课表". If any of the three is
            // empty, the layout's own title stays.
            if (!TextUtils.isEmpty(xn) && !TextUtils.isEmpty(xq) && !TextUtils.isEmpty(zc)) {
                title.setText(xn + "学年 " + "第" + xq + "学期 第" + zc + "周课表");
            }
            // getJSONArray throws when "timeTable" is absent. The catch below then runs, no
            // adapter is set, and the list stays as it was.
            JSONArray timeTable = jsonObject.getJSONArray("timeTable");
            for (int i = 0; i < timeTable.length(); i++) {
                CurriculumEntity curriculumEntity = new CurriculumEntity();
                JSONObject jsonObject1 = timeTable.getJSONObject(i);
                curriculumEntity.setRq(jsonObject1.optString("rq"));
                // If an entry lacks "timetable", that day is kept with an empty array.
                JSONArray dayTimetable = jsonObject1.optJSONArray("timetable");
                // A day's courses are kept as serialized JSON text, so the adapter has to parse
                // them again.
                curriculumEntity.setTimetable(dayTimetable != null ? dayTimetable.toString() : new JSONArray().toString());
                curriculumEntity.setXq(jsonObject1.optString("xq"));
                curriculumEntityList.add(curriculumEntity);
            }
            // A new adapter for each reply replaces any earlier one, and the click listener is
            // attached to it right after.
            CurriculumRecyclerViewAdapter curriculumRecyclerViewAdapter = new CurriculumRecyclerViewAdapter(curriculumEntityList);
            curriculumList.setAdapter(curriculumRecyclerViewAdapter);
            curriculumRecyclerViewAdapter.setOnRecyclerViewClick(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String des) {
        if (!TextUtils.isEmpty(des)) {
            ToastUtils.showShort(des);
        } else {
            ToastUtils.showShort("获取详情失败");
        }
    }


    @Override
    public void onItemClick(Object techEntity, int position) {
        // The clicked object must be a JSONObject, since the dialog casts it. The dialog's fields
        // are refreshed before it is shown.
        curriculumDialog.updateCurriculums(techEntity);
        curriculumDialog.show();
    }

    public class CurriculumDialog extends Dialog implements View.OnClickListener {
        private TextView dialog_courseName, dialog_week, dialog_classroomName, dialog_teacherName, dialog_campus;
        private LinearLayout dialog_campus_layout, dialog_classroomName_layout;

        public CurriculumDialog(@NonNull Context context) {
            super(context);
            init();
        }

        private void init() {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景透明
            setContentView(R.layout.dialog_curriculum);
            findViewById(R.id.ibt_close).setOnClickListener(this);
            dialog_courseName = findViewById(R.id.dialog_courseName);
            dialog_week = findViewById(R.id.dialog_week);
            dialog_classroomName_layout = findViewById(R.id.dialog_classroomName_layout);
            dialog_classroomName = findViewById(R.id.dialog_classroomName);
            dialog_teacherName = findViewById(R.id.dialog_teacherName);
            dialog_campus = findViewById(R.id.dialog_campus);
            dialog_campus_layout = findViewById(R.id.dialog_campus_layout);
        }

        public void updateCurriculums(Object techEntity) {

            // optString returns "" for absent keys, so missing fields show as empty text rather
            // than failing.
            JSONObject jsonObject = (JSONObject) techEntity;
            dialog_courseName.setText(jsonObject.optString("courseName"));
            String web = jsonObject.optString("weekCourse");  // "13-16,18-20,"
            // Drops a single trailing comma, so "13-16,18-20," becomes "13-16,18-20"; an empty
            // value is left as it is.
            if (web.length() > 0) {
                String last = String.valueOf(web.charAt(web.length() - 1));
                if (TextUtils.equals(",", last)) {
                    web = web.substring(0, web.length() - 1);
                }
            }
            dialog_week.setText(web);
            String classroomName = jsonObject.optString("classroomName");
            // The classroom and campus rows are hidden entirely when their value is empty, so a
            // course without them shows no blank labels.
            if (!TextUtils.isEmpty(classroomName)) {
                dialog_classroomName_layout.setVisibility(View.VISIBLE);
                dialog_classroomName.setText(jsonObject.optString("classroomName"));
            } else {
                dialog_classroomName_layout.setVisibility(View.GONE);
            }
            dialog_teacherName.setText(jsonObject.optString("teacherName"));
            String campus = jsonObject.optString("campus");
            if (!TextUtils.isEmpty(campus)) {
                dialog_campus_layout.setVisibility(View.VISIBLE);
                dialog_campus.setText(campus);
            } else {
                dialog_campus_layout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onClick(View view) {
            // Only the close button is registered with this listener, so other ids fall through
            // with no effect.
            switch (view.getId()) {
                case R.id.ibt_close:
                    dismiss();
                    break;
            }
        }


    }

}
