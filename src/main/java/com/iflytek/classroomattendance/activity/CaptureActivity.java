/*
 * Runs the camera preview on a SurfaceView, sends preview frames one at a time to a background
 * decode thread, and returns the first QR text found to the caller. The camera opens when the
 * surface is created, or on resume if the surface is valid, and closes on pause or when the
 * surface is lost. openCamera and closeCamera both tolerate repeated calls. mDecoding limits
 * decoding to one frame at a time, and mFinished makes only the first result count.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.iflytek.classroomattendance.R;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫描二维码：在相机预览帧中用 ZXing 识别二维码，识别到后以结果码 1001 返回，
 * 二维码内容放在 extra "result" 中。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback {

    /** 扫描成功的结果码 */
    public static final int RESULT_CODE_QR_SCAN = 1001;
    /** 扫描内容的 extra 名 */
    public static final String INTENT_EXTRA_KEY_QR_SCAN = "result";

    private SurfaceView mPreviewSurface;
    private Camera mCamera;
    private MultiFormatReader mReader;
    /** 识别在这个线程中进行，不占用主线程 */
    private HandlerThread mDecodeThread;
    private Handler mDecodeHandler;
    private final Handler mMainHandler = new Handler();
    /** 正在识别一帧时，后来的帧直接丢弃 */
    private volatile boolean mDecoding = false;
    private boolean mFinished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        mPreviewSurface = (SurfaceView) findViewById(R.id.capture_preview);
        findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The hints restrict the reader to QR codes, read the text as UTF-8 and trade speed for
        // accuracy. setHints stores them, so decodeWithState reuses them on every frame.
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        mReader = new MultiFormatReader();
        mReader.setHints(hints);

        mDecodeThread = new HandlerThread("qr-decode");
        mDecodeThread.start();
        // Bound to the decode thread's looper, so everything posted here runs on that thread in
        // order.
        mDecodeHandler = new Handler(mDecodeThread.getLooper());
        mPreviewSurface.getHolder().addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从后台回来时 surface 已存在，不会再回调 surfaceCreated
        if (mPreviewSurface.getHolder().getSurface() != null && mPreviewSurface.getHolder().getSurface().isValid()) {
            openCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        closeCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Quitting ends the decode thread's looper; decode runnables still waiting are not run.
        mDecodeThread.quit();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void openCamera() {
        // A second call, such as surfaceCreated after onResume, keeps the camera that is already
        // open.
        if (mCamera != null) {
            return;
        }
        try {
            // 扫码用后置摄像头
            mCamera = Camera.open(0);
            // Rotates only the on-screen preview; the frame bytes reach the callback unrotated.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
            mCamera.setPreviewCallback(mPreviewCallback);
            mCamera.startPreview();
        } catch (Exception e) {
            e.printStackTrace();
            // If any setup step throws, the partly opened camera is released and mCamera is left
            // null, so a later call can try again.
            closeCamera();
        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // The callback is removed before release, so no frame arrives for a released camera.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 预览帧（NV21）回调：取亮度平面交给识别线程
     */
    private final Camera.PreviewCallback mPreviewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            if (mDecoding || mFinished || data == null) {
                return;
            }
            Camera.Size size = camera.getParameters().getPreviewSize();
            final int width = size.width;
            final int height = size.height;
            // The first width * height bytes of an NV21 frame are its luminance plane. A 640 x 480
            // frame needs at least 307200 bytes, and a shorter buffer is skipped.
            if (data.length < width * height) {
                return;
            }
            // Set before posting, so frames that arrive while this one is being decoded are
            // rejected at the first check.
            mDecoding = true;
            mDecodeHandler.post(new Runnable() {
                @Override
                public void run() {
                    final String text = decode(data, width, height);
                    // Cleared as soon as decoding ends, whether or not a code was found, so the
                    // next frame can be taken.
                    mDecoding = false;
                    if (text != null) {
                        // The result goes back to the main thread, the same thread whose preview
                        // callback reads mFinished.
                        mMainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onDecoded(text);
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * 识别一帧，没有二维码时返回 null
     */
    private String decode(byte[] data, int width, int height) {
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            Result result = mReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // reset runs after every attempt, success or failure, so no state from this frame
            // carries into the next.
            mReader.reset();
        }
    }

    private void onDecoded(String text) {
        // Several frames may decode before finish takes effect; only the first one sets the
        // result.
        if (mFinished) {
            return;
        }
        mFinished = true;
        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_KEY_QR_SCAN, text);
        setResult(RESULT_CODE_QR_SCAN, intent);
        finish();
    }
}
