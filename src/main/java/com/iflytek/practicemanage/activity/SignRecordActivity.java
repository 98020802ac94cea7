/*
 * Shows a student's attendance records on a month calendar that can be paged backward and forward.
 * onCreate draws the current month from records cached in MySignDao. Each onResume, after a short
 * delay, shows a loading window and asks the server for fresh records through getSignRecord. Each
 * callback with a non-null result, and each failure, ends in showSignRecord, which rebuilds the
 * grid and closes the loading window. Paging changes jumpMonth by one, builds a new
 * CalendarAdapter over mSignRecordList and swaps a freshly inflated GridView into the ViewFlipper,
 * so the flipper holds one grid after each change.
 */
package com.iflytek.practicemanage.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.config.ConstantSetting;
import com.iflytek.practicemanage.dao.MySignBean;
import com.iflytek.practicemanage.dao.MySignDao;
import com.iflytek.practicemanage.util.DateUtil;
import com.iflytek.practicemanage.util.NetUtils;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.practicemanage.widget.CalendarAdapter;
import com.iflytek.practicemanage.widget.WriteReportWindow;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SignRecordActivity extends Activity implements AdapterView.OnItemClickListener{
	private IFlyApp iFlyApp = null;
	
	private CalendarAdapter mCalendarAdapter = null;
	private GridView gridView = null;
	/**
	 * Month offset from the current month handed to every CalendarAdapter; nextMonth adds one and
	 * prevMonth subtracts one, while refreshes keep it so the shown month stays put; jumpYear
	 * stays 0 throughout this class.
	 */
	private int jumpMonth = 0;
	private int jumpYear = 0;
	/**
	 * Today's year, month and day, filled once by the constructor; addTextToTopTextView and
	 * onItemClick compare the shown month against them.
	 */
	private int year_c = 0;
	private int month_c = 0;
	private int day_c = 0;
			
	private ViewFlipper mflipper;// 页面容器
	private TextView mTopMonthText;
	
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
	private LinearLayout mPrevMonthLayout, nNextLayout;
	
	// 标题栏
	private LinearLayout mLeftBtnLayout;
	private ImageView mLeftImageView;
	private TextView mLeftTextView, mTitleTextView;
	private LinearLayout mRightBtnLayout;
	private ImageView mRightImageView;
	
	private WriteReportWindow mWriteWindow;

	/**
	 * Records the calendar currently draws; it starts as the cached copy and is replaced by each
	 * getSignRecord callback.
	 */
	List<MySignBean> mSignRecordList = null;
	/**
	 * Passed to each new CalendarAdapter; getSignRecord sets it false once a non-empty "code"
	 * extra is present, and only grids built after that carry the new value.
	 */
	private boolean isCanMaintenance = true;
	private long mLstbackTime = -1000L;
	
	/**
	 * Splits the formatted date on "-" into year, month and day, so year_c, month_c and day_c are
	 * set before onCreate runs.
	 */
	public SignRecordActivity() {
		Date date = new Date();
		String currentDate = sdf.format(date); // 当期日期
		year_c = Integer.parseInt(currentDate.split("-")[0]);
		month_c = Integer.parseInt(currentDate.split("-")[1]);
		day_c = Integer.parseInt(currentDate.split("-")[2]);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerSignRecordFilter();
		iFlyApp = (IFlyApp) getApplication();
		iFlyApp.setActivity(this);
		setContentView(R.layout.activity_sign_record);
		// Cached rows are loaded before initView because showSignInfo, called from there, hands
		// this list to the first adapter.
		mSignRecordList = MySignDao.getInstance().queryAll();
		initView();
	}
	
	private void initView() {
		mLeftBtnLayout = (LinearLayout) findViewById(R.id.mLeftBtnView);
		mLeftImageView = (ImageView) findViewById(R.id.mLeftImageView);
		mLeftTextView = (TextView) findViewById(R.id.mLeftTextView);
		mTitleTextView = (TextView) findViewById(R.id.mTitleTextView);
		mRightBtnLayout = (LinearLayout) findViewById(R.id.mRightBtnView);
		mRightImageView = (ImageView) findViewById(R.id.mRightImageView);
		mTopMonthText = (TextView) findViewById(R.id.tv_month);
		mflipper = (ViewFlipper) findViewById(R.id.flipper);
		mPrevMonthLayout = (LinearLayout) findViewById(R.id.btn_prev_month);
		nNextLayout = (LinearLayout) findViewById(R.id.btn_next_month);

		mTitleTextView.setText("考勤记录");
		mLeftBtnLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		mRightBtnLayout.setVisibility(View.VISIBLE);
		mWriteWindow = new WriteReportWindow(this);
		mRightImageView.setImageResource(R.drawable.refresh_button_selector);
		// The month buttons, title text and flipper must already be found, since setListener and
		// showSignInfo use them.
		setListener();
		showSignInfo();
		// 刷新按钮
		mRightBtnLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Without a connection only a toast appears; otherwise the loading window is shown
				// and later closed by showSignRecord.
				if (!NetUtils.isConnected(SignRecordActivity.this)) {
					Toast.makeText(SignRecordActivity.this, "请检查您的网络连接", Toast.LENGTH_SHORT).show();
				} else {
					showWriteWindow("正在更新考勤记录...");
					getSignRecord();
				}

			}
		});
	}

	/**
	 * Draws the grid for the current jumpMonth without touching the loading window; when a grid is
	 * already in the flipper, the new one goes in at index 1, the flipper moves to it and the old
	 * one at index 0 is removed.
	 */
	private void showSignInfo(){
		addGridView();
		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
				jumpYear, mSignRecordList);
		mCalendarAdapter.setCanMaintenance(isCanMaintenance);
		gridView.setAdapter(mCalendarAdapter);
		if (mflipper.getChildCount() > 0) {
			mflipper.addView(gridView, 1);
			mflipper.showPrevious();
			mflipper.removeViewAt(0);
		} else {
			mflipper.addView(gridView, 0);
		}
		addTextToTopTextView(mTopMonthText);
	}
		
	@Override
	protected void onResume() {
		super.onResume();
		// The Handler is created on the main thread, so the refresh runs there 100 ms after every
		// resume, and each return to this screen starts a new fetch.
		Handler handler=new Handler();  
	    Runnable r=new Runnable() {  
	      public void run() {  
	    	  showWriteWindow("正在更新考勤记录...");
				getSignRecord();
	      }
    	};  
    	handler.postDelayed(r, 100);
	}
	
	List<MySignBean> signRecordInfos;

	/**
	 * Requests the records and sends each callback with a non-null result, and each failure, on to
	 * showSignRecord.
	 */
	public void getSignRecord() {
		// A fresh empty list each call; when the response has flag false, cannot be parsed, or the
		// request fails, this empty list replaces mSignRecordList, so the grid is redrawn with no
		// records rather than the cached ones.
		signRecordInfos = new ArrayList<MySignBean>();
		Map<String, String> map = new HashMap<String, String>();
		// A non-empty "code" extra is sent as "xh"; a missing or empty one sends only the common
		// parameters added by OkhttpUtil.addCommonParams.
		if((getIntent() != null && getIntent().getStringExtra("code")!=null)){
			if(getIntent().getStringExtra("code").length() > 0){
				map.put("xh",getIntent().getStringExtra("code"));
				isCanMaintenance = false;
			}
		}
		Map<String, String> map1 = OkhttpUtil.addCommonParams(this, map);
		OkhttpUtil.getInstance().getDataFromInternet("http://ims.example/signMobile/getSignStuReport.do",
				map1, new OkhttpUtil.OnBackListener() {
					@Override
					public void onSuccess(String result) {
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								boolean flag = jsonObject.getBoolean("flag");
								if (flag) {
									// The cache is cleared only after the server reports success,
									// then refilled row by row from the parsed "rows" array, so it
									// mirrors the latest response.
									MySignDao.getInstance().deleteAll();
									String attendanceList = jsonObject
											.getString("rows");
									Gson gson = new Gson();
									signRecordInfos = gson.fromJson(attendanceList, new TypeToken<List<MySignBean>>() {
													}.getType());
									for (int i = 0; i < signRecordInfos.size(); i++) {
										MySignDao.getInstance().insert(signRecordInfos.get(i));
										System.out.println("存储考勤记录－－－－");
									}
									mSignRecordList = signRecordInfos;
									showSignRecord();
								} else {
									mSignRecordList = signRecordInfos;				
									showSignRecord();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								mSignRecordList = signRecordInfos;				
								showSignRecord();
							}
						}
					}

					@Override
					public void onFailed(IOException e) {
						mSignRecordList = signRecordInfos;				
						showSignRecord();
					}
				});
	}

	private void setListener() {
		nNextLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				nextMonth();
			}
		});

		mPrevMonthLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				prevMonth();
			}
		});
	}

	private void nextMonth() {

		// Shown month as "year-month"; the "yyyy-MM" parser also accepts a one-digit month.
		String moth = mCalendarAdapter.getShowYear() + "-" + mCalendarAdapter.getShowMonth();

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String currentDate = sdf.format(date);
		
		int dayCount;
		try {
			// When DateUtil.getMonths returns 0 for the shown month and the current month, the
			// method stops and the calendar does not move; if parsing throws, the check is skipped
			// and the month still advances.
			dayCount = DateUtil.getMonths(sdf.parse(moth), sdf.parse(currentDate));
			if(dayCount == 0){
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		// Moving forward always leaves an earlier month to go back to, so the previous button is
		// shown and enabled.
		mPrevMonthLayout.setVisibility(View.VISIBLE);
		mPrevMonthLayout.setEnabled(true);
		addGridView(); // 添加一个gridView
		jumpMonth++;
		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
				jumpYear, mSignRecordList);
		mCalendarAdapter.setCanMaintenance(isCanMaintenance);
		gridView.setAdapter(mCalendarAdapter);
		// The new grid is added after the current one and shown with showNext, then the old grid
		// at index 0 is removed, leaving one child.
		mflipper.addView(gridView, 1);
		mflipper.showNext();
		mflipper.removeViewAt(0);
		addTextToTopTextView(mTopMonthText);
		
	}

	private void prevMonth() {
		String moth = mCalendarAdapter.getShowYear() + "-" + mCalendarAdapter.getShowMonth();

		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
		String currentDate = sdf.format(date);
		
		int dayCount = 0;
		try {
			// A result of 4 still lets this step happen but hides the previous button, so the step
			// from there cannot be tapped; a result of 5 stops the step. As in nextMonth, a
			// ParseException skips both checks.
			dayCount = DateUtil.getMonths(sdf.parse(moth), sdf.parse(currentDate));
			if(dayCount == 4){
				mPrevMonthLayout.setVisibility(View.INVISIBLE);
			}
			if( dayCount == 5){
				return;
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Going back always leaves a later month to return to, so the next button is shown;
		// addTextToTopTextView below hides it again if the current month is reached.
		nNextLayout.setVisibility(View.VISIBLE);
		addGridView(); // 添加一个gridView
		jumpMonth--; // 上一个月

		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
				jumpYear, mSignRecordList);
		mCalendarAdapter.setCanMaintenance(isCanMaintenance);
		gridView.setAdapter(mCalendarAdapter);
		// Same swap as nextMonth but moving with showPrevious.
		mflipper.addView(gridView, 1);
		mflipper.showPrevious();
		mflipper.removeViewAt(0);
		addTextToTopTextView(mTopMonthText);
	}

	/**
	 * Writes year, "年", month, "月" and a tab into the view; the shown year and month joined with
	 * no separator are compared with year_c and month_c joined the same way, and a match marks the
	 * current month with its own colour and hides the next button.
	 */
	public void addTextToTopTextView(TextView view) {
		StringBuffer textDate = new StringBuffer();

		textDate.append(mCalendarAdapter.getShowYear()).append("年")
				.append(mCalendarAdapter.getShowMonth()).append("月")
				.append("\t");
		String moth = mCalendarAdapter.getShowYear()
				+ mCalendarAdapter.getShowMonth();
		if (moth.equalsIgnoreCase("" + year_c + month_c)) {
			view.setTextColor(getResources().getColor(R.color.ben_color));
			nNextLayout.setVisibility(View.INVISIBLE);
		} else {
			view.setTextColor(getResources().getColor(R.color.sys_color));
			nNextLayout.setVisibility(View.VISIBLE);
		}
		view.setText(textDate);
	}

	/**
	 * Inflates a new calendar_gridview layout each time, whose root must be a GridView, and makes
	 * it the target of the following setAdapter call.
	 */
	private void addGridView() {
		View view = View.inflate(this, R.layout.calendar_gridview, null);
		gridView = (GridView) view;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the month offsets back to the current month.
		jumpMonth = 0;
		jumpYear = 0;
	}

	/**
	 * 考勤记录
	 */
	private void registerSignRecordFilter() {
		// Builds a filter for the "SIGNRECORDACTION" action; the filter is held only in this local
		// variable.
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("SIGNRECORDACTION");
	}
	
	/**
	 * Same grid rebuild as showSignInfo, followed by closing the loading window; the getSignRecord
	 * callbacks end here.
	 */
	private void showSignRecord(){
		addGridView();
		mCalendarAdapter = new CalendarAdapter(this, getResources(), jumpMonth,
				jumpYear, mSignRecordList);
		mCalendarAdapter.setCanMaintenance(isCanMaintenance);
		gridView.setAdapter(mCalendarAdapter);
		if (mflipper.getChildCount() > 0) {
			mflipper.addView(gridView, 1);
			mflipper.showPrevious();
			mflipper.removeViewAt(0);
		} else {
			mflipper.addView(gridView, 0);
		}
		addTextToTopTextView(mTopMonthText);
		
		closeWriteWindow();
	}

	/**
	 * 显示loading窗
	 * 
	 * @param tipMsg
	 */
	private void showWriteWindow(String tipMsg) {
		mWriteWindow.setTitle(tipMsg);
		// The title-bar back button supplies the window; CENTER gravity with zero offsets places
		// the window mid-screen.
		mWriteWindow.showAtLocation(mLeftBtnLayout, Gravity.CENTER, 0, 0);
	}

	/**
	 * 关闭窗口
	 */
	private void closeWriteWindow() {
		// The null check lets this run even before initView has created the window.
		if (mWriteWindow != null) {
			mWriteWindow.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Date string of the tapped cell; its second "-" field is taken as that cell's month.
		String dateStr = mCalendarAdapter.getDateByClickItem(position);
		// When the shown year is after the current year, any tap steps back a month. Otherwise the
		// tapped cell's month is compared with the shown month: a smaller one, such as month 4
		// while month 5 is shown, steps back, a larger one steps forward, and an equal one does
		// nothing.
		if(mCalendarAdapter.getIntShowYear() > year_c){
			prevMonth();
		}else if(mCalendarAdapter.getIntShowYear() == year_c || mCalendarAdapter.getIntShowYear() < year_c){
			if(mCalendarAdapter.getIntShowMonth() > Integer.parseInt(dateStr.split("\\-")[1])){
				prevMonth();
			}else if(mCalendarAdapter.getIntShowMonth() < Integer.parseInt(dateStr.split("\\-")[1])){
				nextMonth();
			}
		}
	}
	
	/**
	 * Reports whether any running process named after this package is in the foreground; a null
	 * process list counts as not in the foreground.
	 */
	public boolean isAppOnForeground() {
		// Returns a list of application processes that are running on the
		// device
		boolean isForeground = false;
		ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
				Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();

		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses == null) {
			return isForeground;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
			// The name of the process that this object is associated with.
			
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				isForeground = true;

				break;
			}

		}

		return isForeground;
	}
	
	@Override
	protected void onStop() {
		super.onStop();

		// When the whole app has left the foreground, the shared ConstantSetting.RFRESHRECORD_SIGN
		// flag is set for other code to read.
		if (isAppOnForeground() == false) {
			ConstantSetting.RFRESHRECORD_SIGN = true;

		}
	}
	
}
