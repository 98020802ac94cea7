/*
 * Pairs a presenter with four home page requests and a view that receives every result through one
 * updateView method, told apart by an int flag.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;

import com.iflytek.askrobot.base.BasePresenter;
import com.iflytek.askrobot.base.BaseView;

public class HomeContract {

    public interface HomeBasePresenter extends BasePresenter {
        void getDefaultFaq(Context context);
        void getSchoolDate(Context context);
        void getBanner(Context context);
        void getWeather(Context context);
    }

    public interface HomeView extends BaseView<HomeBasePresenter> {
        void updateView(String response,int flag);
    }
}
