/*
 * Keeps the latest GNSS satellite counts and the latest GPS fix in one instance shared by the
 * whole process. register adds a satellite-status callback on the main looper, and each update
 * overwrites the two counters. notifyLocation stores a fix passed in by the caller and logs it
 * with those counters. Call register first for the counts to change; until then they stay 0.
 * unRegister stops the updates but keeps the last values.
 */
package cn.edu.zalvedor.axx.ability.gps;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.util.Log;

/**
 * 统计系统 GPS 信息：可见和用于定位的卫星数（GnssStatus），以及最近一次 GPS 定位（notifyLocation）
 */
public class GpsStatusProxy {

    private static final String TAG = "GpsStatusProxy";
    /**
     * Created by the first getInstance call and held for the life of the process.
     */
    private static GpsStatusProxy sInstance;

    private final Context mContext;
    private final LocationManager mLocationManager;
    /**
     * Holds the system's answer to registration, so a refused registration leaves it false and
     * register can be tried again.
     */
    private boolean mRegistered;
    private int mSatelliteCount;
    private int mUsedInFixCount;
    private Location mLastLocation;

    private final GnssStatus.Callback mGnssCallback = new GnssStatus.Callback() {
        @Override
        public void onStarted() {
            Log.d(TAG, "gps started");
        }

        @Override
        public void onStopped() {
            Log.d(TAG, "gps stopped");
        }

        @Override
        public void onSatelliteStatusChanged(GnssStatus status) {
            // Counts the satellites the receiver used in the current fix. For example, 12 visible
            // with 7 used stores 12 and 7.
            int used = 0;
            for (int i = 0; i < status.getSatelliteCount(); i++) {
                if (status.usedInFix(i)) {
                    used++;
                }
            }
            mSatelliteCount = status.getSatelliteCount();
            mUsedInFixCount = used;
        }
    };

    private GpsStatusProxy(Context context) {
        // Keeps the application context so that this long-lived instance does not hold an
        // activity.
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public static synchronized GpsStatusProxy getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GpsStatusProxy(context);
        }
        return sInstance;
    }

    /** 开始接收卫星状态（需要定位权限） */
    @SuppressLint("MissingPermission")
    public void register() {
        // A second registration is skipped, and nothing is registered when there is no location
        // service.
        if (mRegistered || mLocationManager == null) {
            return;
        }
        // Without fine location permission, register returns quietly and the counters keep their
        // last values.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mRegistered = mLocationManager.registerGnssStatusCallback(mGnssCallback, new Handler(Looper.getMainLooper()));
    }

    public void unRegister() {
        if (mRegistered) {
            mLocationManager.unregisterGnssStatusCallback(mGnssCallback);
            mRegistered = false;
        }
    }

    /** 系统 GPS 的一次定位 */
    public void notifyLocation(Location location) {
        mLastLocation = location;
        Log.d(TAG, "fix " + location.getLatitude() + "," + location.getLongitude()
                + " accuracy " + location.getAccuracy() + ", satellites " + mUsedInFixCount + "/" + mSatelliteCount);
    }
}
