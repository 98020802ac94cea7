/*
 * Checks an Intent's extras for the keys f, t and m. It returns false for a null intent, for
 * missing extras, or when any of the keys is absent.
 */
package cn.edu.zalvedor.axx.util;

import android.content.Intent;
import android.os.Bundle;

/**
 * 推送工具
 */
public class MobPushUtils {

    /**
     * 是否由环信离线推送的通知启动：环信推送的扩展字段带有发送方 f、接收方 t 和消息 id m
     */
    public static boolean isImPush(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle bundle = intent.getExtras();
        // containsKey tests only that a key is present, so a key mapped to null still counts.
        return bundle != null && bundle.containsKey("f") && bundle.containsKey("t") && bundle.containsKey("m");
    }
}
