/*
 * Drives the home screen: each request method asks the Repository, or for the unread count the
 * remote data source directly, for one section and parses the JSON reply in a callback. In each
 * reply the boolean flag decides between parsing data into model objects with Gson or a parse
 * utility and passing msg to the view's onError; transport errors go straight to onError. start
 * fires the section requests together, with the activity popup only for tag 0. totalPageSize is
 * the one value kept between calls, and it stops community paging past the last known page.
 */
package cn.edu.zalvedor.axx.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.edu.zalvedor.axx.model.ActivityPopEntity;
import cn.edu.zalvedor.axx.model.ActivityVO;
import cn.edu.zalvedor.axx.model.BannerEntity;
import cn.edu.zalvedor.axx.model.CommunityEntity;
import cn.edu.zalvedor.axx.model.HeadNewsEntity;
import cn.edu.zalvedor.axx.model.MobileOACountEntity;
import cn.edu.zalvedor.axx.model.ServiceEntity;
import cn.edu.zalvedor.axx.model.TimeTableVo;
import cn.edu.zalvedor.axx.source.Repository;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.google.android.exoplayer2.util.Assertions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：HomePresenter类
 */
public class HomePresenter implements HomeContract.HomeBasePresenter {

    @NonNull
    private final Repository mRepository;

    @NonNull
    private final HomeContract.HomeView mHomeView;

    /**
     * Total pages last reported for the community list; 0 means not yet known, which lets any page
     * through.
     */
    private int totalPageSize = 0;


    public HomePresenter(@NonNull Repository repository, @NonNull HomeContract.HomeView splashView) {
        mRepository = Assertions.checkNotNull(repository, " cannot be null");
        mHomeView = Assertions.checkNotNull(splashView, " cannot be null!");
        /**核心代码，设置该view的Presenter，实现注入*/
        mHomeView.setPresenter(this);
    }

    /**
     * Tag 0 adds the activity popup request before the six section requests; any other tag skips
     * it. The community list and unread message count are not requested here, so callers ask for
     * them separately.
     */
    @Override
    public void start(Context context, int tag) {
        if (tag == 0) {
            getActivityPopList(context);
        }
        getBannerList(context);
        getNewsThree(context);
        getNewActivity(context);
        getServiceList(context);
        getTimeTableList(context);
        getMobileOACount(context);
    }

    @Override
    public void destroy() {

    }

    /**
     * 获取活动弹窗
     *
     * @param context
     */
    @Override
    public void getActivityPopList(Context context) {
        mRepository.getActivityPopWinList(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    // getBoolean throws JSONException if flag is missing, which lands in the catch
                    // and only prints the stack trace, so the view hears nothing.
                    if (result.getBoolean("flag")) {
                        Gson gson = new Gson();
                        ActivityPopEntity activityPopEntity = gson.fromJson(result.optJSONObject("data").toString(), ActivityPopEntity.class);
                        // The popup is shown only when its url is non-empty; an empty url ends the
                        // call silently.
                        if (!TextUtils.isEmpty(activityPopEntity.getUrl())) {
                            mHomeView.showActivityPop(activityPopEntity);
                        }
                    } else {
                        mHomeView.onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                mHomeView.onError(volleyError);
            }
        });
    }

    /**
     * 获取校内资讯轮播图
     *
     * @param context
     */
    @Override
    public void getBannerList(Context context) {
        mRepository.getBannerList(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")) {
                        Gson gson = new Gson();
                        // The TypeToken carries the generic List type, which Gson needs to build
                        // BannerEntity elements rather than plain maps.
                        List<BannerEntity> bannerEntityList = gson.fromJson(result.optJSONArray("data").toString(), new TypeToken<List<BannerEntity>>() {
                        }.getType());
                        mHomeView.showBannerList(bannerEntityList);
                    } else {
                        mHomeView.onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                mHomeView.onError(volleyError);
            }
        });
    }

    /**
     * 获取最新资讯
     *
     * @param context
     */
    @Override
    public void getNewsThree(Context context) {
        mRepository.getNewsThree(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")) {

                        Gson gson = new Gson();

                        // Same list parsing as the banners, here for the latest news items.
                        List<HeadNewsEntity> headNewsPicList = gson.fromJson(result.optJSONArray("data").toString(), new TypeToken<List<HeadNewsEntity>>() {
                        }.getType());
                        mHomeView.showHeadNewsList(headNewsPicList);
                    } else {
                        mHomeView.onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                mHomeView.onError(volleyError);
            }
        });
    }


    /**
     * 获取未读消息数量
     *
     * @param context
     */
    @Override
    public void getNoReadMsgCount(Context context) {
        // Unlike the other requests this goes to RemoteDataSource directly, not through
        // mRepository, and its failures show a toast instead of reaching the view.
        RemoteDataSource.getInstance().getMessageNotReadCount(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")) {
                        JSONObject data = result.optJSONObject("data");
                        // optInt gives 0 when count is absent and optString gives an empty date,
                        // so a reply without them stores zero unread and a blank date.
                        int notReadCount = data.optInt("count");
                        String date = data.optString("date", "");
                        // The values are stored before refershMsgCount, which passes no data, so
                        // the preferences are the only place the new count can be read from
                        // afterwards.
                        GlobalPreference.putInt(context, "unreadcount", notReadCount);
                        GlobalPreference.putString(context, "msgdate", date);

                        mHomeView.refershMsgCount();
                    } else {
                        // This calls the callback's own onError below, so a server-side failure is
                        // shown as a toast just like a transport error.
                        onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String msg) {
                ToastUtils.showShort(msg);
            }
        });
    }

    /**
     * 获取服务列表信息
     *
     * @param context
     */
    @Override
    public void getServiceList(Context context) {
        mRepository.getAppServiceHome(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")) {
                        Gson gson = new Gson();
                        // Parsed into ServiceEntity items for the hot apps section.
                        List<ServiceEntity> serviceList = gson.fromJson(result.optJSONArray("data").toString(), new TypeToken<List<ServiceEntity>>() {
                        }.getType());
                        mHomeView.displayServiceList(serviceList);
                    } else {
                        mHomeView.onError(result.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                mHomeView.onError(volleyError);
            }
        });
    }

    /**
     * 查询推荐的社区列表
     *
     * @param context
     * @param currentPage
     */
    @Override
    public void findCommunityRecommend(Context context, final int currentPage) {
        // Skips the request when the page is past the last known page; e.g. with totalPageSize 3,
        // page 4 returns at once, while page 4 with totalPageSize 0 (unknown) still goes out.
        if (currentPage > totalPageSize && totalPageSize > 0) {
            return;
        }
        mRepository.findCommunityRecommend(context, currentPage, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // An empty reply reports an empty error message and then shows an empty list as
                // page 1.
                if (TextUtils.isEmpty(response)) {
                    mHomeView.onError("");
                    List<CommunityEntity> communityEntities = new ArrayList<CommunityEntity>();
                    mHomeView.showCommunityList(1, communityEntities);
                } else {
                    try {
                        JSONObject result = new JSONObject(response);
                        if (result.getBoolean("flag")) {
                            // A successful reply without a data object is treated as no results:
                            // an empty page 1, with no error.
                            if (result.optJSONObject("data") == null) {
                                List<CommunityEntity> communityEntities = new ArrayList<CommunityEntity>();
                                mHomeView.showCommunityList(1, communityEntities);
                            } else {
                                // totalPageSize is updated from every successful page, so the
                                // guard above uses the latest count the server gave.
                                totalPageSize = result.optJSONObject("data").optInt("totalPage");
                                // The page number handed to the view is the one the server echoes,
                                // not the one requested; optInt makes it 0 if absent.
                                int returnCurrentPage = result.optJSONObject("data").optInt("currentPage");
                                String communityValue = result.optJSONObject("data").optJSONArray("data").toString().trim();
                                Gson gson = new Gson();

                                List<CommunityEntity> communityList = gson.fromJson(communityValue, new TypeToken<List<CommunityEntity>>() {
                                }.getType());
                                for (CommunityEntity communityEntity : communityList) {
                                    // hasNextPage is copied onto each entity, so every item of a
                                    // page carries the same flag.
                                    communityEntity.setHasNextPage(result.optJSONObject("data").optBoolean("hasNextPage"));
                                    communityEntity.setType(communityEntity.getType());
                                }

                                mHomeView.showCommunityList(returnCurrentPage, communityList);
                            }
                        } else {
                            mHomeView.onError(result.getString("msg"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Unlike the other requests, a malformed community reply also reports an
                        // empty error to the view.
                        mHomeView.onError("");
                    }
                }

            }

            @Override
            public void onError(String volleyError) {
                mHomeView.onError(volleyError);
            }

        });
    }

    /**
     * 获取移动办事红点信息
     *
     * @param context
     */
    @Override
    public void getMobileOACount(Context context) {
        mRepository.getMobileOACount(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")) {
                        // The red-dot object is taken from the raw response text by
                        // InterfaceParsUtil rather than from the parsed result; the catch takes
                        // any Exception, so failures of either parse helper are also only printed.
                        String redDot = InterfaceParsUtil.getDataParam(response, "redDot");
                        MobileOACountEntity mobileOACountEntity = ParseUtils.jsonToObject(redDot, MobileOACountEntity.class);
                        mHomeView.showMobileOACountData(mobileOACountEntity);
                    } else {
                        mHomeView.onError(result.getString("msg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                mHomeView.onError(volleyError);
            }
        });

    }

    /**
     * Asks for the newest activity; the view is updated only when the reply carries one.
     */
    @Override
    public void getNewActivity(Context context) {

        mRepository.queryNewActivity(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")) {
                        Gson gson = new Gson();
                        // A missing activityVo means there is no current activity: nothing is
                        // shown and no error is sent.
                        JSONObject activityVoJson = result.optJSONObject("data").optJSONObject("activityVo");
                        if (activityVoJson != null) {
                            ActivityVO activityVO = gson.fromJson(activityVoJson.toString(), ActivityVO.class);
                            mHomeView.showNewActivity(activityVO);
                        }
                    } else {
                        // The failure text prefers a result field and falls back to msg, then to
                        // an empty string when neither exists.
                        mHomeView.onError(result.optString("result", result.optString("msg")));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                mHomeView.onError(volleyError);
            }
        });
    }

    @Override
    public void getTimeTableList(Context context) {
        mRepository.queryTimeTableList(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (result.getBoolean("flag")) {
                        Gson gson = new Gson();
                        // Only the data part of the response, taken as text by InterfaceParsUtil,
                        // is turned into a TimeTableVo.
                        String dataStr = InterfaceParsUtil.getData(response);
                        TimeTableVo timeTableVo = ParseUtils.jsonToObject(dataStr, TimeTableVo.class);
                        mHomeView.showTimeTableData(timeTableVo);
                    } else {
                        mHomeView.onError(result.getString("msg"));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String volleyError) {
                mHomeView.onError(volleyError);
            }
        });
    }

}
