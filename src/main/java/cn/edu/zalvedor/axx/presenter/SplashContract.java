/*
 * Pairs the splash view with its presenter, which loads the launch ad, attempts automatic login
 * and checks for a pending password change or phone binding; the view then shows the ad or routes
 * to home or login.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;

import cn.edu.zalvedor.axx.base.BasePresenter;
import cn.edu.zalvedor.axx.base.BaseView;
import cn.edu.zalvedor.axx.model.SplashEntity;

/**
 * 类描述：SplashContract类
 */
public class SplashContract {

    public interface SplashView extends BaseView<SplashBasePresenter>{

        void finish();//完成跳转

        void showAdv(SplashEntity advEntity);

        void gotoHomeActivity();

        void gotoLoginActivity();

        void onError(String volleyError);

        void onLogin(int message);
    }

    public interface SplashBasePresenter extends BasePresenter{
        boolean isNotPhoneOrPassword(Context context);//是否需要手机号或修改密码

        void getAdvertisment(Context context);//获取启动页广告地址

        void autoLogin(Context context);
    }
}
