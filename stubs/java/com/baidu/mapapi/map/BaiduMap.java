// Stand-in for the Baidu Map SDK: the map model of a MapView. It keeps its overlays, the status
// (centre, zoom), the user's location layer and the listeners; a status change calls the
// status listener (start, change, finish) and redraws the view.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_CHANGE = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus.Builder().build();
    private OnMapStatusChangeListener statusListener;
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration =
            new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null);
    private MyLocationData locationData;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() { return uiSettings; }

    public MapStatus getMapStatus() { return status; }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener l) { statusListener = l; }

    public void setMapStatus(MapStatusUpdate update) {
        change(update, OnMapStatusChangeListener.REASON_DEVELOPER_CHANGE);
    }

    public void animateMapStatus(MapStatusUpdate update) {
        change(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    /**
     * The duration is ignored and the new status is applied at once, unlike the SDK, which
     * animates the change over the given milliseconds.
     */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        change(update, OnMapStatusChangeListener.REASON_API_ANIMATION);
    }

    /**
     * Calls the listener synchronously and switches status in one step, whereas the SDK's animated
     * changes report progress over time and finish later.
     */
    private void change(MapStatusUpdate update, int reason) {
        if (update == null) return;
        OnMapStatusChangeListener l = statusListener;
        if (l != null) {
            l.onMapStatusChangeStart(status);
            l.onMapStatusChangeStart(status, reason);
        }
        status = update.applyTo(status);
        if (l != null) {
            l.onMapStatusChange(status);
            l.onMapStatusChangeFinish(status);
        }
        changed();
    }

    public Overlay addOverlay(OverlayOptions options) {
        if (options == null) return null;
        Overlay o = options.newOverlay();
        o.map = this;
        overlays.add(o);
        changed();
        return o;
    }

    public List<Overlay> addOverlays(List<OverlayOptions> options) {
        List<Overlay> out = new ArrayList<Overlay>();
        for (OverlayOptions o : options) out.add(addOverlay(o));
        return out;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
        changed();
    }

    /** The overlays on the map, in the order they were added. */
    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void clear() {
        for (Overlay o : overlays) o.map = null;
        overlays.clear();
        changed();
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        changed();
    }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    public void setMyLocationConfiguration(MyLocationConfiguration c) {
        if (c != null) locationConfiguration = c;
    }

    public MyLocationConfiguration getLocationConfiguration() { return locationConfiguration; }

    /** Shows the user's position; in FOLLOWING and COMPASS mode the map centres on it. */
    public void setMyLocationData(MyLocationData data) {
        locationData = data;
        if (data != null && myLocationEnabled
                && locationConfiguration.locationMode != MyLocationConfiguration.LocationMode.NORMAL) {
            status = new MapStatus.Builder(status)
                    .target(new com.baidu.mapapi.model.LatLng(data.latitude, data.longitude)).build();
        }
        changed();
    }

    public MyLocationData getLocationData() { return locationData; }

    void changed() {
        if (view != null) view.redraw();
    }
}
