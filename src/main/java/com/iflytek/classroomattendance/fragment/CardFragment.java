/*
 * Drives the student's attendance card screen: each time the fragment resumes, it asks the server
 * for a summary and fills in the text, the count and the avatar. The scan row opens
 * CaptureActivity for a result; a returned code is posted back with the user's token, and a
 * successful reply is parsed into StudentLessonInfo2 and handed to LocationActivity together with
 * the code. The other rows only navigate: back finishes the host, the unsigned row opens
 * UnsignedCurriculumActivity, digital asks CAMainActivity to switch pages, and the digit button
 * opens DigitalAttendanceActivity. Both network calls show RequestDialog before sending and
 * dismiss it in each callback.
 */
package com.iflytek.classroomattendance.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.iflytek.classroomattendance.R;
import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.classroomattendance.activity.CAMainActivity;
import com.iflytek.classroomattendance.activity.CaptureActivity;
import com.iflytek.classroomattendance.activity.DigitalAttendanceActivity;
import com.iflytek.classroomattendance.activity.LocationActivity;
import com.iflytek.classroomattendance.activity.UnsignedCurriculumActivity;
import com.iflytek.classroomattendance.entity.StudentLessonInfo2;
import com.iflytek.classroomattendance.utils.OkhttpUtil;
import com.iflytek.classroomattendance.widget.RequestDialog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CardFragment extends Fragment {

	private View backBtn;

	private TextView capture_btn;

	private TextView digital;

	private View digitBtn;


	//扫码考勤
    private RelativeLayout capture_rl;
    private TextView contentTv;
    private TextView unSignedCountTv;
    private View unsignedParent;
    private CircleImageView img_head;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_card, container, false);
		backBtn = view.findViewById(R.id.back_iv);
		capture_btn = (TextView) view.findViewById(R.id.capture_btn);

		digital = (TextView) view.findViewById(R.id.digital);

		digitBtn = view.findViewById(R.id.digit_btn);

		capture_rl = (RelativeLayout) view.findViewById(R.id.capture_rl);
		contentTv = (TextView) view.findViewById(R.id.content);
		unSignedCountTv = (TextView) view.findViewById(R.id.txt_unsigned);
		img_head = (CircleImageView) view.findViewById(R.id.img_head);
		unsignedParent = view.findViewById(R.id.parent_unsigned);
		// init must run after every findViewById above, since it attaches listeners to these
		// fields and a null field would throw NullPointerException.
		init();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Fetching here rather than in onCreateView means the summary is reloaded whenever the
		// user comes back from a launched activity.
		requestData();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void requestData() {
		showProgressDialog("正在请求");
		Map<String, String> map = new HashMap<>();
		// The token is the user code and token joined by an underscore, e.g. code "s01" and token
		// "abc" give "s01_abc"; requestCapture builds it the same way.
		String token = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
		map.put("token", token);
		OkhttpUtil.getInstance().getDataFromInternet("https://attendance.example/studentMobile/getScheduleDetailInfo.do",
				map, new OkhttpUtil.OnBackListener() {
					@Override
					public void onSuccess(String result) {
						progressDismiss();
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// These getters throw JSONException when a key is missing or has
								// the wrong type; since every read comes before the first setText,
								// a malformed reply lands in the catch block and updates no view.
								boolean flag = jsonObject.getBoolean("flag");
								if (flag) {
									JSONObject dataObject = jsonObject.getJSONObject("data");
									String content = dataObject.getString("content");
									int count = dataObject.getInt("count");
									String zp = dataObject.getString("zp");
									contentTv.setText(content);
									unSignedCountTv.setText(String.valueOf(count));
									// If the zp URL fails to load, Glide shows the bundled default
									// head drawable instead.
									Glide.with(getActivity()).load(zp)
											.error(Glide.with(getActivity()).load(R.drawable.head_deafault)).into(img_head);
								} else {
									Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								progressDismiss();
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onFailed(String e) {
						progressDismiss();
					}
				});
	}

	private void init() {
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		unsignedParent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), UnsignedCurriculumActivity.class);
				startActivity(intent);
			}
		});

		capture_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// Request code 101 ties this launch to the check in onActivityResult.
				startActivityForResult(intent, 101);
			}
		});


		digital.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//调用主页切换查看记录的页面
				CAMainActivity caMainActivity = (CAMainActivity) getActivity();
				caMainActivity.selectRecordPage();
			}
		});

		digitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), DigitalAttendanceActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result for request 101 with result code 1001 and a non-null "result" string is
		// acted on; cancelling the scanner or any other code does nothing.
		if (requestCode == 101 && resultCode == 1001 && data != null && data.getStringExtra("result") != null) {
			requestCapture(data.getStringExtra("result"));
		}
	}

	private void requestCapture(final String content) {
		showProgressDialog("正在请求");
		Map<String, String> map = new HashMap<>();
		String token = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
		// The scanned text is sent unchanged under qrCode, and the same content is passed on to
		// LocationActivity below.
		map.put("qrCode", content);
		map.put("token", token);
		OkhttpUtil.getInstance().getDataFromInternet("https://attendance.example/studentMobile/getAttendanceInfo.do", map, new OkhttpUtil.OnBackListener() {
			@Override
			public void onSuccess(String result) {
				progressDismiss();
				if (result != null) {
					try {
						JSONObject jsonObject = new JSONObject(result);
						boolean flag = jsonObject.getBoolean("flag");
						if (flag) {
							JSONObject dataObject = jsonObject.getJSONObject("data");
							Gson gson = new Gson();
							// Gson maps the data object onto StudentLessonInfo2 by field name;
							// being Serializable is what lets putExtra carry it.
							StudentLessonInfo2 info = gson.fromJson(dataObject.toString(), StudentLessonInfo2.class);
							Intent intent = new Intent(getActivity(), LocationActivity.class);
							intent.putExtra("info", info);
							intent.putExtra("qrCode", content);
							startActivity(intent);
						} else {
							// Here the error text comes from the "result" key, not "message" as in
							// requestData.
							Toast.makeText(getActivity(), jsonObject.getString("result"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						progressDismiss();
						e.printStackTrace();
					}
				}
			}

			@Override
			public void onFailed(String e) {
				progressDismiss();
			}
		});
	}

	private void showProgressDialog(String textStr) {
		RequestDialog.show(getActivity());
	}

	private void progressDismiss() {
		RequestDialog.dismis();
	}
}
