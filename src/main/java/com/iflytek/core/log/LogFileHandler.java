/*
 * Appends formatted log lines to one file per day on a background looper thread. log formats each
 * message and queues it in historyList under a class-wide lock until the thread's handler exists,
 * then hands every queued line to that handler, which first deletes expired files in the log
 * directory and then appends the line to the current day's file.
 */
package com.iflytek.core.log;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.iflytek.core.utils.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class LogFileHandler implements ILogHandler {

	private static final String TAG = LogFileHandler.class.getSimpleName();

	private SimpleDateFormat logDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

	private SimpleDateFormat logFileDateFormat = new SimpleDateFormat("yyyy-MM-dd");

	private IOHandler handler;

	// 缓存历史log
	private ArrayList<String> historyList = new ArrayList<String>();

	private Context context;

	// log存储路径
	private File logFilePath;

	@Override
	public void init(Context context) {
		this.context = context;
		// The directory is read from the shared Configuration only here, so a path set after init
		// does not take effect for this handler.
		logFilePath = Configuration.defaut().logFilePath;
		obtainLogFilePath();
		// The handler field is assigned on the new thread, so messages logged before it is ready
		// stay buffered in historyList.
		new IOThread().start();
	}

	@Override
	public void log(int priority, String tag, String message, Configuration configuration) {
		if (configuration.storage) {
			if (logFilePath == null) {
				Log.e(TAG, "Can not obtain legal log file path!!!");
			} else {
				// Buffered messages keep the priority and tag they were logged with.
				synchronized (LogFileHandler.class) {
					historyList.add(formatLogString(priority2String(priority), tag, message));
					if (handler != null) {
						for (String tempStr : historyList) {
							Message msg = handler.obtainMessage();
							msg.obj = tempStr;
							handler.sendMessage(msg);
						}
						historyList.clear();
					}
				}
			}
		}
	}

	private String priority2String(int priority) {
		String[] priority2StringArray = { "V", "D", "I", "W", "E" , "A"};
		// Shifts by Log.VERBOSE (2), e.g. Log.WARN (5) becomes "W" at index 3.
		return priority2StringArray[priority - 2];
	}

	private String formatLogString(String level, String tag, String content) {
		StringBuilder builder = new StringBuilder(logDateFormat.format(new Date()));
		builder.append(" " + android.os.Process.myPid() + "-" + android.os.Process.myTid());
		builder.append("/" + context.getPackageName());
		// A finished line reads like "<timestamp> 1234-5678/<package> I/Tag: text" followed by
		// CRLF.
		builder.append(" " + level + "/" + tag + ": ");
		builder.append(content);
		builder.append("\r\n");
		return builder.toString();
	}

	private void obtainLogFilePath() {
		if (logFilePath == null) {
			String pathString = FileUtils.getSDCardPath();
			if (pathString == null) {
				pathString = context.getFilesDir().getAbsolutePath();
			}
			// Falls back to the app's files directory when no SD card path is available, then
			// appends log/<package name>.
			pathString += File.separator + "log" + File.separator + context.getPackageName();
			logFilePath = new File(pathString);
		}
		if (!FileUtils.createOrExistsDir(logFilePath)) {
			Log.e(TAG, "Failed to create logFilePathDir");
		}
	}

	private boolean deleteLogFiles() {
		boolean ret = false;
		if (logFilePath != null) {

			List<File> fileList = FileUtils.listFilesInDir(logFilePath);
			if (fileList != null) {
				for (File f : fileList) {
					long lastModifyTime = f.lastModified();
					long currentTime = new Date().getTime();
					long expiredTime = Configuration.defaut().expiredTime;
					// With the default 7-day expiry, a file last modified eight days ago is
					// deleted on the next write.
					if (lastModifyTime + expiredTime < currentTime) {
						if (!FileUtils.deleteFile(f)) {
							Log.e(TAG, "Failed to delete log file: " + f.getName());
						} else {
							ret = true;
							Log.i(TAG, "Success to delete log file: " + f.getName());
						}
					}
				}
			}
		}
		return ret;
	}

	class IOThread extends Thread {
		@Override
		public void run() {
			// Gives this thread its own message queue; loop() then blocks for the life of the
			// thread, handling queued lines.
			Looper.prepare();
			handler = new IOHandler(Looper.myLooper());
			Looper.loop();
		}
	}

	class IOHandler extends Handler {
		public IOHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// The expiry scan runs before every single write, not once per day.
			deleteLogFiles();
			String date = logFileDateFormat.format(new Date());
			String logfilePathStr = logFilePath + File.separator + date + ".log";
			FileUtils.writeFileFromString(logfilePathStr, msg.obj + "", true);
		}

	}
}
