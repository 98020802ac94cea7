/*
 * Chooses camera parameters and turns a captured JPEG into an upright, downscaled bitmap plus
 * freshly encoded JPEG bytes. getPreviewDegree computes the display rotation for the preview, and
 * getCameraParam picks the preview size, picture size and focus mode. setCacheData decodes,
 * scales, rotates and mirrors a shot and keeps the bitmap and bytes in instance fields.
 * getImageBitmap and getImageData read those fields, so they reflect only the most recent call.
 * setRegsterCacheData runs the same processing and then also writes the bitmap to a file.
 */
package com.iflytek.classroomattendance.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * 相机工具：设置相机参数，并把拍到的照片转正、缩小、压缩成人脸引擎要的 JPEG 数据。
 */
public class CameraHelper {

    /** 送给人脸引擎的图片最长边 */
    private static final int MAX_IMAGE_SIDE = 640;
    /** JPEG 压缩质量 */
    private static final int JPEG_QUALITY = 80;

    /** 最近一次处理后的图片 */
    private Bitmap mImageBitmap;
    /** 最近一次处理后的 JPEG 数据 */
    private byte[] mImageData;

    /**
     * The constructor is protected, so outside this package and subclasses instances come from
     * createHelper.
     */
    protected CameraHelper() {
    }

    public static CameraHelper createHelper(Context context) {
        return new CameraHelper();
    }

    /**
     * 预览需要旋转的角度，使预览画面与屏幕方向一致
     *
     * @param activity 显示预览的页面
     * @param cameraId 相机 id
     */
    public static int getPreviewDegree(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        // degrees is the screen's current rotation from its natural orientation.
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        // Front camera example: orientation 270 with the screen at ROTATION_90 gives (360 -
        // (270+90)%360)%360 = 0. The outer modulo turns a result of 360 into 0.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            // 前置摄像头的预览是镜像的
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        // Back camera example: orientation 90 with the screen at ROTATION_0 gives 90. Orientation
        // 0 at ROTATION_270 gives (0-270+360)%360 = 90. Adding 360 keeps the result non-negative.
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 相机参数：JPEG 照片，预览尺寸取与屏幕比例最接近的，照片尺寸取不超过 1280 宽的最大值
     */
    public Camera.Parameters getCameraParam(Context context, Camera camera, int cameraId) {
        Camera.Parameters params = camera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);

        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The long side is divided by the short side, so the ratio is at least 1 in either screen
        // orientation. Math.max(1, …) prevents division by zero.
        float screenRatio = (float) Math.max(metrics.widthPixels, metrics.heightPixels)
                / Math.max(1, Math.min(metrics.widthPixels, metrics.heightPixels));
        Camera.Size preview = null;
        List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
        if (previewSizes != null) {
            for (Camera.Size size : previewSizes) {
                float ratio = (float) size.width / size.height;
                // The size whose ratio is closest to the screen's wins, and a tie goes to the
                // wider size. On a 1920x1080 screen (ratio 1.778), 1280x720 and 1920x1080 tie and
                // 1920x1080 is chosen, while 640x480 (ratio 1.333) loses.
                if (preview == null || Math.abs(ratio - screenRatio) < Math.abs((float) preview.width / preview.height - screenRatio)
                        || (Math.abs(ratio - screenRatio) == Math.abs((float) preview.width / preview.height - screenRatio) && size.width > preview.width)) {
                    preview = size;
                }
            }
        }
        // If the camera lists no preview sizes, its current preview size is kept.
        if (preview != null) {
            params.setPreviewSize(preview.width, preview.height);
        }

        Camera.Size picture = null;
        List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
        if (pictureSizes != null) {
            for (Camera.Size size : pictureSizes) {
                // The widest size at most 1280 wide is chosen. For example, from 640, 1280 and
                // 1920 wide it picks 1280. If every size is wider than 1280, the picture size is
                // not changed.
                if (size.width <= 1280 && (picture == null || size.width > picture.width)) {
                    picture = size;
                }
            }
        }
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }

        List<String> focusModes = params.getSupportedFocusModes();
        // Continuous-picture focus is set only when the camera supports it; otherwise the focus
        // mode is left as it was.
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // The parameters are only returned. They take effect once the caller passes them to
        // camera.setParameters.
        return params;
    }

    /**
     * 处理拍到的照片，结果由 getImageData / getImageBitmap 取得
     *
     * @param data     相机返回的 JPEG 数据
     * @param cameraId 拍照的相机 id
     */
    public void setCacheData(byte[] data, int cameraId, Context context) {
        // 上一张图片可能仍在界面上显示，这里只丢弃引用，由页面自己回收
        mImageBitmap = null;
        mImageData = null;
        // With null data, or bytes that do not decode, both getters return null after this call.
        if (data == null) {
            return;
        }
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        int orientation = 0;
        boolean front = false;
        try {
            // If getCameraInfo throws, for example for an unknown id, orientation stays 0 and
            // front stays false. The photo is then only scaled.
            Camera.getCameraInfo(cameraId, info);
            orientation = info.orientation;
            front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        // The scale only ever shrinks the image. A 1920x1080 shot gets 640/1920 ≈ 0.333 and
        // becomes 640x360, while a 480x360 shot keeps a scale of 1.
        float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(source.getWidth(), source.getHeight()));
        Matrix matrix = new Matrix();
        // Each post call applies after the transforms already in the matrix. The order is
        // therefore scale, then rotate, then mirror, and the flip works on the already rotated
        // image.
        matrix.postScale(scale, scale);
        // 照片按相机安装方向转正；前置摄像头再左右翻转，和用户看到的预览一致
        matrix.postRotate(orientation);
        if (front) {
            matrix.postScale(-1, 1);
        }
        // createBitmap can return the source object itself when the matrix changes nothing, which
        // is why the check below exists.
        mImageBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        // The source is recycled only when it is a different object; recycling it otherwise would
        // destroy mImageBitmap.
        if (mImageBitmap != source) {
            source.recycle();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // mImageData is a new JPEG of the transformed bitmap at quality 80, not the camera's
        // original bytes.
        mImageBitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
        mImageData = out.toByteArray();
    }

    /**
     * 处理注册用的照片，并把处理后的图片存到 path
     *
     * @return 处理后的 JPEG 数据
     */
    public byte[] setRegsterCacheData(byte[] data, int cameraId, Context context, String path) {
        setCacheData(data, cameraId, context);
        // FileUtil writes the bitmap as PNG regardless of the file name. If setCacheData left the
        // bitmap null, nothing is written, and the boolean result is ignored here.
        FileUtil.saveBitmapToFile(mImageBitmap, path);
        // The returned bytes are null when the input was null or could not be decoded.
        return mImageData;
    }

    public byte[] getImageData() {
        return mImageData;
    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }

    /**
     * This does nothing for null or already recycled bitmaps, so it is safe to call more than
     * once.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
