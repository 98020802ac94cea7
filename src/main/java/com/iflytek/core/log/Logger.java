/*
 * Singleton front end that fans each message out to its registered handlers, by default a logcat
 * handler and a daily file handler. Its configuration is the shared Configuration.defaut()
 * instance, so its fluent setters change settings every handler reads. The static shortcuts need
 * init to have run first, otherwise sInstance is null and they throw NullPointerException; the
 * variants taking a storage flag pass a cloned configuration so the override applies to that one
 * message only.
 */
package com.iflytek.core.log;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.iflytek.core.R;
import com.iflytek.core.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

public final class Logger {

	private static Logger sInstance;
	private static final String TAG = Logger.class.getSimpleName();

	private ArrayList<ILogHandler> logHandlers = new ArrayList<ILogHandler>();

	/**
	 * Bound to the looper of the thread that constructs the Logger, which toast and alert post to;
	 * that thread must have a Looper or construction throws.
	 */
	private Handler mHandler = new Handler();

	private Configuration configuration;

	private Context context;

	private Logger(Context context) {
		// Construction fails with a RuntimeException unless the manifest requests
		// WRITE_EXTERNAL_STORAGE; this checks the declaration, not a runtime grant.
		if (!checkPermission(context)) {
			throw new RuntimeException("Please add permission " + Manifest.permission.WRITE_EXTERNAL_STORAGE
					+ " before use!!!");
		}
		// context must be set before the handlers are added, because addLogHandler passes it to
		// each handler's init.
		this.context = context;
		// tag(TAG) sets the shared default's tag to "Logger", replacing any tag set there earlier.
		this.configuration = Configuration.defaut().tag(TAG);
		addLogHandler(new LogcatHandler());
		addLogHandler(new LogFileHandler());
	}

	/**
	 * Only the first call's context is used; later calls return the existing instance.
	 */
	public synchronized static Logger init(Context context) {
		if (sInstance == null) {
			sInstance = new Logger(context);
		}
		return sInstance;
	}

	/**
	 * Duplicates by equals are ignored, so init runs once per distinct handler.
	 */
	public void addLogHandler(ILogHandler handler) {
		if (!logHandlers.contains(handler)) {
			logHandlers.add(handler);
			handler.init(context);
		}
	}

	public void removeLogHandler(ILogHandler handler) {
		logHandlers.remove(handler);
	}

	public Logger storage(boolean storage) {
		this.configuration.storage(storage);
		return this;
	}

	public Logger tag(String tag) {
		this.configuration.tag(tag);
		return this;
	}

	public Logger debug(boolean debug) {
		this.configuration.debug(debug);
		return this;
	}

	public Logger debug(int priority,boolean debug) {
		this.configuration.debug(priority,debug);
		return this;
	}

	public Logger expiredTime(long expiredTime) {
		this.configuration.expiredTime(expiredTime);
		return this;
	}

	public Logger logFilePath(File logFilePath) {
		this.configuration.logFilePath(logFilePath);
		return this;
	}

	private void log(int priority, String tag, String message) {
		log(priority, tag, message, configuration);
	}

	/**
	 * Handlers run in registration order, logcat before file by default.
	 */
	private void log(int priority, String tag, String message, Configuration configuration) {
		Iterator<ILogHandler> iterator = logHandlers.iterator();
		while (iterator.hasNext()) {
			ILogHandler logFileHandler = iterator.next();
			logFileHandler.log(priority, tag, message, configuration);
		}
	}

	/**
	 * If the package lookup fails or the app requests no permissions, so requestedPermissions is
	 * null, the exception is caught and the result is false.
	 */
	private boolean checkPermission(Context context) {
		boolean ret = false;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo info = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);

			String[] permissions = info.requestedPermissions;
			for (String s : permissions) {
				Log.d(TAG, s);
				if (s.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
					ret = true;
					break;
				}
			}

		} catch (Exception e) {
			ret = false;
		} finally {
			return ret;
		}
	}

	/**
	 * Clones before setting storage so the shared configuration's storage flag is left unchanged.
	 */
	public static void i(String tag, String msg, boolean storage) {
		sInstance.log(Log.INFO, tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void v(String tag, String msg, boolean storage) {
		sInstance.log(Log.VERBOSE, tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void e(String tag, String msg, boolean storage) {
		sInstance.log(Log.ERROR, tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void d(String tag, String msg, boolean storage) {
		sInstance.log(Log.DEBUG, tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void w(String tag, String msg, boolean storage) {
		sInstance.log(Log.WARN, tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void a(String tag, String msg, boolean storage) {
		sInstance.log(Log.ASSERT, tag, msg, sInstance.configuration.clone().storage(storage));
	}

	/**
	 * Uses the current default tag from the shared configuration.
	 */
	public static void i(String msg, boolean storage) {
		sInstance.log(Log.INFO, sInstance.configuration.tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void v(String msg, boolean storage) {
		sInstance.log(Log.VERBOSE, sInstance.configuration.tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void e(String msg, boolean storage) {
		sInstance.log(Log.ERROR, sInstance.configuration.tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void d(String msg, boolean storage) {
		sInstance.log(Log.DEBUG, sInstance.configuration.tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void w(String msg, boolean storage) {
		sInstance.log(Log.WARN, sInstance.configuration.tag, msg, sInstance.configuration.clone().storage(storage));
	}

	public static void a(String msg, boolean storage) {
		sInstance.log(Log.ASSERT, sInstance.configuration.tag, msg, sInstance.configuration.clone().storage(storage));
	}

	/**
	 * These forms log with the shared configuration as it stands, including its storage flag.
	 */
	public static void i(String tag, String msg) {
		sInstance.log(Log.INFO, tag, msg);
	}

	public static void v(String tag, String msg) {
		sInstance.log(Log.VERBOSE, tag, msg);
	}

	public static void e(String tag, String msg) {
		sInstance.log(Log.ERROR, tag, msg);
	}

	public static void d(String tag, String msg) {
		sInstance.log(Log.DEBUG, tag, msg);
	}

	public static void w(String tag, String msg) {
		sInstance.log(Log.WARN, tag, msg);
	}

	public static void a(String tag, String msg) {
		sInstance.log(Log.ASSERT, tag, msg);
	}

	public static void i(String msg) {
		i(sInstance.configuration.tag, msg);
	}

	public static void v(String msg) {
		v(sInstance.configuration.tag, msg);
	}

	public static void e(String msg) {
		e(sInstance.configuration.tag, msg);
	}

	public static void d(String msg) {
		d(sInstance.configuration.tag, msg);
	}

	public static void w(String msg) {
		w(sInstance.configuration.tag, msg);
	}

	public static void a(String msg) {
		a(sInstance.configuration.tag, msg);
	}

	/**
	 * Shown only while the global debug flag is on; the per-priority flags are not consulted.
	 */
	public static void toast(final String message) {
		if (sInstance.configuration.debug) {
			sInstance.mHandler.post(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showShort(message);
				}
			});
		}
	}

	/**
	 * The dialog is built on the Logger's handler thread using the context passed to init.
	 */
	public static void alert(final String message) {
		if (sInstance.configuration.debug) {
			sInstance.mHandler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(sInstance.context);
					builder.setTitle(R.string.logger_alert_debug_title);
					builder.setMessage(message);
					builder.setPositiveButton(R.string.logger_alert_debug_button_ok, null);
					AlertDialog dialog = builder.create();
					// Uses an overlay window type so the dialog is not tied to an activity
					// window.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						// Without overlay permission on Android 8.0 and later the message falls
						// back to a short toast.
						if (!Settings.canDrawOverlays(sInstance.context)) {
							ToastUtils.showShort(message);
							return;
						}
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
					} else {
						// Before Android 8.0 the older system alert window type is used.
						dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
					}
					dialog.show();
				}
			});
		}
	}
		
}
