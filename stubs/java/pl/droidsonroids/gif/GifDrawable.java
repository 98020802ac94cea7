// Stand-in for android-gif-drawable (pl.droidsonroids.gif): an animated GIF without the native decoder. The GIF's blocks
// are read in Java for its size, frame count, frame delays and loop count; the timing (frames,
// loops, seekTo, listeners at the end of each loop) runs on the main looper as the original's
// does, while the picture drawn is the first frame, decoded by BitmapFactory and scaled to the
// bounds.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {
    private final int width, height;
    private final int[] delays;
    private int loopCount;
    private final Bitmap firstFrame;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<AnimationListener>();
    private boolean running;
    private int frame;
    private int loopsDone;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            frame++;
            if (frame >= delays.length) {
                frame = 0;
                loopsDone++;
                for (AnimationListener l : listeners) l.onAnimationCompleted(loopsDone - 1);
                if (loopCount != 0 && loopsDone >= loopCount) {
                    running = false;
                    frame = delays.length - 1;
                    invalidateSelf();
                    return;
                }
            }
            invalidateSelf();
            handler.postAtTime(this, this, SystemClock.uptimeMillis() + delays[frame]);
        }
    };

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        this(read(res.openRawResource(id)));
    }

    public GifDrawable(String filePath) throws IOException {
        this(read(new FileInputStream(new File(filePath))));
    }

    public GifDrawable(byte[] bytes) throws IOException {
        int[] size = new int[3];
        List<Integer> d = new ArrayList<Integer>();
        parse(bytes, size, d);
        width = size[0];
        height = size[1];
        loopCount = size[2];
        delays = new int[d.size()];
        for (int i = 0; i < delays.length; i++) delays[i] = d.get(i);
        firstFrame = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        start();
    }

    private static byte[] read(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    /** size = {width, height, loop count (0 forever)}; delays in ms, one per frame. */
    private static void parse(byte[] b, int[] size, List<Integer> delays) throws IOException {
        if (b.length < 13 || b[0] != 'G' || b[1] != 'I' || b[2] != 'F') throw new IOException("not a GIF");
        size[0] = u16(b, 6);
        size[1] = u16(b, 8);
        size[2] = 1;
        int p = 13;
        if ((b[10] & 0x80) != 0) p += 3 * (1 << ((b[10] & 7) + 1));
        int delay = 100;
        while (p < b.length) {
            int block = b[p++] & 0xff;
            if (block == 0x3B) break;
            if (block == 0x21) {
                int label = b[p++] & 0xff;
                if (label == 0xF9 && p + 4 < b.length) {
                    int cs = u16(b, p + 2) * 10;
                    delay = cs < 20 ? 100 : cs;
                } else if (label == 0xFF && p + 16 < b.length && new String(b, p + 1, 11, "US-ASCII").equals("NETSCAPE2.0")) {
                    size[2] = u16(b, p + 14);
                }
                p = skipSubBlocks(b, p);
            } else if (block == 0x2C) {
                if (p + 9 > b.length) throw new IOException("truncated GIF");
                int packed = b[p + 8] & 0xff;
                p += 9;
                if ((packed & 0x80) != 0) p += 3 * (1 << ((packed & 7) + 1));
                p++;
                p = skipSubBlocks(b, p);
                delays.add(delay);
                delay = 100;
            } else {
                throw new IOException("bad GIF block " + block);
            }
        }
        if (delays.isEmpty()) throw new IOException("GIF without frames");
    }

    private static int skipSubBlocks(byte[] b, int p) {
        while (p < b.length) {
            int n = b[p++] & 0xff;
            if (n == 0) break;
            p += n;
        }
        return p;
    }

    private static int u16(byte[] b, int p) {
        return (b[p] & 0xff) | ((b[p + 1] & 0xff) << 8);
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        loopsDone = 0;
        handler.removeCallbacksAndMessages(tick);
        handler.postAtTime(tick, tick, SystemClock.uptimeMillis() + delays[frame]);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacksAndMessages(tick);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    public void reset() {
        frame = 0;
        loopsDone = 0;
        invalidateSelf();
    }

    /** Moves to the frame showing at the given time of a loop. */
    public void seekTo(int position) {
        int t = 0;
        frame = 0;
        for (int i = 0; i < delays.length; i++) {
            if (t + delays[i] > position) {
                frame = i;
                break;
            }
            t += delays[i];
            frame = i;
        }
        if (running) {
            handler.removeCallbacksAndMessages(tick);
            handler.postAtTime(tick, tick, SystemClock.uptimeMillis() + delays[frame]);
        }
        invalidateSelf();
    }

    /**
     * Any int is taken here with no range check, whereas the library's setLoopCount throws
     * IllegalArgumentException for values outside 0 to 65535. A negative count here ends the
     * animation after the first loop, since loopsDone 1 is already at least the count.
     */
    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    public int getLoopCount() { return loopCount; }
    public int getNumberOfFrames() { return delays.length; }
    public int getCurrentFrameIndex() { return frame; }
    public int getCurrentLoop() { return loopsDone; }

    public int getDuration() {
        int t = 0;
        for (int d : delays) t += d;
        return t;
    }

    public int getFrameDuration(int index) { return delays[index]; }

    public void addAnimationListener(AnimationListener l) {
        listeners.add(l);
    }

    public boolean removeAnimationListener(AnimationListener l) {
        return listeners.remove(l);
    }

    public void recycle() {
        stop();
        if (firstFrame != null) firstFrame.recycle();
    }

    @Override
    public void draw(Canvas canvas) {
        if (firstFrame != null && !firstFrame.isRecycled()) {
            canvas.drawBitmap(firstFrame, null, getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() { return width; }

    @Override
    public int getIntrinsicHeight() { return height; }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // This always returns translucent, whatever the alpha, whereas the library reports opaque
        // for a GIF without transparency drawn at full alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
