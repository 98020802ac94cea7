// Stand-in for the Tencent TBS (X5) SDK: settings, passed to the system WebView's settings.
package com.tencent.smtt.sdk;

public class WebSettings {
    public static final int LOAD_DEFAULT = -1;
    public static final int LOAD_NORMAL = 0;
    public static final int LOAD_CACHE_ELSE_NETWORK = 1;
    public static final int LOAD_NO_CACHE = 2;
    public static final int LOAD_CACHE_ONLY = 3;

    public enum LayoutAlgorithm { NORMAL, SINGLE_COLUMN, NARROW_COLUMNS }

    private final android.webkit.WebSettings s;

    WebSettings(android.webkit.WebSettings s) {
        this.s = s;
    }

    public void setJavaScriptEnabled(boolean v) { s.setJavaScriptEnabled(v); }
    public boolean getJavaScriptEnabled() { return s.getJavaScriptEnabled(); }
    public void setJavaScriptCanOpenWindowsAutomatically(boolean v) { s.setJavaScriptCanOpenWindowsAutomatically(v); }
    public void setCacheMode(int mode) { s.setCacheMode(mode); }
    public int getCacheMode() { return s.getCacheMode(); }
    public void setDomStorageEnabled(boolean v) { s.setDomStorageEnabled(v); }
    public void setDatabaseEnabled(boolean v) { s.setDatabaseEnabled(v); }
    public void setAllowFileAccess(boolean v) { s.setAllowFileAccess(v); }
    public void setUseWideViewPort(boolean v) { s.setUseWideViewPort(v); }
    public void setLoadWithOverviewMode(boolean v) { s.setLoadWithOverviewMode(v); }
    public void setSupportZoom(boolean v) { s.setSupportZoom(v); }
    public void setBuiltInZoomControls(boolean v) { s.setBuiltInZoomControls(v); }
    public void setDisplayZoomControls(boolean v) { s.setDisplayZoomControls(v); }
    public void setSupportMultipleWindows(boolean v) { s.setSupportMultipleWindows(v); }
    public void setGeolocationEnabled(boolean v) { s.setGeolocationEnabled(v); }
    public void setLoadsImagesAutomatically(boolean v) { s.setLoadsImagesAutomatically(v); }
    public void setDefaultTextEncodingName(String v) { s.setDefaultTextEncodingName(v); }
    public void setUserAgentString(String v) { s.setUserAgentString(v); }
    public String getUserAgentString() { return s.getUserAgentString(); }
    public void setTextZoom(int v) { s.setTextZoom(v); }
    public void setMediaPlaybackRequiresUserGesture(boolean v) { s.setMediaPlaybackRequiresUserGesture(v); }
    public void setMixedContentMode(int v) { s.setMixedContentMode(v); }
    public void setLayoutAlgorithm(LayoutAlgorithm v) { s.setLayoutAlgorithm(android.webkit.WebSettings.LayoutAlgorithm.valueOf(v.name())); }
    /** The application cache is gone from the system WebView; kept as a setting only. */
    public void setAppCacheEnabled(boolean v) { }
    public void setAppCachePath(String v) { }
    public void setAppCacheMaxSize(long v) { }
}
