/*
 * Shows a user's balance and transaction list for a year-month, chosen either by the caller or
 * through a bottom wheel picker. The year and month extras are joined into the request date. The
 * BalancePresenter constructor hands the presenter back through setPresenter before getBalanceList
 * sends the first request. Replies arrive in updateView as JSON: the balance fills the header's
 * two text views, and the transactions either replace the list on refresh or are appended on
 * load-more. A GIF loading dialog covers the screen until a result or error arrives, and curIndex,
 * totalPage and isRefresh are the paging state shared by getBalanceList, updateView and onError.
 */
package com.iflytek.askrobot.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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
import android.widget.TextView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.bumptech.glide.Glide;
import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.adapter.BalanceRecyclerViewAdapter;
import com.iflytek.askrobot.model.BalanceEntity;
import com.iflytek.askrobot.mvp.BalanceContract;
import com.iflytek.askrobot.mvp.BalancePresenter;
import com.iflytek.askrobot.source.Injection;
import com.iflytek.askrobot.widget.wheel.ArrayWheelAdapter;
import com.iflytek.askrobot.widget.wheel.NumericWheelAdapter;
import com.iflytek.askrobot.widget.wheel.WheelViewDate;
import com.iflytek.core.base.BaseActivity;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BalanceDetailActivity extends BaseActivity implements BalanceContract.BalanceView {
    private String yearText = null;
    private String monthText = null;
    private RecyclerView balanceList;
    private View headView;
    private ImageButton back;
    private TextView balanceV;
    private TextView balanceV2;
    private LoadingDialog loadingDialog;
    private WheelViewDate yearWheel, monthWheel;
    /**
     * Next page to request, starting at 1; updateView advances it only when a page returned
     * transactions.
     */
    private int curIndex = 1;
    /**
     * Reset to 0 on refresh; getBalanceList stops a load-more when curIndex is greater than this.
     */
    private int totalPage;
    private final int pageSize = 20;
    /**
     * Records whether the pending request is a refresh, so updateView and onError know whether to
     * replace or append data and which completion call to make.
     */
    private boolean isRefresh = true;
    private BalanceContract.BalanceBasePresenter mPresenter;
    private List<BalanceEntity> balanceEntityList;

    private BalanceRecyclerViewAdapter balanceRecyclerViewAdapter;
    private TextView queryDateText;
    private LinearLayout queryDate;
    private String date = null;
    private EasyRefreshLayout refreshLayout;

    /**
     * The five selectable years, refilled by initYear each time the picker opens.
     */
    private String[] Year = new String[5];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance_detail);
        Intent intent = getIntent();
        yearText = intent.getStringExtra("year");
        monthText = intent.getStringExtra("month");
        // For example, year "2023" and month "05" give the request date "202305", while the header
        // shows "2023-05".
        date = yearText + monthText;
        initView();
        // Constructing the presenter is what sets mPresenter through setPresenter, so it has to
        // come before getBalanceList.
        new BalancePresenter(Injection.provideLotterysRepository(mAppContext), this);
        getBalanceList(true);
        loadingDialog.show();
    }

    /**
     * @Description: 初始化控件
     */
    private void initView() {
        balanceList = findViewById(R.id.balance_list);
        // Inflated without a parent because it is attached below as the adapter's header view, not
        // to the activity layout.
        headView = LayoutInflater.from(this).inflate(R.layout.activity_balance_detail_head, null);
        balanceV = headView.findViewById(R.id.balance);
        balanceV2 = headView.findViewById(R.id.balance2);
        queryDateText = headView.findViewById(R.id.query_date_text);
        queryDateText.setText(yearText + "-" + monthText);
        queryDate = headView.findViewById(R.id.query_date);
        queryDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {  //选择时间点击事件
                showTimeDialog();
            }
        });


        back = findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingDialog = new LoadingDialog(BalanceDetailActivity.this);
        loadingDialog.setCanceledOnTouchOutside(false); // 不可通过点击Dialog外的地方取消Dialog显示

        // balanceEntityList has not been assigned yet at this point; rows arrive later through
        // setNewData or appends in updateView.
        balanceRecyclerViewAdapter = new BalanceRecyclerViewAdapter(R.layout.adapter_balance_item, balanceEntityList);
        balanceRecyclerViewAdapter.addHeaderView(headView);
        balanceList.setAdapter(balanceRecyclerViewAdapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both switched off, so requests come only from onCreate
        // and the date picker.
        refreshLayout.setEnablePullToRefresh(false);
        refreshLayout.setLoadMoreModel(LoadModel.NONE);
    }


    private void getBalanceList(boolean isRefresh) {
        // The flag is stored before the request so the asynchronous callbacks can read it.
        this.isRefresh = isRefresh;
        if (this.isRefresh) {
            curIndex = 1;
            totalPage = 0;
        } else {
            // For a load-more with curIndex 3 and totalPage 2, the layout is told there is nothing
            // more and the method returns without sending a request.
            if (curIndex > totalPage) {
                refreshLayout.loadNothing();
                refreshLayout.loadMoreComplete();
                return;
            }
        }
        if (this.isRefresh && refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        }
        // The user code is read from global preferences under "userCode". Page number and page
        // size are sent as strings, for example "1" and "20".
        String userCode = GlobalPreference.getString(mAppContext, "userCode");
        mPresenter.getBalance(mAppContext, userCode, date, curIndex + "", pageSize + "");
    }


    @Override
    public void updateView(String des) {
        loadingDialog.dismiss();
        // A fresh list is built for each reply. On refresh it becomes the adapter's data; on
        // load-more its items are added to the existing data.
        balanceEntityList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(des);
            String balance = jsonObject.optString("balance");
            if (balance != null) {
                // Splits the amount at the decimal point: "123.45" shows "¥123" in the large view
                // and ".45元" in the small one, while "123" shows "¥123" and "元". optString gives
                // "" when the key is absent, which takes the second branch and shows "¥" alone.
                if (balance.contains(".")) {
                    balanceV.setText("¥" + balance.substring(0, balance.indexOf(".")));
                    balanceV2.setText(balance.substring(balance.indexOf("."), balance.length()) + "元");
                } else if (balance != null) {
                    balanceV.setText("¥" + balance);
                    balanceV2.setText("元");
                }
            }
            JSONArray transaction1 = jsonObject.optJSONArray("transaction");
            // With no transactions, curIndex stays unchanged, and a refresh then clears the list
            // with an empty data set.
            if (transaction1 == null || transaction1.length() <= 0) {
            } else {
                curIndex++;
                for (int i = 0; i < transaction1.length(); i++) {
                    BalanceEntity balanceEntity = new BalanceEntity();
                    JSONObject transaction2 = transaction1.optJSONObject(i);
                    // optString yields "" for a missing key, so a row still appears with blank
                    // text.
                    balanceEntity.setDate(transaction2.optString("date"));  //年月日
                    balanceEntity.setPlace(transaction2.optString("place"));      //地点
                    balanceEntity.setMoney(transaction2.optString("money"));  //消费数
                    balanceEntityList.add(balanceEntity);
                }
            }
            if (isRefresh) {
                balanceRecyclerViewAdapter.setNewData(balanceEntityList);
            } else {
                balanceRecyclerViewAdapter.getData().addAll(balanceEntityList);
                balanceRecyclerViewAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs after success and after a parse failure alike, so the refresh or load-more
            // indicator always stops.
            if (isRefresh) {
                refreshLayout.refreshComplete();
            } else {
                refreshLayout.loadMoreComplete();
            }
        }
    }


    @Override
    public void onError(String des) {
        // Mirrors the cleanup in updateView: the loading dialog goes away and the pending refresh
        // or load-more is closed. A message is then shown, with a fixed fallback text when none is
        // given.
        loadingDialog.dismiss();
        if (this.isRefresh) {
            refreshLayout.refreshComplete();
        } else {
            refreshLayout.loadMoreComplete();
        }
        if (!TextUtils.isEmpty(des)) {
            ToastUtils.showShort(des);
        } else {
            ToastUtils.showShort("获取详情失败");
        }
    }


    @Override
    public void setPresenter(BalanceContract.BalanceBasePresenter presenter) {
        mPresenter = presenter;
    }


    /**
     * Spinner dialog that plays a GIF while a balance request is pending; as an inner class it can
     * end the hosting activity.
     */
    public class LoadingDialog extends Dialog {

        public LoadingDialog(@NonNull Context context) {
            super(context);
            init(context);
        }

        private void init(Context context) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景透明
            setContentView(R.layout.dialog_balance);
            ImageView loadView = findViewById(R.id.loading);
            Glide.with(context).asGif().load(R.mipmap.loading).into(loadView);
        }

        @Override
        public void onBackPressed() {
            super.onBackPressed();
            // Dialog has no finish, so this call resolves to the outer activity, and backing out
            // of the loading dialog also leaves the screen.
            finish();
        }
    }

    /**
     * @Description: 弹框
     */
    private void showTimeDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The dialog is shown first so its window exists. Only then is its content replaced with
        // the picker layout, pinned to the bottom and stretched to full width.
        alertDialog.show();
        Window window = alertDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawableResource(android.R.color.transparent); // 设置窗口背景透明
        window.setContentView(R.layout.date_picker_layout);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT); // 为窗口设置布局

        yearWheel = window.findViewById(R.id.year);
        initYear();
        monthWheel = window.findViewById(R.id.term);
        initMonth();

        yearWheel.setVisibleItems(3);
        monthWheel.setVisibleItems(3);

        TextView ok = window.findViewById(R.id.set);
        TextView cancel = window.findViewById(R.id.cancel);

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected wheel items become the new year and month. The date is rebuilt the
                // same way as in onCreate, and the first page is requested again.
                yearText = yearWheel.getAdapter().getItem(yearWheel.getCurrentItem());
                monthText = monthWheel.getAdapter().getItem(monthWheel.getCurrentItem());
                date = yearText + monthText; //请求后台需要的参数
                getBalanceList(true);
                loadingDialog.show();
                queryDateText.setText(yearText + "-" + monthText);
                alertDialog.cancel();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        LinearLayout cancelLayout = window.findViewById(R.id.view_none);
        // Touching the empty area above the picker dismisses it; returning false leaves the touch
        // unconsumed.
        cancelLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                alertDialog.cancel();
                return false;
            }
        });
    }

    /**
     * @Description: 初始化年份
     */
    private void initYear() {
        /**获取当前日期的年*/
        Calendar c = Calendar.getInstance();
        int curYear = c.get(Calendar.YEAR);
        // For current year Y the list is Y, Y-1, Y-2, Y-3, Y-4. An incoming year outside that
        // range leaves the wheel on its default item.
        for (int i = 0; i < 5; i++) {  //当前年往前推4年
            Year[i] = "" + curYear;
            curYear--;
        }
        ArrayWheelAdapter numericWheelAdapter1 = new ArrayWheelAdapter(Year);
        yearWheel.setAdapter(numericWheelAdapter1);
        yearWheel.setCyclic(true);
        for (int i = 0; i < 5; i++) {
            if (TextUtils.equals(Year[i], yearText)) {
                yearWheel.setCurrentItem(i);
            }
        }
    }


    private void initMonth() {
        /**月份*/
        NumericWheelAdapter numericWheelAdapter2 = new NumericWheelAdapter(1, 12, "%02d");
        monthWheel.setAdapter(numericWheelAdapter2);
        monthWheel.setCyclic(true);
        // Wheel index i stands for month i+1 in two-digit form, so monthText "05" selects index 4;
        // a text outside "01" to "12" leaves the default item.
        for (int i = 0; i < 12; i++) {
            if (TextUtils.equals(String.format("%02d", i + 1), monthText)) {
                monthWheel.setCurrentItem(i);
            }
        }
    }
}
