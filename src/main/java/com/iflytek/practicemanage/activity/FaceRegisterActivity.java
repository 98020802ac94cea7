/*
 * Captures a face photo from the camera preview and enrolls it as the saved user's face model with
 * the identity verifier in the "ifr" scene. On creation the screen asks ModeVerifyUtil to delete
 * any existing model. The surface callbacks then open and close the camera. A tap on the camera
 * button takes a picture, whose JPEG bytes RegImgTask converts through CameraHelper off the main
 * thread. regsiterFace then sends the result in one enroll session. mEnrollListener either saves
 * the bitmap and finishes after two seconds, or shows a tip and restarts the preview. The retake
 * button sends a delete command whose answer mModelListener turns back into the capture layout.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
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

import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.util.CameraHelper;
import com.iflytek.practicemanage.util.FileUtil;
import com.iflytek.practicemanage.util.ModeVerifyUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceRegisterActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {

	private static final String TAG = FaceRegisterActivity.class.getSimpleName();
	
	private TextView mTitleTextView;
	private LinearLayout mLeftBtnLayout;
	private LinearLayout mRightBtnLayout;
	private LinearLayout mHeadBanerLayout;
	
	//扫描线动画及相关图片
	private ImageView mBottomLineImg;
	private ImageView mTopLineImg;
	private ImageView mQrLineView;
	private ImageView mUserImageView;
	
	private LinearLayout mFaceRegisterSuccLayout;
	private RelativeLayout mFaceRegister;
	
	private Button mFaceAginBtn;
	private Button mFaceNextBtn;
	
	private LinearLayout faceBackLayout;
	/**
	 * True when the screen was opened with the surePwd extra set to "face". It makes the Next
	 * button just finish and shows the back controls.
	 */
	private boolean isChanging = false;
	private TextView faceSucTextView;
	
	// 人脸识别引擎
	private IdentityVerifier mIdVerifier;
	private ImageButton mCameraButton;

	private SurfaceView mPreviewSurface;

	private Camera mCamera;
	private CameraHelper mCameraHelper;
	private Camera.Size mPreviewSize;

	/**
	 * Cleared right after takePicture and set again in RegImgTask once the image is processed, so
	 * a second tap is ignored while a capture is in flight.
	 */
	private boolean mCanTakePic = true;
	private int mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;

	/**
	 * Processed image bytes that regsiterFace sends to the verifier; while null, registration is
	 * refused with a tip.
	 */
	private byte[] mImageData = null;
	private Bitmap mImageBitmap = null;
	
	private IFlyApp iFlyApp = null;

	/**
	 * Path handed to CameraHelper for the head image. onDestroy deletes the file here unless
	 * enrollment stored the bitmap at the same path.
	 */
	private String mHeadImagePath = "";
	private Handler mHandle = new Handler();

	String mSid = "";
	
	/** 删除模型结果监听器。 */
	 private IdentityListener mModelListener = new IdentityListener() {
			
			@Override
			public void onResult(IdentityResult result, boolean islast) {
				Log.d(TAG, result.getResultString());
				// If the result JSON cannot be parsed, ret stays 0 and the delete below is
				// reported as successful.
				int ret = 0;
				try {
					 JSONObject resultJson = new JSONObject(result.getResultString());
					 ret = resultJson.getInt("ret");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Only the delete command is handled; onClick sets mModelCmd to MODEL_DEL just
				// before executing it.
				switch(mModelCmd){
				case MODEL_DEL:
					if (ret == 0) {
						showTip("删除成功");
						// A successful delete swaps back from the success layout to the capture
						// layout and hides the face back control.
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
			public void onError(SpeechError error) {
				showTip(error.getErrorDescription());
			}
			
			@Override
			public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
			}
	 };
	 
	/**
	 * 注册监听器
	 */
	private IdentityListener mEnrollListener = new IdentityListener() {

		@Override
		public void onResult(IdentityResult result, boolean islast) {
			Log.d(TAG, result.getResultString()+"----"+result.describeContents());
			try {
				JSONObject resultJson = new JSONObject(result.getResultString());
				int ret = resultJson.getInt("ret");
				// A non-zero ret shows a tip and reopens the camera so the user can retake.
				if (ret == 0) {
					showTip("注册成功");
					// 注册成功后保存头像图片
					mUserHeadImgPath = IFlyApp.IFLYSSEPLATFORM_IMG_PATH + "/123456" +".png";
					FileUtil.saveBitmapToFile(mImageBitmap, mUserHeadImgPath);
					
					// Finishing 2000 ms later leaves the success tip on screen before the screen
					// closes.
					mHandle.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							finish();
						}
					}, 2 * 1000);
					
				} else {
					showTip("注册失败，请重试");
					mCameraButton.setEnabled(true);
					closeCamera();
					// Android stops the preview after takePicture, so releasing and reopening the
					// camera gives the user a live preview to retake with.
					openCamera();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(SpeechError error) {
			closeWriteWindow();
			// Known error codes map to fixed messages. Every branch then falls through to
			// re-enabling the button and restarting the camera below.
			if (error.getErrorCode() == 11700){
				showTip("图像检测失败，请重试!");
			}else if(error.getErrorCode() == 16005){
				showTip("系统错误，请重试");
			}else if(error.getErrorCode() == 11603){
				showTip("太多噪音，请找一个安静的环境重试");
			}else if(error.getErrorCode() == 11602){
				showTip("声音太大，无法识别，请重试");
			}else if(error.getErrorCode() == 20017){
				showTip("系统错误，请重试");
			}else if(error.getErrorCode() == 10400){
				showTip("系统错误，请重试");
			}else if(error.getErrorCode() == 10116){
				showTip("未找到注册数据，请先完成注册");
			}else if(error.getErrorCode() == 20002 || error.getErrorCode() == 10114 || error.getErrorCode() == 10212 || error.getErrorCode() == 10205){
				showTip("音频图片上传超时，请重试");
			}else if (error.getErrorCode() == 10121){//模型已存在，显示注册成功布局
				mFaceRegister.setVisibility(View.GONE);
				mFaceRegisterSuccLayout.setVisibility(View.VISIBLE);
				// The back control is shown only in re-registration mode, matching onClick, where
				// the back views finish only when isChanging is set.
				if(isChanging){
					faceBackLayout.setVisibility(View.VISIBLE);
				}
			}else{
				showTip(error.getErrorDescription());
			}
			mCameraButton.setEnabled(true);
			closeCamera();
			openCamera();
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};
	
	/** 模型操作命令字。 */
	private int mModelCmd;
	//删除人脸模型
	private static final int MODEL_DEL = 1;

	/**
	 * 拍照时执行拍照动作
	 */
	private Camera.ShutterCallback mShutterCallback = new Camera.ShutterCallback() {
		// 声音回调
		@Override
		public void onShutter() {

		}
	};

	/**
	 * JPEG bytes from the picture callback, kept in a field so RegImgTask can read them on its
	 * worker thread.
	 */
	byte[] mCanTakeData = null;

	// 拍照回调，该回调在主线程中进行
	private Camera.PictureCallback mPictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			Log.d(TAG, "onPictureTaken");
			mCanTakeData = data;
			// 使用异步任务进行UI刷新及注册操作
			new RegImgTask().execute();
		}
	};
	String mUserHeadImgPath = "";

	/**
	 * onPreExecute runs on the main thread, then doInBackground processes the photo, then
	 * onPostExecute starts registration back on the main thread.
	 */
	class RegImgTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// CameraHelper processes the raw bytes for this camera id and head image path. The
			// bitmap and data read next come from the helper, so they must follow this call.
			imgData=mCameraHelper.setRegsterCacheData(mCanTakeData, mCameraId,
					FaceRegisterActivity.this,mHeadImagePath);
			
			mImageBitmap = mCameraHelper.getImageBitmap();
			mCanTakePic = true;
			mImageData = mCameraHelper.getImageData();
			return null;
		}
		
		
		// 注册操作在主线程中进行
		@Override
		protected void onPostExecute(Void result) {
			// Registration starts only after the background step has filled mImageData, and the
			// captured image replaces the preview area picture.
			regsiterFace();
			mUserImageView.setImageBitmap(mImageBitmap);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showWriteWindow();
		}
	};

	private byte[] imgData = null;
	private String authid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_face_verify);
		iFlyApp = (IFlyApp) getApplication();
		// 初始化身份验证引擎
		mIdVerifier = iFlyApp.initIdentityVerifier();
		initView();
	}

	private void initView() {
		//初始化页面左上角控件
		mLeftBtnLayout = (LinearLayout)findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		
		mHeadBanerLayout = (LinearLayout)findViewById(R.id.headBanerLayout);
		mTitleTextView = (TextView)findViewById(R.id.mTitleTextView);
		mRightBtnLayout = (LinearLayout)findViewById(R.id.mRightBtnView);
		mTopLineImg = (ImageView)findViewById(R.id.topLineImg);
		mBottomLineImg = (ImageView)findViewById(R.id.bottomLineImg);
		mUserImageView = (ImageView)findViewById(R.id.userHeadImage);
		mQrLineView = (ImageView)findViewById(R.id.capture_scan_line);
		
		mFaceRegisterSuccLayout = (LinearLayout)findViewById(R.id.faceRegisterSuccLayout);
		mFaceRegister = (RelativeLayout)findViewById(R.id.faceRegister);
		
		mFaceAginBtn = (Button)findViewById(R.id.faceRegAginBtn);
		mFaceAginBtn.setOnClickListener(this);
		
		mFaceNextBtn = (Button)findViewById(R.id.faceNextBtn);
		mFaceNextBtn.setOnClickListener(this);
		
		
		mCameraButton = (ImageButton) findViewById(R.id.cameraButton);
		mCameraButton.setOnClickListener(this);
		
		faceBackLayout = (LinearLayout)findViewById(R.id.mLeftBtnView_face);
		faceBackLayout.setOnClickListener(this);
		
		faceSucTextView = (TextView)findViewById(R.id.face_success_text);
		
		
		isChanging=false;
		//设置页面左上角和右上角多余的控件不显示
		mLeftBtnLayout.setVisibility(View.INVISIBLE);
		// Scales only vertically, from 0 to full height around the top edge, every 1200 ms
		// forever, so the scan line grows downward over and over.
		ScaleAnimation sa = new ScaleAnimation(1.0f, 1.0f, 0.0f, 1.0f);
		sa.setRepeatCount(-1);
		// 重复方式
		sa.setRepeatMode(Animation.RESTART);
		sa.setInterpolator(new LinearInterpolator());
		// 设置动画周期
		sa.setDuration(1200);
		mQrLineView.startAnimation(sa);
		
		// 页面中布局及顶部动画
		mRightBtnLayout.setVisibility(View.INVISIBLE);
		mTopLineImg.setVisibility(View.GONE);
		mBottomLineImg.setVisibility(View.GONE);
		
		//人脸识别成功布局
		mFaceRegisterSuccLayout.setVisibility(View.GONE);
		
		
		//初始化人脸注册界面布局
		mHeadBanerLayout.setBackgroundResource(R.color.black);
		mTitleTextView.setText("面部采集");
		mTitleTextView.setTextColor(Color.parseColor("#999999"));
		mFaceRegisterSuccLayout.setVisibility(View.GONE);
		//初始化摄像头布局
		mPreviewSurface = (SurfaceView) findViewById(R.id.sfv_preview);
		mPreviewSurface.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mCameraHelper = CameraHelper.createHelper(this);
		// 预览时保持屏幕常亮
		mPreviewSurface.getHolder().setKeepScreenOn(true);
		// 增加回调
		mPreviewSurface.getHolder().addCallback(this);
		
		//设置布局中控件不显示
		faceBackLayout.setVisibility(View.INVISIBLE);
		
		//判断是不是从刷脸界面过了来
		try {
		// Any exception from reading the extra is swallowed, leaving the screen in
		// first-registration mode.
		if(getIntent().getCharSequenceExtra("surePwd")!=null&&getIntent().getCharSequenceExtra("surePwd").toString().equals("face")){
			isChanging = true;
			mFaceNextBtn.setText("完成");
			mLeftBtnLayout.setVisibility(View.VISIBLE);
			mTitleTextView.setText("面部采集");
			faceSucTextView.setText("恭喜您，您已重新注册面部信息！");
		}
		} catch (Exception e) {
			 
		}
		
		// 获取用户id
		authid = UserDetailShare.getUserCode();

		// 实例化模型管理类，删除已有模型。
		ModeVerifyUtil  mModeVerifyUtil = ModeVerifyUtil.getInstance(this,mIdVerifier,authid);
		mModeVerifyUtil.deleteFaceMode();
		
		mHeadImagePath = IFlyApp.IFLYSSEPLATFORM_IMG_PATH + "/123456.png";

	}

	/**
	 * 显示注册等候窗口（当前为空实现）
	 * 
	 */
	private void showWriteWindow() {
	}
	/**
	 * 关闭等待窗口（当前为空实现）
	 */
	private void closeWriteWindow() {
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.cameraButton) {
			takePicture();
		}
		else if (v.getId() == R.id.faceRegAginBtn) {//再次识别，删除当前人脸识别数据，重新识别
			// The delete reply arrives later in mModelListener; the camera is closed and reopened
			// around it so the preview restarts.
			closeCamera();
			mModelCmd = MODEL_DEL;
			executeModelCommand("delete");
			openCamera();
		}
		else if (v.getId() == R.id.faceNextBtn) {//下一步进入声纹注册或主界面
			// In re-registration mode Next just closes. Otherwise REGKEY equal to VOICESUCC,
			// ignoring case, leads to MainActivity, and anything else leads to voice registration
			// with scenes "ivp".
			if(isChanging){
				finish();
			}else{
				String mkey = getIntent().getStringExtra("REGKEY");
				if(mkey!=null && mkey.equalsIgnoreCase("VOICESUCC")){
					Intent mIntent = new Intent(this,MainActivity.class);
					startActivity(mIntent);
					this.finish();
				}else{
					Intent mIntent = new Intent(this,VoiceRegisterActivity.class).putExtra("scenes", "ivp");
					startActivity(mIntent);
					this.finish();
				}
				
			}
			
		} else if (v.getId() == R.id.mLeftBtnView) {
			if(isChanging)finish();
		} else if (v.getId() == R.id.mLeftBtnView_face) {
			if(isChanging)finish();
		}

	}

	/**
	 * 拍照
	 */
	private void takePicture() {
		try {
			// Acts only when a camera is open and no capture is pending.
			if (null != mCamera && mCanTakePic) {
				Log.d(TAG, "takePicture");
				// 执行拍照会触发快门回调和拍照回调
				mCamera.takePicture(mShutterCallback, null, mPictureCallback);
				
				// The flag is cleared only after takePicture returns; if takePicture throws, the
				// catch skips this line and the button stays usable.
				mCanTakePic = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void regsiterFace() {
		if (mImageData != null) {
			// 每次注册前重新设置参数
			mIdVerifier.setParameter("params", null);
			mIdVerifier.setParameter("scenes", "ifr");
			mIdVerifier.setParameter("sst", "enroll");
			mIdVerifier.setParameter("auth_id", authid);
			mIdVerifier.startWorking(mEnrollListener);

			StringBuffer params = new StringBuffer();

			// The whole image goes in one write from offset 0 with empty params. stopWrite marks
			// the input complete, and the verdict arrives in mEnrollListener.
			mIdVerifier.writeData("ifr",
					params.toString(), mImageData, 0, mImageData.length);
			mIdVerifier.stopWrite("ifr");
		} else {
			showTip("请重新拍照后再进行注册");
		}
	}
	

	private void executeModelCommand(String cmd){
		//执行模型操作前需先设置参数
		mIdVerifier.setParameter("params", null);
		mIdVerifier.setParameter("scenes", "ifr");
		mIdVerifier.setParameter("auth_id", authid);
		StringBuffer params = new StringBuffer();
		mIdVerifier.execute("ifr", cmd, params.toString(), mModelListener);
	}

	@Override
	public void finish() {
		closeWriteWindow();
		// Every exit reports RESULT_OK, including the back controls and the delayed finish after
		// enrollment.
		setResult(Activity.RESULT_OK);
		super.finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the verifier and bitmap and deletes the cached head image file when the screen
		// is destroyed, unless a successful enrollment saved the head image there.
		super.onDestroy();
		closeWriteWindow();
		if (null != mIdVerifier) {
			mIdVerifier.destroy();
			mIdVerifier = null;
		}
		if(null!=mImageBitmap){
			CameraHelper.recycleBitmap(mImageBitmap);
		}
		if (!mHeadImagePath.equals(mUserHeadImgPath)) {
			FileUtil.deleteFile(mHeadImagePath);
		}
	}

	private void showTip(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		openCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Re-applies CameraHelper's parameters for the new surface size. If no camera is open, the
		// resulting exception is caught and printed.
		try {
			mCamera.setParameters(mCameraHelper.getCameraParam(
					FaceRegisterActivity.this, mCamera, mCameraId));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		closeCamera();
	}

	private void openCamera() {
		if (mCamera == null) {
			// A device with a single camera uses the back one; otherwise the front camera is
			// chosen.
			if (Camera.getNumberOfCameras() == 1) {
				mCameraId = Camera.CameraInfo.CAMERA_FACING_BACK;
			} else {
				mCameraId = Camera.CameraInfo.CAMERA_FACING_FRONT;
			}
			try {
				mCamera = Camera.open(mCameraId);
				// Orientation and parameters are set before reading the preview size back.
				// setPreviewDisplay must precede startPreview, and any failure releases the partly
				// opened camera.
				mCamera.setDisplayOrientation(CameraHelper.getPreviewDegree(
						this, mCameraId));
				mCamera.setParameters(mCameraHelper.getCameraParam(this,
						mCamera, mCameraId));
				mPreviewSize = mCamera.getParameters().getPreviewSize();
				setSurfaceViewSize();
				mCamera.setPreviewDisplay(mPreviewSurface.getHolder());
				mCamera.startPreview();
				Log.d(TAG, "camera create");
			} catch (Exception e) {
				closeCamera();
				e.printStackTrace();
			}
		}
	}

	private void closeCamera() {
		if (null != mCamera) {
			// Clearing the preview callback before stopping and releasing avoids late frame
			// deliveries. Nulling mCamera lets openCamera, which acts only when it is null, open
			// it again.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}

	private void setSurfaceViewSize() {
		// The preview surface is stretched to fill its parent.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		
		mPreviewSurface.setLayoutParams(params);
	}

}
