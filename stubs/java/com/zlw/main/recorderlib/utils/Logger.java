// Stand-in for ZlwAudioRecorder (com.zlw.main.recorderlib): its logger, a format string with arguments to android.util.Log.
package com.zlw.main.recorderlib.utils;

import android.util.Log;

import java.util.IllegalFormatException;

public class Logger {
    public static boolean IsDebug = true;

    private static String format(String fmt, Object... args) {
        if (fmt == null) return "null";
        try {
            return args == null || args.length == 0 ? fmt : String.format(fmt, args);
        } catch (IllegalFormatException e) {
            return fmt;
        }
    }

    public static void d(String tag, String fmt, Object... args) { if (IsDebug) Log.d(tag, format(fmt, args)); }
    public static void i(String tag, String fmt, Object... args) { if (IsDebug) Log.i(tag, format(fmt, args)); }
    public static void w(String tag, String fmt, Object... args) { Log.w(tag, format(fmt, args)); }
    public static void e(String tag, String fmt, Object... args) { Log.e(tag, format(fmt, args)); }
}
