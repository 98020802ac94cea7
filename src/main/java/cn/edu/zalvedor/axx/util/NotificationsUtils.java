/*
 * Checks whether the app may post notifications and, if not, can show a dialog that opens the
 * system notification settings for this app. The return value is the state at the moment of the
 * call. The dialog does not block, so a change the user makes in settings is not reflected in that
 * return value.
 */
package cn.edu.zalvedor.axx.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

/**
 * 通知权限检查
 */
public class NotificationsUtils {

    private static final String DEFAULT_MSG = "通知权限未开启，将无法收到消息提醒，是否前往设置开启？";

    /**
     * 检查通知是否开启
     *
     * @param activity   当前页面
     * @param msg        提示文字，为空时用默认提示
     * @param showDialog 未开启时是否提示前往设置
     * @return 通知是否开启
     */
    public static boolean checkNotificationOpend(final Activity activity, String msg, boolean showDialog) {
        // NotificationManagerCompat provides this check on older API levels as well.
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        // No dialog is shown for an activity that is finishing, since it could not be displayed
        // over a window that is going away.
        if (!enabled && showDialog && !activity.isFinishing()) {
            new AlertDialog.Builder(activity)
                    .setMessage(TextUtils.isEmpty(msg) ? DEFAULT_MSG : msg)
                    .setNegativeButton("取消", null)
                    .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openNotificationSetting(activity);
                        }
                    })
                    .show();
        }
        return enabled;
    }

    private static void openNotificationSetting(Activity activity) {
        Intent intent = new Intent();
        // From API 26 the app's own notification settings screen is opened with the package as an
        // extra. Earlier versions open the app details page, identified by a package URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }
}
