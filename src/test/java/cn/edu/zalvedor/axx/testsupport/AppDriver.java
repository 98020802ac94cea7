package cn.edu.zalvedor.axx.testsupport;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import cn.edu.zalvedor.axx.config.GlobalVariable;
import cn.edu.zalvedor.axx.source.Injection;
import cn.edu.zalvedor.axx.source.utils.RSAUtils;
import cn.edu.zalvedor.axx.util.PreferenceManager;

import com.iflytek.core.permission.PermissionActivity;
import com.iflytek.core.update.UpdateVersion;
import com.iflytek.core.volley.VolleyHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Plays the user and the device around the app under Robolectric: starts the screens the app starts,
 * answers runtime permission requests, lets time and the network run.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    /** Whether a permission request is granted (true) or refused (false). */
    public boolean grantPermissions = true;
    private final Set<Activity> started = new LinkedHashSet<>(), resumed = new LinkedHashSet<>();

    public AppDriver() {
        // The app's process-wide state outlives a test in this JVM (its preferences were made with
        // the first test's application): each test's app starts it anew, as a new process does.
        try {
            Field instance = PreferenceManager.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
            for (String list : new String[]{"updateDialogListenerList", "downloadListenerList", "updateListenerList"}) {
                Field f = UpdateVersion.class.getDeclaredField(list);
                f.setAccessible(true);
                ((List<?>) f.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        PreferenceManager.init(app);
        GlobalVariable.updateInfo = null;
        GlobalVariable.isUpdateTiped = false;
        GlobalVariable.isForceUpdate = false;
        GlobalVariable.isMobFromPush = false;
        GlobalVariable.isImFromPush = false;
        GlobalVariable.mobJumpUrl = "";
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle state) { }
            @Override public void onActivityStarted(Activity a) { started.add(a); }
            @Override public void onActivityResumed(Activity a) { resumed.add(a); }
            @Override public void onActivityPaused(Activity a) { resumed.remove(a); }
            @Override public void onActivityStopped(Activity a) { started.remove(a); }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle state) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }

    /**
     * Leaves the test's screens, newest first, as a user leaving the app does: each still shown is
     * paused and stopped, so that none of them hears the next test's events through the IM client
     * or the call client, which live on in this JVM. They are not destroyed: an answer still on its
     * way finds its screen, as it would in the app.
     */
    public void close() {
        List<Activity> shown = new ArrayList<>(started);
        Collections.reverse(shown);
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        for (Activity a : shown) {
            if (resumed.contains(a)) instrumentation.callActivityOnPause(a);
            instrumentation.callActivityOnStop(a);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public <T extends Activity> T start(Class<T> activityClass, Intent intent) {
        T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
        current = activity;
        return activity;
    }

    /**
     * Signs in as the app's login screen does (the data source stores the token); returns the
     * server's answer, or "error " and the message.
     */
    public String login(String userCode, String password) {
        String[] answer = new String[1];
        Injection.provideLotterysRepository(app).login(app, userCode, RSAUtils.publicEncrypt(password),
                new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        answer[0] = response;
                    }

                    @Override
                    public void onError(String msg) {
                        answer[0] = "error " + msg;
                    }
                });
        if (!runUntil(() -> answer[0] != null)) {
            throw new AssertionError("the login got no answer");
        }
        return answer[0];
    }

    /** Lets the main looper run for the given time, in small steps, with the network between them. */
    public void run(long millis) {
        for (long t = 0; t < millis; t += 50) {
            step(50, true);
        }
    }

    /** Runs until the condition holds (see idleUntil), starting the activities the app asks for. */
    public boolean runUntil(BooleanSupplier condition) {
        return until(condition, true);
    }

    /**
     * Lets the main looper and the network run, without starting the activities the app asks for,
     * until the condition holds or ten seconds of the app's time pass; returns whether it holds. A
     * loaded machine's network may need longer: then the looper runs on, with the app's clock held,
     * until twenty seconds have passed in fact.
     */
    public boolean idleUntil(BooleanSupplier condition) {
        return until(condition, false);
    }

    private boolean until(BooleanSupplier condition, boolean follow) {
        long end = System.currentTimeMillis() + 20_000;
        for (int i = 0; !condition.getAsBoolean() && (i < 200 || System.currentTimeMillis() < end); i++) {
            step(i < 200 ? 50 : 0, follow);
        }
        return condition.getAsBoolean();
    }

    private void step(long millis, boolean follow) {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        if (follow) {
            followStartedActivity();
        }
    }

    /**
     * Whether the app has asked for an activity of the class, not yet started; what it asked for
     * before that is passed over.
     */
    public boolean asked(Class<? extends Activity> cls) {
        for (Intent next; (next = shadowOf(app).peekNextStartedActivity()) != null; shadowOf(app).getNextStartedActivity()) {
            if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return true;
            }
        }
        return false;
    }

    /** Starts the activity the app last asked for, as the system would; permission requests are answered. */
    public void followStartedActivity() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || next.getComponent() == null) {
            return;
        }
        try {
            Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            if (cls == PermissionActivity.class) {
                answerPermissions(next);
            } else {
                start(cls, next);
            }
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void answerPermissions(Intent request) {
        String[] permissions = request.getStringArrayExtra(PermissionActivity.REQUEST_PERMISSIONS);
        if (grantPermissions) {
            shadowOf(app).grantPermissions(permissions);
        } else {
            shadowOf(app).denyPermissions(permissions);
        }
        PermissionActivity activity = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        int[] results = new int[permissions.length];
        java.util.Arrays.fill(results, grantPermissions ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        activity.onRequestPermissionsResult(1, permissions, results);
    }

    /** The dialog on screen, if any. */
    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** Fails unless the view is on screen as a person sees it: shown, with a size; returns it. */
    public static <T extends View> T seen(T view) {
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("no size: " + view, view.getWidth() > 0 && view.getHeight() > 0);
        return view;
    }

    /** Taps a view as a person does: only one that is shown with a size. */
    public static void tap(View view) {
        seen(view).performClick();
    }

    /** Taps a view of the current screen. */
    public void click(int id) {
        tap(current.findViewById(id));
    }
}
