// Stand-in for the Baidu Map SDK: an icon, from a resource (decoded when first drawn) or a bitmap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptor {
    private final int resId;
    private Bitmap bitmap;
    private boolean recycled;

    BitmapDescriptor(int resId, Bitmap bitmap) {
        this.resId = resId;
        this.bitmap = bitmap;
    }

    public int getResourceId() {
        return resId;
    }

    public Bitmap getBitmap(Context context) {
        if (recycled) return null;
        if (bitmap == null && resId != 0 && context != null) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        }
        return bitmap;
    }

    public void recycle() {
        recycled = true;
        bitmap = null;
    }
}
