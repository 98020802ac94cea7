package cn.edu.zalvedor.axx.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.MessageActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.base.BaseFragment;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;

import com.iflytek.askrobot.AskRobotApp;
import com.iflytek.askrobot.activity.chat.HomeActivity;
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
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link BaseFragment} subclass.
 * Use the {@link AXXFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AXXFragment extends BaseFragment implements OnRecyclerViewItemClick, HomeContract.HomeView,
        View.OnClickListener {

    /**
     * Argument keys. newInstance() stores empty strings, so mParam1 and mParam2 are then "" rather
     * than null.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private TechRecyclerViewAdapter techRecyclerViewAdapter;
    private ProblemRecyclerViewAdapter problemRecyclerViewAdapter;

    private HomeContract.HomeBasePresenter mPresenter;

    // 机器人
    private ImageView robotHead;

    // 天气
    private ImageView weatherIcon;
    private TextView minDegree;
    private TextView maxDegree;
    private TextView weather;

    // 业务推荐
    private RecyclerView techList;

    // 问题推荐
    private RecyclerView problemList;

    private LinearLayout problemLayout;

    // 校历
    private TextView teachingWeek;

    public AXXFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment AXXFragment.
     */
    public static AXXFragment newInstance(String param1, String param2) {
        AXXFragment fragment = new AXXFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    public static AXXFragment newInstance() {
        return newInstance("", "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }

        // mPresenter is assigned only in setPresenter. The calls below rely on this construction
        // having called it, or they throw NullPointerException.
        new HomePresenter(Injection.provideLotterysRepository(mContext), this);

        // 获取主页默认常见问题
        mPresenter.getDefaultFaq(mContext);

        // 获取校历
        mPresenter.getSchoolDate(mContext);

        // 获取Banner
        mPresenter.getBanner(mContext);

        // Results come back through updateView, which uses views found in initView. They must
        // therefore arrive after onCreateView.
        mPresenter.getWeather(mContext);
    }


    /**
     * 刷新视图
     */
    public void refreshView() {
        // 获取首页小算数配置
        RemoteDataSource.getInstance().getArithmetic(mContext, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Log.d(AXXFragment.class.getSimpleName(), response);
                try {
                    JSONObject object = new JSONObject(response);
                    // A missing "data" field defaults to "1". A non-numeric value makes
                    // Integer.valueOf throw, and the broad catch then leaves the stored preference
                    // unchanged.
                    String flag = object.optString("data", "1");
                    GlobalPreference.putInt(mContext, "arithmetic", Integer.valueOf(flag));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
                Log.d(AXXFragment.class.getSimpleName(), errorMessage);
            }
        });

        // 获取消息未读数
        RemoteDataSource.getInstance().getMessageNotReadCount(mContext, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // A missing "flag" throws JSONException. A false flag shows the server's "msg"
                    // as a toast through onError.
                    if (result.getBoolean("flag")) {
                        // The count is data.count, as the home tab reads it; 0 when missing.
                        JSONObject data = result.optJSONObject("data");
                        int notReadCount = data == null ? 0 : data.optInt("count");
                        // The adapter exists only after updateView has handled flag 3.
                        if (techRecyclerViewAdapter != null) {
                            techRecyclerViewAdapter.updateNotReadCount(notReadCount);
                        }
                    } else {
                        onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.showShort(errorMessage);
            }
        });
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

        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the listeners stops the adapters from calling back into the fragment after its
        // view is gone.
        if (techRecyclerViewAdapter != null) {
            techRecyclerViewAdapter.setOnRecyclerViewClick(null);
        }

        if (problemRecyclerViewAdapter != null) {
            problemRecyclerViewAdapter.setOnRecyclerViewClick(null);
        }

        super.onDestroyView();
    }

    private void initView(View view) {

        view.findViewById(R.id.voice_listen).setOnClickListener(this);

        // 机器人
        robotHead = (ImageView) view.findViewById(R.id.robot_head);
        robotHead.setOnClickListener(this);

        // 天气
        weatherIcon = (ImageView) view.findViewById(R.id.weather_icon);
        minDegree = (TextView) view.findViewById(R.id.min_degree);
        maxDegree = (TextView) view.findViewById(R.id.max_degree);
        weather = (TextView) view.findViewById(R.id.weather);

        // 业务推荐
        techList = (RecyclerView) view.findViewById(R.id.tech_list);
        ((LinearLayoutManager)techList.getLayoutManager()).setOrientation(LinearLayoutManager.HORIZONTAL);

        // 问题推荐
        problemList = (RecyclerView) view.findViewById(R.id.problem_list);
        problemLayout = (LinearLayout) view.findViewById(R.id.problem);

        // 校历
        teachingWeek = (TextView) view.findViewById(R.id.teaching_week);
    }

    /**
     * 假数据
     */
    private TechEntity initTechItem(String name, int icon) {
        TechEntity techEntity = new TechEntity();
        techEntity.setName(name);
        techEntity.setIcon(icon);
        return techEntity;
    }

    private TechEntity initTechItem(String name, String question, String logo) {
        TechEntity techEntity = new TechEntity();
        techEntity.setName(name);
        techEntity.setQuestion(question);
        techEntity.setLogo(logo);
        return techEntity;
    }

    private ProblemEntity fakeProblems(String question) {
        ProblemEntity problemEntity = new ProblemEntity();
        problemEntity.setText(question);
        return problemEntity;
    }

    /**
     * Tech items are told apart only by position, and the order built in updateView case 3 fixes
     * that: 0 opens the service page and 1 opens messages. Other positions do nothing. A problem
     * item opens the chat screen with its text in the "content" extra.
     */
    @Override
    public void onItemClick(Object entity, int position) {
        if (entity instanceof TechEntity) {
            switch (position) {
                case 0:
                    WebActivity.loadUrl(mContext,"https://campus.example/zhxy-scps/index.do#/service/main");
                    break;
                case 1:
                    Intent intent = new Intent(mContext, MessageActivity.class);
                    startActivity(intent);
                    break;
            }
        } else if (entity instanceof ProblemEntity) {
            Intent intent = new Intent(mContext, HomeActivity.class);
            intent.putExtra("content", ((ProblemEntity) entity).getText());
            startActivity(intent);
        }
    }

    @Override
    public void setPresenter(HomeContract.HomeBasePresenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void updateView(String content, int flag) {
        List<ProblemEntity> problemEntityList;
        JSONObject object;
        String day;
        switch (flag) {
            // content must be a JSON array of objects carrying "name". If parsing fails, the
            // visibility stays as it was, but an empty list still replaces the adapter.
            case 1:
                problemEntityList = new ArrayList<>();
                try {
                    JSONArray array = new JSONArray(content);
                    if (array != null && array.length() > 0) {
                        problemList.setVisibility(View.VISIBLE);
                        problemLayout.setVisibility(View.VISIBLE);
                        for (int i = 0; i < array.length(); i ++) {
                            problemEntityList.add(fakeProblems(((JSONObject)array.get(i)).optString("name")));
                        }
                    }else {
                        problemList.setVisibility(View.GONE);
                        problemLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The application object and the new adapter share this same list instance.
                AskRobotApp.getApplication().setProblemEntityList(problemEntityList);
                problemRecyclerViewAdapter = new ProblemRecyclerViewAdapter(problemEntityList);
                problemList.setAdapter(problemRecyclerViewAdapter);
                problemRecyclerViewAdapter.setOnRecyclerViewClick(this);
                break;
            case 2:
                // 获取校历
                try {
                    object = new JSONObject(content);
                    String week = NumberToWord.transfer(object.optString("zc"));
                    day = NumberToWord.transferToWeek(object.optString("xqj"), 1);
                    // Without a week value the text is the day alone. Visibility depends only on
                    // the day: an empty day hides the line even if the week is known.
                    if (!TextUtils.isEmpty(week)) {
                        week = "第"+ week + "教学周 ";
                    }
                    if (!TextUtils.isEmpty(day)) {
                        teachingWeek.setText(week + day);
                        teachingWeek.setVisibility(View.VISIBLE);
                    }else {
                        teachingWeek.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // content is not read. The two entries are fixed, and the loop bound of 2 must match
            // both array lengths.
            case 3:

                // 获取业务推荐
                String[] recommendTech = new String[]{"办事服务", "通知提醒"};
                int[] recommendIcon = new int[]{R.mipmap.icon_service, R.mipmap.icon_remind};

                List<TechEntity> techEntityList = new ArrayList<>();
                for (int i = 0; i < 2; i ++) {
                    techEntityList.add(initTechItem(recommendTech[i], recommendIcon[i]));
                }

                techRecyclerViewAdapter = new TechRecyclerViewAdapter(getActivity(), techEntityList);
                techList.setAdapter(techRecyclerViewAdapter);
                techRecyclerViewAdapter.setOnRecyclerViewClick(this);

                // The unread count and the arithmetic flag are fetched only now, so the tech
                // adapter exists to receive the count.
                refreshView();

                break;
            case 4:
                try {
                    object = new JSONObject(content);
                    if (WeatherUtil.isDayTime()) {
                        weather.setText(object.optString("day_weather"));
                        weatherIcon.setImageResource(WeatherUtil.getWeatherIcon(object.optString("day_weather_code")));
                    } else {
                        weather.setText(object.optString("night_weather"));
                        weatherIcon.setImageResource(WeatherUtil.getWeatherIcon(object.optString("night_weather_code")));
                    }

                    // Here day holds the minimum and night the maximum. For example, "12" and "20"
                    // show as "12 ℃" and "～ 20 ℃". If either is empty, both views keep their old
                    // text.
                    day = object.optString("min_degree");
                    String night = object.optString("max_degree");
                    if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(night)) {
                        minDegree.setText(day + " ℃");
                        maxDegree.setText("～ " + night + " ℃");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Tapping the robot head does nothing.
            case R.id.robot_head:
                break;
            case R.id.voice_listen:
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                break;
        }
    }
}
