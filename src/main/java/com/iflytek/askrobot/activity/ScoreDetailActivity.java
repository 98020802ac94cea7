/*
 * Shows one student's course scores for an academic year and term, grouped into collapsible
 * sections by each record's scoreNature code ("01", "11", "16"). onCreate reads the user code from
 * preferences and xn/xq from the intent, builds the presenter (which hands itself back through
 * setPresenter), wires the views, then requests required-course scores. The presenter answers
 * through updateView or onError. The fields xn, xq and kcxz hold the current query: the tab group
 * changes kcxz, the bottom wheel dialog changes xn and xq, and every reply overwrites xn and xq
 * with the values echoed in the response. Tapping a row fills and shows the single shared
 * ScoreDialog.
 */
package com.iflytek.askrobot.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.mvp.ScoreContract;
import com.iflytek.askrobot.mvp.ScorePresenter;
import com.iflytek.askrobot.source.Injection;
import com.iflytek.askrobot.widget.wheel.ArrayWheelAdapter;
import com.iflytek.askrobot.widget.wheel.NumericWheelAdapter;
import com.iflytek.askrobot.widget.wheel.WheelView;
import com.iflytek.core.base.BaseActivity;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreDetailActivity extends BaseActivity implements ScoreContract.ScoreView {

    private static final String TAG = ScoreDetailActivity.class.getSimpleName();

    // 返回键
    private ImageButton back;
    // 标题布局
    private RelativeLayout titleLayout;
    // 主标题文本
    private TextView title;

    // 正考隐藏布局
    private LinearLayout zk_layout;
    // 补考隐藏布局
    private LinearLayout bk_layout;
    // 重修隐藏布局
    private LinearLayout cx_layout;
    // 正考
    private LinearLayout zk_parent;
    // 补考
    private LinearLayout bk_parent;
    // 重修
    private LinearLayout cx_parent;
    // 正考展开按钮
    private TextView zkUpDown;
    // 补考展开按钮
    private TextView bkUpDown;
    // 重修展开按钮
    private TextView cxUpDown;

    private RadioGroup rgTab;
    private RadioButton radioBtn1;
    private RadioButton radioBtn2;

    // 正考是否可见，默认可见
    private Boolean zkVisible = true;
    // 补考是否可见
    private Boolean bkVisible = true;
    // 重修是否可见
    private Boolean cxVisible = true;
    private LayoutInflater inflater;

    // 课程信息查询
    private ScoreContract.ScoreBasePresenter mPresenter;
    private ScoreDialog scoreDialog;

    /**
     * Read once in onCreate and sent unchanged with every score request.
     */
    private String userCode;
    // 学年，调用接口时用“_”分隔，显示时用“-”分隔
    private String xn = null;
    /**
     * Term as a digit string such as "1"; initTerm matches it against wheel positions.
     */
    private String xq = null;
    // 课程性质，默认01（必修课），qt（其他）
    private String kcxz = "01";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_detail);
        userCode = GlobalPreference.getString(mAppContext, "userCode");
        // 构造时通过 setPresenter 回调赋值 mPresenter
        new ScorePresenter(Injection.provideLotterysRepository(mAppContext), this);
        inflater = LayoutInflater.from(this);
        Intent intent = getIntent();
        // 接收上一页信息查询数据的学年
        xn = intent.getStringExtra("xn");

        // 接收上一页信息查询数据的学期
        xq = intent.getStringExtra("xq");
        initView();

        // xn must be present in the intent, because both this call and initView call replace on
        // it. initView runs first because updateView writes into the views it looks up.
        mPresenter.getScore(mAppContext, userCode, xn.replace("-", "_"), xq, "01");
    }

    private void initView() {
        scoreDialog = new ScoreDialog(this);
        back = (ImageButton) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        title = (TextView) findViewById(R.id.title);
        title.setText(xn.replace("_", "-") + "学年  " + xq + "学期");

        titleLayout = (RelativeLayout) findViewById(R.id.title_layout);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeDialog();
            }
        });

        zk_layout = (LinearLayout) findViewById(R.id.zk_layout);
        bk_layout = (LinearLayout) findViewById(R.id.bk_layout);
        cx_layout = (LinearLayout) findViewById(R.id.cx_layout);

        zk_parent = (LinearLayout) findViewById(R.id.zk_parent);
        bk_parent = (LinearLayout) findViewById(R.id.bk_parent);
        cx_parent = (LinearLayout) findViewById(R.id.cx_parent);

        // setCompoundDrawables draws a drawable at its own bounds, so the bounds are set here to
        // the icon's minimum size; without them the arrow would not appear. Both drawables are
        // shared by all three toggles.
        final Drawable icon_up = getResources().getDrawable(R.mipmap.icon_up);
        icon_up.setBounds(0, 0, icon_up.getMinimumWidth(), icon_up.getMinimumHeight());
        final Drawable icon_down = getResources().getDrawable(R.mipmap.icon_down);
        icon_down.setBounds(0, 0, icon_down.getMinimumWidth(), icon_down.getMinimumHeight());

        zkUpDown = (TextView) findViewById(R.id.zk_up_down);
        zkUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle only hides or shows the list container and swaps the label and
                // arrow; the header with the toggle stays visible, so the section can be expanded
                // again.
                if (zkVisible) {
                    zk_parent.setVisibility(View.GONE);
                    zkUpDown.setText("展开");
                    zkUpDown.setCompoundDrawables(icon_down, null, null, null);
                    zkVisible = false;
                } else {
                    zk_parent.setVisibility(View.VISIBLE);
                    zkUpDown.setText("收起");
                    zkUpDown.setCompoundDrawables(icon_up, null, null, null);
                    zkVisible = true;
                }
            }
        });

        bkUpDown = (TextView) findViewById(R.id.bk_up_down);
        bkUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bkVisible) {
                    bk_parent.setVisibility(View.GONE);
                    bkUpDown.setText("展开");
                    bkUpDown.setCompoundDrawables(icon_down, null, null, null);
                    bkVisible = false;
                } else {
                    bk_parent.setVisibility(View.VISIBLE);
                    bkUpDown.setText("收起");
                    bkUpDown.setCompoundDrawables(icon_up, null, null, null);
                    bkVisible = true;
                }
            }
        });

        cxUpDown = (TextView) findViewById(R.id.cx_up_down);
        cxUpDown.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cxVisible) {
                    cx_parent.setVisibility(View.GONE);
                    cxUpDown.setText("展开");
                    cxUpDown.setCompoundDrawables(icon_down, null, null, null);
                    cxVisible = false;
                } else {
                    cx_parent.setVisibility(View.VISIBLE);
                    cxUpDown.setText("收起");
                    cxUpDown.setCompoundDrawables(icon_up, null, null, null);
                    cxVisible = true;
                }
            }
        });

        rgTab = (RadioGroup) findViewById(R.id.rg_tab);
        radioBtn1 = (RadioButton) findViewById(R.id.radio_btn1);
        radioBtn2 = (RadioButton) findViewById(R.id.radio_btn2);
        rgTab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Selecting a tab re-requests the same year and term with course nature "01" or
                // "qt". It also stores that value in kcxz, so a later year/term pick from the
                // wheel dialog keeps the chosen tab.
                if (checkedId == R.id.radio_btn1) {
                    mPresenter.getScore(mAppContext, userCode, xn.replace("-", "_"), xq, "01");
                    kcxz = "01";
                } else if (checkedId == R.id.radio_btn2) {
                    mPresenter.getScore(mAppContext, userCode, xn.replace("-", "_"), xq, "qt");
                    kcxz = "qt";
                }
            }
        });
    }

    @Override
    public void updateView(String mData) {
        // All three sections start hidden and are revealed only when at least one record of that
        // kind is found, so an empty information array leaves no section on screen. Records whose
        // scoreNature is none of 01, 11 or 16 are skipped.
        zk_layout.setVisibility(View.GONE);
        bk_layout.setVisibility(View.GONE);
        cx_layout.setVisibility(View.GONE);
        try {
            JSONObject result = new JSONObject(mData);
            JSONArray information = result.getJSONArray("information");
            // The year and term shown come from the response, not from the request. optString
            // yields an empty string for a missing key, which would blank the year and term in the
            // title.
            xn = result.optString("xn");
            xq = result.optString("xq");
            title.setText(xn.replace("_", "-") + "学年  " + xq + "学期");
            // Old rows are removed first, so switching tabs or terms replaces each list instead of
            // appending to it.
            zk_parent.removeAllViews();
            bk_parent.removeAllViews();
            cx_parent.removeAllViews();
            for (int i = 0; i < information.length(); i++) {
                // courseInfo is final so that each row's click listener keeps its own record for
                // the dialog.
                final JSONObject courseInfo = (JSONObject) information.get(i);


                if (TextUtils.equals("01", courseInfo.optString("scoreNature"))) {
                    zk_layout.setVisibility(View.VISIBLE);
                    // Inflating against the parent with attachToRoot false applies the container's
                    // layout params; the row is then added explicitly.
                    View itemV = inflater.inflate(R.layout.adapter_score_detail_item, zk_parent, false);
                    itemV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scoreDialog.updateCurriculums(courseInfo);
                            scoreDialog.show();
                        }
                    });
                    zk_parent.addView(itemV);
                    ImageView starIV = (ImageView) itemV.findViewById(R.id.star);
                    TextView nameTV = (TextView) itemV.findViewById(R.id.name);
                    TextView creditTV = (TextView) itemV.findViewById(R.id.credit);
                    TextView scoreTV = (TextView) itemV.findViewById(R.id.score);
                    starIV.setImageResource(R.mipmap.icon_star_blue);
                    nameTV.setText(courseInfo.optString("courseName"));
                    creditTV.setText(courseInfo.optString("credit"));
                    scoreTV.setText(courseInfo.optString("score"));
                    scoreTV.setBackgroundResource(R.color.bg_score_blue);
                }

                if (TextUtils.equals("11", courseInfo.optString("scoreNature"))) {
                    bk_layout.setVisibility(View.VISIBLE);
                    View itemV = inflater.inflate(R.layout.adapter_score_detail_item, bk_parent, false);
                    itemV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scoreDialog.updateCurriculums(courseInfo);
                            scoreDialog.show();
                        }
                    });
                    bk_parent.addView(itemV);
                    ImageView starIV = (ImageView) itemV.findViewById(R.id.star);
                    TextView nameTV = (TextView) itemV.findViewById(R.id.name);
                    TextView creditTV = (TextView) itemV.findViewById(R.id.credit);
                    TextView scoreTV = (TextView) itemV.findViewById(R.id.score);
                    starIV.setImageResource(R.mipmap.icon_star_blue);
                    nameTV.setText(courseInfo.optString("courseName"));
                    creditTV.setText(courseInfo.optString("credit"));
                    scoreTV.setText(courseInfo.optString("score"));
                    scoreTV.setBackgroundResource(R.color.bg_score_blue);
                }


                if (TextUtils.equals("16", courseInfo.optString("scoreNature"))) {
                    cx_layout.setVisibility(View.VISIBLE);
                    View itemV = inflater.inflate(R.layout.adapter_score_detail_item, cx_parent, false);
                    itemV.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            scoreDialog.updateCurriculums(courseInfo);
                            scoreDialog.show();
                        }
                    });
                    cx_parent.addView(itemV);
                    ImageView starIV = (ImageView) itemV.findViewById(R.id.star);
                    TextView nameTV = (TextView) itemV.findViewById(R.id.name);
                    TextView creditTV = (TextView) itemV.findViewById(R.id.credit);
                    TextView scoreTV = (TextView) itemV.findViewById(R.id.score);
                    starIV.setImageResource(R.mipmap.icon_star_blue);
                    nameTV.setText(courseInfo.optString("courseName"));
                    creditTV.setText(courseInfo.optString("credit"));
                    scoreTV.setText(courseInfo.optString("score"));
                    scoreTV.setBackgroundResource(R.color.bg_score_blue);
                }
            }
        } catch (Exception e) {
            // Any parse failure, including a missing information array, is only printed. Sections
            // hidden or lists cleared before the failure stay that way.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String mData) {
        // Shows the presenter's message when one was sent; otherwise shows a generic failure text.
        if (!TextUtils.isEmpty(mData)) {
            ToastUtils.showShort(mData);
        } else {
            ToastUtils.showShort("获取详情失败");
        }
    }

    @Override
    public void setPresenter(ScoreContract.ScoreBasePresenter presenter) {
        // Called from the ScorePresenter constructor in onCreate. mPresenter is null until then,
        // so no getScore call may happen earlier.
        mPresenter = presenter;
    }

    /**
     * Non-static inner dialog, created once in initView and reused for every row.
     * updateCurriculums must run before each show so that the fields hold the tapped course.
     */
    public class ScoreDialog extends Dialog implements View.OnClickListener {

        TextView dialog_courseName;
        TextView dialog_courseCode;
        TextView dialog_credit;
        TextView dialog_teacherName;
        LinearLayout teacherNameLayout;
        TextView dialog_score;
        TextView dialog_gpa;
        TextView dialog_courseNature;
        TextView dialog_scoreNature;

        public ScoreDialog(@NonNull Context context) {
            super(context);
            init();
        }


        private void init() {
            // A transparent window background lets only the dialog_score layout's own background
            // show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_score);


            findViewById(R.id.ibt_close).setOnClickListener(this);

            dialog_courseName = (TextView) findViewById(R.id.dialog_courseName);
            dialog_courseCode = (TextView) findViewById(R.id.dialog_courseCode);
            dialog_credit = (TextView) findViewById(R.id.dialog_credit);
            dialog_teacherName = (TextView) findViewById(R.id.dialog_teacherName);
            teacherNameLayout = (LinearLayout) findViewById(R.id.teacherName_layout);
            dialog_score = (TextView) findViewById(R.id.dialog_score);
            dialog_gpa = (TextView) findViewById(R.id.dialog_gpa);
            dialog_courseNature = (TextView) findViewById(R.id.dialog_courseNature);
            dialog_scoreNature = (TextView) findViewById(R.id.dialog_scoreNature);

        }

        /**
         * entry must be a JSONObject, or the cast throws ClassCastException. Because the dialog is
         * reused, every field is rewritten or hidden here. The GPA text is cleared when
         * performancePoint is empty, so a previous course's value does not linger.
         */
        public void updateCurriculums(Object entry) {
            JSONObject courseInfo = (JSONObject)entry;
            String courseNature = courseInfo.optString("courseNature");
            String scoreNature = courseInfo.optString("scoreNature");
            dialog_courseName.setText(courseInfo.optString("courseName"));
            dialog_courseCode.setText(courseInfo.optString("courseCode"));
            dialog_credit.setText(courseInfo.optString("credit"));
            if (!TextUtils.isEmpty(courseInfo.optString("performancePoint"))) {
                dialog_gpa.setText(courseInfo.optString("performancePoint"));
            } else {
                dialog_gpa.setText("");
            }
            // When teacherName is empty, the teacher row is hidden rather than cleared; its old
            // text stays but is not visible.
            if (!TextUtils.isEmpty(courseInfo.optString("teacherName"))) {
                dialog_teacherName.setText(courseInfo.optString("teacherName"));
                teacherNameLayout.setVisibility(View.VISIBLE);
            } else {
                teacherNameLayout.setVisibility(View.GONE);
            }
            dialog_score.setText(courseInfo.optString("score"));
            // Any courseNature other than "qt" shows the default label, the same one "01" gets.
            String courseType = "必修课";
            if (TextUtils.equals("01", courseNature)) {
                courseType = "必修课";
            } else if (TextUtils.equals("qt", courseNature)) {
                courseType = "其它";
            }
            dialog_courseNature.setText(courseType);
            // The same fallback applies to scoreNature: "11" gives 补考, "16" gives 重修, and any
            // other code, such as "99", is labeled 正考.
            String scoreType = "正考";
            if (TextUtils.equals("01", scoreNature)) {
                scoreType = "正考";
            } else if (TextUtils.equals("11", scoreNature)) {
                scoreType = "补考";
            } else if (TextUtils.equals("16", scoreNature)) {
                scoreType = "重修";
            }
            dialog_scoreNature.setText(scoreType);

        }

        @Override
        public void onClick(View v) {
            int i = v.getId();
            if (i == R.id.ibt_close) {
                dismiss();
            }
        }
    }

    /**
     * Reassigned each time showTimeDialog runs. initYear and initTerm read them, so each must be
     * set before its init call.
     */
    private WheelView yearWheel;
    private WheelView termWheel;

    private void showTimeDialog() {
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when first shown and would overwrite a content view set earlier. The
        // window is then anchored at the bottom and stretched to full width.
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setContentView(R.layout.time_picker_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        yearWheel = (WheelView) window.findViewById(R.id.year);
        initYear();
        termWheel = (WheelView) window.findViewById(R.id.term);
        initTerm();

        yearWheel.setVisibleItems(5);
        termWheel.setVisibleItems(3);

        TextView ok = (TextView) window.findViewById(R.id.set);
        TextView cancel = (TextView) window.findViewById(R.id.cancel);
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wheel items are display strings in "A-B" form. The year is converted to the "_"
                // form for the request, and the current kcxz is kept. xn and xq change here before
                // any reply, and updateView later overwrites them with the response values.
                xn = yearWheel.getAdapter().getItem(yearWheel.getCurrentItem());
                xq = termWheel.getAdapter().getItem(termWheel.getCurrentItem());
                mPresenter.getScore(mAppContext, userCode, xn.replace("-", "_"), xq, kcxz);
                dialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        LinearLayout cancelLayout = (LinearLayout) window.findViewById(R.id.view_none);
        // Touching the view_none area closes the picker. Returning false leaves the touch
        // unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dialog.cancel();
                return false;
            }
        });
    }

    /**
     * Filled by initYear each time the picker opens; always five entries, newest first.
     */
    private String[] Year = new String[5];

    /**
     * With calendar year N, the entries run (N-1)-N, (N-2)-(N-1), down to (N-5)-(N-4). The wheel
     * then jumps to the entry equal to xn in display form. If xn is older or in another form, no
     * entry matches and the wheel keeps its starting item.
     */
    private void initYear() {
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        for (int i = 0; i < 5; i++) {
            Year[i] = (curYear - 1) + "-" + curYear;
            curYear--;
        }

        ArrayWheelAdapter numericWheelAdapter = new ArrayWheelAdapter<>(Year);

        yearWheel.setAdapter(numericWheelAdapter);
        yearWheel.setCyclic(true);

        for (int i = 0; i < 5; i++) {
            if (TextUtils.equals(Year[i], xn.replace("_", "-"))) {
                yearWheel.setCurrentItem(i);
            }
        }
    }

    private void initTerm() {
        // Wheel index i stands for term i+1, so xq "2" selects item 1. A value that matches no
        // index leaves the wheel at its starting item.
        NumericWheelAdapter numericWheelAdapter1 = new NumericWheelAdapter(1, 3, null);
        termWheel.setAdapter(numericWheelAdapter1);
        termWheel.setCyclic(true);
        for (int i = 0; i < 12; i++) {
            if (TextUtils.equals("" + (i + 1), xq)) {
                termWheel.setCurrentItem(i);
            }
        }
    }

}
