package com.iflytek.practicemanage.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.view.Surface;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 摄像头辅助：预览方向、拍照参数，以及把拍到的照片按摄像头方向旋转、缩小后缓存，供人脸引擎使用
 */
public class CameraHelper {

    /** 缓存图片的最长边（像素） */
    private static final int MAX_IMAGE_SIDE = 640;
    /** 期望的预览宽度（横向，像素） */
    private static final int PREFERRED_PREVIEW_WIDTH = 640;

    private Bitmap mImageBitmap;
    private byte[] mImageData;

    private CameraHelper() {
    }

    public static CameraHelper createHelper(Context context) {
        return new CameraHelper();
    }

    /**
     * 预览需要顺时针旋转的角度
     */
    public static int getPreviewDegree(Activity activity, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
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
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            return (360 - (info.orientation + degrees) % 360) % 360;
        }
        return (info.orientation - degrees + 360) % 360;
    }

    /**
     * 拍照参数：JPEG，预览与照片取接近 640 宽的尺寸，能自动对焦时连续对焦
     */
    public Camera.Parameters getCameraParam(Context context, Camera camera, int cameraId) {
        Camera.Parameters params = camera.getParameters();
        params.setPictureFormat(ImageFormat.JPEG);
        Camera.Size preview = closestSize(params.getSupportedPreviewSizes());
        if (preview != null) {
            params.setPreviewSize(preview.width, preview.height);
        }
        Camera.Size picture = closestSize(params.getSupportedPictureSizes());
        if (picture != null) {
            params.setPictureSize(picture.width, picture.height);
        }
        List<String> focusModes = params.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        return params;
    }

    private static Camera.Size closestSize(List<Camera.Size> sizes) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - PREFERRED_PREVIEW_WIDTH) < Math.abs(best.width - PREFERRED_PREVIEW_WIDTH)) {
                best = size;
            }
        }
        return best;
    }

    /**
     * 把拍到的 JPEG 按摄像头方向旋转（前置摄像头再左右翻转）、缩小，缓存为图片和 JPEG 数据
     */
    public void setCacheData(byte[] data, int cameraId, Context context) {
        if (data == null) {
            return;
        }
        Bitmap source = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (source == null) {
            return;
        }
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Matrix matrix = new Matrix();
        float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(source.getWidth(), source.getHeight()));
        matrix.postScale(scale, scale);
        matrix.postRotate(info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            matrix.postScale(-1, 1);
        }
        Bitmap image = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (image != source) {
            source.recycle();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 80, out);
        mImageBitmap = image;
        mImageData = out.toByteArray();
    }

    /**
     * 同 setCacheData，并把处理后的 JPEG 写到 path（注册时的临时头像文件），返回该 JPEG 数据
     */
    public byte[] setRegsterCacheData(byte[] data, int cameraId, Context context, String path) {
        setCacheData(data, cameraId, context);
        if (mImageData != null && path != null && path.length() > 0) {
            File file = new File(path);
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(file);
                out.write(mImageData);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return mImageData;
    }

    public byte[] getImageData() {
        return mImageData;
    }

    public Bitmap getImageBitmap() {
        return mImageBitmap;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
