/*
 * Collects the file, gear and listener in a builder and passes them to AdvancedLuban in launch();
 * each get() returns a fresh builder, so settings never carry over between compressions.
 */
package com.iflytek.practicemanage.luban;

import android.content.Context;

import java.io.File;

import me.shaohui.advancedluban.Luban;
import me.shaohui.advancedluban.OnCompressListener;

/**
 * 鲁班图片压缩的构建器：get(context).load(file).putGear(gear).setCompressListener(listener).launch()，
 * 压缩交给 AdvancedLuban 完成
 */
public class MyLuban {

    private final Context mContext;
    private File mFile;
    /**
     * Gear 3 is used when putGear is not called.
     */
    private int mGear = 3;
    private OnCompressListener mListener;

    private MyLuban(Context context) {
        mContext = context;
    }

    public static MyLuban get(Context context) {
        return new MyLuban(context);
    }

    public MyLuban load(File file) {
        mFile = file;
        return this;
    }

    /**
     * 压缩档位（1、3 等，同 AdvancedLuban）
     */
    public MyLuban putGear(int gear) {
        mGear = gear;
        return this;
    }

    public MyLuban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Compresses whatever file load() set; results and errors go to the listener from
     * setCompressListener.
     */
    public void launch() {
        Luban.compress(mContext, mFile).putGear(mGear).launch(mListener);
    }
}
