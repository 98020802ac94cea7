/*
 * Loads the four home page blocks, each through its own Repository call: default FAQ, school
 * calendar, banner and weather. On success each callback parses the reply, and only when code is
 * 200 passes a JSON string with a FLAG_ value to the single updateView, so the view branches on
 * the flag. Replies with another code, parse failures and network errors are not reported, and the
 * view gets no call for them. Nothing here orders the four requests, so their results may reach
 * the view in any order.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.exoplayer2.util.Assertions;
import com.iflytek.askrobot.source.Repository;
import com.iflytek.core.volley.VolleyHelper;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomePresenter implements HomeContract.HomeBasePresenter {

    private final static String TAG = HomePresenter.class.getSimpleName();

    /**
     * 获取默认faq标识
     */
    public static final int FLAG_DEFAULTFAQ = 1;

    /**
     * 获取校园日历标识
     */
    public static final int FLAG_SCHOOLDATE = 2;

    /**
     * 获取banner标识
     */
    public static final int FLAG_BANNER = 3;

    /**
     * 获取天气标识
     */
    public static final int FLAG_WEATHER = 4;

    /**
     * updateView tells payloads apart only by the flags above, 1 to 4, so they must stay distinct.
     * These two references are set once in the constructor.
     */
    private final HomeContract.HomeView mHomeView;
    private final Repository mRepository;

    public HomePresenter(@NonNull Repository repository, @NonNull HomeContract.HomeView homeView) {
        this.mRepository = Assertions.checkNotNull(repository, "lotteryRepository cannot be null");
        this.mHomeView = Assertions.checkNotNull(homeView, "lotteryView cannot be null!");
        // Assigned after both fields so the view holds a ready presenter.
        this.mHomeView.setPresenter(this);
    }

    @Override
    public void start(Context context,int state) {

    }

    @Override
    public void destroy() {

    }

    /**
     * 获取默认faq
     */
    @Override
    public void getDefaultFaq(Context context) {
        mRepository.getDefaultFaq(context,new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    // A missing code gives 0 through optInt, and the reply is skipped.
                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // FAQ data must be an array; if it is missing or an object, optJSONArray
                        // returns null, toString throws, and the catch only logs it.
                        JSONArray defaultFaqData = jsonObject.optJSONArray("data");
                        mHomeView.updateView(defaultFaqData.toString(),FLAG_DEFAULTFAQ);
                    }

                } catch (Exception e) {
                    // Failures are only printed; the view is not told.
                    e.printStackTrace();
                }

            }

            // Network errors are ignored, so the view gets no call for a failed FAQ request.
            @Override
            public void onError(String volleyError) {

            }
        });
    }

    /**
     * 获取校园日历
     */
    @Override
    public void getSchoolDate(Context context) {
        mRepository.getSchoolDate(context,new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Calendar data is read as an object, unlike the FAQ and banner arrays.
                        JSONObject schoolDateData = jsonObject.optJSONObject("data");
                        mHomeView.updateView(schoolDateData.toString(),FLAG_SCHOOLDATE);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // A failed calendar request produces no call to the view.
            @Override
            public void onError(String volleyError) {
            }
        });
    }

    /**
     * 获取banner
     */
    @Override
    public void getBanner(Context context) {
        mRepository.getBanner(context,new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {

                try {

                    // Writes the whole raw banner reply to the debug log before parsing it.
                    Log.d("TEST111",response);

                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Banner data is read as an array and sent with FLAG_BANNER.
                        JSONArray defaultFaqData = jsonObject.optJSONArray("data");
                        mHomeView.updateView(defaultFaqData.toString(),FLAG_BANNER);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(String volleyError) {
            }
        });
    }

    /**
     * 获取天气
     */
    @Override
    public void getWeather(Context context) {
        mRepository.getWeather(context,new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {

                try {

                    JSONObject jsonObject = new JSONObject(response);

                    int code = jsonObject.optInt("code");
                    if (code == 200) {
                        // Walks data, then weather, then the entry keyed "1". If any level is
                        // missing, the next optJSONObject call runs on null and throws
                        // NullPointerException, which the catch swallows. For example,
                        // {"code":200,"data":{"weather":{"1":{...}}}} sends only the innermost
                        // object to the view.
                        JSONObject weatherToday = jsonObject.optJSONObject("data").optJSONObject("weather").optJSONObject("1");
                        mHomeView.updateView(weatherToday.toString(),FLAG_WEATHER);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Like the other three requests, a network error never reaches the view.
            @Override
            public void onError(String volleyError) {
            }
        });
    }

}
