// Stand-in for the Tencent TBS (X5) SDK: the SDK entry. No X5 core is ever loaded here, so web views
// use the system kernel, and openFileReader falls back to the system's viewer for the file type
// (an ACTION_VIEW intent), as the SDK does without its core.
package com.tencent.smtt.sdk;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

public class QbSdk {
    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback cb) {
        if (cb == null) return;
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cb.onCoreInitFinished();
                cb.onViewInitFinished(false);
            }
        });
    }

    public static boolean isTbsCoreInited() {
        return false;
    }

    /** -1: no such file; -5: nothing can show it; 3: handed to the system viewer. */
    public static int openFileReader(Context context, String filePath, HashMap<String, String> params,
                                     ValueCallback<String> callback) {
        File f = filePath == null ? null : new File(filePath);
        if (f == null || !f.isFile()) {
            if (callback != null) callback.onReceiveValue("filepath error");
            return -1;
        }
        String name = f.getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(f), mime == null ? "*/*" : mime);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (callback != null) callback.onReceiveValue("fileReaderClosed");
            return -5;
        }
        if (callback != null) callback.onReceiveValue("openFileReader open in default");
        return 3;
    }
}
