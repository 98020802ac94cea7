/*
 * Lets this module build the attendance module's camera helper under its own package; createHelper
 * ignores the context and returns a new instance on each call.
 */
package com.iflytek.practicemanage.util;

import android.content.Context;

/**
 * 摄像头辅助，即 {@link com.iflytek.classroomattendance.utils.CameraHelper}：预览方向、拍照参数，以及把拍到的
 * 照片转正、缩小、压缩成人脸引擎要的 JPEG 数据。
 */
public class CameraHelper extends com.iflytek.classroomattendance.utils.CameraHelper {

    protected CameraHelper() {
    }

    public static CameraHelper createHelper(Context context) {
        return new CameraHelper();
    }
}
