/*
 * Runs one face-enrollment session: it shows a live camera preview, takes a photo, and enrolls it
 * with an IdentityVerifier under the current user code. Setup in onCreate/initView reads the
 * intent extras and clears any stored face model. The preview surface's callbacks then open and
 * close the camera. A button press runs takePicture, whose JPEG callback starts RegImgTask; that
 * task prepares the image off the UI thread and then calls regsiterFace. mEnrollListener either
 * shows the success layout or finishes, and on failure it reopens the preview. The next button
 * either finishes or moves on to VoiceRegActivity.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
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

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.helper.UserDetailShare;
import com.iflytek.classroomattendance.utils.CameraHelper;
import com.iflytek.classroomattendance.utils.FileUtil;
import cn.edu.zalvedor.axx.helper.utils.ModeVerifyUtil;

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;

import de.hdodenhof.circleimageview.CircleImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRegActivity extends AppCompatActivity
		implements SurfaceHolder.Callback,View.OnClickListener {
	private static final String TAG = FaceRegActivity.class.getSimpleName();
	/**
	 * Value stored in mModelCmd so mModelListener knows which model command its result belongs to;
	 * it is the only command this class issues.
	 */
	private static final int MODEL_DEL = 1;
	/**
	 * Guards against overlapping captures: takePicture clears it, and RegImgTask sets it back once
	 * the image data is ready.
	 */
	private boolean mCanTakePic = true;
	/**
	 * Initial value only; openCamera overwrites it from the number of cameras before each open.
	 */
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
	/**
	 * Image bytes that regsiterFace enrolls; it stays null until a RegImgTask has run, which makes
	 * regsiterFace show a retake tip instead.
	 */
	private byte[] mImageData = null;
	private Bitmap mImageBitmap = null;
	private CameraHelper mCameraHelper;
	private SocialApplication iFlyApp = null;
	private LinearLayout mLeftBtnLayout;
	private LinearLayout mHeadBanerLayout;
	private TextView mTitleTextView;
	private LinearLayout mRightBtnLayout;
	private LinearLayout mFaceRegisterSuccLayout;
	private RelativeLayout mFaceRegister;
	//重拍按钮
	private Button mFaceAginBtn;
	/**
	 * Scratch image path handed to CameraHelper during processing; onDestroy deletes the file.
	 */
	private String mHeadImagePath = "";
	private Button mFaceNextBtn;
	private ImageButton mCameraButton;
	private LinearLayout faceBackLayout;
	private CircleImageView mUserImageView;
	/**
	 * True only when the intent asks for face mode and isFirst is false; it makes the next and
	 * back controls finish instead of chaining to voice registration.
	 */
	private boolean isChanging = false;
	private Handler mHandle = new Handler();
	private ImageView mQrLineView;
	private String authid;
	private byte[] imgData;
	private TextView faceSucTextView;
	String mSid = "";
	String mUserHeadImgPath = "";
    private IdentityVerifier mIdVerifier;
	/**
	 * Read from the intent; it decides whether a successful enrollment shows the success layout or
	 * finishes after a delay.
	 */
	private boolean isFirst = false;
	/** 图片/视频采集预览相关变量 **/
	private SurfaceView mPreviewSurface;
	private Camera mCamera;
	private Camera.Size mPreviewSize;
	/**
	 * Set just before executeModelCommand so the shared model listener can branch on it.
	 */
	private int mModelCmd;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_att);
		iFlyApp = (SocialApplication)getApplication();
        // Must be assigned before initView, because initView passes it to ModeVerifyUtil to delete
        // the old face model.
        mIdVerifier = iFlyApp.initIdentityVerifier();
        initView();
    }
    private void initView(){
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		mHeadBanerLayout = (LinearLayout) findViewById(R.id.headBanerLayout);
		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
		mUserImageView = (CircleImageView)findViewById(R.id.userHeadImage);
		mQrLineView = (ImageView) findViewById(R.id.capture_scan_line);
		mFaceRegisterSuccLayout = (LinearLayout) findViewById(R.id.faceRegisterSuccLayout);
		mFaceRegister = (RelativeLayout) findViewById(R.id.faceRegister);
		//重拍按钮
		mFaceAginBtn = (Button) findViewById(R.id.faceRegAginBtn);
		mFaceAginBtn.setOnClickListener(this);
		mFaceNextBtn = (Button) findViewById(R.id.faceNextBtn);
		mFaceNextBtn.setOnClickListener(this);
		mCameraButton = (ImageButton) findViewById(R.id.cameraButton);
		mCameraButton.setOnClickListener(this);
		faceBackLayout = (LinearLayout) findViewById(R.id.mLeftBtnView_face);
		faceBackLayout.setOnClickListener(this);
		faceSucTextView = (TextView) findViewById(R.id.face_success_text);
		isChanging=false;
		mLeftBtnLayout.setVisibility(View.INVISIBLE);

		//二维码扫描线
		Animation mAnimation = new ScaleAnimation(1, 1, 0, 1);
		// Scales the scan line's height from 0 to full size every 1200 ms and restarts forever,
		// since -1 is Animation.INFINITE.
		mAnimation.setRepeatCount(-1);
		mAnimation.setRepeatMode(Animation.RESTART);
		mAnimation.setInterpolator(new LinearInterpolator());
		mAnimation.setDuration(1200);
		mQrLineView . startAnimation(mAnimation);
		mRightBtnLayout.setVisibility(View.INVISIBLE);
		mFaceRegisterSuccLayout.setVisibility(View.GONE);
		mTitleTextView.setText("面部采集");

		mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
		mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mCameraHelper = CameraHelper.createHelper(this);
		mPreviewSurface.getHolder().setKeepScreenOn(true);
		// The camera is not opened here; surfaceCreated opens it once the surface exists, and
		// surfaceDestroyed releases it.
		mPreviewSurface.getHolder().addCallback(this);
		faceBackLayout.setVisibility(View.INVISIBLE);
		try {
			// The whole check sits inside a try whose empty catch leaves the defaults (isChanging
			// false, initial texts) if reading the extras throws. For example, surePwd="face" with
			// isFirst=false gives re-registration mode, while isFirst=true keeps first-time mode.
			if(getIntent().getCharSequenceExtra("surePwd")!=null&&getIntent().getCharSequenceExtra("surePwd").toString().equals("face")) {
				isChanging = true;
				if (getIntent() != null) {
					isFirst = getIntent().getBooleanExtra("isFirst", false);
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
		}catch (Exception e){

		}
		authid = UserDetailShare.getUserCode();
		ModeVerifyUtil mModeVerifyUtil = ModeVerifyUtil.getInstance(FaceRegActivity.this, mIdVerifier,authid);
		//清除历史注册数据
		mModeVerifyUtil.deleteFaceMode();
		mHeadImagePath = SocialApplication.IFLYSSEPLATFORM_IMG_PATH + "/123456.png";
	}
	/**
	 * 显示写入/训练中
	 */
	private void showWriteWindow() {
	}

	/**
	 * 隐藏写入/训练中
	 */
	private void closeWriteWindow() {
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cameraButton){
			takePicture();
		} else if(v.getId() == R.id.faceRegAginBtn){
			// Retake sequence: release the camera, ask the verifier to delete the model (the
			// result arrives in mModelListener), then reopen the preview.
			closeCamera();
			mModelCmd = MODEL_DEL;
			executeModelCommand("delete");
			openCamera();
		} else if (v.getId()==R.id.faceNextBtn){
			if (isChanging){
				finish();
			}else {
				// First-time flow hands on to voice registration, again with isFirst=true, and
				// closes this screen.
				startActivity(new Intent(FaceRegActivity.this, VoiceRegActivity.class).
				putExtra("surePwd", "voice").
				putExtra("isFirst", true));
				finish();
			}
		} else if (v.getId()==R.id.mLeftBtnView){
			if (isChanging){
				finish();
			}
		} else if (v.getId()==R.id.mLeftBtnView_face){
			if (isChanging) {
				finish();
			}
		}
	}

	/**
	 * Moves image preparation off the UI thread; onPostExecute then runs on the UI thread, so
	 * enrollment and the ImageView update happen there.
	 */
	public class RegImgTask extends AsyncTask<Void,Void,Void>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWriteWindow();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Converts the raw JPEG from onPictureTaken using the chosen camera id and scratch
			// path; afterwards the helper exposes the bitmap and bytes read on the next lines.
			imgData = mCameraHelper.setRegsterCacheData(mCanTakeData, mCameraId,
					FaceRegActivity.this, mHeadImagePath);
			mImageBitmap = mCameraHelper.getImageBitmap();
			// Re-enables capture from the background thread as soon as processing ends, before
			// enrollment has a result.
			mCanTakePic = true;
			mImageData = mCameraHelper.getImageData();
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			regsiterFace();
			mUserImageView.setImageBitmap(mImageBitmap);
		}
	}
	/**
	 * The Camera API stops the preview after takePicture, which is why the listeners close and
	 * reopen the camera to retry.
	 */
	private void takePicture() {
		try {
			if (mCamera  != null && mCanTakePic){
				mCamera .takePicture(mShutterCallback, null, mPictureCallback);
				mCanTakePic = false;
			}}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Returns silently once onDestroy has nulled the verifier.
	 */
	private void regsiterFace(){
		if (mIdVerifier == null) {
			return;
		}
		if(mImageData !=null) {
			mIdVerifier.setParameter("params", null);
			mIdVerifier.setParameter("scenes", "ifr");
			mIdVerifier.setParameter("sst", "enroll");
			mIdVerifier.setParameter("auth_id",authid);
			// The session has to be started before writeData; stopWrite then closes the input, and
			// the outcome arrives asynchronously in mEnrollListener.
			mIdVerifier.startWorking(mEnrollListener);
			StringBuffer params = new StringBuffer();
			mIdVerifier.writeData("ifr", params.toString(),
					mImageData, 0, mImageData.length);
			mIdVerifier.stopWrite("ifr");
		}else {
			showTip("请重新拍照后再进行注册");
		}
	}
	/**
	 * Always targets the face scene for the current authid; the outcome goes to mModelListener,
	 * which reads mModelCmd.
	 */
	private void executeModelCommand(String cmd) {
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes","ifr");
		mIdVerifier.setParameter("auth_id",authid);

		StringBuffer params = new StringBuffer();
		mIdVerifier.execute("ifr",cmd, params.toString(), mModelListener);
	}
	/**
	 * 注册监听器
	 */
	private IdentityListener mEnrollListener = new IdentityListener() {

		// Success is judged only by ret in the result JSON; a parse failure is printed and leaves
		// the UI unchanged.
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			try{
				JSONObject object = new JSONObject(result.getResultString());
				int ret = object.getInt("ret");
				if(0==ret){
					showTip("注册成功");
					// The captured bitmap is kept as the user's head image at a fixed name,
					// separate from the scratch file that onDestroy deletes.
					mUserHeadImgPath = SocialApplication.IFLYSSEPLATFORM_IMG_PATH + "/userHead.png";
					FileUtil.saveBitmapToFile(mImageBitmap,mUserHeadImgPath);
					if(isFirst){
						mFaceRegister.setVisibility(View.GONE);
						mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
						if (isChanging){
							faceBackLayout.setVisibility(View.VISIBLE);
						}
					}else{
						// The one-second delay leaves the success tip visible before the screen
						// closes.
						mHandle.postDelayed(new Runnable() {
							@Override
							public void run() {
								finish();
							}
						}, 1000);
					}
				}else{
					// Reopening the camera restarts the preview that takePicture stopped, so the
					// user can shoot again.
					showTip("注册失败，请重试");
					mCameraButton.setEnabled(true);
					//重新打开预览
					closeCamera();
					openCamera();
				}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		@Override
		public void onError(SpeechError error) {
			closeWriteWindow();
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
			} else if (error.getErrorCode() == 10400){
				showTip("系统错误，请重试");
			} else if (error.getErrorCode() == 10116){
				showTip("未找到注册数据，请先完成注册");
			} else if(error.getErrorCode() == 20002 || error.getErrorCode() ==10114|| error.getErrorCode() ==10212|| error.getErrorCode() ==10205) {
				showTip("音频图片上传超时，请重试");
			} else if (error.getErrorCode() == 10121){
				// This code is treated like a finished enrollment by switching to the success
				// layout, although the preview is still restarted below.
				mFaceRegister.setVisibility(View.GONE);
				mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
				if (isChanging){
					faceBackLayout.setVisibility(View.VISIBLE);
				}
			} else {
				showTip(error.getErrorDescription());
			}
			mCameraButton.setEnabled(true);
			//重新打开预览
			closeCamera();
			openCamera();
		}
		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/**
	 * 模型操作监听器
	 */
	private IdentityListener mModelListener = new IdentityListener() {
		
		@Override
		public void onResult(IdentityResult result, boolean islast) {
			// Stays 0 if the JSON cannot be parsed, so a malformed result is reported as a
			// successful delete.
			int ret = 0;
				try{
					JSONObject object = new JSONObject(result.getResultString());
					ret = object.getInt("ret");
				}catch(JSONException e){

					e.printStackTrace();
				}
				// MODEL_DEL has no break but falls into default, which only breaks.
				switch (mModelCmd) {

					case MODEL_DEL:
						if (0 == ret) {
							showTip("删除成功");
							// A successful delete returns the screen to the capture layout and
							// hides the back control.
							mFaceRegister.setVisibility(View.VISIBLE);
							mFaceRegisterSuccLayout.setVisibility(View.GONE);
							faceBackLayout.setVisibility(View.INVISIBLE);
						} else {
							showTip("删除失败");
						}
					default:
						break;
				}
		}

		@Override
		public void onError(SpeechError error) {
			showTip(error.getErrorDescription());
		}

		@Override
		public void onEvent(int event, int arg1, int arg2, Bundle bundle) {
		}
	};
	private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		// 快门按下的回调
		public void onShutter() {
		}
	};
	/**
	 * Raw JPEG bytes from the last capture, read by RegImgTask.
	 */
	byte[] mCanTakeData = null;
	private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		// 拍照完成后的JPEG数据回调
		public void onPictureTaken(byte[] bytes,Camera c) {
			// Each capture starts a new task; mCanTakePic keeps a second capture from starting
			// until the previous task has run.
			mCanTakeData = bytes;
			new RegImgTask().execute();
		}
	};

	@Override
	public void finish() {
		closeWriteWindow();
		// Every call to finish reports RESULT_OK, whichever path led here.
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeWriteWindow();
		// Nulling the field makes any later regsiterFace call return early.
		if (mIdVerifier != null) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
		if(mImageBitmap != null) {
			CameraHelper.recycleBitmap(mImageBitmap);
		}
		// Deletes only the scratch image; the head image saved on success stays.
		FileUtil.deleteFile(mHeadImagePath);
	}

	private void showTip(final String str) {
      Toast.makeText(this,str,Toast.LENGTH_SHORT).show();
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
							   int height) {
		try {
			// Reapplies the camera parameters for the new surface size; if openCamera failed,
			// mCamera is null and the exception is just printed.
			mCamera.setParameters(mCameraHelper.getCameraParam(this,mCamera,mCameraId));
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}
	private void openCamera() {
		if (mCamera == null) {
			// A device with a single camera uses the back camera; otherwise the front one is used.
			if (Camera.getNumberOfCameras() == 1){
				mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
			} else {
				mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
			}
			try {
				mCamera = Camera.open(mCameraId);
				mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(this, mCameraId));
				mCamera.setParameters(mCameraHelper.getCameraParam(this,mCamera,mCameraId));
				mPreviewSize = mCamera.getParameters().getPreviewSize();
				setSurfaceViewSize();
				mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
				mCamera.startPreview();
			} catch (Exception e) {
				// Releases a camera that opened but failed during setup, so a later openCamera can
				// try again.
				closeCamera();
				e.printStackTrace();
			}
		}
	}
	private void closeCamera() {
		if (mCamera != null) {
			// Clears any preview callback before stopping the preview and releasing the camera,
			// then nulls the field so openCamera's null check lets it reopen.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
	private void setSurfaceViewSize() {
		// Makes the preview fill its parent, whatever the camera's preview size.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		mPreviewSurface.setLayoutParams(params);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
}
