/*
 * Drives a check-in screen: it gets a single location fix from the AMap client, asks the server
 * for the allowed check-in points and radius, and shows the check-in button only when the fix is
 * in range or the server's type is 5. The listener stores the fix in static fields and posts
 * message 2002 to mLocationHandler, which stops the client and runs postLocationTask. The range
 * response then calls enoughCall, which shows the button and arms a one-shot timer that posts 1108
 * to get a new fix after outTime minutes. Submitting a check-in sends the stored coordinates and,
 * on success, switches to the success panel. The isSign, isActive and isSureFlag flags tie these
 * steps to the activity lifecycle and to results from LocationOtherActivity.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.github.dfqin.grantor.PermissionListener;
import com.github.dfqin.grantor.PermissionsUtil;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.util.DateUtil;
import com.iflytek.practicemanage.util.MapUtil;
import com.iflytek.practicemanage.util.NetUtils;
import com.iflytek.practicemanage.util.OkhttpUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationActivity extends Activity implements View.OnClickListener {

    /**
     * Holds the last fix as "longitude_latitude", for example "117.2_31.8"; the listener sets it
     * and the 2002 message sets it again.
     */
    private String mLocationData = "";// 当前的位置信息
    private LinearLayout mLeftBtnLayout;// 左按钮
    private TextView mLeftTextView;
    private ImageView mLeftImageView;
    private TextView mTitleTextView; // 标题
    private TextView mLocationTimeTextView;// 当前时间
    private TextView mLocationDateTextView;// 当前日期
    private ImageView mLocation_no_area;// 成功与失败的标识
    private TextView mLocationReusultTextView;// 表示成功与失败
    private LinearLayout mRefresh_location_btn;// 重新定位的按钮
    private ImageView mRefresh_location_img;// 重新定位的图标
    private LinearLayout mSure_sign_layout_result, mRightBtnView;// 确认签到的按钮合集
    private View mLoactionView;
    private Button mSure_sign_btn_result;// 确认签到的按钮
    private LinearLayout mSignSuccLayout;// 签到成功合集
    private TextView mSignTimeTextView;// 签到成功时间
    private TextView mSignDateTextView;// 签到成功日期
    private TextView mSignPaiMinTextView;// 签到成功排名
    private TextView mSignNumTextView;// 签到已签
    private TextView mSignRateTextView;// 签到未签
    private TextView mTotalSignTextView;// 已签到次数
    private TextView mAvgSignTextView;// 平均签到次数
    private TextView mWaringTextView;// 警告
    private LinearLayout mLlWaringTip;

    private String mAttendanceAreaID = "";// 考勤范围的id

    private IFlyApp mIflyApp = null;

    private String mLantType = "";
    /**
     * Written by the listener and sent by postSign as signAddressName.
     */
    public static String mSignAddressName;

    /**
     * Set only in onActivityResult, so the onResume that follows a return from a child screen
     * skips the automatic relocation; onResume clears it again.
     */
    private boolean isActive = false;
    /**
     * Keeps startLocation from restarting the client while it is true. It is set when a request
     * starts or a check-in succeeds, and cleared by closeBtnAnim, cancleTimer, the 2002 message,
     * the exception path and onDestroy.
     */
    private boolean isSign = false;

    /**
     * One-shot timer armed by startTimeLocation; only one is kept, because each new arm cancels
     * the previous one.
     */
    private Timer mLocationTimer = null;

    /**
     * Written by the location listener and read by postSign and by the range check; being public
     * static, they are shared across instances and other classes.
     */
    public static Double mLatitude;
    public static Double mLongitude;

    private String mGpsPoint = "";

    private AlertDialog gpsDialog;
    private static final int GPS_REQUEST_CODE = 1001;

    private PopupWindow popupWindow;
    private View contentView;
    private int versionCode;
    /**
     * 定位的类
     */
    private AMapLocationClient locationClient = null;
    /**
     * 定位参数的类
     */
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();

    /**
     * 定位的监听者，如果定位到GPS位置信息会调用这个方法（高德地图）
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        // The client calls this once per startLocation because the option is single-shot.
        // closeBtnAnim runs first on both success and failure, so the spinner always stops and
        // isSign is cleared before the result is handled.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            StringBuffer sb = new StringBuffer(256);
            closeBtnAnim();
            // A null result is logged as error code -1; only code 0 counts as a fix.
            int errorCode = amapLocation != null ? amapLocation.getErrorCode() : -1;
            Log.e("errorCode==", "" + errorCode);
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                sb.append("time : ");
                sb.append(amapLocation.getTime());

                sb.append(amapLocation.getAddress());
                // This string puts longitude first, while the signAddress sent by postSign puts
                // latitude first.
                mLocationData = amapLocation.getLongitude() + "_" + amapLocation.getLatitude();
                LocationActivity.mLatitude = amapLocation.getLatitude();
                LocationActivity.mLongitude = amapLocation.getLongitude();
                LocationActivity.mSignAddressName = amapLocation.getAddress();
                Log.e("lati_long==", mLocationData);

                // Posting through the handler queues the stop of the client and the start of the
                // server task as a separate step on the handler's thread.
                Message msg = new Message();
                // arg1 of 6 ends up in mLantType as the text "6".
                msg.what = 2002;
                msg.arg1 = 6;
                msg.obj = mLocationData;
                mLocationHandler.sendMessage(msg);

            } else {
                Log.e("AmapErr", "Location ERR:" + errorCode);
                mLocationReusultTextView.setText("定位失败，请检查定位权限或GPS后点击重新定位");
            }
        }
    };

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the activity. The timer thread posts 1108 here so startLocation runs on that looper
     * and not on the timer thread.
     */
    Handler mLocationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2002:
                    // 定位成功
                    stopLocation();
                    // isSign is reset before the task runs, so a later relocation is not blocked
                    // while the range query is pending.
                    String mLant = msg.obj.toString();
                    mLocationData = mLant;
                    mLantType = String.valueOf(msg.arg1);
                    isSign = false;
                    // 提交结果
                    new postLocationTask().execute();

                    break;
                // 1108 comes from the timer armed in startTimeLocation.
                case 1108:
                    // 定时重新定位
                    LocationActivity.this.startLocation();
                    break;
                // 1109 only records the message object as text in mGpsPoint.
                case 1109:
                    mGpsPoint = msg.obj.toString();
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are bound first because the popup setup and the location listener write into them;
        // the first fix is requested from onResume, not here.
        setContentView(R.layout.activity_location);
        mIflyApp = (IFlyApp) LocationActivity.this.getApplication();
        initView();
        initPopWindow();
        initLocation();
        initVersionCode();
    }

    /**
     * Reads versionCode from the package manager; if the package is not found it keeps its default
     * of 0.
     */
    private void initVersionCode() {
        try {
            //获取包管理器
            PackageManager pm = getPackageManager();
            //获取包信息
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mLocationTimeTextView = (TextView) findViewById(R.id.locationTimeTextView);
        mRightBtnView = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnView.setOnClickListener(this);
        mLocationDateTextView = (TextView) findViewById(R.id.locationDateTextView);// 日期
        mLocation_no_area = (ImageView) findViewById(R.id.location_no_area);// 标识
        mLocationReusultTextView = (TextView) findViewById(R.id.locationReusultTextView);// 成功与失败描述
        mRefresh_location_btn = (LinearLayout) findViewById(R.id.refresh_location_btn);// 重新定位的按钮
        mRefresh_location_img = (ImageView) findViewById(R.id.refresh_location_img);// 重新定位的图标
        mSure_sign_layout_result = (LinearLayout) findViewById(R.id.sure_sign_layout_result);// 打卡的按钮合集
        mLoactionView = findViewById(R.id.loactionView);// 位置信息的View
        mSure_sign_btn_result = (Button) findViewById(R.id.sure_sign_btn_result);// 打卡按钮
        // 签到成功合集
        mSignSuccLayout = (LinearLayout) findViewById(R.id.signSucLayout);
        // 签到成功时间
        mSignTimeTextView = (TextView) findViewById(R.id.signTimeTextView);
        // 签到成功日期
        mSignDateTextView = (TextView) findViewById(R.id.signDateTextView);
        // 签到成功排名
        mSignPaiMinTextView = (TextView) findViewById(R.id.signPaiMinTextView);
        // 签到已签
        mSignNumTextView = (TextView) findViewById(R.id.signNumTextView);
        // 签到未签
        mSignRateTextView = (TextView) findViewById(R.id.signRateTextView);
        // 已签到次数与平均签到次数
        mTotalSignTextView = (TextView) findViewById(R.id.totalSignTextView);
        mAvgSignTextView = (TextView) findViewById(R.id.avgSignTextView);

        mLlWaringTip = (LinearLayout) findViewById(R.id.ll_waring_tip);
        mWaringTextView = (TextView) findViewById(R.id.waringTextView);
        // This listener replaces the one set at the top of the method, so the left button closes
        // the activity and no longer reaches onClick.
        mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTextView.setText("签到");
        mLeftTextView.setTextColor(0xff666666);
        // 重新定位
        mRefresh_location_btn.setOnClickListener(this);
        // 确认打卡
        mSure_sign_btn_result.setOnClickListener(this);

        // 当前日期
        mLocationDateTextView.setText(DateUtil.StringData());

    }

    /**
     * Builds the popup of other check-in methods once; its entries send clicks back through
     * onClick.
     */
    private void initPopWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_kaoqing_other, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qj).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wq).setOnClickListener(this);
        contentView.findViewById(R.id.tv_tx).setOnClickListener(this);
        contentView.findViewById(R.id.tv_jjr).setOnClickListener(this);
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true); // 设置PopupWindow可获得焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(false);
        // The later setFocusable(false) wins over the earlier true, so the popup is shown without
        // focus.
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(true); // 设置PopupWindow可触摸
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    @Override
    public void onClick(View v) {

        // The popup entries differ only in the signStatus extra: 5, 3, 7 and 6 each open
        // LocationOtherActivity under request code 1101, and its result comes back through
        // onActivityResult.
        int id = v.getId();
        if (id == R.id.refresh_location_btn) {
            // 重新获取信息
            startLocation();
        } else if (id == R.id.sure_sign_btn_result) {
            // 确认打卡时取消重新定位的定时器
            cancleTimer();
            // The scheduled relocation is cancelled before submitting, so it cannot fire while the
            // check-in request is in flight; onFailed arms it again.
            postSign();
        } else if (id == R.id.mRightBtnView) {// 其他签到方式
            popupWindow.showAtLocation(this.contentView, Gravity.BOTTOM, 0, 0);
        } else if (id == R.id.tv_cancel) {
            popupWindow.dismiss();
        } else if (id == R.id.tv_qj) {
            popupWindow.dismiss();
            Intent mIntent = new Intent(this, LocationOtherActivity.class);
            mIntent.putExtra("signStatus", 5);
            startActivityForResult(mIntent, 1101);
        } else if (id == R.id.tv_wq) {
            popupWindow.dismiss();
            Intent mIntent = new Intent(this, LocationOtherActivity.class);
            mIntent.putExtra("signStatus", 3);
            startActivityForResult(mIntent, 1101);
        } else if (id == R.id.tv_tx) {
            popupWindow.dismiss();
            Intent mIntent = new Intent(this, LocationOtherActivity.class);
            mIntent.putExtra("signStatus", 7);
            startActivityForResult(mIntent, 1101);
        } else if (id == R.id.tv_jjr) {
            popupWindow.dismiss();
            Intent mIntent = new Intent(this, LocationOtherActivity.class);
            mIntent.putExtra("signStatus", 6);
            startActivityForResult(mIntent, 1101);
        }
    }

    /**
     * 签到
     */
    private void postSign() {
        // Sends the fix as "latitude,longitude" with the address name, plus empty password,
        // signStatus and explain, merged with OkhttpUtil's common parameters.
        Map<String, String> form = new HashMap<>();
        form.put("password", "");
        form.put("signAddress", LocationActivity.mLatitude + "," + LocationActivity.mLongitude);//纬度,经度
        form.put("signAddressName", LocationActivity.mSignAddressName);
        form.put("signStatus", "");
        form.put("explain", "");
        OkhttpUtil.getInstance().getDataFromInternet("http://ims.example/signMobile/saveSign.do", OkhttpUtil.addCommonParams(this, form), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String jsonObject) {
                if (jsonObject != null) {
                    try {
                        JSONObject jsonObject1 = new JSONObject(jsonObject);
                        // flag chooses the branch. A missing flag, or a missing data object on
                        // success, throws an exception that is caught and only printed.
                        boolean flag = jsonObject1.getBoolean("flag");
                        if (flag) {
                            String mDay = jsonObject1.optJSONObject("data").optString("currentTime");
                            int num1 = jsonObject1.optJSONObject("data").optInt("ranking");
                            // The ranking is wrapped in HTML so setSignSuccData can render it with
                            // Html.fromHtml; for ranking 3 this gives the grey lead text, a blue
                            // "3" and a grey "名".
                            String sign = String.format("<font color=\"#333333\">%s", "您已经打卡成功！今日排名</font>");
                            String sign1 = String.format("<font color=\"#0195ff\">%s", num1 + "</font>");
                            String sign2 = String.format("<font color=\"#333333\">%s", "名</font>");
                            setSignSuccData(mDay, sign + sign1 + sign2);
                            ConstantSetting.RFRESHRECORD_SIGN = true;
                        } else {
                            String msg=jsonObject1.getString("msg");
                            Toast.makeText(LocationActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                Toast.makeText(LocationActivity.this, "打卡失败，请检查您的网络连接后重试", Toast.LENGTH_SHORT).show();
                // After a network failure the timer is armed again, so the screen relocates after
                // outTime minutes.
                startTimeLocation();
            }
        });
    }


    /**
     * Runs before onResume when returning from LocationOtherActivity. Setting isActive makes that
     * onResume skip its relocation, and clearing isSureFlag stops it from re-arming the timer.
     * Result 1107 asks for a new fix; 1106 carries the time in DATECONTENT and HTML text in
     * CONTENT for the success panel.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isActive = true;
        isSureFlag = false;
        if (resultCode == 1107) {
            startLocation();
        } else if (resultCode == 1106) {
            if (data.getStringExtra("DATECONTENT") != null)
                setSignSuccData(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"));
        }
    }

    /**
     * Sets isSign, so startLocation does not restart the client while the success panel is shown;
     * dateTime is formatted through DateUtil into time, date and weekday, and num is rendered as
     * HTML.
     */
    private void setSignSuccData(String dateTime, String num) {
        isSign = true;
        mLoactionView.setVisibility(View.GONE);
        mSignSuccLayout.setVisibility(View.VISIBLE);
        String temp = DateUtil.getFormatDateStr(dateTime);
        mSignTimeTextView.setText(DateUtil.getServerTime(dateTime));
        mSignDateTextView.setText(temp + "\n" + DateUtil.getWeekFarmat(dateTime));
        mSignPaiMinTextView.setText(Html.fromHtml(num));
    }


    /**
     * 初始化定位
     */
    private void initLocation() {
        // Created once with the application context and released in destroyLocation; startLocation
        // and stopLocation reuse this same client.
        locationClient = new AMapLocationClient(this.getApplicationContext());
        // 设置定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /**
     * 默认的定位参数
     */
    private AMapLocationClientOption getDefaultOption() {
        // Uses single-shot, high-accuracy mode, so each startLocation yields one callback. Address
        // lookup is on because postSign sends the address name.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 可选，设置网络定位模式，默认高精度模式。Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mOption.setGpsFirst(false);// 可选，设置是否gps优先，只在高精度模式下有效。默认关闭
        mOption.setHttpTimeOut(30000);// 可选，设置网络请求超时时间。默认为30秒。在仅设备模式下无效
        mOption.setInterval(2000);// 可选，设置定位间隔。默认为2秒
        mOption.setNeedAddress(true);// 可选，设置是否返回逆地理地址信息。默认是true
        mOption.setOnceLocation(true);// 单次定位
        mOption.setOnceLocationLatest(false);// 可选，设置是否等待获取最近的高精度定位结果。默认是false
        // setLocationProtocol is static, so it applies to every client option in the process, not
        // only mOption.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP); // 可选，
        // 设置网络请求的协议。可选HTTP或者HTTPS。默认为HTTP
        mOption.setSensorEnable(false);// 可选，设置是否使用传感器。默认是false
        mOption.setWifiScan(true); // 可选，设置是否开启wifi扫描。默认为true，如果设置为false会同时停止主动刷新，停止以后完全依赖于系统刷新，定位位置可能存在误差
        mOption.setLocationCacheEnable(true); // 可选，设置是否使用缓存定位，默认为true
        // Mock locations are accepted as fixes.
        mOption.setMockEnable(true);
        return mOption;
    }


    /**
     * 在考勤范围内，显示打卡按钮
     */
    private void enoughCall() {
        // Called only after the range check passes. Arming the timer here refreshes the fix every
        // outTime minutes while the button is shown, and isSureFlag lets onResume re-arm the timer
        // after onPause has cancelled it.
        mLocationReusultTextView.setText("您在考勤范围内，请点击打卡按钮进行打卡！");
        mRefresh_location_btn.setVisibility(View.GONE);
        mSure_sign_layout_result.setVisibility(View.VISIBLE);
        mLocation_no_area.setBackgroundResource(R.drawable.ic_locat_okay2);
        startTimeLocation();
        isSureFlag = true;
    }

    /**
     * 开始定位（高德）
     */
    private void startLocation() {
        // The permission request does not block: the code below starts the client at once, and the
        // granted callback is empty, so a grant does not itself request a new fix.
        PermissionsUtil.requestPermission(LocationActivity.this, new PermissionListener() {
            @Override
            public void permissionGranted(@NonNull String[] permissions) {
            }

            @Override
            public void permissionDenied(@NonNull String[] permissions) {
                Toast.makeText(LocationActivity.this, "用户拒绝了定位权限", Toast.LENGTH_LONG).show();
            }
        }, android.Manifest.permission.ACCESS_FINE_LOCATION);
        // Any running request is stopped before deciding whether to start a new one.
        stopLocation();
        try {
            // 判断网络是否连接
            if (!NetUtils.isConnected(this)) {
                Toast.makeText(this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            } else {
                // When isSign is already true the client is not restarted.
                if (!isSign) {
                    mLocationData = "";
                    isSign = true;
                    showGetLoactionView();
                    locationClient.startLocation();
                }
            }
        } catch (Exception e) {
            // On an exception the flag and the spinner are reset, so the refresh button can start
            // a request again.
            if (e != null) {
                isSign = false;
                closeBtnAnim();
            }
        }
    }

    /**
     * 查询可打卡地址，判断当前位置是否在考勤范围内
     */
    private void postLocationToService(String mLant, String mLantype) {
        // The request carries only the common parameters; the current fix is read from the static
        // mLatitude and mLongitude during the range check.
        Map<String, String> form = new HashMap<>();
        OkhttpUtil.getInstance().getDataFromInternet("http://ims.example/signMobile/querySignAdress.do", OkhttpUtil.addCommonParams(this, form), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String jsonObject) {
                Log.i("可打卡地址", jsonObject);
                try {
                    if (jsonObject != null) {
                        JSONObject resultObj = new JSONObject(jsonObject);
                        boolean flag = resultObj.getBoolean("flag");
                        if (flag) {
                            // data must hold currentTime, signNum, shouldNum, avgNum, range (an
                            // integer written as a string), type, and address, an array of
                            // "latitude,longitude" strings.
                            String time = resultObj.getJSONObject("data").getString("currentTime");//服务器时间
                            try {
                                int num1 = resultObj.getJSONObject("data").optInt("signNum");
                                int num2 = resultObj.getJSONObject("data").optInt("shouldNum");
                                double num3 = resultObj.getJSONObject("data").optDouble("avgNum");
                                mLocationTimeTextView.setText(DateUtil.getServerTime(time));
                                mTotalSignTextView.setText(num1 + "");
                                mAvgSignTextView.setText(num3 + "");
                                if (num3 < num2) {
                                    mLlWaringTip.setVisibility(View.GONE);
                                } else {
                                    mLlWaringTip.setVisibility(View.GONE);
                                }
                                JSONObject data = resultObj.getJSONObject("data");
                                // range is compared with the output of getDistance, so it is in
                                // meters.
                                int range = Integer.parseInt(data.getString("range"));
                                int mAttendanceType = data.getInt("type");
                                JSONArray array = data.getJSONArray("address");
                                boolean mAttendance = false;
                                // Every configured point is checked and one within range is
                                // enough; for example, with range "500" a point 111.3 m away puts
                                // the user in range.
                                for (int i = 0; i < array.length(); i++) {
                                    String object = array.get(i).toString();
                                    String[] lantitude_longitude = object.split(",");
                                    Double lantitude = Double.parseDouble(lantitude_longitude[0]);
                                    Double longitude = Double.parseDouble(lantitude_longitude[1]);
                                    //计算距离
                                    Double distince = getDistance(MapUtil.getBaiduLantitude(mLongitude, mLatitude), MapUtil.getBaiduLongitude(mLongitude, mLatitude), lantitude, longitude);
                                    if (distince < range) {
                                        mAttendance = true;
                                    }
                                }
                                // Type 5 allows check-in whatever the distance.
                                if (mAttendance || mAttendanceType == 5) {
                                    enoughCall();
                                } else {
                                    mLocationReusultTextView.setText("您目前不在打卡范围内，不可以打卡哦！");
                                }
                            } catch (Exception e) {
                            }
                        } else {
                             String msg=resultObj.getString("msg");
                             Toast.makeText(LocationActivity.this,msg,Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(IOException e) {
                // On a network failure only the text changes; the user has to press refresh.
                mLocationReusultTextView.setText("获取考勤范围失败，请检查网络后点击重新定位");
            }
        });

    }

    /**
     * 计算两点之间的距离，单位为米
     */
    public double getDistance(double mylat1, double mylng1,
                              double newlat2, double newlng2) {
        // Haversine distance on a sphere of radius 6378.137 km, with inputs in degrees. For two
        // points 0.001° of latitude apart on the same meridian, a ≈ 1.7453e-5 rad, s ≈ 0.11132 km,
        // rounded to 0.1113 km, and 111.3 m is returned.
        double EARTH_RADIUS = 6378.137;
        double radLat1 = rad(mylat1);
        double radLat2 = rad(newlat2);
        double a = radLat1 - radLat2;
        double b = rad(mylng1) - rad(newlng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2)
                        * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounding the kilometers to four decimals limits the result to steps of 0.1 m.
        s = Math.round(s * 10000d) / 10000d;
        s = s * 1000;
        return s;
    }

    /**
     * Converts degrees to radians, so 180 becomes π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * 定时重新定位
     */
    private void startTimeLocation() {
        // The delay is 60000 × outTime ms, so 60000 ms for outTime 1. The old timer is cancelled
        // so only one relocation is pending, and a new Timer is made because a cancelled one
        // cannot be scheduled again.
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
        }
        mLocationTimer = new Timer();
        // outTime 分钟后重新定位
        mLocationTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                // Runs on the timer's own thread, so it only posts 1108 and leaves
                // mLocationHandler to call startLocation.
                Message m = new Message();
                m.what = 1108;
                LocationActivity.this.mLocationHandler.sendMessage(m);
            }
        }, 60000 * outTime);

    }

    /**
     * Set by enoughCall while the check-in button is shown; onResume reads and clears it, and
     * onActivityResult clears it.
     */
    private boolean isSureFlag = false;
    /**
     * Read each time startTimeLocation arms the timer.
     */
    private int outTime = 1;// 重新定位的间隔，单位为分钟

    @Override
    protected void onPause() {
        // Leaving the screen cancels the relocation timer and clears isSign; onResume re-arms the
        // timer if isSureFlag is set.
        super.onPause();
        cancleTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        // Gets a new fix unless returning from a child screen, then re-arms the timer if the
        // button was showing; both flags are cleared so the next resume starts fresh.
        super.onResume();
        // 如果不是从其他Activity返回的情况下进行定位
        if (!isActive) {
            startLocation();
        }
        // 可以打卡时重新启动定时器
        if (isSureFlag) {
            startTimeLocation();
        }
        isSureFlag = false;
        isActive = false;
    }

    /**
     * 动画
     */
    private void showGetLoactionView() {

        // Turns the refresh icon two full turns counterclockwise every 500 ms around its center,
        // until closeBtnAnim clears it.
        animation_rotate = new RotateAnimation(0.0f, -720.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        animation_rotate.setRepeatCount(Animation.INFINITE);
        animation_rotate.setInterpolator(new LinearInterpolator());
        animation_rotate.setDuration(500);
        mRefresh_location_img.startAnimation(animation_rotate);
        // Puts the screen back into its locating state: location panel shown, success panel and
        // check-in button hidden, refresh button visible.
        mLoactionView.setVisibility(View.VISIBLE);
        mSignSuccLayout.setVisibility(View.GONE);
        mLocation_no_area.setBackgroundResource(R.drawable.ic_locat_okay2);
        mLocationReusultTextView.setText("\n\n正在获取位置中...");
        mRefresh_location_btn.setVisibility(View.VISIBLE);
        mSure_sign_layout_result.setVisibility(View.GONE);
    }

    int errorCount = 0;

    /**
     * 刷新图标的旋转动画
     */
    Animation animation_rotate = null;

    int mCount = 0;

    /**
     * 关闭刷新图标动画
     */
    private void closeBtnAnim() {
        // Stopping the spinner also clears isSign, which is why the listener calls this first.
        mRefresh_location_img.clearAnimation();// 关闭动画效果
        if (animation_rotate != null) {
            animation_rotate.cancel();
            animation_rotate = null;
        }
        isSign = false;
    }

    @Override
    protected void onDestroy() {
        // Sends a local reload broadcast on leaving, then cancels the timer and releases the
        // client; destroyLocation sets locationClient to null, so no location call may follow it.
        super.onDestroy();
        LocalBroadcastManager broadcastManager = LocalBroadcastManager
                .getInstance(this);
        Intent itent_back = new Intent("com.iflytek.im.reload");
        broadcastManager.sendBroadcast(itent_back);
        cancleTimer();
        isSign = false;
        destroyLocation();
    }

    /**
     * Also clears isSign, so a later startLocation is not blocked.
     */
    private void cancleTimer() {
        isSign = false;
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
            mLocationTimer = null;
        }
    }

    private long mLstbackTime = -1000;


    /**
     * 提交位置信息线程
     */
    class postLocationTask extends AsyncTask<String, Integer, String> {

        /**
         * Runs postLocationToService on the task's background thread; it returns null and the
         * result is not used.
         */
        @Override
        protected String doInBackground(String... params) {
            postLocationToService(mLocationData, mLantType);
            return null;
        }

    }

    /**
     * Expects locationClient to be non-null, that is, to be called between initLocation and
     * destroyLocation.
     */
    private void stopLocation() {
        locationClient.stopLocation();
    }

    /**
     * 销毁定位
     */
    private void destroyLocation() {
        // The null check makes repeated calls harmless.
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
