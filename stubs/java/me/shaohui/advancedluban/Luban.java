// Stand-in for AdvancedLuban (me.shaohui.advancedluban): image compression. Each image is scaled down by powers of two
// until its longer side fits the gear's limit (THIRD_GEAR 1280 px, FIRST_GEAR 800 px; CUSTOM_GEAR
// the max width/height given) and written as JPEG (quality 60, lowered for setMaxSize) into the
// cache folder. The work runs on a background thread; the listener is called on the main looper.
package me.shaohui.advancedluban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The library also offers asObservable and asListObservable for RxJava use; neither is present
 * here.
 */
public class Luban {
    public static final int FIRST_GEAR = 1;
    public static final int THIRD_GEAR = 3;
    public static final int CUSTOM_GEAR = 4;

    private final File cacheDir;
    private final List<File> files;
    private int gear = THIRD_GEAR;
    private int maxSizeKb;
    private int maxWidth;
    private int maxHeight;

    private Luban(Context context, List<File> files) {
        this.cacheDir = new File(context.getCacheDir(), "luban_disk_cache");
        this.files = files;
    }

    public static Luban compress(Context context, File file) {
        return new Luban(context, Collections.singletonList(file));
    }

    public static Luban compress(Context context, List<File> files) {
        return new Luban(context, new ArrayList<File>(files));
    }

    public Luban putGear(int gear) { this.gear = gear; return this; }
    public Luban setMaxSize(int kb) { this.maxSizeKb = kb; return this; }
    public Luban setMaxWidth(int px) { this.maxWidth = px; return this; }
    public Luban setMaxHeight(int px) { this.maxHeight = px; return this; }

    public void launch(final OnCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final File out = compressOne(files.get(0));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    public void launch(final OnMultiCompressListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final List<File> out = new ArrayList<File>();
                    for (File f : files) out.add(compressOne(f));
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onSuccess(out);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(e);
                        }
                    });
                }
            }
        }, "Luban").start();
    }

    File compressOne(File src) throws IOException {
        if (src == null || !src.isFile()) throw new IOException("no such image: " + src);
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) throw new IOException("not an image: " + src);
        int limitW, limitH;
        if (gear == CUSTOM_GEAR && (maxWidth > 0 || maxHeight > 0)) {
            limitW = maxWidth > 0 ? maxWidth : Integer.MAX_VALUE;
            limitH = maxHeight > 0 ? maxHeight : Integer.MAX_VALUE;
        } else {
            limitW = limitH = gear == FIRST_GEAR ? 800 : 1280;
        }
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inSampleSize = 1;
        while (bounds.outWidth / o.inSampleSize > limitW || bounds.outHeight / o.inSampleSize > limitH) o.inSampleSize *= 2;
        Bitmap bmp = BitmapFactory.decodeFile(src.getPath(), o);
        if (bmp == null) throw new IOException("cannot decode " + src);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int quality = 60;
        do {
            bytes.reset();
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
            quality -= 10;
        } while (maxSizeKb > 0 && bytes.size() > maxSizeKb * 1024 && quality > 10);
        cacheDir.mkdirs();
        File out = new File(cacheDir, System.currentTimeMillis() + "_" + src.getName().replaceAll("\\.[^.]*$", "") + ".jpg");
        FileOutputStream fos = new FileOutputStream(out);
        try {
            bytes.writeTo(fos);
        } finally {
            fos.close();
        }
        return out;
    }
}
