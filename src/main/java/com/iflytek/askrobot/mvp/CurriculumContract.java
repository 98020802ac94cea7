/*
 * Pairs a presenter that loads the timetable for a user code and date with a view that receives a
 * JSON string or an error message.
 */
package com.iflytek.askrobot.mvp;

import android.content.Context;

import com.iflytek.askrobot.base.BasePresenter;
import com.iflytek.askrobot.base.BaseView;

public class CurriculumContract {

    public interface CurriculumBasePresenter extends BasePresenter {
        void getCurriculum(Context context, String userCode, String date);
    }

    public interface CurriculumView extends BaseView<CurriculumBasePresenter> {
        void updateView(String response);
        void onError(String volleyError);
    }
}
