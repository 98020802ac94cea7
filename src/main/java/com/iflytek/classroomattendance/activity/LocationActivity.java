/*
 * Shows the lesson or activity a student is checking in for, sends the student to SignActivity to
 * sign, and switches the page between the details view and the success, failure and face-error
 * panels according to the result. The launching intent's serialized "info" fills the labels and
 * stores the record's id and type in static ConstantSetting fields. An optional "qrCode" extra
 * starts a server query for attendance counts. Sign results come back through onActivityResult,
 * and the isFaceError flag set there decides whether the back control restores the details view or
 * closes the screen.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.google.gson.Gson;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.application.MyApplication;
import com.iflytek.classroomattendance.config.ConstantSetting;
import com.iflytek.classroomattendance.entity.StudentLessonInfo2;
import com.iflytek.classroomattendance.utils.OkhttpUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

import org.json.JSONObject;

public class LocationActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * Filled from PackageManager in onCreate; stays 0 if the package lookup fails.
	 */
	private int versionCode;// 版本号

	private String mLocationData = "";

	protected TextView lesson_name, lesson_teacher, mLocationDateTextView, mLocationReusultTextView;

	private TextView att_mun,sign_mun;

	protected Button mSure_sign_btn_result;

	protected LinearLayout mSure_sign_layout_result;

	// 考勤次数
	public static String attendanceNum;

	// 验证码
	public static String verificationCode;

	protected double distance = 0.0;

	protected double sLatitude, sLongitude;

	private String mAttendanceAreaID = "";

	/** 全局消息实例，保存各页面公用数据 */
	private MyApplication mIflyApp = null;

	private ImageView mLeftImageView;

	private LinearLayout mLeftBtnLayout, mLoactionView, mSignFailLayout, kaoq_success_rl, kaoq_fail_rl;

	private TextView mTitleTextView, mSignTimeTextView, mSignDateTextView, mSignPaiMinTextView, tv_kaoq_time,
			tv_kaoq_data, tv_kaoq_time_fail, tv_kaoq_data_fail;

	private String mLantType = "";

	/**
	 * Set true when a sign result arrives and cleared again in onResume.
	 */
	private boolean isActive = false;

	/**
	 * Set true whenever a success or failure panel is shown, and reset in onDestroy.
	 */
	private boolean isSign = false;

	private Timer mLocationTimer = null;

	private String mGpsPoint = "";

	private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = new AMapLocationClientOption();
    private double mLatitude;
    private double mLongitude;
    /**
     * The attendance record from the launching intent; stays null when no "info" extra was passed.
     */
    private StudentLessonInfo2.AttendanceVoBean info;
    private Handler handler = new Handler();
	/**
	 * True only while the face-error panel is showing; the back control reads it to choose between
	 * restoring the details view and finishing.
	 */
	private boolean isFaceError = false;

	/**
	 * Raised by enoughCall and lowered in onResume and onActivityResult.
	 */
	private boolean isSureFlag = false;
	private static final int GPS_REQUEST_CODE = 1001;

	private int outTime = 1;
	int errorCount = 0;
	int mCount = 0;
	private long mLstbackTime = -1000;
	private AlertDialog gpsDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_classroom_location);

		mIflyApp = (MyApplication) getApplication();
		// Must follow setContentView, because initView looks up every widget by id; it also reads
		// the launching intent and may start the counts request.
		initView();
		initVersionCode();
	}

	private void initVersionCode()
	{
		try
		{
			PackageInfo info = getPackageManager().getPackageInfo(this.getPackageName(), 16384);
			versionCode = info.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}
	}

	private void initView()
	{
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftBtnLayout.setOnClickListener(this);
		mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		
		att_mun = (TextView) findViewById(R.id.att_mun);
		sign_mun = (TextView) findViewById(R.id.sign_mun);

		mLocationDateTextView = (TextView) findViewById(R.id.locationDateTextView);
		mLocationReusultTextView = (TextView) findViewById(R.id.locationReusultTextView);
		mSure_sign_layout_result = (LinearLayout) findViewById(R.id.sure_sign_layout_result);
		mLoactionView = (LinearLayout) findViewById(R.id.loactionView);
		mSure_sign_btn_result = (Button) findViewById(R.id.sure_sign_btn_result);
		mSignFailLayout = (LinearLayout) findViewById(R.id.signFailLayout);
		kaoq_success_rl = (LinearLayout) findViewById(R.id.kaoq_success_rl);
		tv_kaoq_time = (TextView) findViewById(R.id.tv_kaoq_time);
		tv_kaoq_data = (TextView) findViewById(R.id.tv_kaoq_data);
		kaoq_fail_rl = (LinearLayout) findViewById(R.id.kaoq_fail_rl);
		tv_kaoq_time_fail = (TextView) findViewById(R.id.tv_kaoq_time_fail);
		tv_kaoq_data_fail = (TextView) findViewById(R.id.tv_kaoq_data_fail);
		mSignTimeTextView = (TextView) findViewById(R.id.signTimeTextView);
		mSignDateTextView = (TextView) findViewById(R.id.signDateTextView);
		mSignPaiMinTextView = (TextView) findViewById(R.id.signPaiMinTextView);
		
		// Replaces the listener set at the top of this method, so the back control is handled here
		// rather than in onClick.
		mLeftBtnLayout.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				if (isFaceError)
				{
					mLoactionView.setVisibility(View.VISIBLE);
					mSignFailLayout.setVisibility(View.GONE);
					kaoq_fail_rl.setVisibility(View.GONE);
					kaoq_success_rl.setVisibility(View.GONE);
				}
				else
				{
					finish();
				}
				// Cleared on either path, so one back press leaves error mode and a second one
				// closes the screen.
				isFaceError = false;
			}
		});
		
		mTitleTextView.setText("智慧课堂考勤");
		mSure_sign_btn_result.setOnClickListener(this);
		lesson_name = (TextView) findViewById(R.id.lesson_name);
		lesson_teacher = (TextView) findViewById(R.id.lesson_teacher);
		if (getIntent() != null && getIntent().getSerializableExtra("info") != null)
		{
			StudentLessonInfo2 data = (StudentLessonInfo2) getIntent().getSerializableExtra("info");
			 info = data.getAttendanceVo();
			verificationCode = data.getVerificationCode();
			// When the outer type parses to 0, the record's details are shown; any other value
			// goes straight to the success panel without showing details.
			if(Integer.parseInt(data.getType())==0){
				// Type 1 is laid out as a classroom lesson with teacher and period range (for
				// example periods 3~4); any other type is laid out as an activity with its time.
				if (Integer.parseInt(info.getType()) == 1)
				{
					lesson_name.setText("课程名称：" + info.getKcmc());
					lesson_teacher.setText("授课老师：" + info.getSkjs() + "   第" + info.getKsjc() + "~" + info.getJsjc() + "节课");
					mLocationDateTextView.setText(info.getSj() + "   " + info.getXq());
					mLocationReusultTextView.setText("您已经进入课堂考勤，请及时打卡");
				}
				else
				{
					lesson_name.setText(info.getKcmc());
					lesson_teacher.setText(info.getHdsj());
					mLocationDateTextView.setText("授课老师：" + info.getSkjs());
					mLocationReusultTextView.setText("您已经进入活动考勤，请及时打卡");
				}
				// Stored in static ConstantSetting fields, which outlive this screen.
				ConstantSetting.SCAPTURERESULT = info.getId();
				ConstantSetting.DETAIL_TYPE = Integer.parseInt(info.getType());
			}else{
				setSignSuccData1("", "");
			}
		}
		
		// Independent of the "info" extra: whenever a QR code is passed, the counts are fetched
		// for it.
		if(getIntent()!=null && getIntent().getStringExtra("qrCode")!=null){
			final String qrCode=""+getIntent().getStringExtra("qrCode");
			getAttendanceNum(qrCode);
		}
	}
	
	/**
	 * Posts the QR content with a token built as userCode_token, so user "u1" with token "abc"
	 * sends "u1_abc". When the JSON reply has flag true, its data object is parsed into a
	 * StudentLessonInfo2 to fill the attendance count and successful-sign count labels.
	 */
	private void getAttendanceNum(String content){
		Log.d("getAttendanceNum", content);
		Map<String, String> map = new HashMap<String, String>();
		String token=UserDetailShare.getUserCode()+"_"+UserDetailShare.getUserToken();
		map.put("qrCode", content);
		map.put("token", token);
		OkhttpUtil.getInstance().getDataFromInternet(
				"https://attendance.campus.example/studentMobile/getAttendanceSum.do", map,
				new OkhttpUtil.OnBackListener() {

					@Override
					public void onSuccess(String result) {
						Log.d("getAttendanceNum", "result = "+result);
						if (result != null) {
							try {

								JSONObject jsonObject = new JSONObject(result);
								boolean flag = jsonObject.getBoolean("flag");
								if (flag) {

									JSONObject dataObject = jsonObject
											.getJSONObject("data");

									Gson gson = new Gson();
									StudentLessonInfo2 info = gson.fromJson(
											dataObject.toString(),
											StudentLessonInfo2.class);
									
									attendanceNum=info.getAttendanceVo().getAttendanceNum();
									// A count above 0, such as "2", relabels the button for a
									// repeat check-in; a non-numeric count throws into the catch
									// below and leaves both count labels unchanged.
									if(Integer.parseInt(attendanceNum)>0){
										mSure_sign_btn_result.setText("再次打卡");
									}
									att_mun.setText("考勤次数： "+info.getAttendanceVo().getAttendanceNum());
									sign_mun.setText("打卡成功次数： "+info.getAttendanceVo().getSignNum());
									

								}

							} catch (Exception e) {

								e.printStackTrace();
							}

						}
					}

					@Override
					public void onFailed(String content) {
						// Failures are only logged; the count labels keep their layout text.
						Log.d("getAttendanceNum", "onFailed = "+content);

					}
				});
	}
	
	@Override
	public void onClick(View v)
	{
		// The result comes back to onActivityResult, which filters on result code 1106 rather than
		// on this request code.
		int nSwitch = v.getId();

		if (nSwitch == R.id.sure_sign_btn_result)
		{
			Intent intent = new Intent(LocationActivity.this, SignActivity.class);
			startActivityForResult(intent, 1101);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{

		// Android delivers onActivityResult before onResume, so onResume resets these flags right
		// afterwards.
		isActive = true;
		isSureFlag = false;

		if (resultCode == 1106)
		{
			// A result without DATECONTENT changes nothing. Otherwise CONTENT selects the panel,
			// and any value it does not recognise is treated as failure.
			if (data.getStringExtra("DATECONTENT") != null)
			{
				if ("fail".equals(data.getStringExtra("CONTENT")))
				{
					setSignFailData();
				}
				else if ("error".equals(data.getStringExtra("CONTENT")))
				{
					// 数据页面显示
					isFaceError = true;
					// Error mode hides every result panel and shows the face-error layout;
					// isFaceError makes the next back press restore the details view.
					mLoactionView.setVisibility(View.GONE);
					mSignFailLayout.setVisibility(View.VISIBLE);
					kaoq_fail_rl.setVisibility(View.GONE);
					kaoq_success_rl.setVisibility(View.GONE);
				}
				else if ("success".equals(data.getStringExtra("CONTENT")))
				{
					// 打卡成功
					setSignSuccData1(data.getStringExtra("DATECONTENT"), data.getStringExtra("CONTENT"));
					
				}else{
					setSignFailData();
				}
			}
			
		}
	}
	/**
	 * Hides the details view, shows the success panel and stamps it with the current date and
	 * time. Calendar.MONTH counts from 0, hence the + 1, so March 7 shows as 3月7日 followed by the
	 * locale's full weekday name; the time uses HH:mm, for example 09:05.
	 */
	private void setSignSuccData1(String DATECONTENT, String CONTENT)
	{
		
			// 数据页面显示
			isSign = true;
			mLoactionView.setVisibility(View.GONE);
			kaoq_success_rl.setVisibility(View.VISIBLE);
			// 时间打卡成功显示
			Calendar ca = Calendar.getInstance();

			Date now = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
			String currSun = formatter.format(now);
			tv_kaoq_data.setText((ca.get(Calendar.MONTH) + 1) + "月" + ca
					.get(Calendar.DATE) + "日  " + currSun);
			
			SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		    
			tv_kaoq_time.setText(dateFormat.format(new Date()));
			
			
	}

	/**
	 * Shows the same success panel, but only for type-1 records. Its time is built from raw
	 * Calendar fields without padding, so 09:05 shows as 9:5.
	 */
	private void setSignSuccData(String DATECONTENT, String CONTENT)
	{
		if (info != null && Integer.parseInt(info.getType()) == 1)
		{
			// 数据页面显示
			isSign = true;
			mLoactionView.setVisibility(View.GONE);
			kaoq_success_rl.setVisibility(View.VISIBLE);
			// 时间打卡成功显示
			Calendar ca = Calendar.getInstance();

			Date now = new Date();
			SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
			String currSun = formatter.format(now);
			tv_kaoq_data.setText((ca.get(Calendar.MONTH) + 1) + "月" + ca
					.get(Calendar.DATE) + "日  " + currSun);
			tv_kaoq_time.setText(ca.get(Calendar.HOUR_OF_DAY) + ":" + ca
					.get(Calendar.MINUTE));

		}
	}

	/**
	 * Shows only the failure panel, hiding the face-error layout as well. It stamps the date and
	 * time the same unpadded way as setSignSuccData.
	 */
	private void setSignFailData()
	{
		// 数据页面显示
		isSign = true;
		mLoactionView.setVisibility(View.GONE);
		kaoq_success_rl.setVisibility(View.GONE);
		mSignFailLayout.setVisibility(View.GONE);
		kaoq_fail_rl.setVisibility(View.VISIBLE);
		// 时间打卡失败显示
		Calendar ca = Calendar.getInstance();
		Date now = new Date();
		SimpleDateFormat formatter = new SimpleDateFormat("EEEE");
		String currSun = formatter.format(now);
		tv_kaoq_data_fail.setText((ca.get(Calendar.MONTH) + 1) + "月" + ca
				.get(Calendar.DATE) + "日  " + currSun);
		tv_kaoq_time_fail.setText(ca.get(Calendar.HOUR_OF_DAY) + ":" + ca
				.get(Calendar.MINUTE));
	}

	/**
	 * Makes the confirm-sign layout visible and records that in isSureFlag.
	 */
	protected void enoughCall()
	{
		mSure_sign_layout_result.setVisibility(View.VISIBLE);
		isSureFlag = true;

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		isSureFlag = false;

		isActive = false;

		// Runs after the flags are lowered, so each return to the foreground ends with the confirm
		// layout visible and isSureFlag true.
		enoughCall();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		isSign = false;
	}

}
