/*
 * Contract for a log sink: init once with a Context, then receive each message.
 */
package com.iflytek.core.log;

import android.content.Context;

public interface ILogHandler {
	public void init(Context context);
	public void log(int priority, String tag, String message,Configuration configuration);
}
