package cn.edu.zalvedor.axx.source.utils;

/**
 * Executors of the app's data sources, i.e. {@link com.iflytek.askrobot.source.utils.AppExecutors}:
 * disk work on one background thread, results posted to the main thread.
 */
public class AppExecutors extends com.iflytek.askrobot.source.utils.AppExecutors {
}
