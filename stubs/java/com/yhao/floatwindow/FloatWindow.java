// Stand-in for FloatWindow (com.yhao.floatwindow): floating views kept by tag ("default" when none
// is given); each is added to the WindowManager as an application overlay when shown and removed
// when hidden. get() gives null until one was built, as the library does.
package com.yhao.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

public class FloatWindow {
    private static final String DEFAULT_TAG = "default_float_window_tag";
    private static final Map<String, IFloatWindow> WINDOWS = new HashMap<String, IFloatWindow>();

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static synchronized IFloatWindow get(String tag) {
        return WINDOWS.get(tag);
    }

    public static synchronized void destroy(String tag) {
        IFloatWindow w = WINDOWS.remove(tag);
        if (w != null) w.hide();
    }

    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    public static B with(Context context) {
        return new B(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public static class B {
        private final Context context;
        private View view;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;
        private int x, y;
        private String tag = DEFAULT_TAG;
        /**
         * Set by setDesktopShow but never read, so a shown window stays up when the app goes to
         * the background; in FloatWindow, false (the default) keeps the window only over the app's
         * own activities.
         */
        private boolean desktopShow;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) { this.view = view; return this; }
        public B setView(int layoutId) { this.view = LayoutInflater.from(context).inflate(layoutId, null); return this; }
        public B setWidth(int width) { this.width = width; return this; }
        public B setHeight(int height) { this.height = height; return this; }
        public B setX(int x) { this.x = x; return this; }
        public B setY(int y) { this.y = y; return this; }
        public B setTag(String tag) { this.tag = tag; return this; }
        public B setDesktopShow(boolean show) { this.desktopShow = show; return this; }

        public void build() {
            if (view == null) throw new IllegalArgumentException("View has not been set!");
            synchronized (FloatWindow.class) {
                // Windows are per process; one built for another Application object (a new process, as
                // when a test host recreates the application) is replaced.
                IFloatWindow old = WINDOWS.get(tag);
                if (old != null && ((Window) old).context == context) throw new IllegalArgumentException("FloatWindow of this tag has been added, Please set a new tag for the new FloatWindow");
                WINDOWS.put(tag, new Window(context, view, width, height, x, y));
            }
        }
    }

    private static final class Window implements IFloatWindow {
        private final Context context;
        private final WindowManager wm;
        private final View view;
        private final WindowManager.LayoutParams params;
        private boolean showing;

        Window(Context context, View view, int width, int height, int x, int y) {
            this.context = context;
            this.wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.view = view;
            int type = Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_PHONE;
            params = new WindowManager.LayoutParams(width, height, type,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.RGBA_8888);
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = x;
            params.y = y;
        }

        @Override
        public void show() {
            if (showing) return;
            wm.addView(view, params);
            showing = true;
        }

        @Override
        public void hide() {
            if (!showing) return;
            wm.removeView(view);
            showing = false;
        }

        @Override
        public boolean isShowing() { return showing; }

        @Override
        public View getView() { return view; }

        @Override
        public int getX() { return params.x; }

        @Override
        public int getY() { return params.y; }
    }
}
