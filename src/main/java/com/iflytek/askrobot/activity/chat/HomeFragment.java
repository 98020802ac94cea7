/*
 * Runs the home screen: a sideways row of tech items, a list of suggested questions, the teaching
 * week line and the day's weather. onCreate builds a HomePresenter and fires four data requests at
 * once. The presenter answers each one through updateView, where a flag picks which JSON payload
 * is parsed and which views are filled. Clicks from both lists come back through onItemClick, and
 * a tap on the robot head goes to onClick. Both are passed to the host HomeActivity, which
 * onCreateView stores. onDestroyView unhooks the fragment from both adapters.
 */
package com.iflytek.askrobot.activity.chat;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iflytek.askrobot.AskRobotApp;
import com.iflytek.askrobot.R;
import com.iflytek.askrobot.activity.chat.adapter.ProblemRecyclerViewAdapter;
import com.iflytek.askrobot.activity.chat.adapter.TechRecyclerViewAdapter;
import com.iflytek.askrobot.delegate.OnRecyclerViewItemClick;
import com.iflytek.askrobot.model.ProblemEntity;
import com.iflytek.askrobot.model.TechEntity;
import com.iflytek.askrobot.mvp.HomeContract;
import com.iflytek.askrobot.mvp.HomePresenter;
import com.iflytek.askrobot.source.Injection;
import com.iflytek.askrobot.utils.NumberToWord;
import com.iflytek.askrobot.utils.WeatherUtil;
import com.iflytek.core.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Home screen fragment.
 * Use the {@link HomeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class HomeFragment extends BaseFragment implements OnRecyclerViewItemClick, HomeContract.HomeView, View.OnClickListener {
	/**
	 * Bundle keys under which newInstance stores the two strings and onCreate reads them back.
	 */
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private RecyclerView techList;
	private RecyclerView problemList;
	private TechRecyclerViewAdapter techRecyclerViewAdapter;
	private ProblemRecyclerViewAdapter problemRecyclerViewAdapter;
	private HomeActivity activity;
	private ImageView weatherIcon;
	private TextView maxDegree;
	private TextView minDegree;
	private TextView weather;
	private TextView teachingWeek;
	private ImageView robotHead;
	private LinearLayout problemLayout;

	/**
	 * Assigned only in setPresenter, so it stays null until the HomePresenter constructor in
	 * onCreate has made that call.
	 */
	private HomeContract.HomeBasePresenter mPresenter;


	public HomeFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment HomeFragment.
	 */
	public static HomeFragment newInstance(String param1, String param2) {
		HomeFragment fragment = new HomeFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Passes empty strings, so getArguments is not null later and both fields become "" rather
	 * than staying null.
	 */
	public static HomeFragment newInstance() {
		return newInstance("", "");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		// The presenter registers itself with this view via setPresenter
		new HomePresenter(Injection.provideLotterysRepository(mAppContext), this);

		// Data is requested before onCreateView has run, and each answer is delivered to
		// updateView, which writes to the view fields that initView assigns.
		mPresenter.getDefaultFaq(mAppContext);
		mPresenter.getSchoolDate(mAppContext);
		mPresenter.getBanner(mAppContext);
		mPresenter.getWeather(mAppContext);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_axx_home, container, false);
		initView(view);

		// Throws ClassCastException unless the host is a HomeActivity; onItemClick and onClick
		// both call into this reference.
		activity = (HomeActivity) getActivity();

		return view;
	}

	@Override
	public void onDestroyView() {
		// Clearing the listener stops the adapters from calling onItemClick once the view is gone.
		// The null checks matter because an adapter exists only after updateView has handled its
		// flag, and flag 3 with an empty array never creates one.
		if(null != techRecyclerViewAdapter)
			techRecyclerViewAdapter.setOnRecyclerViewClick(null);

		if(null != problemRecyclerViewAdapter)
			problemRecyclerViewAdapter.setOnRecyclerViewClick(null);
		super.onDestroyView();
	}

	private void initView(View view) {
		robotHead = (ImageView) view.findViewById(R.id.robot_head);
		robotHead.setOnClickListener(this);
		weatherIcon = (ImageView) view.findViewById(R.id.weather_icon);
		minDegree = (TextView) view.findViewById(R.id.min_degree);
		maxDegree = (TextView) view.findViewById(R.id.max_degree);
		weather = (TextView) view.findViewById(R.id.weather);

		techList = (RecyclerView) view.findViewById(R.id.tech_list);
		// The cast assumes the layout gives tech_list a LinearLayoutManager; only its orientation
		// is changed here, which makes that row scroll horizontally.
		LinearLayoutManager layoutManager = (LinearLayoutManager)techList.getLayoutManager();
		layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		problemList = (RecyclerView) view.findViewById(R.id.problem_list);

		problemLayout = (LinearLayout)view.findViewById(R.id.problem);


		teachingWeek = (TextView) view.findViewById(R.id.teaching_week);
	}

	private TechEntity initTechItem(String name, String question, String logo) {
		TechEntity item = new TechEntity();
		item.setName(name);
		item.setQuestion(question);
		item.setLogo(logo);

		return item;
	}

	private ProblemEntity fakeProblems(String value) {
		ProblemEntity problem = new ProblemEntity();
		problem.setText(value);

		return problem;
	}


	@Override
	public void onItemClick(Object item, int position) {
		// A tech item opens the chat with its name and a problem item with its text; an object of
		// any other type is ignored.
		if(item instanceof TechEntity) {
			activity.switchChatWithContent(((TechEntity) item).getName());
		} else if (item instanceof ProblemEntity) {
			activity.switchChatWithContent(((ProblemEntity) item).getText());
		}
	}


	@Override
	public void setPresenter(HomeContract.HomeBasePresenter presenter) {
		mPresenter = presenter;

	}

	@Override
	public void updateView(String info,int flags) {
		// The flag picks the payload: 1 is a JSON array of questions, 2 a school-date object, 3 a
		// JSON array of tech items and 4 a weather object. Any other value does nothing.
		switch (flags){
			case 1:
				final List<ProblemEntity> problemEntityList = new ArrayList<>();
				try {
					JSONArray jsonArray = new JSONArray(info);
					if (null != jsonArray && jsonArray.length() > 0) {
						problemList.setVisibility(View.VISIBLE);

						problemLayout.setVisibility(View.VISIBLE);

						for (int i = 0; i < jsonArray.length(); i++) {
							// An element that is not a JSONObject throws ClassCastException, which
							// is caught below; names added before that point are kept and still
							// shown.
							JSONObject jsonObject = (JSONObject)jsonArray.get(i);
							String name = jsonObject.optString("name");
							problemEntityList.add(fakeProblems(name));
						}

					} else {
						problemList.setVisibility(View.GONE);
						problemLayout.setVisibility(View.GONE);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				// This runs even after an empty array or a parse failure, so the app-wide list is
				// replaced by an empty one. Each call also swaps in a new adapter built on the new
				// list.
				AskRobotApp.getApplication().setProblemEntityList(problemEntityList);

				problemRecyclerViewAdapter = new ProblemRecyclerViewAdapter(
						problemEntityList);
				problemList.setAdapter(problemRecyclerViewAdapter);
				problemRecyclerViewAdapter.setOnRecyclerViewClick(this);

				break;
			case 2:
				try {
					JSONObject jsonObject = new JSONObject(info);
					String week = NumberToWord.transfer(jsonObject.optString("zc"));
					String day = NumberToWord.transferToWeek(jsonObject.optString("xqj"),1);
					// When the week converts to empty, only the day text is shown. When the day is
					// empty, the whole line is hidden, whatever the week holds.
					if(!TextUtils.isEmpty(week)){
						week = "第" + week + "教学周 ";
					}
					if (!TextUtils.isEmpty(day)) {
						teachingWeek.setText(week + day);
						teachingWeek.setVisibility(View.VISIBLE);
					} else {
						teachingWeek.setVisibility(View.GONE);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case 3:
				final List<TechEntity> techEntities = new ArrayList<>();
				try {
					JSONArray jsonArray = new JSONArray(info);
					// Unlike case 1, an empty or unparseable array leaves the current tech adapter
					// and its items in place.
					if (null != jsonArray && jsonArray.length() > 0) {
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject jsonObject = (JSONObject) jsonArray.get(i);
							String name = jsonObject.optString("name");
							String question = jsonObject.optString("question");
							String logo = jsonObject.optString("logo");
							TechEntity item = initTechItem(name, question, logo);
							techEntities.add(item);
						}
						techRecyclerViewAdapter = new TechRecyclerViewAdapter(getActivity(), techEntities);
						techList.setAdapter(techRecyclerViewAdapter);
						techRecyclerViewAdapter.setOnRecyclerViewClick(this);
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;
			case 4:
				try {
					JSONObject jsonObject = new JSONObject(info);
					// The day or night fields are chosen by WeatherUtil.isDayTime at the moment
					// the data arrives and are not switched afterwards.
					if (WeatherUtil.isDayTime()) {
						weather.setText(jsonObject.optString("day_weather"));
						weatherIcon.setImageResource(WeatherUtil.getWeatherIcon(jsonObject.optString("day_weather_code")));
					} else {
						weather.setText(jsonObject.optString("night_weather"));
						weatherIcon.setImageResource(WeatherUtil.getWeatherIcon(jsonObject.optString("night_weather_code")));
					}

					String minText = jsonObject.optString("min_degree");
					String maxText = jsonObject.optString("max_degree");
					// If either bound is missing, neither TextView is changed and both keep their
					// previous text.
					if (!TextUtils.isEmpty(minText) && !TextUtils.isEmpty(maxText)) {
						minDegree.setText(minText + " ℃");
						maxDegree.setText("～ " + maxText + " ℃");
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Only robot_head has this fragment as its click listener, set in initView.
		switch(v.getId()) {
			case R.id.robot_head:
				activity.showDrawLayot();
				break;
		}
	}
}
