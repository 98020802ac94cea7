/*
 * Runs one outdoor run on a map. After an intro video it fetches the server time and starts a
 * per-second clock. It takes GPS fixes from the Baidu location client, filters them into a track,
 * sums distance and speed, and draws the route while the map panel is open. Run, stop and lock
 * panels switch between ticking and a paused state whose idle counter ends the session after 1800
 * seconds. Finishing, timing out or destroying the screen builds one JSON record from shared
 * fields and uploads it, keeping a local file copy keyed by startTime.
 */
package cn.edu.zalvedor.axx.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;
import android.widget.ZoomControls;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.ability.gps.GpsStatusProxy;
import cn.edu.zalvedor.axx.config.AxxConstant;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.helper.OkHttpHelper;
import cn.edu.zalvedor.axx.receiver.LockScreenBroadcastReceiver;
import cn.edu.zalvedor.axx.util.FileUtil;
import cn.edu.zalvedor.axx.util.NotificationUtils;
import cn.edu.zalvedor.axx.view.CompletedView;
import cn.edu.zalvedor.axx.view.FakeLocationDialog;
import cn.edu.zalvedor.axx.view.FinishDailog;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.math.BigDecimal.ROUND_HALF_UP;

/**
 * The activity is also the orientation sensor listener, which supplies the marker heading, and the
 * single click handler for every button; onClick dispatches on the view id.
 */
public class SportMapActivity extends AppCompatActivity implements SensorEventListener, View.OnClickListener {
    private static final String TAG = SportMapActivity.class.getSimpleName();
    /**
     * A partial wake lock taken in onCreate and released in onDestroy. A null value means none is
     * held, and acquireWakeLock relies on that to avoid creating a second one.
     */
    PowerManager.WakeLock wakeLock;
    LockScreenBroadcastReceiver mReceiver;

    private NotificationUtils mNotificationUtils;

    /**
     * The receiver, manager and PendingIntent are kept as fields so that AlarmReceiver.reLosition
     * can cancel and re-arm the same pending broadcast.
     */
    AlarmReceiver alarmReceiver;
    AlarmManager am;
    PendingIntent pi;

    /**
     * 百度定位客户端
     */
    LocationClient mLocClient;

    BaiduMap mBaiduMap;
    private UiSettings mUiSettings;
    MapView mMapView;
    /**
     * Created when the field is initialised, so finishLocation unregisters the same instance that
     * initMap registered.
     */
    public MyLocationListenner myListener = new MyLocationListenner();
    private TextView sport_map_distance_tv, sport_map_speed_tv, sport_map_time_tv;
    private RelativeLayout rl;
    private TextView sport_distance_tv, sport_speed_tv, sport_stop_tv;
    private TextView sport_time_tv;
    private ImageView sport_map_back_iv;

    private Notification notification;

    private RelativeLayout sport_unlock_iv;//解锁

    private CompletedView sport_stop_ll_completedview, sport_lock_ll_completedview;
    private LinearLayout sport_run_ll, sport_stop_ll, sport_lock_ll,
            sport_stop_ll_completedview_ll;
    private TextView sport_lock_tv;
    private LinearLayout sport_run_ll_ll, sport_stop_ll_ll;//定义一个虚的button
    private ImageView sport_run_ll_map_iv, sport_stop_ll_map_iv;
    private RelativeLayout sport_data_rl, sport_map_rl;

    private VideoView sport_open_videoView;
    private FakeLocationDialog fakeLocationDialog;
    private GpsStatusProxy mProxy;
    private LocationListener mGpsListener;

    /**
     * Carries only the delayed end-time refresh posted in startSport; onDestroy clears it.
     */
    private Handler handler = new Handler();

    Gson gson = new Gson();

    //GPS状态统计与锁屏广播注册
    public void init() {
        initGpsStatusProxy();
        // The screen off, screen on and user present broadcasts go to this receiver for the whole
        // life of the activity; onDestroy unregisters it.
        mReceiver = new LockScreenBroadcastReceiver();
        IntentFilter filters = new IntentFilter();
        filters.addAction(Intent.ACTION_SCREEN_OFF);
        filters.addAction(Intent.ACTION_SCREEN_ON);
        filters.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(mReceiver, filters);
    }

    /**
     * Alarm
     */
    private void startRepeatAlarm() {
        //注册广播
        IntentFilter alarmfilter = new IntentFilter();
        // This custom action must match the action set on the alarm intent below, or the alarm
        // broadcast never reaches AlarmReceiver.
        alarmfilter.addAction("repeating");
        alarmReceiver = new AlarmReceiver();
        registerReceiver(alarmReceiver, alarmfilter);

        //AlarmManager设置
        Intent intent = new Intent();
        intent.setAction("repeating");
        // With request code 0 and no flags, an equal intent maps to the same PendingIntent, which
        // is what lets am.cancel(pi) in reLosition find it.
        pi = PendingIntent.getBroadcast(this, 0, intent, 0);
        am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // A single wake-up alarm 3000 ms from now on the elapsed-time clock. Repetition comes only
        // from the receiver re-arming it.
        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pi);

        //todo    记得 unregisterReceiver(alarmReceiver);
    }

    /**
     * Each delivery takes the wake lock, which does nothing if a lock is already held, and
     * schedules the next alarm. The result is a chain of device wake-ups every 3 seconds.
     */
    class AlarmReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            //定位服务
            Log.e("LocationService", "onReceive");
            //获取WakeLock
            acquireWakeLock();
            reLosition();
        }

        public void reLosition() {
            // Cancelling before setting again keeps at most one pending alarm for pi.
            am.cancel(pi);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 3000, pi);
        }
    }

    //调用GpsStatusProxy统计系统GPS信息
    private void initGpsStatusProxy() {
        // The shared proxy collects system GPS status; it is unregistered in onDestroy.
        mProxy = GpsStatusProxy.getInstance(getApplicationContext());
        mProxy.register();
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LocationListener ll = new LocationListener() {

            @Override
            public void onStatusChanged(String s, int i, Bundle bundle) {

            }

            @Override
            public void onProviderEnabled(String s) {

            }

            @Override
            public void onProviderDisabled(String s) {

            }

            @Override
            public void onLocationChanged(Location location) {
                // Only raw fixes are forwarded to the proxy. The recorded track comes from the
                // Baidu client callbacks, not from this listener.
                mProxy.notifyLocation(location);
            }
        };
        if (ActivityCompat.checkSelfPermission(SportMapActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED ||
                ActivityCompat.checkSelfPermission(SportMapActivity.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Uses the GPS provider only, at most every 1000 ms and after at least 1 m of
            // movement. Either fine or coarse permission lets the request go ahead.
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1_000, 1, ll);
            // Stored only when updates were actually requested, so onDestroy removes updates only
            // in that case.
            mGpsListener = ll;
        }
    }
//acquireWakeLock()和releaseWakeLock()获取与释放WakeLock，保持后台定位
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager pm = (PowerManager) this.getSystemService(POWER_SERVICE);
            // PARTIAL_WAKE_LOCK keeps the CPU running with the screen off; TAG is used as the
            // lock's label.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            if (wakeLock != null) {

                wakeLock.acquire();
                // In addition, the screen stays on while this window is visible.
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private void releaseWakeLock() {
        if (wakeLock != null) {
            // Clearing the field lets a later acquireWakeLock create a fresh lock.
            wakeLock.release(1000);
            wakeLock = null;
        }
    }

    public void ignoreBatteryOptimization() {
        try {
            // The whitelist check and request intent need API 23 or later; older devices skip the
            // prompt. Any exception is only logged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                //电池优化白名单
                PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                boolean hasIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
                //判断当前APP是否有加入电池优化的白名单，如果没有，弹出加入电池优化的白名单的设置对话框。
                if (!hasIgnored) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    intent.setData(Uri.parse("package:" + getPackageName()));
                    startActivity(intent);
                }
            }
        } catch (Exception ex) {
            Log.e("ex", ex.getMessage());
        }
    }
// 播放开场视频，播放结束后开始运动
    private void playOpenVideo() {
        // Builds an android.resource URI inside this app's package for the intro clip.
        String VideoURL = "android.resource://" + getPackageName() + "/2131230725";
        sport_open_videoView.setVideoURI(Uri.parse(VideoURL));
        sport_open_videoView.start();
        sport_open_videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.d(TAG, "playOpenVideo onCompletion");
                sport_data_rl.setVisibility(View.VISIBLE);
                // The session starts only when the clip ends, or in onStop if the user leaves
                // while it is still showing. startSport waits for the server start time before the
                // clock ticks.
                startSport();
                sport_open_videoView.setVisibility(View.GONE);
            }
        });
    }

    //启动activity
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_map);
        //去掉信息栏
        fullScreen(this);

        // Registration here is matched by the unregister call in onDestroy.
        EventBus.getDefault().register(this);
        acquireWakeLock();
        ignoreBatteryOptimization();
        // initView must run before initData, which sets visibility on these views and attaches
        // listeners to them. initMap builds the location client and notification that onStart
        // later starts.
        initView();
        initData();
        initMap();
        playOpenVideo();
        init();

    }

    /**
     * Values from the launching intent. initData turns null string extras into empty strings, so
     * every record still carries these keys.
     */
    private String mMexerciseId, mMemberId, mRunningType;
    /**
     * The minimum distance, in the same kilometre unit as totalDistance, that lets the stop button
     * end the run directly. It is 0.0 when the extra is missing.
     */
    private double mMixOnceMile = 0.0;

    private void initView() {
        sport_open_videoView = (VideoView) findViewById(R.id.sport_open_videoView);
        //实时数据
        sport_data_rl = (RelativeLayout) findViewById(R.id.sport_data_rl);
        //解锁button
        sport_unlock_iv = (RelativeLayout) findViewById(R.id.sport_unlock_iv);
        //运动时间记录
        sport_time_tv = (TextView) findViewById(R.id.sport_time_tv);
        //运动距离记录
        sport_distance_tv = (TextView) findViewById(R.id.sport_distance_tv);
        //运动速度记录
        sport_speed_tv = (TextView) findViewById(R.id.sport_speed_tv);
        //运动记录
        sport_run_ll = (LinearLayout) findViewById(R.id.sport_run_ll);
        // Each "_ll" layout acts as a clickable area around its button, and onClick tells them
        // apart by id.
        sport_run_ll_ll = (LinearLayout) findViewById(R.id.sport_run_ll_ll);
        //运动地图
        sport_run_ll_map_iv = (ImageView) findViewById(R.id.sport_run_ll_map_iv);
        sport_stop_ll = (LinearLayout) findViewById(R.id.sport_stop_ll);
        sport_stop_ll_ll = (LinearLayout) findViewById(R.id.sport_stop_ll_ll);
        sport_stop_ll_completedview = (CompletedView) findViewById(R.id.sport_stop_ll_completedview);
        sport_stop_ll_completedview_ll = (LinearLayout) findViewById(R.id.sport_stop_ll_completedview_rl_ll);
        sport_stop_ll_map_iv = (ImageView) findViewById(R.id.sport_stop_ll_map_iv);
        sport_lock_ll = (LinearLayout) findViewById(R.id.sport_lock_ll);
        sport_lock_ll_completedview = (CompletedView) findViewById(R.id.sport_lock_ll_completedview);
        sport_lock_tv = (TextView) findViewById(R.id.sport_lock_tv);
        sport_stop_tv = (TextView) findViewById(R.id.sport_stop_tv);


        sport_unlock_iv.setOnClickListener(this);
        sport_run_ll_ll.setOnClickListener(this);
        sport_run_ll_map_iv.setOnClickListener(this);
        sport_stop_ll_ll.setOnClickListener(this);
        sport_stop_ll_map_iv.setOnClickListener(this);
        sport_map_rl = (RelativeLayout) findViewById(R.id.sport_map_rl);

        // The GPS status row opens GpsInfoActivity. The map layout has a second row,
        // ll_gps_status2, which showMap wires to the same case.
        findViewById(R.id.ll_gps_status).setOnClickListener(this);
    }

    private void gotoGpsInfo() {
        Intent intent = new Intent(this, GpsInfoActivity.class);
        startActivity(intent);
    }

    //调用从布局获取id找到各种包括按钮的id，里面setOnClickListener(this);区别不同的按钮做不同功能。
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Lock: hides the unlock button and both the run and stop panels, and shows the lock
            // panel. isLock then changes which hint the press callbacks show.
            case R.id.sport_unlock_iv:
                sport_unlock_iv.setVisibility(View.INVISIBLE);//View.INVISIBLE：不可见，但仍占用布局空间
                sport_run_ll.setVisibility(View.INVISIBLE);
                sport_stop_ll.setVisibility(View.INVISIBLE);
                sport_lock_ll.setVisibility(View.VISIBLE);
                isLock = true;
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                break;
            // Pause: swaps the run panel for the stop panel with scale animations and records
            // STATS_STOP. stopSport then halts the clock and starts the idle countdown.
            case R.id.sport_run_ll_ll:
                showAnimation(sport_stop_ll_completedview_ll);
                showAnimation(sport_stop_ll_ll);
                showAnimation(sport_stop_ll_map_iv);
                hiddenAnimation(sport_run_ll_ll);
                hiddenAnimation(sport_run_ll_map_iv);
                sport_run_ll.setVisibility(View.INVISIBLE);
                sport_stop_ll.setVisibility(View.VISIBLE);
                sport_lock_ll.setVisibility(View.INVISIBLE);
                SPORT_STATS = STATS_STOP;
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                stopSport();
                break;
            // Opening the map destroys any previous MapView and empties the container, so every
            // opening inflates a fresh map. If showMap fails, a toast is shown instead of a crash.
            case R.id.sport_run_ll_map_iv:
                isMap = true;
                setFullScreen();
                if (mMapView != null) {
                    mMapView.onDestroy();
                }
                sport_map_rl.removeAllViews();
                try {
                    showMap();
                } catch (Exception e) {
                    ToastUtils.showLong("Exception:" + e.getMessage());
                }
                // showMap leaves the container invisible, so it is made visible here only after
                // the map is built.
                sport_map_rl.setVisibility(View.VISIBLE);
                sport_data_rl.setVisibility(View.INVISIBLE);
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                break;
            // Resume: the reverse of pause. continueSport resets the idle counter and restarts the
            // one-second clock.
            case R.id.sport_stop_ll_ll:
                hiddenAnimation(sport_stop_ll_completedview_ll);
                hiddenAnimation(sport_stop_ll_ll);
                hiddenAnimation(sport_stop_ll_map_iv);
                showAnimation(sport_run_ll_ll);
                showAnimation(sport_run_ll_map_iv);
                sport_run_ll.setVisibility(View.VISIBLE);
                sport_stop_ll.setVisibility(View.INVISIBLE);
                sport_lock_ll.setVisibility(View.INVISIBLE);
                SPORT_STATS = STATS_RUN;
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                continueSport();
                break;
            case R.id.sport_stop_ll_map_iv:
                isMap = true;
                setFullScreen();
                if (mMapView != null) {
                    mMapView.onDestroy();
                }
                sport_map_rl.removeAllViews();
                try {
                    showMap();
                } catch (Exception e) {
                    ToastUtils.showLong("Exception:" + e.getMessage());
                }
                sport_map_rl.setVisibility(View.VISIBLE);
                sport_data_rl.setVisibility(View.INVISIBLE);
                sport_lock_tv.setVisibility(View.INVISIBLE);
                sport_stop_tv.setVisibility(View.INVISIBLE);
                break;
            // The status rows on the data panel and on the map layout share this handler.
            case R.id.ll_gps_status:
            case R.id.ll_gps_status2:
                gotoGpsInfo();
                break;
            // The back arrow on the map layout does the same as onBackPressed. It does nothing
            // unless the map is showing.
            case R.id.sport_map_back_iv:
                if (isMap) {
                    quitFullScreen();
                    sport_map_rl.setVisibility(View.INVISIBLE);
                    sport_data_rl.setVisibility(View.VISIBLE);
                    isMap = false;
                }
                break;
        }
    }
//运动过程构建运动地图类
    private void showMap() {
        // Each fresh map starts at zoom 18. The map status listener then records any zoom the user
        // chooses.
        mCurrentZoom = 18;
        rl = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.sport_map, null);
        sport_map_rl.addView(rl);
        mMapView = rl.findViewById(R.id.sport_mapview);
        sport_map_back_iv = rl.findViewById(R.id.sport_map_back_iv);
        sport_map_distance_tv = rl.findViewById(R.id.sport_map_distance_tv);
        sport_map_speed_tv = rl.findViewById(R.id.sport_map_speed_tv);
        sport_map_time_tv = rl.findViewById(R.id.sport_map_time_tv);
        sport_map_back_iv.setOnClickListener(this);
        rl.findViewById(R.id.ll_gps_status2).setOnClickListener(this);
        // initM writes to the TextViews bound just above, so those lookups must come first.
        initM();
        sport_map_rl.setVisibility(View.INVISIBLE);
    }
//运动过程中一些运动数据展示和实时运动地图
//在地图中标示出初始位置，观察运动轨迹
//地图状态改变时记录缩放级别

    private void initM() {
        // Distance in kilometres to two places, for example 1.23456 gives 1.23.
        sport_map_distance_tv.setText("" + new BigDecimal(totalDistance).setScale(2, ROUND_HALF_UP).doubleValue());
        // Speed in km/h is km divided by seconds times 3600. For example, 1.5 km in 600 s gives
        // 9.0. With a zero clock it shows 0.0 instead of dividing.
        double speed = sportTime == 0 ? 0.0 : new BigDecimal(totalDistance / sportTime * 3600).setScale(2, ROUND_HALF_UP).doubleValue();
        sport_map_speed_tv.setText("" + speed);

        mBaiduMap = mMapView.getMap();
//开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // Following mode with direction enabled and the default marker icon, since null is passed.
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.FOLLOWING, true, null));

        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus) {

            }

            @Override
            public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

            }

            @Override
            public void onMapStatusChangeFinish(MapStatus mapStatus) {
                // Only finished gestures update mCurrentZoom, so the animated recentering in
                // locateAndZoom keeps the user's zoom instead of snapping back to 18.
                mCurrentZoom = mapStatus.zoom;
            }

            @Override
            public void onMapStatusChange(MapStatus mapStatus) {

            }
        });
//设置指南针与缩放比例
        mUiSettings = mBaiduMap.getUiSettings();
        mUiSettings.setCompassEnabled(true);
        mMapView.removeViewAt(1);
        mMapView.showZoomControls(false);   // 隐藏缩放控件
        mMapView.showScaleControl(false);   // 隐藏比例尺
        int count = mMapView.getChildCount();
        View zoom = null;
        // Looks for a ZoomControls child and hides the first one found.
        for (int i = 0; i < count; i++) {
            View child = mMapView.getChildAt(i);
            if (child instanceof ZoomControls) {
                zoom = child;
                break;
            }
        }
        if (zoom != null) {
            zoom.setVisibility(View.GONE);
        }

        // When the map is reopened mid-run, the new map has no overlays. The start marker at the
        // first point and the polyline over the whole track are therefore redrawn from points.
        if (isMap && points.size() > 0) {
//清除之前的覆盖物，重新画起点和轨迹
            mMapView.getMap().clear();
            MarkerOptions oStart = new MarkerOptions();
            oStart.position(points.get(0));
            oStart.icon(startBD);
            mBaiduMap.addOverlay(oStart);
            OverlayOptions ooPolyline = new PolylineOptions().width(getResources().getDimensionPixelSize(R.dimen.y6)).color(0xAA00CB79).points(points);
            mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
        }
        // The map panel shows hours and minutes only, through formatTimeS1.
        sport_map_time_tv.setText("" + formatTimeS1(sportTime));
    }

    private void initData() {
        // FINISH_STATE is 1 while the screen runs. It becomes 0 on a manual finish and 2 on idle
        // timeout, and onDestroy sets it back to 1 when the run was not finished by hand.
        GlobalPreference.putInt(this, AxxConstant.FINISH_STATE, 1);
        Intent intent = getIntent();
        if (null != intent) {
            mMexerciseId = intent.getStringExtra(AxxConstant.MEXERCISEID);
            if (null == mMexerciseId) {
                mMexerciseId = "";
            }
            mMemberId = intent.getStringExtra(AxxConstant.MEMBERID);
            if (null == mMemberId) {
                mMemberId = "";
            }
            mMixOnceMile = intent.getDoubleExtra(AxxConstant.MIXONCEMILE, 0.0);
            mRunningType = intent.getStringExtra(AxxConstant.RUNNINGTYPE);
            if (null == mRunningType) {
                mRunningType = "";
            }
        }
//sensorManager传感器控制
        mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Start layout: only the run panel is visible. The data panel appears after the intro
        // video, and the map stays hidden until opened.
        sport_run_ll.setVisibility(View.VISIBLE);
        sport_stop_ll.setVisibility(View.INVISIBLE);
        sport_lock_ll.setVisibility(View.INVISIBLE);
        sport_data_rl.setVisibility(View.INVISIBLE);
        sport_map_rl.setVisibility(View.INVISIBLE);

        //对结束按钮进行按下，松开，完成操作
        sport_stop_ll_completedview.setOnProgressFinishListener(new CompletedView.OnProgressTouchListener() {
            @Override
            public void onFinish() {
                sport_stop_tv.setVisibility(View.INVISIBLE);

                // A run shorter than mMixOnceMile asks for confirmation in showFinishDialog.
                // Otherwise location stops, a spinner shows and the record uploads at once.
                if (totalDistance < mMixOnceMile) {
                    showFinishDialog();
                } else {
                    finishLocation();
                    showProgressDialog("");
                    uploadData();
                    // Setting isHandFinsh makes onDestroy skip its own upload, so this record is
                    // sent only once.
                    isHandFinsh = true;
                    GlobalPreference.putInt(SportMapActivity.this, AxxConstant.FINISH_STATE, 0);

                }
            }

            //手指在到达结束按钮事件，下面隐藏的标签显示结束按钮
            @Override
            public void onPress() {
                //app页面在锁定时没有button（状态），app页面在运动的状态
                if (isLock) {
                    sport_lock_tv.setVisibility(View.INVISIBLE);
                    sport_stop_tv.setVisibility(View.INVISIBLE);
                } else {
                    sport_lock_tv.setVisibility(View.INVISIBLE);
                    sport_stop_tv.setVisibility(View.VISIBLE);
                }
            }
        });
        //锁屏按钮
        sport_lock_ll_completedview.setOnProgressFinishListener(new CompletedView.OnProgressTouchListener() {
            //锁开button，下面隐藏的标签显示开锁按钮
            @Override
            public void onFinish() {
                // Completing the lock button unlocks the screen and restores whichever panel
                // matches SPORT_STATS: run or stop.
                sport_unlock_iv.setVisibility(View.VISIBLE);
                sport_lock_tv.setVisibility(View.INVISIBLE);
                isLock = false;
                //运动app结束的页面状态与运动态
                if (SPORT_STATS == STATS_RUN) {
                    //sport运动状态
                    sport_run_ll.setVisibility(View.VISIBLE);
                    sport_stop_ll.setVisibility(View.INVISIBLE);
                } else {
                    //sport停止状态，
                    sport_run_ll.setVisibility(View.INVISIBLE);
                    sport_stop_ll.setVisibility(View.VISIBLE);
                }
                sport_lock_ll.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onPress() {
                // The lock hint appears only while locked.
                if (isLock) {
                    sport_lock_tv.setVisibility(View.VISIBLE);
                    sport_stop_tv.setVisibility(View.INVISIBLE);
                } else {
                    sport_lock_tv.setVisibility(View.INVISIBLE);
                    sport_stop_tv.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void initMap() {

        mLocClient = new LocationClient(this);
        //地图定位主要距离，定位SDK→成功获取位置信息，使用BDAbstractLocationListener 的 onReceiveLocation 方法
        LocationClientOption mOption = new LocationClientOption();
//        设置定位模式
//            Battery_Saving, 低功耗模式，分别对应(仅网络定位功能)
//            Device_Sensors, 仅用设备定位模式，用于室外GPS定位
//            Hight_Accuracy, 高精度定位模式，后台使用GPS和网络并行定位，返回最优结果
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        //返回的定位结果是百度经纬度，默认gcj02
        //gcj02坐标系：GCJ-02坐标系是由中国国家测绘局制定的地理信息系统的坐标系统。由WGS-84坐标系经加密后的坐标系。
        //BD-09: 百度经纬度坐标系 (BD-09 坐标)，针对百度地图用户，在国测局坐标 (GCJ-02 坐标) 基础上再次加密。其中bd09ll表示百度经纬度坐标，bd09mc表示百度墨卡托米制坐标；
        //对应的是bd09ll（百度经纬度坐标）
        mOption.setCoorType("bd09ll");
        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次
        //如果设置非0，需设置1000ms以上才有效
        mOption.setScanSpan(3000);

        //返回的定位结果包含地址信息
        mOption.setIsNeedAddress(true);

        //设置是否打开gps进行定位
        mOption.setOpenGps(true);

        //不允许模拟GPS结果
        mOption.setEnableSimulateGps(false);

        //可选，设置定位结果是否包含位置语义化结果，可以在BDLocation.getLocationDescribe里得到，默认false
        mOption.setIsNeedLocationDescribe(true);

        //可选，是否需要设备方向结果，默认不需要
        mOption.setNeedDeviceDirect(false);

        // The options must be set before the client is started in onStart. Each fix then arrives
        // at myListener.onReceiveLocation.
        mLocClient.setLocOption(mOption);
        mLocClient.registerLocationListener(myListener);
        // Builds the notification that onStart passes to enableLocInForeground.
        startBaiduNotification();
    }

    private void startBaiduNotification() {
        // On API 26 and later the notification needs a channel, which NotificationUtils supplies.
        // Below that a plain builder is used, and tapping the notification reopens this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationUtils = new NotificationUtils(this);
            Notification.Builder builder = mNotificationUtils.getAndroidChannelNotification("适配android 8限制后台定位功能", "正在后台定位");
            notification = builder.build();
        } else {
            Notification.Builder builder = new Notification.Builder(this);
            Intent nfIntent = new Intent(this, SportMapActivity.class);

            builder.setContentIntent(PendingIntent.getActivity(this, 0, nfIntent, 0)) // 设置PendingIntent
                    .setContentTitle("适配android 8限制后台定位功能") // 设置下拉列表里的标题
                    .setSmallIcon(R.drawable.ic_launcher) // 设置状态栏内的小图标
                    .setContentText("正在后台定位") // 设置上下文内容
                    .setWhen(System.currentTimeMillis()); // 设置该通知发生的时间

            notification = builder.build();
        }
        // Assigning defaults keeps only the default sound, replacing any other default flags.
        notification.defaults = Notification.DEFAULT_SOUND; //获取默认开启声音
    }

    private void fullScreen(Activity activity) {
        // API 21 and later draw the layout under a transparent status bar. API 19 and 20 use the
        // translucent status flag. Older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 19) {
            if (Build.VERSION.SDK_INT >= 21) {
                //21
                View decorView = activity.getWindow().getDecorView();
                int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                decorView.setSystemUiVisibility(option);
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                activity.getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                // 19
                Window window = activity.getWindow();
                WindowManager.LayoutParams attributes = window.getAttributes();
                int flagTranslucentStatus = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                attributes.flags |= flagTranslucentStatus;
                window.setAttributes(attributes);
            }
        }
    }

    private SensorManager mSensorManager;
    //角度
    private int mCurrentDirection = 0;
    //X轴的值
    double lastX;
    private MyLocationData locData;


    private long startTime;
    /**
     * The last fix coordinates, stored so heading-only updates can re-send the marker at the same
     * place.
     */
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;

    //监听方向传感器，mCurrentLat是纬度，mCurrentLon是经度，mCurrentDirection是方向角度
    @Override
    public void onSensorChanged(SensorEvent event) {
        // Index DATA_X of a TYPE_ORIENTATION event holds the azimuth in degrees.
        double x = event.values[SensorManager.DATA_X];
        // Redraws only when the heading moved more than 1 degree since the previous event. lastX
        // updates on every event, so slow drift never triggers: 10.0, 10.8, 11.6 redraws nothing.
        if (Math.abs(x - lastX) > 1.0) {
            mCurrentDirection = (int) x;
            //首次定位完成前只记录方向
            if (isFirstLoc) {
                lastX = x;
                return;
            }

            // Reuses the last fix position with the new heading.
            locData = new MyLocationData.Builder().accuracy(0).direction(mCurrentDirection).latitude(mCurrentLat).longitude(mCurrentLon).build();
            // 设置定位数据
            if (mBaiduMap != null) {
                // mBaiduMap stays null until the map panel is first opened.
                mBaiduMap.setMyLocationData(locData);
            }
        }
        lastX = x;

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    //EventBus接收定位消息（BDLocation）
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLocationMessage(BDLocation location) {
        Log.e("AxxLocationService", location.getCity());
        if (isWakeLock && location != null && isSporting) {
            if (myListener == null) {
            }
        }
    }

    //判断是否 为虚假定位，通过location SDK虚假定位来实现
    private boolean isFakeLocation(BDLocation location) {
        // Only the mock-GPS probability decides the result. The location type and strategy are
        // only logged.
        int locType = location.getLocType();
        int mockGpsStrategy = location.getMockGpsStrategy();
        int mockGpsProbability = location.getMockGpsProbability();
        Log.e(TAG, "isFakeLocation-> " + locType + ", strategy: " + mockGpsStrategy + ", probability: " + mockGpsProbability);

        // 模拟概率达到2时视为虚假定位
        if (mockGpsProbability >= 2) {
            return true;
        } else {
            return false;
        }
    }

//    sport运动轨迹参数
    private LatLng last = new LatLng(0, 0);

    /**
     * Stays true until a GPS fix passes getMostAccuracyLocation. While true, network fixes may
     * recenter the map and heading changes are not drawn.
     */
    boolean isFirstLoc = true; // 是否首次定位

    float mCurrentZoom = 18;

    //更新定位数据，并以动画方式把地图移动到当前位置
    private void locateAndZoom(final BDLocation location, final LatLng ll) {
        // Stores the fix coordinates for onSensorChanged, which re-sends them with each new
        // heading.
        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();
        locData = new MyLocationData.Builder()
                .accuracy(0)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mCurrentDirection).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);

        // Animates the map to ll at the user's current zoom. This runs on each GPS fix while the
        // map panel is open.
        builder = new MapStatus.Builder();
        builder.target(ll).zoom(mCurrentZoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    //地图状态构建器，通过 animateMapStatus 以动画方式来更新地图状态
    MapStatus.Builder builder;

    //如果第一次定位成功，把第一次成功时定位中心放到地图中央
    private void locateAndZoom1(final BDLocation location, final LatLng ll) {
        // Same steps as locateAndZoom, but called for network fixes before the first GPS fix, so
        // the map is centered before tracking begins.
        mCurrentLat = location.getLatitude();
        mCurrentLon = location.getLongitude();
        locData = new MyLocationData.Builder()
                .accuracy(0)
                        // 此处设置开发者获取到的方向信息，顺时针0-360
                .direction(mCurrentDirection).latitude(location.getLatitude())
                .longitude(location.getLongitude()).build();
        mBaiduMap.setMyLocationData(locData);
        builder = new MapStatus.Builder();
        builder.target(ll).zoom(mCurrentZoom);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    //通过方法判断定位精度
    private LatLng getMostAccuracyLocation(final BDLocation location) {
        LatLng ll;
        //百度 BDLocation accracy定位精度
        if (location.getRadius() > 40)
        {
            ll = null;
        } else {

            ll = new LatLng(location.getLatitude(), location.getLongitude());
            // A jump of more than 10 m from the last point restarts the warm-up. last moves to the
            // new point, the list is emptied and null is returned.
            if (DistanceUtil.getDistance(last, ll) > 10) {
                last = ll;
                points.clear();//清空轨迹
                ll = null;
            } else {
                // A fix within 10 m of the previous one is kept and returned. The list is emptied
                // once it reaches 5 entries, so warm-up points do not stay in the track.
                points.add(ll);
                last = ll;
                //有了暖身数据，让系统过滤掉degree_limit个数据点吧。
                final int degree_limit = 5;
                if (points.size() >= degree_limit)
                    points.clear();
            }
        }
        return ll;
    }
//定位结果监听，记录轨迹、画路径并计算里程
    public class MyLocationListenner extends BDAbstractLocationListener {

        @Override
        public void onReceiveLocation(final BDLocation location) {
            if (location != null) {
                //返回码161： 网络定位结果；返回码61 ： GPS定位结果
                if (location.getLocType() == 161) {
                    if (isFirstLoc) {
                        final LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
                        if (mBaiduMap != null) {
                            locateAndZoom1(location, ll);
                        }
                    }
                } else {
                    Toast.makeText(SportMapActivity.this, location.getLatitude() + "/" + location.getLongitude(), Toast.LENGTH_SHORT);
                    Log.e("sport", location.getLatitude() + "/" + location.getLongitude());
                    // Only GPS fixes, type 61, extend the track, and each one passes the
                    // fake-location check first. Other types are only logged.
                    if ((location.getLocType() == 61)) {
                        if (isFakeLocation(location)) {
                            // The dialog's button then closes the activity, and onDestroy skips
                            // the upload.
                            showFakeLocationDialog();
                        } else {
                            if (isFirstLoc) {
                                LatLng ll1 = getMostAccuracyLocation(location);
                                if (ll1 != null) {
                                    // The first accepted fix becomes the start point: it is
                                    // appended, last is set and the zoom resets to 18. isFirstLoc
                                    // stays false from here on.
                                    isFirstLoc = false;
                                    final LatLng ll = ll1;
                                    points.add(ll);
                                    last = ll;
                                    mCurrentZoom = 18;
                                }
                            } else {

                                // After warm-up, every GPS fix is appended without the radius or
                                // jump filters.
                                final LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());//定位计算
                                points.add(ll);
                                // Called after the append so the local snapshot file includes this
                                // point.
                                timeSaveData();
                                last = ll;
                                if (isMap) {

                                    // The map is fully redrawn on each fix: overlays are cleared,
                                    // the start marker goes at the first point and one polyline
                                    // covers all points.
                                    mMapView.getMap().clear();
                                    //画起点和路径
                                    MarkerOptions oStart = new MarkerOptions();
                                    oStart.position(points.get(0));
                                    oStart.icon(startBD);
                                    mBaiduMap.addOverlay(oStart);
                                    //无论是拖动地图还是插点都需要实时画路径
                                    OverlayOptions ooPolyline = new PolylineOptions().width(getResources().getDimensionPixelSize(R.dimen.y6)).color(0xAA00CB79).points(
                                            points);
                                    mPolyline = (Polyline) mBaiduMap.addOverlay(ooPolyline);
                                    locateAndZoom(location, ll);
                                }


                                // 因为第一个插值，总里程不要叠加
                                if (isSporting && points.size() >= 2) {

                                    totalDistance += new BigDecimal((DistanceUtil.getDistance(points.get(points.size() - 2), points.get(points.size() - 1)) / 1000)).setScale(5, ROUND_HALF_UP).doubleValue();

                                    Log.e("LocationService", "points.size():" + points.size() + " totalDistance" + String.valueOf(totalDistance));
                                    sport_distance_tv.setText("" + new BigDecimal(totalDistance).setScale(2, ROUND_HALF_UP).doubleValue());
                                    // The map TextViews are null until the map is first opened,
                                    // hence the checks.
                                    if (null != sport_map_distance_tv) {
                                        sport_map_distance_tv.setText("" + new BigDecimal(totalDistance).setScale(2, ROUND_HALF_UP).doubleValue());
                                    }
                                    double speed = sportTime == 0 ? 0.0 : new BigDecimal(totalDistance / sportTime * 3600).setScale(2, ROUND_HALF_UP).doubleValue();
                                    sport_speed_tv.setText("" + speed);
                                    if (null != sport_map_speed_tv) {
                                        sport_map_speed_tv.setText("" + speed);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    public long stringToLong(String strTime) {
        // The pattern matches the server's serverTime string. If parsing fails, the result is the
        // current device time in epoch milliseconds.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date();
        try {
            date = formatter.parse(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long currentTime = date.getTime();
        return currentTime;
    }

    /**
     * SPORT_STATS is switched by the pause and resume clicks. onStart and the lock panel read it
     * to restore the right state.
     */
    public static int STATS_RUN = 0;//sport运行的状态
    public static int STATS_STOP = 1;//停止的状态
    public static int STATS_Lock = 1;//锁定的状态
    //sport的状态
    public int SPORT_STATS = STATS_RUN;
    /**
     * Set when the user ends the run, so onDestroy does not upload again.
     */
    private Boolean isHandFinsh = false;// 是否主动完成

    public Boolean isMap = false;
    public Boolean isLock = false;

    /**
     * sportTime counts active seconds through calTime, and stopTime counts paused seconds through
     * stopSport. h drives the clock, h1 the blink and h2 the idle countdown. Each chain can be
     * cleared with removeCallbacksAndMessages(null) without touching the others.
     */
    private long sportTime = 0;
    private long stopTime = 0;
    private Handler h = new Handler();
    private Handler h1 = new Handler();
    private Handler h2 = new Handler();

    /**
     * False while paused. It stops distance accumulation and keeps the time text blinking.
     */
    private Boolean isSporting = true;
    public Boolean isWakeLock = false;
    /**
     * Total distance in kilometres.
     */
    private Double totalDistance = 0.0;

    private void startSport() {
        // The clock starts only inside the start-time response, so no seconds are counted before
        // the server answers.
        getTheServerStartTime();
        getTheServerEndTime();
        // endTime is fetched now and again after 180000 ms, that is 3 minutes. uploadData's error
        // branch checks that it is set.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getTheServerEndTime();
            }
        }, 180000);//三分钟后刷新一次结束时间
    }

    /**
     * The latest server time string. uploadData builds its offline record only when this is
     * non-empty.
     */
    private String endTime;
    //获取服务器时间
    private void getTheServerStartTime() {
        Map<String, String> params = new HashMap<String, String>();
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(this, "http://app-server.example:8082/mobile/time/getServerTime.do", params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultTime = jsonObject.getJSONObject("data").getString("serverTime");
                    // startTime becomes epoch milliseconds and also serves as the file key for
                    // local copies. If parsing fails, the toast asks for a restart and the clock
                    // never starts.
                    startTime = stringToLong(resultTime);
                    calTime();
                } catch (Exception e) {
                    Toast.makeText(SportMapActivity.this, "未获取到服务器时间，请点击重新开始！", Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String volleyError) {
                Toast.makeText(SportMapActivity.this, "未获取到服务器时间，请点击重新开始！", Toast.LENGTH_SHORT).show();
            }
        });
    }

    //获取服务器时间
    private void getTheServerEndTime() {
        Map<String, String> params = new HashMap<String, String>();
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(this, "http://app-server.example:8082/mobile/time/getServerTime.do", params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String resultTime = jsonObject.getJSONObject("data").getString("serverTime");
                    // Failures are ignored, and endTime keeps its previous value.
                    endTime = resultTime;
                } catch (Exception e) {

                }

            }

            @Override
            public void onError(String volleyError) {
            }
        });
    }

    private void calTime() {
        // Each run re-posts itself 1000 ms later and adds one second. The chain lasts until h is
        // cleared, so calling this again without clearing h would count two seconds per second.
        h.post(new Runnable() {
            @Override
            public void run() {
                h.postDelayed(this, 1000);
                sportTime += 1;//函数更新时间实际
                sport_time_tv.setText("" + formatTimeS(sportTime));
                if (isMap && null != sport_map_time_tv) {
                    sport_map_time_tv.setText("" + formatTimeS1(sportTime));
                }
            }
        });
    }


    private void stopSport() {
        // Pausing stops distance accumulation, starts the blinking and removes the clock chain
        // from h.
        isSporting = false;
        showTxtHal();
        h.removeCallbacksAndMessages(null);
        h2.post(new Runnable() {
            @Override
            public void run() {
                // Counts paused seconds up to maxStopTime: 1800 s, or 30 minutes. It then stops
                // re-posting, uploads and sets FINISH_STATE to 2. onDestroy sees stopTime at the
                // limit and does not upload a second time.
                if (stopTime < maxStopTime) {
                    stopTime += 1;//计时
                    h2.postDelayed(this, 1000);
                } else {
                    showProgressDialog("");
                    uploadData();
                    GlobalPreference.putInt(SportMapActivity.this, AxxConstant.FINISH_STATE, 2);
                }
            }
        });
    }

    private int maxStopTime = 1800;

    private void showTxtHal() {
        // Clears any earlier chain, so repeated calls from onStart, onResume and the dialog do not
        // stack blinkers.
        h1.removeCallbacksAndMessages(null);
        // A one-element array holds the toggle because the anonymous Runnable can only capture
        // effectively final locals.
        final boolean[] flag = {true};
        h1.post(new Runnable() {
            @Override
            public void run() {
                // The chain ends by itself once running resumes. While paused, it alternates
                // between opaque white and semi-transparent white (alpha 0x88) each second.
                if (!isSporting) {
                    if (flag[0]) {
                        sport_time_tv.setTextColor(Color.parseColor("#FFFFFF"));
                    } else {
                        sport_time_tv.setTextColor(Color.parseColor("#88FFFFFF"));
                    }
                    flag[0] = !flag[0];

                    h1.postDelayed(this, 1000);
                }
            }
        });

    }

    private void continueSport() {
        // Resetting stopTime and cancelling h2 restarts the idle limit from zero on the next
        // pause.
        stopTime = 0;
        h2.removeCallbacksAndMessages(null);
        h1.removeCallbacksAndMessages(null);
        sport_time_tv.setTextColor(Color.parseColor("#FFFFFF"));
        isSporting = true;
        // Safe to restart here because stopSport already removed the previous clock chain from h.
        calTime();
    }

    private void finishSport() {
        // Stops the blink and the clock; the idle countdown on h2 is cleared later by
        // finishLocation.
        h1.removeCallbacksAndMessages(null);
        isSporting = false;
        h.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStart() {

        showTxtHal();
        // Derived from the panel state, so a paused session stays paused when the user returns.
        isSporting = SPORT_STATS == STATS_RUN;
        isWakeLock = false;
        Log.e("LocationService", "onStart");
        // 开启定位
        if (null != mLocClient && !mLocClient.isStarted()) {
            // Starts foreground location with notification id 1 and the notification built in
            // startBaiduNotification. The isStarted check keeps repeated onStart calls from
            // starting it twice.
            mLocClient.enableLocInForeground(1, notification);
            mLocClient.start();
        }
        super.onStart();
    }
//运动过程传感器的注册与删除
    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        if (mSensorManager != null) {
            // The orientation sensor runs at UI rate while visible; onStop unregisters it.
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_UI);
        }
        showTxtHal();
    }

    /**
     * True between onResume and onPause; the fake-location dialog is shown only then.
     */
    private boolean isActive = false;

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
    }

    @Override
    protected void onStop() {
        Log.e("LocationService", "onStop");
        isWakeLock = true;
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }

        Log.e(TAG, "VideoView Visibility：" + sport_open_videoView.getVisibility() + "---startTime：" + startTime);
        // If the user leaves during the intro, with the video still visible and no start time yet,
        // the clip is skipped and the session starts anyway.
        if (sport_open_videoView.getVisibility() == View.VISIBLE && startTime == 0) {
            sport_data_rl.setVisibility(View.VISIBLE);
            startSport();
            sport_open_videoView.setVisibility(View.GONE);
        }

        super.onStop();
    }

    @Override
    protected void onDestroy() {

        EventBus.getDefault().unregister(this);
        // Each registration from onCreate and init is undone here.
        unregisterReceiver(mReceiver);
        mProxy.unRegister();
        if (mGpsListener != null) {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mGpsListener);
        }
        progressDismiss();
        // Uploads on destroy only when the run was neither finished by hand nor ended by fake
        // location. If the idle countdown already reached maxStopTime, it has uploaded, so this
        // skips.
        if (isHandFinsh == false && !isFakeLocationFinish) {
            if (stopTime < maxStopTime) {
                uploadData();
            }
            isHandFinsh = false;
            GlobalPreference.putInt(SportMapActivity.this, AxxConstant.FINISH_STATE, 1);
        }
        releaseWakeLock();
        finishLocation();
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();

    }

    /**
     * Disables foreground mode, unregisters the listener and stops the client. It then turns off
     * the location layer, destroys the MapView, recycles both icons, clears all three handler
     * chains and sets ATT_RESULT for the caller. Any exception is only printed.
     */
    public void finishLocation() {
        try {
            if (mLocClient != null) {
                mLocClient.disableLocInForeground(true);
                mLocClient.unRegisterLocationListener(myListener);
                mLocClient.disableLocInForeground(true);
                mLocClient.stop();
            }
            if (mBaiduMap != null) {
                // 关闭定位图层
                mBaiduMap.setMyLocationEnabled(false);
                if (mMapView != null) {
                    mMapView.getMap().clear();
                    mMapView.onDestroy();
                    mMapView = null;
                }
            }

            startBD.recycle();
            finishBD.recycle();

            h.removeCallbacksAndMessages(null);
            h1.removeCallbacksAndMessages(null);
            h2.removeCallbacksAndMessages(null);
            setResult(AxxConstant.ATT_RESULT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 起点与终点图标
    BitmapDescriptor startBD = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_start_map);
    BitmapDescriptor finishBD = BitmapDescriptorFactory
            .fromResource(R.mipmap.icon_start_map);
    /**
     * The track shared by the location listener, the map drawing, the local snapshots and the
     * upload.
     */
    List<LatLng> points = new ArrayList<LatLng>();
    Polyline mPolyline;


    // 因虚假定位而结束时，销毁页面不再上传本次记录
    private boolean isFakeLocationFinish = false;

    public void showFakeLocationDialog() {
        // The dialog is built only once. Building it sets isFakeLocationFinish, so onDestroy will
        // not upload. It cannot be cancelled; its button closes the activity.
        if (fakeLocationDialog == null) {
            isFakeLocationFinish = true;
            fakeLocationDialog = new FakeLocationDialog(this);
            fakeLocationDialog.setMsg("当前位置数据异常，请检查后重新跑步");
            fakeLocationDialog.setPosTv("关闭跑步");
            fakeLocationDialog.setCancelable(false);
            fakeLocationDialog.setCanceledOnTouchOutside(false);
            fakeLocationDialog.setOnDialogListener(new FakeLocationDialog.OnDialogListener() {
                @Override
                public void onPosListener() {
                    fakeLocationDialog.dismiss();
                    finish();
                }
            });
        }
        // Shown only while the activity is in the foreground and not already showing, so repeated
        // fake fixes do not open extra dialogs.
        if (!fakeLocationDialog.isShowing() && isActive) {
            fakeLocationDialog.show();
        }
    }

    //运动过程中结束运动dialog对话框弹出与消失显示，dialog对话框文字提示和按钮

    public void showFinishDialog() {
        final FinishDailog dialog = new FinishDailog(this);
        dialog.setMsg(getResources().getString(R.string.sport_finish_dialog_msg));
        dialog.setNegTv(getResources().getString(R.string.sport_finish_dialog_finish));
        dialog.setPosTv(getResources().getString(R.string.sport_finish_dialog_continue));
        //点击Dialog外部不消失
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDialogListener(new FinishDailog.OnDialogListener() {
            @Override
            public void onNegListener() {
                // The finish choice for a short run marks a manual finish, closes the screen and
                // stops the timers and location. It then uploads and sets FINISH_STATE to 0. The
                // upload callbacks still open the end page.
                isHandFinsh = true;
                finish();
                finishSport();
                finishLocation();
                uploadData();

                GlobalPreference.putInt(SportMapActivity.this, AxxConstant.FINISH_STATE, 0);
                dialog.dismiss();
            }

            @Override
            public void onPosListener() {
                dialog.dismiss();
                // The continue choice restarts the blink, which stops by itself if the run is
                // active.
                showTxtHal();
            }
        });
        dialog.show();
    }

    //系统自带的返回键功能
//    重写onBackPress()方法监听Back键的按下事件
//    注意:
//        super.onBackPressed()会自动调用finish()方法,关闭当前Activity.
//        若要禁用Back键的话，不用调用super.onBackPressed方法即可.


    @Override
    public void onBackPressed() {
        //点击返回 变更状态栏皮肤
        if (isMap) {
            // super.onBackPressed is never called, so Back only leaves map mode and never closes
            // the activity.
            quitFullScreen();
            sport_map_rl.setVisibility(View.INVISIBLE);
            sport_data_rl.setVisibility(View.VISIBLE);
            isMap = false;
        }

    }

    private void setFullScreen() {
        //Android样式控制，设置全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    private void quitFullScreen() {
        //对Window对象的操作，清除全屏
        final WindowManager.LayoutParams attrs = getWindow().getAttributes();
        // Clears only the fullscreen bit that setFullScreen added and keeps the other window
        // flags.
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        //清除FLAG_LAYOUT_NO_LIMITS
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

    }

    /**
     * 格式化时成这样：00:00:00
     *
     * @param time 秒数
     * @return
     */
    public static String formatTimeS(long time) {
        // Hours are padded to two digits, followed by minutes and seconds. For example, 3725 s
        // gives "01:02:05". Hours of 100 or more print all their digits.
        StringBuffer sb = new StringBuffer();
        int temp = (int) (time / 3600);
        sb.append((time / 3600 < 10) ? "0" + temp + ":" : temp + ":");//小时
        temp = (int) (time % 3600 / 60);
        changeSeconds(time, temp, sb);
        return sb.toString();
    }public static String formatTimeS1(long time) {
        // Like formatTimeS, but shows hours and minutes only: 3725 s gives "01:02".
        StringBuffer sb = new StringBuffer();
        int temp = (int) (time / 3600);
        sb.append((time / 3600 < 10) ? "0" + temp + ":" : temp + ":");//小时
        temp = (int) (time % 3600 / 60);
        changeSeconds1(time, temp, sb);
        return sb.toString();
    }

    private static void changeSeconds(long time, int temp, StringBuffer sb) {
        // Appends zero-padded minutes and then seconds (time mod 60).
        sb.append((temp < 10) ? "0" + temp + ":" : temp + ":");//分钟
        temp = (int) (time % 3600 % 60);
        sb.append((temp < 10) ? "0" + temp : "" + temp);//秒
    }
    private static void changeSeconds1(long time, int temp, StringBuffer sb) {
        // Appends zero-padded minutes with no seconds part.
        sb.append((temp < 10) ? "0" + temp : "" + temp);//分钟
    }

    /**
     * The offline record built in uploadData's error branch; saveLoc writes nothing while it is
     * null.
     */
    private JSONObject data;

    /**
     * Request code that onRequestPermissionsResult matches for the storage permission.
     */
    private int SD_REQUST = 10;

    /**
     * Asks the server time first and uses it as endDate. It uploads a JSON array holding one
     * object: the ids, start and end dates, mile in km to two places, time in seconds, speed in
     * km/h, and the route.
     */
    public void uploadData() {
        Map<String, String> params = new HashMap<String, String>();
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(this, "http://app-server.example:8082/mobile/time/getServerTime.do", params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // This local endTime hides the field of the same name inside this callback.
                    String endTime = jsonObject.getJSONObject("data").getString("serverTime");//结束时间

                    JSONArray sportArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    try {
                        if (TextUtils.isEmpty(mMexerciseId)) {
                            json.put("exerciseId", "");
                        } else {
                            json.put("exerciseId", mMexerciseId);
                        }
                        if (TextUtils.isEmpty(mMemberId)) {
                            json.put("memberId", "");
                        } else {
                            json.put("memberId", mMemberId);
                        }
                        if (TextUtils.isEmpty(mRunningType)) {
                            json.put("runningType", "");
                        } else {
                            json.put("runningType", mRunningType);
                        }
                        // startTime holds epoch milliseconds, formatted here in the device's local
                        // time zone.
                        json.put("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
                        json.put("endDate", endTime);
                        json.put("mile", new BigDecimal(totalDistance).setScale(2, ROUND_HALF_UP).doubleValue());
                        json.put("time", sportTime);
                        json.put("speed", new BigDecimal(totalDistance / sportTime * 3600).setScale(2, ROUND_HALF_UP).doubleValue());

                        JSONArray jsonArray = new JSONArray();
                        for (int i = 0; i < points.size(); i++) {
                            LatLng latLng = points.get(i);
                            JSONObject jsonObject2 = new JSONObject();
                            jsonObject2.put("latitude", latLng.latitude);
                            jsonObject2.put("longitude", latLng.longitude);
                            jsonArray.put(jsonObject2);
                        }
                        // runningRoute is stored as a JSON string, so the route is nested as text
                        // rather than as an array.
                        json.put("runningRoute", jsonArray.toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Rethrown so that the outer catch takes the save-locally path.
                        throw e;
                    }
                    sportArray.put(json);
                    // The upload is sent with the userCode kept in GlobalPreference.
                    OkHttpHelper.getInstance().upLoadSport(GlobalPreference.getString(SportMapActivity.this, "userCode")
                            , sportArray.toString()).setOnOkhttpCallback(new OkHttpHelper.OnOkhttpCallback() {
                        @Override
                        public void onSuccess(String data) {
                            progressDismiss();
                            // On success, the local snapshot keyed by startTime is deleted and the
                            // server's id is passed to the end page.
                            FileUtil.deleteSportFile(startTime + "");
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                String sport_id=jsonObject.getString("id");
                                goToSportEndPage(sport_id);
                            } catch (Exception e) {

                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFail(String msg) {
                            // On upload failure: a toast, an attempt to save locally, then the end
                            // page with no id.
                            ToastUtils.showLong(msg);
                            checkSD();
                            progressDismiss();
                            goToSportEndPage(null);
                        }
                    });
                } catch (Exception e) {
                    ToastUtils.showLong(e.getMessage().toString());
                    checkSD();
                    progressDismiss();
                    goToSportEndPage(null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                ToastUtils.showLong(volleyError.toString());
                // If the server-time request fails, a record goes into data only when an earlier
                // endTime fetch succeeded. Its endDate is the current device time, and checkSD
                // then saves it.
                if (!StringUtils.isEmpty(endTime)) {
                    try {
                        JSONObject json1 = new JSONObject();
                        try {
                            if (TextUtils.isEmpty(mMexerciseId)) {
                                json1.put("exerciseId", "");
                            } else {
                                json1.put("exerciseId", mMexerciseId);
                            }
                            if (TextUtils.isEmpty(mMemberId)) {
                                json1.put("memberId", "");
                            } else {
                                json1.put("memberId", mMemberId);
                            }
                            if (TextUtils.isEmpty(mRunningType)) {
                                json1.put("runningType", "");
                            } else {
                                json1.put("runningType", mRunningType);
                            }
                            json1.put("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
                            json1.put("endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                            json1.put("mile", new BigDecimal(totalDistance).setScale(2, ROUND_HALF_UP).doubleValue());
                            json1.put("time", sportTime);
                            json1.put("speed", new BigDecimal(totalDistance / sportTime * 3600).setScale(2, ROUND_HALF_UP).doubleValue());

                            JSONArray jsonArray = new JSONArray();
                            for (int i = 0; i < points.size(); i++) {
                                LatLng latLng = points.get(i);
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("latitude", latLng.latitude);
                                jsonObject.put("longitude", latLng.longitude);
                                jsonArray.put(jsonObject);
                            }
                            json1.put("runningRoute", jsonArray.toString());
                            data = json1;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                checkSD();
                progressDismiss();
                goToSportEndPage(null);
            }
        });
    }

    private void goToSportEndPage(String id){
        // The id is appended as a query value. The web page is opened and this activity is closed.
        String url="http://app-server.example:8082/dist/#/sports/stop?id="+id;
        WebActivity.loadUrl(SportMapActivity.this, url);
        finish();
    }

    //保存未上传的运动数据
    public void saveLoc() {
        if (data == null) {
            return;
        }
        // The file is keyed by startTime, the same key a successful upload deletes.
        FileUtil.saveSportData(startTime + "", data.toString());
    }

    public void checkSD() {
        // From API 23, a missing storage permission is requested first, and saving waits for
        // onRequestPermissionsResult. Otherwise the record is saved at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_DENIED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, SD_REQUST);
            } else {
                saveLoc();
            }
        } else {
            saveLoc();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == SD_REQUST) {
            // Only the first requested permission and its result are checked.
            if (permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveLoc();
            } else {
                Toast.makeText(this, "sd卡没有权限，无法保存此次运动记录", Toast.LENGTH_SHORT).show();
            }
        }
    }


    public void showAnimation(final View view) {
        // Pivots on the view's centre. If the view has not been laid out yet, width and height are
        // 0 and the pivot falls on the top-left corner.
        float x = view.getWidth() / 2.0f;
        float y = view.getHeight() / 2.0f;
        // Scales from 0 to 1 over 300 ms, and the view is made visible when the animation ends.
        ScaleAnimation mShowAction = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, x, y);
        mShowAction.setDuration(300);
        // 设置动画监听器
        mShowAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(mShowAction);
    }

    public void hiddenAnimation(final View view) {
        float x = view.getWidth() / 2.0f;
        float y = view.getHeight() / 2.0f;
        // Scales from 1 to 0 over 300 ms, and the view becomes GONE when the animation ends.
        ScaleAnimation mHiddenAction = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, x, y);
        mHiddenAction.setDuration(300);
        // 监听动画
        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.setAnimation(mHiddenAction);
    }

    private void showProgressDialog(String textStr) {
        // textStr is ignored; RequestDialog shows its own spinner, which progressDismiss closes.
        RequestDialog.show(this);
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

    //保存实时定位数据
    public void timeSaveData() {
        // Requires at least one point and a nonzero clock, so the speed division below always has
        // a positive divisor.
        if (points.size() > 0 && sportTime > 0) {
            JSONObject json = new JSONObject();
            try {
                if (TextUtils.isEmpty(mMexerciseId)) {
                    json.put("exerciseId", "");
                } else {
                    json.put("exerciseId", mMexerciseId);
                }
                if (TextUtils.isEmpty(mMemberId)) {
                    json.put("memberId", "");
                } else {
                    json.put("memberId", mMemberId);
                }
                if (TextUtils.isEmpty(mRunningType)) {
                    json.put("runningType", "");
                } else {
                    json.put("runningType", mRunningType);
                }
                json.put("startDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(startTime));
                // endDate is the current device time, so each snapshot records how far the run had
                // got.
                json.put("endDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis()));
                json.put("mile", new BigDecimal(totalDistance).setScale(2, ROUND_HALF_UP).doubleValue());
                json.put("time", sportTime);
                json.put("speed", new BigDecimal(totalDistance / sportTime * 3600).setScale(2, ROUND_HALF_UP).doubleValue());

                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < points.size(); i++) {
                    LatLng latLng = points.get(i);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("latitude", latLng.latitude);
                    jsonObject.put("longitude", latLng.longitude);
                    jsonArray.put(jsonObject);
                }
                json.put("runningRoute", jsonArray.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            FileUtil.saveSportData(startTime + "", json.toString());
        }
    }
}
