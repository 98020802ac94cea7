// Stand-in for the Hyphenate (Easemob) IM SDK: the surface a call's video is drawn on (no media here).
package com.hyphenate.media;

import android.content.Context;
import android.view.SurfaceView;

public class EMCallSurfaceView extends SurfaceView {
    public EMCallSurfaceView(Context context) {
        super(context);
    }
}
