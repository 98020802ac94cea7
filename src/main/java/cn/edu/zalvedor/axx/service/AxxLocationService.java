/*
 * Registers one listener for system location updates per service life and unregisters it in
 * onDestroy. Each start first moves the service to the foreground. It then either stops (no
 * intent, or flag false) or stores the data string and starts updates. Fixes are only logged
 * together with the stored status. START_STICKY lets the system restart the service after a kill,
 * and such a restart with a null intent then stops it.
 */
package cn.edu.zalvedor.axx.service;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.util.NotificationUtils;

/**
 * 前台定位服务：HomeActivity 取到学生状态（queryStudentStatus.do 的 data）后以 flag=true 启动，
 * 之后持续接收系统定位；flag 为 false 时停止
 */
public class AxxLocationService extends Service {

    private static final String TAG = "AxxLocationService";
    private static final int NOTIFICATION_ID = 1001;
    /**
     * 60 * 1000 = 60000 ms, a minimum interval passed to the provider; MIN_DISTANCE is in metres.
     */
    private static final long MIN_TIME = 60 * 1000;
    private static final float MIN_DISTANCE = 10;

    private LocationManager mLocationManager;
    private boolean mLocating;
    /** 学生状态（启动时的 data） */
    private String mStudentStatus;

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.d(TAG, "location " + location.getLatitude() + "," + location.getLongitude() + " status " + mStudentStatus);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        mLocationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs before the flag check, so even a stop request enters the foreground briefly; a
        // service started with startForegroundService on Android 8 and later must call this in
        // time.
        startForeground(NOTIFICATION_ID, buildNotification());
        if (intent == null || !intent.getBooleanExtra("flag", false)) {
            stopSelf();
            return START_NOT_STICKY;
        }
        mStudentStatus = intent.getStringExtra("data");
        startLocation();
        // A later start with flag true updates the status but does not register again, because
        // startLocation returns while mLocating is set.
        return START_STICKY;
    }

    private Notification buildNotification() {
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O a notification needs a channel, which NotificationUtils supplies;
            // older versions build it directly.
            builder = new NotificationUtils(this).getAndroidChannelNotification(getString(R.string.app_name), "正在定位");
        } else {
            builder = new Notification.Builder(this)
                    .setContentTitle(getString(R.string.app_name))
                    .setContentText("正在定位")
                    .setSmallIcon(R.drawable.ic_launcher);
        }
        return builder.build();
    }

    @SuppressLint("MissingPermission")
    private void startLocation() {
        if (mLocating || mLocationManager == null) {
            return;
        }
        // With neither fine nor coarse location granted it only logs, and the service stays in the
        // foreground without updates.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            Log.w(TAG, "no location permission");
            return;
        }
        // Registers GPS and network wherever each exists, GPS only with fine permission; the one
        // listener may then get fixes from both.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (mLocationManager.getAllProviders().contains(provider)
                    && (!LocationManager.GPS_PROVIDER.equals(provider)
                    || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)) {
                mLocationManager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, mLocationListener);
                // Set if at least one provider was registered, so with none usable a later start
                // tries again.
                mLocating = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Guarded so removeUpdates runs only if something was registered.
        if (mLocating) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocating = false;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
