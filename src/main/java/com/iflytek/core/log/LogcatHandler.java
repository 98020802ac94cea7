/*
 * Forwards each message to logcat only when that priority's debug flag in the given configuration
 * is on; init does nothing.
 */
package com.iflytek.core.log;

import android.content.Context;
import android.util.Log;

public class LogcatHandler implements ILogHandler {

    @Override
    public void init(Context context) {

    }

    @Override
    public void log(int priority, String tag, String message, Configuration configuration) {
        if (configuration.debug(priority)) {
            Log.println(priority, tag, message);
        }
    }

}
