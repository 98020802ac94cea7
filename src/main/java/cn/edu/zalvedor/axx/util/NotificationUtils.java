/*
 * A ContextWrapper that registers one notification channel when it is constructed and then builds
 * notifications for that channel. NotificationChannel and the Builder constructor that takes a
 * channel exist only from API 26. Callers therefore need that SDK level before creating the
 * wrapper. Creating a channel whose ID already exists does not add a duplicate, so the wrapper can
 * be constructed repeatedly.
 */
package cn.edu.zalvedor.axx.util;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import cn.edu.zalvedor.axx.R;

/**
 * Android 8 起前台定位通知需要的通知渠道
 */
@TargetApi(Build.VERSION_CODES.O)
public class NotificationUtils extends ContextWrapper {

    /**
     * Notification settings are stored per channel ID, so changing this ID creates a new channel
     * and leaves the user's settings on the old one.
     */
    public static final String ANDROID_CHANNEL_ID = "cn.edu.zalvedor.axx.location";
    public static final String ANDROID_CHANNEL_NAME = "后台定位";

    private NotificationManager mManager;

    public NotificationUtils(Context base) {
        super(base);
        createChannels();
    }

    private void createChannels() {
        NotificationChannel channel = new NotificationChannel(ANDROID_CHANNEL_ID, ANDROID_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT);
        // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        getManager().createNotificationChannel(channel);
    }

    private NotificationManager getManager() {
        // The service is fetched once and reused.
        if (mManager == null) {
            mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }

    public Notification.Builder getAndroidChannelNotification(String title, String body) {
        // The Builder is returned rather than a built Notification, so callers can add more fields
        // before building it. setAutoCancel removes the notification when it is tapped.
        return new Notification.Builder(getApplicationContext(), ANDROID_CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(body)
                .setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true);
    }
}
