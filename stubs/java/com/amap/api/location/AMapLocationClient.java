// Stand-in for the AMap (Gaode) Location SDK: the client. Fixes come from Android's LocationManager (GPS
// and/or network provider as the mode asks; the last known fix first if cached fixes are allowed).
// A mock fix is refused unless the option allows mocks; no permission gives error 12. The address
// comes from Android's Geocoder where one is known. Listeners are called on the main looper.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AMapLocationClient {
    private final Context context;
    private final List<AMapLocationListener> listeners = new CopyOnWriteArrayList<AMapLocationListener>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private AMapLocation lastKnown;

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

    public AMapLocationClient(Context context) {
        if (context == null) throw new IllegalArgumentException("Context参数不能为null");
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option == null ? new AMapLocationClientOption() : option.clone();
    }

    public void setLocationListener(AMapLocationListener l) {
        if (l == null) throw new IllegalArgumentException("listener参数不能为null");
        if (!listeners.contains(l)) listeners.add(l);
    }

    public void unRegisterLocationListener(AMapLocationListener l) {
        listeners.remove(l);
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnown;
    }

    public void startLocation() {
        if (started) return;
        started = true;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) providers.add(LocationManager.GPS_PROVIDER);
        if (option.mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) providers.add(LocationManager.NETWORK_PROVIDER);
        Location best = null;
        boolean permitted = false;
        for (String provider : providers) {
            try {
                lm.requestLocationUpdates(provider, option.interval, 0f, systemListener, Looper.getMainLooper());
                permitted = true;
                Location last = lm.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime())) best = last;
            } catch (SecurityException e) {
                // no permission for this provider
            } catch (IllegalArgumentException e) {
                // no such provider
            }
        }
        if (!permitted) {
            AMapLocation err = new AMapLocation("lbs");
            err.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
            err.setErrorInfo("缺少定位权限");
            post(err);
            stopLocation();
        } else if (best != null && option.locationCacheEnable) {
            final Location cached = best;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    deliver(cached);
                }
            });
        }
    }

    public void stopLocation() {
        if (!started) return;
        started = false;
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        lm.removeUpdates(systemListener);
    }

    public void onDestroy() {
        stopLocation();
        listeners.clear();
    }

    private void deliver(Location l) {
        if (!started) return;
        // The coordinates are copied from the Android fix unchanged, so GPS fixes stay in WGS-84.
        // The AMap SDK instead reports fixes inside mainland China in its GCJ-02 system.
        AMapLocation a = new AMapLocation(l);
        if (l.isFromMockProvider() && !option.mockEnable) {
            a.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES);
            a.setErrorInfo("模拟定位结果已被拒绝");
        } else {
            a.setLocationType(LocationManager.GPS_PROVIDER.equals(l.getProvider())
                    ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_CELL);
            if (option.needAddress) {
                try {
                    List<Address> found = new Geocoder(context).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
                    if (found != null && !found.isEmpty()) {
                        Address ad = found.get(0);
                        a.setAddress(ad.getMaxAddressLineIndex() >= 0 ? ad.getAddressLine(0) : "");
                        a.setCity(ad.getLocality() == null ? "" : ad.getLocality());
                        a.setProvince(ad.getAdminArea() == null ? "" : ad.getAdminArea());
                        a.setDistrict(ad.getSubLocality() == null ? "" : ad.getSubLocality());
                    }
                } catch (Exception ignored) {
                    // no geocoder: no address
                }
            }
            lastKnown = a;
        }
        for (AMapLocationListener listener : listeners) listener.onLocationChanged(a);
        if (option.onceLocation) stopLocation();
    }

    private void post(final AMapLocation a) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (AMapLocationListener listener : listeners) listener.onLocationChanged(a);
            }
        });
    }
}
