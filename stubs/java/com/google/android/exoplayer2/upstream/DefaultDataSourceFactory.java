// Stand-in for ExoPlayer 2.x (com.google.android.exoplayer2): data sources for file, asset, content and http(s) URIs (opened by
// the platform player here).
package com.google.android.exoplayer2.upstream;

import android.content.Context;

public class DefaultDataSourceFactory implements DataSource.Factory {
    private final Context context;
    private final String userAgent;

    public DefaultDataSourceFactory(Context context, String userAgent) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.userAgent = userAgent;
    }

    public Context getContext() { return context; }

    public String getUserAgent() { return userAgent; }

    @Override
    public DataSource createDataSource() {
        return new DataSource() {
        };
    }
}
