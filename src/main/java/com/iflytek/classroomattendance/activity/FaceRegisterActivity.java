/*
 * Captures a face photo and enrolls it with an IdentityVerifier under the current user code. When
 * its surface is created, the activity opens a camera preview. The camera button takes a picture,
 * and RegImgTask processes it off the UI thread through CameraHelper. regsiterFace then sends the
 * image bytes for enrollment, and mEnrollListener handles the result. A successful enrollment
 * saves the photo, then either shows the success panel (first-time flow) or closes after one
 * second. The retry button deletes the stored face model through mModelListener and restarts the
 * preview. The "surePwd" and "isFirst" extras decide whether the screen acts as a first
 * registration or a re-registration, which changes what the next and back buttons do.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.classroomattendance.application.MyApplicationIml;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.classroomattendance.utils.FileUtil;
import com.iflytek.classroomattendance.utils.ModeVerifyUtil;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRegisterActivity extends BaseActivity implements SurfaceHolder.Callback,
        View.OnClickListener {

    private static final String TAG = FaceRegisterActivity.class.getSimpleName();
    private LinearLayout mFaceRegisterSuccLayout;
    private RelativeLayout mFaceRegister;
    private Button mFaceAginBtn, mFaceNextBtn;

    private ImageButton mCameraButton;
    private Camera mCamera;
    private CameraHelper mCameraHelper;
    /**
     * Guards against a second capture: cleared when a picture is requested and set again once the
     * background task has processed the photo.
     */
    private boolean mCanTakePic = true;
    private SurfaceView mPreviewSurface;
    private Camera.Size mPreviewSize;
    /**
     * Camera index to open; openCamera sets it to 0 on a device with exactly one camera and to 1
     * otherwise.
     */
    private int mCameraId = 1;
    private byte[] mImageData = null;
    private Bitmap mImageBitmap = null;
    private IdentityVerifier mIdVerifier;
    private LinearLayout mLeftBtnLayout, mRightBtnLayout, mHeadBanerLayout;

    private TextView mTitleTextView;
    private CircleImageView mUserImageView;
    private ImageView mQrLineView;

    private MyApplication iFlyApp = null;
    /**
     * Temporary image written during processing and deleted in onDestroy.
     */
    private String mHeadImagePath = "";
    private String authid;
    private byte[] imgData;
    /**
     * True only when the intent has surePwd "face" and isFirst is false; this is the
     * re-registration mode whose finish buttons just close the screen.
     */
    private boolean isChanging = false;
    private LinearLayout faceBackLayout;
    private TextView faceSucTextView;
    private Handler mHandle = new Handler();
    /**
     * Value of mModelCmd that makes mModelListener handle a delete result.
     */
    private static final int MODEL_DEL = 1;
    String mSid = "";
    /**
     * Where a successfully enrolled photo is kept; unlike mHeadImagePath, it is not deleted on
     * destroy.
     */
    String mUserHeadImgPath = "";
    /**
     * Set from the isFirst extra, and only when surePwd is "face". It selects between showing the
     * success panel and finishing after enrollment.
     */
    private boolean isFirst = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_verify);
        iFlyApp = (MyApplication) getApplication();
        mIdVerifier = iFlyApp.initIdentityVerifier();
        initView();
    }

    private void initView() {
        mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
        mLeftBtnLayout.setOnClickListener(this);
        mHeadBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);
        mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
        mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);

        mUserImageView = (CircleImageView) findViewById(R.id.userHeadImage);
        mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
        mFaceRegisterSuccLayout = (LinearLayout) findViewById(R.id.faceRegisterSuccLayout);
        mFaceRegister = (RelativeLayout) findViewById(R.id.faceRegister);
        mFaceAginBtn = (Button) findViewById(R.id.faceRegAginBtn);
        mFaceAginBtn.setOnClickListener(this);
        mFaceNextBtn = (Button) findViewById(R.id.faceNextBtn);
        mFaceNextBtn.setOnClickListener(this);

        mCameraButton = (ImageButton) findViewById(R.id.cameraButton);
        mCameraButton.setOnClickListener(this);
        faceBackLayout = (LinearLayout) findViewById(R.id.mLeftBtnView_face);
        faceBackLayout.setOnClickListener(this);
        faceSucTextView = (TextView) findViewById(R.id.face_success_text);

        isChanging = false;
        mLeftBtnLayout.setVisibility(View.INVISIBLE);
        // Scales the scan line vertically from 0 to full height over 1200 ms and restarts forever,
        // giving a sweeping scan effect.
        ScaleAnimation animation = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(1200);
        mQrLineView.startAnimation(animation);
        mRightBtnLayout.setVisibility(View.INVISIBLE);
        mFaceRegisterSuccLayout.setVisibility(View.GONE);
        mTitleTextView.setText("面部采集");
        mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
        // The preview surface only gets a camera once surfaceCreated calls openCamera, so the
        // camera is not opened here.
        mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mCameraHelper = CameraHelper.createHelper(this);

        mPreviewSurface.getHolder().setKeepScreenOn(true);
        mPreviewSurface.getHolder().addCallback(this);
        faceBackLayout.setVisibility(View.INVISIBLE);

        // Any exception while reading the extras is swallowed, which leaves isChanging false and
        // the first-registration layout in place.
        try {
            if (getIntent().getCharSequenceExtra("surePwd") != null) {
                if (getIntent().getCharSequenceExtra("surePwd").toString().equals("face")) {
                    isChanging = true;  //修改密码
                    if (getIntent() != null) {
                        isFirst = getIntent().getBooleanExtra("isFirst", false);

                        // A first-time launch overrides the "face" extra, so that launch never
                        // counts as a change of existing data.
                        if (isFirst) {
                            isChanging = false;
                        }
                    }

                    if (isChanging) {
                        mFaceNextBtn.setText("完成");
                        mLeftBtnLayout.setVisibility(View.VISIBLE);
                        mTitleTextView.setText("面部采集");
                        faceSucTextView.setText("恭喜您，您已重新注册面部信息！");
                    }
                }
            }
        } catch (Exception e) {

        }

        authid = UserDetailShare.getUserCode();
        // Runs deleteFaceMode for this user before any capture, so each visit starts a fresh
        // enrollment.
        ModeVerifyUtil.getInstance(FaceRegisterActivity.this, mIdVerifier, authid).deleteFaceMode();
        // Fixed cache path handed to CameraHelper for the processed image.
        mHeadImagePath = MyApplicationIml.IFLYSSEPLATFORM_IMG_PATH + "/123456.png";
    }

    private void showWriteWindow() {
    }

    private void closeWriteWindow() {
    }

    // Identity listener.
    private IdentityListener mEnrollListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {
            try {
                JSONObject object = new JSONObject(result.getResultString());
                int ret = object.getInt("ret");
                // Only ret 0 counts as success. Any other value restarts the camera preview so a
                // new photo can be taken.
                if (ret == 0) {
                    showTip("注册成功");
                    // The captured bitmap is kept at a fixed userHead.png path under the app image
                    // directory.
                    mUserHeadImgPath = MyApplicationIml.IFLYSSEPLATFORM_IMG_PATH + "/userHead.png";
                    FileUtil.saveBitmapToFile(mImageBitmap, mUserHeadImgPath);
                    // A first registration shows the success panel and waits for the next button.
                    // Any other successful enrollment closes the screen one second later, after
                    // the tip has been shown.
                    if (isFirst) {
                        mFaceRegister.setVisibility(View.GONE);
                        mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
                        if(isChanging){
                            faceBackLayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        mHandle.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000);
                    }
                } else {
                    // A nonzero ret restarts the preview so the user can take another photo.
                    closeCamera();
                    openCamera();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            closeWriteWindow();
            // Known SDK error codes map to fixed tips, and any other code shows the SDK's own
            // description. Code 10121 instead switches to the success panel, handled the same way
            // as a first-time success.
            if (error.getErrorCode() == 11700) {
                showTip("图像检测失败，请重试!");
            } else if (error.getErrorCode() == 16005) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 11603) {
                showTip("太多噪音，请找一个安静的环境重试");
            } else if (error.getErrorCode() == 11602) {
                showTip("声音太大，无法识别，请重试");
            } else if (error.getErrorCode() == 20017) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 10400) {
                showTip("系统错误，请重试");
            } else if (error.getErrorCode() == 10116) {
                showTip("未找到注册数据，请先完成注册");
            } else if (error.getErrorCode() == 20002 || error.getErrorCode() == 10114
                    || error.getErrorCode() == 10212 || error.getErrorCode() == 10205) {
                showTip("音频图片上传超时，请重试");
            } else if (error.getErrorCode() == 10121) {
                mFaceRegister.setVisibility(View.GONE);
                mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
                if(isChanging){
                    faceBackLayout.setVisibility(View.VISIBLE);
                }
            }  else {
                showTip(error.getErrorDescription());
            }
            // On every error path the capture button is re-enabled and the camera is reopened so
            // the user can retry.
            mCameraButton.setEnabled(true);
            closeCamera();
            openCamera();
        }
    };

    // Identity listener.
    private IdentityListener mModelListener = new IdentityListener() {

        @Override
        public void onResult(IdentityResult result, boolean islast) {

            // ret stays 0 when the result string cannot be parsed.
            int ret = 0;
            try {
                JSONObject object = new JSONObject(result.getResultString());
                ret = object.getInt("ret");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Only the delete command has handling; mModelCmd must be set before
            // executeModelCommand runs for this switch to pick it up.
            switch (mModelCmd) {
                case MODEL_DEL:
                    if (ret == 0) {
                        showTip("删除成功");
                        // After a successful delete, the capture panel comes back and the success
                        // panel and its back button are hidden, ready for a new photo.
                        mFaceRegister.setVisibility(View.VISIBLE);
                        mFaceRegisterSuccLayout.setVisibility(View.GONE);
                        faceBackLayout.setVisibility(View.INVISIBLE);
                    } else {
                        showTip("删除失败");
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
        }

        @Override
        public void onError(SpeechError error) {
            showTip(error.getErrorDescription());
        }
    };

    /****************************
     * 拍照结束后回调,效果同系统默认拍照声音相同
     ****************************/
    private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {

        @Override
        public void onShutter() {
        }
    };

    byte[] mCanTakeData = null;
    /***********************
     * 拍照结束后回调图片数据,压缩图片
     ***********************/
    private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // The raw JPEG bytes are stored in a field because the AsyncTask takes no arguments
            // and reads them from there.
            mCanTakeData = data;
            new RegImgTask().execute();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cameraButton) {
            takePicture();


        } else if (v.getId() == R.id.faceRegAginBtn) {
            // The camera is closed, the stored model deleted, then the camera reopened, which
            // restarts a fresh preview for the next capture.
            closeCamera();
            // Set before the command is sent so mModelListener knows which result it is handling.
            mModelCmd = MODEL_DEL;
            executeModelCommand("delete");
            openCamera();

        } else if (v.getId() == R.id.faceNextBtn) {
            // In re-registration mode the next button just closes the screen. Otherwise the flow
            // continues to voice registration as a first-time step, and this screen is finished.
            if (isChanging) {
                finish();
            } else {
                startActivity(new Intent(FaceRegisterActivity.this, VoiceRegisterActivity.class)
                        .putExtra("surePwd", "voice").putExtra("isFirst", true));
                finish();
            }
        } else if (v.getId() == R.id.mLeftBtnView) {
            if (isChanging) {
                finish();
            }
        } else if (v.getId() == R.id.mLeftBtnView_face) {
            if (isChanging) {
                finish();
            }
        }
    }

    private int mModelCmd;

    private void takePicture() {
        try {
            // Does nothing without an open camera or while a previous photo is still being
            // processed.
            if (null != mCamera && mCanTakePic) {
                mCamera.takePicture(mShutterCallback, null, mPictureCallback);
                mCanTakePic = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void regsiterFace() {
        if (null != mImageData) {
            // Clears earlier parameters before setting the enrollment scene, session type and user
            // id. Enrollment then starts with mEnrollListener, all image bytes are written in one
            // call, and stopWrite closes the stream.
            mIdVerifier.setParameter("params", null);
            mIdVerifier.setParameter("scenes", "ifr");
            mIdVerifier.setParameter("sst", "enroll");
            mIdVerifier.setParameter("auth_id", authid);
            mIdVerifier.startWorking(mEnrollListener);
            StringBuffer params = new StringBuffer();
            mIdVerifier.writeData("ifr", params.toString(), mImageData, 0,
                    mImageData.length);
            mIdVerifier.stopWrite("ifr");

        } else {
            // Reached when processing produced no image bytes.
            showTip("请重新拍照后再进行注册");
        }
    }

    /**
     * Shares the parameter setup with enrollment but has no session type, and runs a single model
     * command such as "delete" with results delivered to mModelListener.
     */
    private void executeModelCommand(String cmd) {
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ifr");
        // 传入userid,保证userid不为空，不为null
        mIdVerifier.setParameter("auth_id", authid);
        StringBuffer params = new StringBuffer();

        mIdVerifier.execute("ifr", cmd, params.toString(),
                mModelListener);
    }

    @Override
    public void finish() {
        closeWriteWindow();
        // Every exit through finish reports RESULT_OK to the caller, whatever the enrollment
        // outcome.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeWriteWindow();
        // Releases the verifier, recycles the last photo bitmap, and removes the temporary cache
        // image.
        if (mIdVerifier != null) {
            mIdVerifier.destroy();
            mIdVerifier = null;
        }

        if (mImageBitmap != null) {
            CameraHelper.recycleBitmap(mImageBitmap);
        }
        FileUtil.deleteFile(mHeadImagePath);
    }

    private void showTip(final String str) {
        Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
    }
    /*******************
     * SurfaceView界面相关回调函数
     *******************/
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        openCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

        try {
            // Reapplies camera parameters after a surface size change; any exception is caught and
            // only printed.
            mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        closeCamera();
    }

    private void openCamera() {
        // The null check means a camera that is already open is left as it is, so repeated calls
        // are harmless.
        if (null == mCamera) {
            if (Camera.getNumberOfCameras() == 1) {
                mCameraId = 0;
            } else {
                mCameraId = 1;
            }
            try {
                mCamera = Camera.open(mCameraId);
                mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
                mCamera.setParameters(mCameraHelper.getCameraParam(this, mCamera, mCameraId));
                mPreviewSize = mCamera.getParameters().getPreviewSize();
                setSurfaceViewSize();
                mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
                mCamera.startPreview();
            } catch (Exception e) {
                // If any setup step throws, the camera is released so a later openCamera can start
                // from scratch.
                closeCamera();
                e.printStackTrace();
            }

        }
    }

    private void closeCamera() {
        if (mCamera != null) {
            // Stops delivery and preview before releasing; setting mCamera to null lets openCamera
            // open it again.
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.lock();
            mCamera.release();
            mCamera = null;
        }
    }

    private void setSurfaceViewSize() {
        RelativeLayout.LayoutParams lp;
        // The surface always fills its parent; the stored preview size is not used for layout.
        lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mPreviewSurface.setLayoutParams(lp);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    class RegImgTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWriteWindow();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs off the UI thread: CameraHelper turns the raw capture into cached image data at
            // mHeadImagePath. The bitmap and bytes are then collected, and capturing is allowed
            // again.
            imgData = mCameraHelper.setRegsterCacheData(mCanTakeData, mCameraId,
                    FaceRegisterActivity.this, mHeadImagePath);
            mImageBitmap = mCameraHelper.getImageBitmap();
            mCanTakePic = true;
            mImageData = mCameraHelper.getImageData();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs back on the UI thread, where enrollment starts and the captured face is shown
            // in the round image view.
            regsiterFace();
            mUserImageView.setImageBitmap(mImageBitmap);
        }
    }



}
