/*
 * Hands an image file to MyLuban for compression at gear 3, with the outcome delivered to the
 * caller's listener.
 */
package com.iflytek.practicemanage.luban;

import android.content.Context;

import java.io.File;

import me.shaohui.advancedluban.OnCompressListener;

/**
 * Description  调用鲁班进行压缩
 */
public class PhotoHelper {

    public static PhotoHelper photoHelper;

    private PhotoHelper(){

    }

    /**
     * Lazily creates the shared helper without locking, so it expects calls from one thread.
     */
    public static PhotoHelper getInstance(){
        if (photoHelper == null){
            photoHelper = new PhotoHelper();
        }
        return photoHelper;
    }

    public void userLubanCompress(Context mContext, File file, OnCompressListener listener){
        MyLuban.get(mContext)
                .load(file)
                .putGear(3)
                .setCompressListener(listener).launch();
    }
}
