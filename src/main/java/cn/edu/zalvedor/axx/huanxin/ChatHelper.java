package cn.edu.zalvedor.axx.huanxin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.huanxin.ui.KickOutActivity;

/**
 * The IM session of the app: login state, the activities in front (pushActivity/popActivity),
 * the notifier for incoming messages and the reaction to losing the account (another device
 * logged in with it, or it was removed): the IM screens are closed with the kick-out broadcast
 * and the main screen is asked to go back to login.
 */
public class ChatHelper {

    private static final String TAG = "ChatHelper";

    private static ChatHelper instance;

    private Handler handler;
    private final List<Activity> activityList = new ArrayList<>();
    private Notifier notifier;
    private boolean connectionListenerAdded;

    private ChatHelper() {
    }

    public static synchronized ChatHelper getInstance() {
        if (instance == null) {
            instance = new ChatHelper();
        }
        return instance;
    }

    /**
     * Sets the looper on which the session's events are handled (the main one) and starts
     * listening to the IM connection.
     */
    public void initHandler(Looper looper) {
        handler = new Handler(looper);
        if (!connectionListenerAdded) {
            connectionListenerAdded = true;
            EMClient.getInstance().addConnectionListener(new EMConnectionListener() {
                @Override
                public void onConnected() {
                }

                @Override
                public void onDisconnected(final int error) {
                    if (error == EMError.USER_LOGIN_ANOTHER_DEVICE || error == EMError.USER_REMOVED) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                onUserException(error);
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * The account is no longer usable on this device: log out of IM (keeping the push binding, the
     * account being in use elsewhere), close the IM screens and let the main screen return to
     * login.
     */
    private void onUserException(int error) {
        Log.d(TAG, "user exception: " + error);
        logout(false);
        Context context = SocialApplication.applicationContext;
        if (context == null) {
            return;
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(KickOutActivity.ACTION_KICKOUT));
        Intent exit = new Intent(HomeActivity.BROACAST_EXITAPP);
        exit.setPackage(context.getPackageName());
        context.sendBroadcast(exit);
    }

    public boolean isLoggedIn() {
        return EMClient.getInstance().isLoggedInBefore();
    }

    /**
     * Logs out of IM. unbind: also unbind the device from the account's push.
     */
    public void logout(boolean unbind) {
        EMClient.getInstance().logout(unbind, new EMCallBack() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "logout: onSuccess");
            }

            @Override
            public void onError(int code, String error) {
                Log.d(TAG, "logout: onError " + code + " " + error);
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }

    public void pushActivity(Activity activity) {
        if (!activityList.contains(activity)) {
            activityList.add(0, activity);
        }
    }

    public void popActivity(Activity activity) {
        activityList.remove(activity);
    }

    public Notifier getNotifier() {
        if (notifier == null) {
            notifier = new Notifier();
        }
        return notifier;
    }

    /**
     * Tells the user of a new message by vibration and the notification tone, at most once per
     * second, and not while the ringer is silent.
     */
    public static class Notifier {

        private static final long[] VIBRATION_PATTERN = new long[]{0, 180, 80, 120};
        private long lastNotifyTime;
        private Ringtone ringtone;

        public void vibrateAndPlayTone(EMMessage message) {
            Context context = SocialApplication.applicationContext;
            if (context == null) {
                return;
            }
            long now = System.currentTimeMillis();
            if (now - lastNotifyTime < 1000) {
                return;
            }
            lastNotifyTime = now;
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT) {
                return;
            }
            Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) {
                vibrator.vibrate(VIBRATION_PATTERN, -1);
            }
            if (audioManager != null && audioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                if (ringtone == null) {
                    Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                    ringtone = RingtoneManager.getRingtone(context, uri);
                }
                if (ringtone != null && !ringtone.isPlaying()) {
                    ringtone.play();
                }
            }
        }
    }
}
