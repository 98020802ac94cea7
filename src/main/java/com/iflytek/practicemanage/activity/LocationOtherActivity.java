/*
 * Gets one location fix from the AMap client, asks the server for the allowed sign-in addresses
 * and range, and shows the confirm-sign button when the fix is close enough or the server's type
 * is 5. Pressing that button posts a sign record whose kind is the signStatus extra, and on
 * success the activity returns result 1106 to its caller and finishes. Control runs from onResume
 * or a refresh tap to startLocation, then the listener, handler message 2002, postLocationTask and
 * postLocationToService, and then enoughCall. A one-shot timer sends message 1108 to repeat the
 * fix every outTime minutes. The isSign flag keeps two location requests from running at once, and
 * postSign reads the coordinates the listener copies into LocationActivity's static fields.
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
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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

/**
 * 外勤、节假日、请假、调休
 */
public class LocationOtherActivity extends Activity implements View.OnClickListener {
    private static final int GPS_REQUEST_CODE = 0x03E9;
    private LinearLayout mLeftBtnLayout;
    private TextView mLeftTextView;
    private ImageView mLeftImageView;
    private TextView mTitleTextView;
    private TextView mLocationTimeTextView;
    private LinearLayout mRightBtnView;
    private ImageView mLocation_no_area;
    private LinearLayout mRefresh_location_btn;
    private ImageView mRefresh_location_img;
    private TextView mLocationReusultTextView;
    private LinearLayout mSure_sign_layout_result;
    private TextView mLocationDateTextView;
    private LinearLayout mLoactionView;
    private Button mSure_sign_btn_result;
    private LinearLayout mSignSuccLayout;
    private TextView mSignTimeTextView;
    private TextView mSignDateTextView;
    private TextView mSignPaiMinTextView;
    private EditText mExplainEditText;
    private View contentView;
    private PopupWindow popupWindow;
    private AlertDialog gpsDialog;

    /**
     * Holds "longitude_latitude" from the latest good fix; startLocation empties it before each
     * new request.
     */
    private String mLocationData = "";
    private String mAttendanceAreaID = "";
    private IFlyApp mIflyApp = null;

    /**
     * Filled from arg1 of message 2002 as a string; the listener always sends 6, so this becomes
     * "6".
     */
    private String mLantType = "";
    /**
     * Set true by onActivityResult so the next onResume skips its automatic location; onResume
     * clears it afterwards.
     */
    private boolean isActive = false;// 是否被遮盖
    /**
     * Acts as a busy flag: startLocation only starts a request while it is false. closeBtnAnim,
     * cancleTimer, handler case 2002 and a caught exception clear it. setSignSuccData sets it true
     * so no further fix starts.
     */
    private boolean isSign = false; // 是否已经签到
    private Timer mLocationTimer = null;
    /**
     * Written by the listener on each successful fix and also used by postLocationToService for
     * the distance check.
     */
    public static Double mLatitude; // 纬度
    public static Double mLongitude; // 经度
    /**
     * Changed only by handler message 1109.
     */
    private String mGpsPoint = "";

    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    /**
     * Comes from the launching intent, with 3 as the default; it picks the title and is sent as
     * the sign kind.
     */
    private int signStatus = 0;

    /**
     * Each callback calls closeBtnAnim first, which clears isSign so a later refresh can start a
     * new request. Error code 0 means success; any other code leaves the stored coordinates
     * unchanged and shows a retry hint.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            StringBuffer sb = new StringBuffer(256);
            closeBtnAnim();
            int errorCode = amapLocation.getErrorCode();
            Log.e("errorCode==", "" + errorCode);
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                sb.append("time : ");
                sb.append(amapLocation.getTime());
                sb.append(amapLocation.getAddress());
                // For example, longitude 117.2 and latitude 31.8 give "117.2_31.8".
                mLocationData = (amapLocation.getLongitude() + "_" + amapLocation.getLatitude());
                mLatitude = amapLocation.getLatitude();
                mLongitude = amapLocation.getLongitude();
                Log.e("lati_long==", mLocationData);
                Message message = new Message();
                message.what = 2002;
                message.arg1 = 6;
                message.obj = mLocationData;
                // Sending through the handler starts the range query from handleMessage, not from
                // inside the listener.
                mLocationHandler.sendMessage(message);
                // postSign reads LocationActivity's static fields, so these copies are the
                // coordinates and address that get submitted.
                LocationActivity.mLatitude = mLatitude;
                LocationActivity.mLongitude = mLongitude;
                LocationActivity.mSignAddressName = amapLocation.getAddress();
                mLocationReusultTextView.setText("当前位置:" + amapLocation.getAddress());
            } else {
                Log.e("AmapErr", "Location ERR:" + amapLocation.getErrorCode());
                mLocationReusultTextView.setText("定位失败，请检查定位权限或GPS后点击重新定位");
            }
        }
    };
    /**
     * Message codes: 2002 means a fix is ready and the server range should be checked, 1109 stores
     * a GPS point string, and 1108 is the timer tick that locates again.
     */
    Handler mLocationHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 2002:
                    // Stops the client before the network query. Clearing isSign below lets the
                    // next timer tick or tap start another fix.
                    stopLocation();
                    String locationData = msg.obj.toString();
                    mLocationData = locationData;
                    mLantType = String.valueOf(msg.arg1);
                    isSign = false;
                    // The task only starts the OkhttpUtil request; the reply arrives through that
                    // utility's callbacks.
                    new postLocationTask().execute();
                    break;
                case 1109:
                    mGpsPoint = msg.obj.toString();
                    break;
                case 1108:
                    startLocation();
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * enoughCall sets this once the user may sign. onResume uses it to restart the re-locate timer
     * that onPause cancelled, then clears it.
     */
    private boolean isSureFlag = false;
    /**
     * Minutes between automatic re-locations; 1 gives 1000 * 60 * 1 = 60000 ms.
     */
    private int outTime = 1;

    int errorCount = 0;
    Animation animation_rotate = null;
    int mCount = 0;
    private int versionCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_other);
        mIflyApp = (IFlyApp) getApplication();
        initView();
        initPopWindow();
        initLocation();
        initVersionCode();
    }

    private void initVersionCode() {
        try {
            // If the package lookup throws, versionCode keeps its default of 0.
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        // Values other than 3, 5, 6 and 7 leave the title as the layout defines it.
        signStatus = getIntent().getIntExtra("signStatus", 3);
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
        mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mLocationTimeTextView = (TextView) findViewById(R.id.locationTimeTextView);
        mRightBtnView = (LinearLayout) findViewById(R.id.mRightBtnView);
        mRightBtnView.setOnClickListener(this);
        mLocationDateTextView = (TextView) findViewById(R.id.locationDateTextView);
        mLocation_no_area = (ImageView) findViewById(R.id.location_no_area);
        mLocationReusultTextView = (TextView) findViewById(R.id.locationReusultTextView);
        mRefresh_location_btn = (LinearLayout) findViewById(R.id.refresh_location_btn);
        mRefresh_location_img = (ImageView) findViewById(R.id.refresh_location_img);
        mSure_sign_layout_result = (LinearLayout) findViewById(R.id.sure_sign_layout_result);
        mLoactionView = (LinearLayout) findViewById(R.id.loactionView);
        mSure_sign_btn_result = (Button) findViewById(R.id.sure_sign_btn_result);
        mSignSuccLayout = (LinearLayout) findViewById(R.id.signSucLayout);
        mSignTimeTextView = (TextView) findViewById(R.id.signTimeTextView);
        mSignDateTextView = (TextView) findViewById(R.id.signDateTextView);
        mSignPaiMinTextView = (TextView) findViewById(R.id.signPaiMinTextView);
        mExplainEditText = (EditText) findViewById(R.id.explainEditText);
        findViewById(R.id.text_cxdw).setOnClickListener(this);

        // This listener replaces the one set above on the same view, so a tap on the left button
        // only finishes the activity.
        mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (signStatus == 3) {
            mTitleTextView.setText("外勤");
        } else if (signStatus == 5) {
            mTitleTextView.setText("请假");
        } else if (signStatus == 6) {
            mTitleTextView.setText("节假日");
        } else if (signStatus == 7) {
            mTitleTextView.setText("调休");
        }
        mLeftTextView.setTextColor(0xff666666);

        mRefresh_location_btn.setOnClickListener(this);
        mSure_sign_btn_result.setOnClickListener(this);

        mLocationDateTextView.setText(DateUtil.StringData());
    }

    private void initPopWindow() {
        contentView = LayoutInflater.from(this).inflate(R.layout.pop_kaoqing_other, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_qj).setOnClickListener(this);
        contentView.findViewById(R.id.tv_wq).setOnClickListener(this);

        // The popup spans the full width and wraps its content height; it is shown at the bottom
        // by the right button.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);// 获取焦点
        popupWindow.setBackgroundDrawable(new BitmapDrawable());        //点击外部popueWindow消失
        popupWindow.setOutsideTouchable(false);        //是PopupWindow的触摸范围不在这个popupwindow内,这个popupwindow不会消失
        // This second call overrides setFocusable(true) two lines up, so the popup ends up not
        // focusable.
        popupWindow.setFocusable(false); // 设置是否抢占back键
        popupWindow.setTouchable(true);    //设置是否可以触摸
        popupWindow.setAnimationStyle(R.style.mypopwindow_anim_style);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //刷新位置
            case R.id.refresh_location_btn:
                startLocation();
                break;
            case R.id.sure_sign_btn_result:
                // Cancelling first stops a pending re-locate tick during submission; cancleTimer
                // also clears isSign.
                cancleTimer();
                postSign();
                break;
            case R.id.mRightBtnView:
                popupWindow.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
                break;
            case R.id.text_cxdw:
                startLocation();
                break;
            case R.id.tv_cancel:
                popupWindow.dismiss();
                break;
        }
    }

    /**
     * Builds the sign parameters, adds the common ones through OkhttpUtil and posts them. If the
     * reply flag is true, it reads data.currentTime and data.ranking, builds coloured HTML text
     * and hands both to setSignSuccData, which finishes the activity. A false flag shows the
     * server's msg. A network failure shows a toast and restarts the re-locate timer.
     */
    private void postSign() {
        Map<String, String> params = new HashMap<>();
        params.put("password", "");
        // Sent as "latitude,longitude". If no fix has happened yet, string concatenation of null
        // Doubles gives "null,null".
        params.put("signAddress", LocationActivity.mLatitude + "," + LocationActivity.mLongitude);
        params.put("signAddressName", LocationActivity.mSignAddressName);
        params.put("signStatus", "" + signStatus);
        params.put("explain", "" + mExplainEditText.getText().toString());
        OkhttpUtil.getInstance().getDataFromInternet("http://attendance.example/signMobile/saveSign.do", OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            String currentTime = jsonObject.optJSONObject("data").optString("currentTime");
                            int ranking = jsonObject.optJSONObject("data").optInt("ranking");
                            String ss1 = String.format("<font color=\"#333333\">%s", "您已经打卡成功！今日排名</font>");
                            // With ranking 12, the blue middle part reads "12", placed between the
                            // grey success phrase and the trailing unit text.
                            String ss2 = String.format("<font color=\"#0195ff\">%s", ranking + "</font>");
                            String ss3 = String.format("<font color=\"#333333\">%s", "名</font>");
                            setSignSuccData(currentTime, ss1 + ss2 + ss3);
                            ConstantSetting.RFRESHRECORD_SIGN = true;
                        } else {
                            Toast.makeText(LocationOtherActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                Toast.makeText(LocationOtherActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
                startTimeLocation();
            }
        });
    }

    /**
     * Result code 1107 starts a new fix. Code 1106 applies a sign result from the returned extras,
     * but only when DATECONTENT is present. Setting isActive keeps the following onResume from
     * starting a second automatic fix.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        isActive = true;
        isSureFlag = false;
        if (resultCode == 1107) {
            startLocation();

        } else if (resultCode == 1106) {
            if (data.getStringExtra("DATECONTENT") != null) {
                setSignSuccData(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"));
            }
        }
    }

    /** 设置签到成功数据 */
    private void setSignSuccData(String data, String content) {
        isSign = true;
        mLoactionView.setVisibility(View.GONE);
        mSignSuccLayout.setVisibility(View.VISIBLE);
        String serverTime = DateUtil.getFormatDateStr(data);
        mSignTimeTextView.setText(DateUtil.getServerTime(data));
        mSignDateTextView.setText(serverTime + "\n" + DateUtil.getWeekFarmat(data));
        mSignPaiMinTextView.setText(Html.fromHtml(content));

        Intent resultIntent = new Intent(this, LocationActivity.class);
        resultIntent.putExtra("CONTENT", content);
        resultIntent.putExtra("DATECONTENT", data);
        setResult(1106, resultIntent);
        ConstantSetting.RFRESHRECORD_SIGN = true;
        finish();
    }

    /** 初始定位 */
    private void initLocation() {
        // 重置数据
        locationClient = new AMapLocationClient(getApplicationContext());
        // 初始化定位参数
        locationClient.setLocationOption(getDefaultOption());
        // 设置定位监听
        locationClient.setLocationListener(locationListener);
    }

    /** 默认的定位参数 */
    private AMapLocationClientOption getDefaultOption() {
        // Asks for a single high-accuracy fix with a reverse-geocoded address and a 30-second
        // network timeout. Because setOnceLocation is true, each startLocation call gives one
        // listener callback.
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        // 设置定位模式为高精度
        mOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // 设置是否gps优先
        mOption.setGpsFirst(false);
        // 设置网络请求超时时间
        mOption.setHttpTimeOut(30000);
        // 设置定位间隔
        mOption.setInterval(2000);
        // 设置是否返回逆地理地址信息
        mOption.setNeedAddress(true);
        // 设置是否单次定位
        mOption.setOnceLocation(true);
        // 设置是否等待设备wifi刷新
        mOption.setOnceLocationLatest(false);
        // 设置网络请求的协议
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        // 设置是否使用传感器
        mOption.setSensorEnable(false);
        // 设置是否开启wifi扫描
        mOption.setWifiScan(true);
        // 设置是否使用缓存定位
        mOption.setLocationCacheEnable(true);
        return mOption;
    }

    /**
     * Hides the refresh button and shows the sign button, then arms the re-locate timer so the
     * position is checked again after outTime minutes. isSureFlag lets onResume re-arm the timer
     * after a pause.
     */
    private void enoughCall() {
        mRefresh_location_btn.setVisibility(View.GONE);
        mSure_sign_layout_result.setVisibility(View.VISIBLE);
        mLocation_no_area.setBackgroundResource(R.drawable.ic_locat_okay2);
        startTimeLocation();
        isSureFlag = true;
    }

    /** 开始定位 */
    private void startLocation() {
        // Any earlier request is stopped first. With no network only a toast appears. While isSign
        // is true the call does nothing, so taps during an outstanding request are ignored.
        stopLocation();
        try {
            if (!NetUtils.isConnected(this)) {
                Toast.makeText(LocationOtherActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
            } else {
                if (!isSign) {
                    mLocationData = "";
                    isSign = true;
                    showGetLoactionView();
                    locationClient.startLocation();
                }
            }
        } catch (Exception e) {
            if (e != null) {
                isSign = false;
                closeBtnAnim();
            }
        }
    }

    /**
     * Moves postLocationToService off the main thread; the task returns null and defines no
     * onPostExecute.
     */
    class postLocationTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... arg0) {
            postLocationToService(mLocationData, mLantType);
            return null;
        }
    }

    /**
     * The server reply carries flag, data.currentTime, data.range as a string of metres,
     * data.type, and data.address, an array of "lat,lng" strings. The current position is compared
     * with every address. Any address closer than range, or type 5, calls enoughCall. Otherwise
     * the sign button stays hidden.
     */
    private void postLocationToService(String mLant, String lantType) {
        Map<String, String> params = new HashMap<>();
        OkhttpUtil.getInstance().getDataFromInternet("http://attendance.example/signMobile/querySignAdress.do", OkhttpUtil.addCommonParams(this, params), new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String s) {
                Log.i("可打卡地址", s);
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            String time = jsonObject.getJSONObject("data").getString("currentTime");
                            mLocationTimeTextView.setText(DateUtil.getServerTime(time));
                            JSONObject data = jsonObject.getJSONObject("data");
                            int range = Integer.parseInt(data.getString("range"));
                            int type = data.getInt("type");
                            JSONArray address = data.getJSONArray("address");
                            boolean isAtt = false;
                            for (int i = 0; i < address.length(); i++) {
                                String latiLong = address.get(i).toString();
                                String[] split = latiLong.split(",");
                                Double lati = Double.parseDouble(split[0]);
                                Double longi = Double.parseDouble(split[1]);
                                // The current coordinates pass through the MapUtil helpers before
                                // comparison. For example, with range 300, an address at 250 m
                                // sets isAtt, while one at 300 m does not, because the test is
                                // strict.
                                Double distance = getDistance(MapUtil.getBaiduLantitude(mLongitude, mLatitude), MapUtil.getBaiduLongitude(mLongitude, mLatitude), lati, longi);
                                if (distance < range) {
                                    isAtt = true;
                                }
                            }
                            // Type 5 allows signing at any distance, even when address is empty.
                            if (isAtt || type == 5) {
                                enoughCall();
                            }
                        } else {
                            Toast.makeText(LocationOtherActivity.this, jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailed(IOException e) {
                // The sign button stays hidden; the user must tap re-locate to try again.
                mLocationReusultTextView.setText("获取考勤范围失败，请检查网络后点击重新定位");
            }
        });
    }

    /** 根据经纬度算距离 */
    public double getDistance(double lat1, double lng1, double lat2, double lng2) {
        double EARTH_RADIUS = 6378.137;//赤道半径
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000d) / 10000d;
        s = s * 1000;
        return s;
    }

    /**
     * Converts degrees to radians; 180 becomes π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Any pending timer is cancelled first, so at most one tick is outstanding. The schedule fires
     * once, not repeatedly. The tick posts 1108 so startLocation runs on the handler's thread, and
     * the cycle continues only if a new fix reaches enoughCall again.
     */
    private void startTimeLocation() {
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
        }
        mLocationTimer = new Timer();
        mLocationTimer.schedule(new TimerTask() {
            public void run() {
                Message message = new Message();
                message.what = 1108;
                mLocationHandler.sendMessage(message);
            }
        }, 1000 * 60 * outTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No automatic re-location happens while the activity is hidden; onResume restarts the
        // timer only if isSureFlag was set.
        cancleTimer();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private long mLstbackTime = -1000L;

    /**
     * The first resume, and any resume not preceded by onActivityResult, starts a fix
     * automatically.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // 第一次定位
        if (!isActive) {
            startLocation();
        }
        if (isSureFlag) {
            startTimeLocation();
        }
        isSureFlag = false;
        isActive = false;
    }

    /**
     * Shown while a request is outstanding; the listener replaces the text with the address or an
     * error.
     */
    private void showGetLoactionView() {
        mLocation_no_area.setBackgroundResource(R.drawable.ic_locat_okay2);
        mLocationReusultTextView.setText("正在获取位置中...");
    }

    /**
     * Clears isSign as well as the refresh icon animation, so every listener callback re-enables
     * startLocation.
     */
    private void closeBtnAnim() {

        mRefresh_location_img.clearAnimation();
        if (animation_rotate != null) {
            animation_rotate.cancel();
            animation_rotate = null;
        }
        isSign = false;
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled before the client is destroyed, so no new tick is scheduled
        // against a released client.
        super.onDestroy();
        cancleTimer();
        isSign = false;
        destroyLocation();
    }

    /**
     * Besides stopping the timer, it resets isSign, which callers such as the sign button rely on.
     */
    private void cancleTimer() {
        isSign = false;
        if (mLocationTimer != null) {
            mLocationTimer.cancel();
            mLocationTimer = null;
        }
    }

    /** 停止定位 */
    private void stopLocation() {
        // Calls locationClient directly, so it needs initLocation to have run and destroyLocation
        // not to have run.
        locationClient.stopLocation();
    }

    /** 销毁定位 */
    private void destroyLocation() {
        // The null check makes a second call harmless; afterwards stopLocation and startLocation
        // can no longer be used.
        if (null != locationClient) {
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }
}
