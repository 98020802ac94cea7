package cn.edu.zalvedor.axx.huanxin.util;

import android.content.Context;
import android.widget.Toast;

/**
 * 弹窗帮助类
 *
 */
public class ToastUtils {

    /**
     * 显示长时间Toast
     *
     * @param c   上下文对象
     * @param msg 文本内容
     */
    public static void showLongToast(Context c, String msg) {
        // A new Toast is made on every call, so repeated calls queue one after another.
        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示长时间Toast，使用资源的id
     *
     * @param c   上下文对象
     * @param msg 资源id
     */
    public static void showLongToast(Context c, int msg) {
        // msg is a string resource id, not text. An id missing from the resources throws when the
        // text is looked up.
        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
    }

    /**
     * 显示短时间Toast
     *
     * @param c   上下文对象
     * @param msg 文本内容
     */
    public static void showShortToast(Context c, String msg) {
        // Same as showLongToast but with the short duration.
        Toast.makeText(c, msg, Toast.LENGTH_SHORT).show();
    }
}
