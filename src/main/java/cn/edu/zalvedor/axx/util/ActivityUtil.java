/*
 * Checks whether an activity class is the base activity of one of the running tasks. The class is
 * resolved to a ComponentName, which is compared with each task's baseActivity.
 */
package cn.edu.zalvedor.axx.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.List;

/**
 * Activity 工具
 */
public class ActivityUtil {

    /**
     * 判断 cls 是否为某个运行中任务的根 Activity（主页面是否存在）
     */
    public static boolean isExsitMianActivity(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // resolveActivity returns null when no activity matches the class, and the method then
        // returns false without querying tasks.
        ComponentName cmpName = intent.resolveActivity(context.getPackageManager());
        boolean flag = false;
        if (cmpName != null) {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // At most 10 tasks are examined.
            List<ActivityManager.RunningTaskInfo> taskInfoList = am.getRunningTasks(10);
            for (ActivityManager.RunningTaskInfo taskInfo : taskInfoList) {
                if (cmpName.equals(taskInfo.baseActivity)) {
                    flag = true;
                    break;
                }
            }
        }
        return flag;
    }
}
