// Stand-in for the Baidu Location SDK: the client. Fixes come from Android's LocationManager (GPS
// and/or network provider as the mode asks); each one is handed on as a BDLocation with the
// provider's type (61 GPS, 161 network), accuracy as radius, the mock flag as mock probability, and
// the city and address from Android's Geocoder where one is asked for and known. Coordinates are
// passed on as the provider gives them (no conversion to Baidu's bd09ll).
package com.baidu.location;

import android.app.Notification;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient {
    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new CopyOnWriteArrayList<BDAbstractLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private Notification foregroundNotification;

    private final LocationListener systemListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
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

    public LocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void registerLocationListener(BDAbstractLocationListener l) {
        if (l != null && !listeners.contains(l)) listeners.add(l);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener l) {
        listeners.remove(l);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * This stub only keeps the notification, and disableLocInForeground only drops it. The Baidu
     * SDK instead runs location in a foreground service that shows this notification, and
     * disableLocInForeground stops that service.
     */
    public void enableLocInForeground(int id, Notification notification) {
        foregroundNotification = notification;
    }

    public void disableLocInForeground(boolean removeNotification) {
        foregroundNotification = null;
    }

    private List<String> providers() {
        List<String> p = new ArrayList<String>();
        if (option.mode != LocationClientOption.LocationMode.Battery_Saving && option.openGps) {
            p.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            p.add(LocationManager.NETWORK_PROVIDER);
        }
        return p;
    }

    public void start() {
        if (started) return;
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : providers()) {
            try {
                lm.requestLocationUpdates(provider, Math.max(1000, option.scanSpan), 0f, systemListener, Looper.getMainLooper());
                Location last = lm.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            } catch (SecurityException | IllegalArgumentException e) {
                // no permission or no such provider: nothing from it
            }
        }
        if (best != null) deliver(best);
    }

    public void stop() {
        if (!started) return;
        started = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(systemListener);
    }

    public void restart() {
        stop();
        start();
    }

    private void deliver(Location l) {
        if (!started) return;
        BDLocation b = new BDLocation();
        b.setLatitude(l.getLatitude());
        b.setLongitude(l.getLongitude());
        b.setRadius(l.hasAccuracy() ? l.getAccuracy() : 0);
        b.setSpeed(l.hasSpeed() ? l.getSpeed() * 3.6f : 0);
        if (option.needDeviceDirect && l.hasBearing()) b.setDirection(l.getBearing());
        b.setLocType(LocationManager.GPS_PROVIDER.equals(l.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        b.setCoorType(option.coorType);
        b.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(l.getTime())));
        boolean mock = l.isFromMockProvider();
        b.setMockGpsStrategy(option.enableSimulateGps ? 0 : 1);
        b.setMockGpsProbability(mock ? 3 : 0);
        if (option.needAddress || option.needLocationDescribe) {
            try {
                List<Address> found = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    b.setCity(a.getLocality());
                    b.setAddrStr(a.getMaxAddressLineIndex() >= 0 ? a.getAddressLine(0) : null);
                    b.setLocationDescribe(a.getFeatureName());
                }
            } catch (Exception ignored) {
                // no geocoder: no address
            }
        }
        for (BDAbstractLocationListener listener : listeners) listener.onReceiveLocation(b);
        if (option.scanSpan < 1000) stop();
    }
}
