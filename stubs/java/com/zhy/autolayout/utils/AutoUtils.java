// Stand-in for AutoLayout (com.zhy.autolayout.utils): scales a view's px sizes (layout size,
// margins, padding, text size) by screen width / design width, the design size being read from
// the manifest's meta-data design_width / design_height (or design_width_in_px /
// design_height_in_px). Without them, or done once already for a view, it changes nothing.
package com.zhy.autolayout.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AutoUtils {
    private static final int TAG_KEY = 0x7f0fa070;

    public static void autoSize(View view) {
        if (view == null || Boolean.TRUE.equals(view.getTag(TAG_KEY))) return;
        float ratio = ratio(view.getContext());
        if (ratio <= 0 || ratio == 1f) return;
        view.setTag(TAG_KEY, Boolean.TRUE);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            if (lp.width > 0) lp.width = Math.round(lp.width * ratio);
            if (lp.height > 0) lp.height = Math.round(lp.height * ratio);
            if (lp instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams m = (ViewGroup.MarginLayoutParams) lp;
                m.setMargins(Math.round(m.leftMargin * ratio), Math.round(m.topMargin * ratio),
                        Math.round(m.rightMargin * ratio), Math.round(m.bottomMargin * ratio));
            }
            view.setLayoutParams(lp);
        }
        view.setPadding(Math.round(view.getPaddingLeft() * ratio), Math.round(view.getPaddingTop() * ratio),
                Math.round(view.getPaddingRight() * ratio), Math.round(view.getPaddingBottom() * ratio));
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * ratio);
        }
    }

    /**
     * Returns the design value unscaled, unlike AutoLayout, which scales it by screen width over
     * design width as autoSize does here.
     */
    public static int getPercentWidthSize(int designPx) {
        return designPx;
    }

    private static float ratio(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle md = ai.metaData;
            if (md == null) return 0;
            int designWidth = md.getInt("design_width", md.getInt("design_width_in_px", 0));
            if (designWidth <= 0) return 0;
            return context.getResources().getDisplayMetrics().widthPixels / (float) designWidth;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
