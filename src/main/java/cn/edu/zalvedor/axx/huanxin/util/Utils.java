package cn.edu.zalvedor.axx.huanxin.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class Utils {

    /**
     * Colours every occurrence of key in text with colorHex (e.g. "#0195ff"). The search starts at
     * index start; at most max occurrences are coloured, 0 meaning all. A null text gives an empty
     * string; a null or empty key leaves the text plain.
     */
    public static SpannableString highlight(String text, String key, String colorHex, int start, int max) {
        if (text == null) {
            text = "";
        }
        SpannableString span = new SpannableString(text);
        if (TextUtils.isEmpty(key)) {
            return span;
        }
        int color = Color.parseColor(colorHex);
        int count = 0;
        int index = text.indexOf(key, Math.max(start, 0));
        while (index >= 0 && (max == 0 || count < max)) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            count++;
            index = text.indexOf(key, index + key.length());
        }
        return span;
    }

    /**
     * Hides the soft keyboard of the activity's focused view. Other contexts have no window here,
     * so nothing happens for them.
     */
    public static void hideKeyBoard(Context context) {
        if (!(context instanceof Activity)) {
            return;
        }
        View focus = ((Activity) context).getCurrentFocus();
        if (focus == null) {
            focus = ((Activity) context).getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
