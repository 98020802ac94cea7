/*
 * Pairs the home screen view with its presenter: HomeBasePresenter requests each home section, and
 * HomeView receives the parsed results, with one display method per section and onError for any
 * failure. The BaseView type parameter ties the view to a HomeBasePresenter, which HomePresenter
 * hands over through setPresenter.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;

import cn.edu.zalvedor.axx.base.BasePresenter;
import cn.edu.zalvedor.axx.base.BaseView;
import cn.edu.zalvedor.axx.model.ActivityPopEntity;
import cn.edu.zalvedor.axx.model.ActivityVO;
import cn.edu.zalvedor.axx.model.BannerEntity;
import cn.edu.zalvedor.axx.model.CommunityEntity;
import cn.edu.zalvedor.axx.model.HeadNewsEntity;
import cn.edu.zalvedor.axx.model.MobileOACountEntity;
import cn.edu.zalvedor.axx.model.ServiceEntity;
import cn.edu.zalvedor.axx.model.TimeTableVo;

import java.util.List;

public class HomeContract {

    public interface HomeView extends BaseView<HomeBasePresenter> {
        void showBannerList(List<BannerEntity> bannerList);

        void showHeadNewsList(List<HeadNewsEntity> headNewsList);

        void showNewActivity(ActivityVO activityVO);

        void displayServiceList(List<ServiceEntity> serviceList);

        /**
         * nextPage is the page number the presenter passes back; HomePresenter sends the server's
         * current page, or 1 when the list is empty or missing.
         */
        void showCommunityList(int nextPage, List<CommunityEntity> communityList);

        void showActivityPop(ActivityPopEntity activityPopEntity);

        /**
         * Takes no data; HomePresenter writes the new count to stored preferences just before
         * calling it.
         */
        void refershMsgCount();

        void showTimeTableData(TimeTableVo timeTableVo);

        void showMobileOACountData(MobileOACountEntity mobileOACountEntity);

        void onError(String volleyError);
    }

    //派生出去的BasePresenter（核心代码）
    public interface HomeBasePresenter extends BasePresenter {
        void getBannerList(Context context);//获取轮播图

        void getNewsThree(Context context);//获取最新资讯

        void getServiceList(Context context);//获取热门应用

        void findCommunityRecommend(Context context,int pageIndex);//推荐的社区列表

        void getActivityPopList(Context context);

        void getNoReadMsgCount(Context context);//获取未读消息条数

        void getTimeTableList(Context context);//获取日程安排

        void getMobileOACount(Context context);//获取待办的初始化数据

        void getNewActivity(Context context);//获取最新活动
    }
}
