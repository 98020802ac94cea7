/*
 * Fills the header item of a home-screen recycler list: bindView copies banner, headline, service,
 * timetable and OA data from the bound item into fields, inflates the header layout and wires each
 * section to that data. It builds a four-column service grid and two horizontal carousels, banners
 * and headlines, that advance every three seconds on one shared scheduler thread. It also fills
 * the course reminder and OA summaries and adds news tabs that post EventBus messages. Clicks on
 * header views go through one onClick switch, and item clicks from the grid and carousels go
 * through onItemClick. Both read the context field, which is null until bindView has run once.
 */
package cn.edu.zalvedor.axx.adapter.hometemplate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.HomeSearchActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.adapter.BannerRecyclerViewAdapter;
import cn.edu.zalvedor.axx.adapter.HeadNewsRecyclerViewAdapter;
import cn.edu.zalvedor.axx.adapter.HomeRecyclerViewAdapter;
import cn.edu.zalvedor.axx.adapter.ServiceRecyclerViewAdapter;
import cn.edu.zalvedor.axx.adapter.VerticalBannerAdapter;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.dialog.ActivityDialog;
import cn.edu.zalvedor.axx.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.axx.model.ActivityVO;
import cn.edu.zalvedor.axx.model.BannerEntity;
import cn.edu.zalvedor.axx.model.CommunityEntity;
import cn.edu.zalvedor.axx.model.EventMsg;
import cn.edu.zalvedor.axx.model.HeadNewsEntity;
import cn.edu.zalvedor.axx.model.MobileOACountEntity;
import cn.edu.zalvedor.axx.model.ServiceEntity;
import cn.edu.zalvedor.axx.model.TimeTableVo;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;
import cn.edu.zalvedor.axx.util.ListUtils;
import cn.edu.zalvedor.axx.view.VerticalScrollView2;

import com.iflytek.classroomattendance.activity.CaptureActivity;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the header template, as the item-click sink for the service, banner and headline
 * adapters, and as the click listener for the header's own views.
 */
public class HomeHeadTemplate implements HomeRecyclerTemplate, OnRecyclerViewItemClick, View.OnClickListener {
    /**
     * Set from the holder's view in bindView; every navigation, toast, dialog and dial intent
     * below uses it.
     */
    private Context context;
    private ServiceItemJumpHelper serviceItemJumpHelper;
    private TabLayout tl_tab;
    /**
     * Keeps the executor from the previous bind so it can be stopped before a new one starts; the
     * banner and headline timers share that single executor.
     */
    private ScheduledExecutorService bannerScheduler;
    //轮播
    private List<BannerEntity> bannerEntityList = new ArrayList<>();
    //头条
    private List<HeadNewsEntity> headNewsEntityList = new ArrayList<>();
    //服务
    private List<ServiceEntity> serviceEntityList = new ArrayList<>();
    //课程提醒
    private TimeTableVo timeTableVo;
    //OA统计
    private MobileOACountEntity mobileOACountEntity;
    /**
     * Tab labels in display order; in initB tab positions 0, 1 and 2 become event ids 1, 2 and 3.
     */
    String[] titles = new String[]{
            "学院要闻",
            "通知公告",
            "学术信息",
    };

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        // The holder's item is read without a null check, so bindView expects every holder to
        // carry a model.
        CommunityEntity model = holder.mItem;
        // Each list is replaced only when the model supplies it. The fields outlive a single bind,
        // so a null list keeps the data from the previous bind instead of emptying the section.
        if (model.getBannerEntityList() != null) {
            //设置轮播
            bannerEntityList.clear();
            bannerEntityList.addAll(model.getBannerEntityList());

        }
        //设置头条
        if (model.getHeadNewsEntityList() != null) {
            headNewsEntityList.clear();
            headNewsEntityList.addAll(model.getHeadNewsEntityList());
        }
        //设置服务项目
        if (model.getServiceEntityList() != null) {
            serviceEntityList.clear();
            serviceEntityList.addAll(model.getServiceEntityList());
        }
        // Same rule as the lists: a null timetable or OA entity leaves the earlier value in place,
        // and the show methods below will draw it again.
        if(model.getTimeTableVo()!=null){
           //设置课程提醒
            timeTableVo = model.getTimeTableVo();
        }
        //设置OA统计
        if(model.getMobileOACountEntity()!=null){
            mobileOACountEntity=model.getMobileOACountEntity();
        }
        //获取父容器布局
        ViewGroup parent = holder.mView;
        // Removing all children means the check below always finds zero, so the header layout is
        // inflated anew on each bind and every listener and adapter attaches to that fresh view.
        parent.removeAllViews();
        // Captured before any click can arrive; the handlers and the lazily built jump helper
        // depend on it.
        context = holder.mView.getContext();
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (parent.getChildCount() == 0) {
            // Inflated with attachToRoot false and added explicitly, so the returned view is the
            // header itself and not the parent.
            view = inflater.inflate(R.layout.adapter_home_head, parent, false);
            parent.addView(view);
            view.findViewById(R.id.iv_more_service).setOnClickListener(this);
        } else {
            view = parent.getChildAt(0);
        }
        //设置轮播的点
        final LinearLayout parent_indicator = (LinearLayout) view.findViewById(R.id.parent_indicator);
        // One dot per banner, rebuilt on each bind so the count matches the current list; an empty
        // banner list leaves no dots.
        parent_indicator.removeAllViews();
        for (int i = 0; i < bannerEntityList.size(); i++) {
            View indicator = LayoutInflater.from(context).inflate(R.layout.banner_indicator, parent_indicator, false);
            parent_indicator.addView(indicator);
        }
        //设置服务项目
        RecyclerView serviceList = (RecyclerView) view.findViewById(R.id.service_list);
        // Four columns, which matches the column count given to the spacing decoration below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(view.getContext(), 4);
        serviceList.setLayoutManager(gridLayoutManager);
        int space = view.getContext().getResources().getDimensionPixelSize(R.dimen.x30);
        int vspace = view.getContext().getResources().getDimensionPixelSize(R.dimen.y30);
        // Adds horizontal padding on both sides of every cell and a bottom gap under the first row
        // only; see RecyclerItemDecoration.
        serviceList.addItemDecoration(new RecyclerItemDecoration(space, vspace, 4));
        // The adapter receives the field list itself, the one refilled by clear and addAll above.
        ServiceRecyclerViewAdapter adapter = new ServiceRecyclerViewAdapter(serviceEntityList);
        serviceList.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        //设置轮播
        final RecyclerView bannerRV = (RecyclerView) view.findViewById(R.id.banner_list);
        // Uses the slowed smooth scroller below so the timed advance glides instead of jumping.
        final LinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(view.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bannerRV.setLayoutManager(linearLayoutManager);
        final BannerRecyclerViewAdapter bannerRecyclerViewAdapter = new BannerRecyclerViewAdapter(context, bannerEntityList);
        bannerRV.setHasFixedSize(true);
        bannerRV.setAdapter(bannerRecyclerViewAdapter);
        // Keeps the dots in step with the banner. The last visible position is reduced modulo the
        // banner count, so with 4 banners, position 42 gives 42 % 4 = 2 and the third dot is
        // highlighted.
        bannerRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                int index = 0;
                // Guards the modulo against a zero count; with no banners the index stays 0.
                if (bannerEntityList.size() > 0) {
                    index = lastVisibleItem % bannerEntityList.size();
                }
                // Resizes only when a dot exists for the index, so with no dots, or a count
                // mismatch, nothing changes.
                if (parent_indicator.getChildCount() > index) {
                    int width = context.getResources().getDimensionPixelSize(R.dimen.x14);
                    for (int i = 0; i < parent_indicator.getChildCount(); i++) {
                        View indicator = parent_indicator.getChildAt(i);
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) indicator.getLayoutParams();
                        // A dot that has not been laid out yet may have no params, so a square of
                        // the base width is used instead.
                        if (params == null) {
                            params = new LinearLayout.LayoutParams(width, width);
                        }
                        // The active dot is drawn twice as wide as the others. With a base width
                        // w, the selected dot gets 2w and the rest keep w.
                        if (index == i) {
                            params.width = width + width;
                        } else {
                            params.width = width;
                        }
                        indicator.setLayoutParams(params);
                    }
                }
            }
        });
        // The banner list starts far from position 0. The offset is ten times the banner count,
        // so with 4 banners the banner opens at position 40.
        bannerRV.scrollToPosition(bannerEntityList.size() * 10);
        // Snaps the list so one banner page settles in view after a fling or a timed scroll ends.
        final PagerSnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(bannerRV);
        // A single thread runs both the banner timer and the headline timer scheduled below.
        final ScheduledExecutorService scheduledExecutorService = Executors.newScheduledThreadPool(1);
        // Stops the previous bind's timers. Without this, every rebind would add another pair of
        // three-second ticks driving the views.
        if (bannerScheduler != null) {
            bannerScheduler.shutdownNow();
        }
        bannerScheduler = scheduledExecutorService;
        // Fires first after 3 s and then every 3 s. The task runs on the executor thread, so it
        // posts to the RecyclerView to touch the view on the UI thread.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                bannerRV.post(new Runnable() {
                    @Override
                    public void run() {
                        // Moves one past the first visible item. If position 40 is showing, the
                        // list scrolls to 41, and the scroll listener then marks dot 41 % 4 = 1
                        // when there are 4 banners.
                        int index = linearLayoutManager.findFirstVisibleItemPosition();
                        index++;
                        bannerRV.smoothScrollToPosition(index);
                    }
                });
            }
        }, 3000, 3000, TimeUnit.MILLISECONDS);

        // Banner taps go to onItemClick, the same route as service taps.
        bannerRecyclerViewAdapter.setOnItemClickListener(this);

        //设置头条
        final RecyclerView headnewsRV = (RecyclerView) view.findViewById(R.id.headnews_list);
        // The headline carousel follows the banner pattern (horizontal, snap, timed advance) but
        // has no dot indicator.
        final LinearLayoutManager linearLayoutManager2 = new SmoothLinearLayoutManager(view.getContext());
        linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        headnewsRV.setLayoutManager(linearLayoutManager2);
        view.findViewById(R.id.iv_search).setOnClickListener(this);//搜索
        view.findViewById(R.id.iv_scan).setOnClickListener(this);//扫描二维码
        View stub = view.findViewById(R.id.parent_headline);     //头条更多
        stub.setOnClickListener(this);
        HeadNewsRecyclerViewAdapter headNewsRecyclerViewAdapter = new HeadNewsRecyclerViewAdapter(headNewsEntityList);
        headNewsRecyclerViewAdapter.setOnItemClickListener(this);
        headnewsRV.setHasFixedSize(true);
        headnewsRV.setAdapter(headNewsRecyclerViewAdapter);
        // Starts ten times the headline count in; with an empty list this is position 0.
        headnewsRV.scrollToPosition(headNewsEntityList.size() * 10);
        final PagerSnapHelper snapHelper1 = new PagerSnapHelper();
        snapHelper1.attachToRecyclerView(headnewsRV);
        // Scheduled on the same executor as the banner task, so the shutdownNow on the next bind
        // cancels both.
        scheduledExecutorService.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                headnewsRV.post(new Runnable() {
                    @Override
                    public void run() {
                        int index = linearLayoutManager2.findFirstVisibleItemPosition();
                        index++;
                        headnewsRV.smoothScrollToPosition(index);
                    }
                });
            }
        }, 3000, 3000, TimeUnit.MILLISECONDS);

        //设置通知信息
        view.findViewById(R.id.tv_count_text).setOnClickListener(this);
        view.findViewById(R.id.iv_more_memorandum).setOnClickListener(this);//课程提醒跳转

        ImageView imagemoreSys = (ImageView) view.findViewById(R.id.iv_more_sysmsg);
        imagemoreSys.setOnClickListener(this);//系统消息跳转
        GlobalPreference.getInt(context, "unreadcount");
        String userName = GlobalPreference.getString(context, "userName");
        String date = GlobalPreference.getString(context, "msgdate");
        // Greeting text: the user name, followed by a comma and the stored date only when a date
        // exists. Name "A" with date "D" gives "A,D"; with no date it gives just "A".
        String str_name = userName + (TextUtils.isEmpty(date) ? "" : "," + date);
        TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
        tv_name.setText(str_name);
        //设置活动
        view.findViewById(R.id.btn_more_activity).setOnClickListener(this);
        // The three help rows are handled in onClick, each with its own request type and fallback
        // number.
        view.findViewById(R.id.rl_yhqz).setOnClickListener(this);  //一键求助
        view.findViewById(R.id.rl_xfqz).setOnClickListener(this);
        view.findViewById(R.id.rl_aqqz).setOnClickListener(this);

        //课程提醒
        showMemorandumItemData(view);
        //展示OA事务
        shoMobileOACount(view);
        //展示活动
        ActivityVO activityViewVO = model.getActivityVO();
        // The activity section, including the news tabs set up by initB, is filled only when the
        // model carries an ActivityVO.
        if (activityViewVO != null) {
            TextView txt_title = (TextView) view.findViewById(R.id.txt_activity_desp);
            if (!TextUtils.isEmpty(activityViewVO.getActivityName())) {
                txt_title.setText(activityViewVO.getActivityName());
            }
            view.findViewById(R.id.btn_more_activity).setTag(activityViewVO);
            View btn_activity_detail = view.findViewById(R.id.btn_activity_detail);
            // The tag carries the activity into onClick, which reads its id and reserve state to
            // build the detail address.
            btn_activity_detail.setTag(activityViewVO);
            btn_activity_detail.setOnClickListener(this);
            initB(view);
        }
    }
    /**
     * Does nothing when no timetable has ever been supplied.
     */
    private void showMemorandumItemData(View view) {
        if (timeTableVo != null) {
            TextView tv_week_date = (TextView) view.findViewById(R.id.tv_week_date);
            TextView tv_week_count = (TextView) view.findViewById(R.id.tv_week_count);
            TextView tv_count_text = (TextView) view.findViewById(R.id.tv_count_text);
            tv_week_date.setText(timeTableVo.getWeek());
            // INVISIBLE rather than GONE keeps the space of the week-count view when it has no
            // text.
            tv_week_count.setVisibility(TextUtils.isEmpty(timeTableVo.getClassWeek()) ? View.INVISIBLE : View.VISIBLE);
            tv_week_count.setText(timeTableVo.getClassWeek());
            tv_count_text.setText("今天有" + ListUtils.getSize(timeTableVo.getTimeTableVo()) + "门课程");

            VerticalScrollView2 verticalScrollView = (VerticalScrollView2) view.findViewById(R.id.verticalScrollView);
            VerticalBannerAdapter adapter = new VerticalBannerAdapter(context);
            adapter.setData(timeTableVo.getTimeTableVo());
            verticalScrollView.setAdapter(adapter);
            // Automatic vertical play starts only with more than two entries: three courses roll,
            // two stay still.
            if (ListUtils.getSize(timeTableVo.getTimeTableVo()) > 2) {
                verticalScrollView.resumePlay();
            }
            // Exceptions from the empty-state toggle are printed, and the visibility set earlier
            // stays as it was.
            try{
                View emptyLayout = view.findViewById(R.id.memorandum_empty);

                // An empty course list shows the placeholder and hides the scroller; otherwise the
                // reverse.
                if(ListUtils.isEmpty(timeTableVo.getTimeTableVo())){
                    emptyLayout.setVisibility(View.VISIBLE);
                    verticalScrollView.setVisibility(View.GONE);
                }else{
                    emptyLayout.setVisibility(View.GONE);
                    verticalScrollView.setVisibility(View.VISIBLE);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }
    /**
     * Does nothing when no OA entity has ever been supplied; otherwise fills three counters and
     * wires four clickable areas.
     */
    private void shoMobileOACount(View view){
        if(mobileOACountEntity!=null){
            TextView oa_count_1 = (TextView) view.findViewById(R.id.oa_count_1);
            TextView oa_count_2 = (TextView) view.findViewById(R.id.oa_count_2);
            TextView oa_count_3 = (TextView) view.findViewById(R.id.oa_count_3);
            oa_count_1.setText(mobileOACountEntity.getRunCount());
            oa_count_2.setText(mobileOACountEntity.getHiCount());
            oa_count_3.setText(mobileOACountEntity.getMyExeCount());
            // Each listener reads the field when clicked, not when bound, so a later bind that
            // brings a new entity changes where these clicks lead.
            view.findViewById(R.id.iv_more_oa).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        WebActivity.loadUrl(context, mobileOACountEntity.getUrl());
                }
            });

            view.findViewById(R.id.rl_item_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        WebActivity.loadUrl(context, mobileOACountEntity.getUrl() + "/todoList");
                }
            });
            view.findViewById(R.id.rl_item_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        WebActivity.loadUrl(context, mobileOACountEntity.getUrl() + "/doneList");
                }
            });
            view.findViewById(R.id.rl_item_3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        WebActivity.loadUrl(context, mobileOACountEntity.getUrl() + "/mineList");
                }
            });

        }
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initB(View view) {
        tl_tab = (TabLayout) view.findViewById(R.id.tl_tab);
        for (int i = 0; i < titles.length; i++) {
            tl_tab.addTab(tl_tab.newTab().setText(titles[i]));
        }
        tl_tab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 posts id 1, position 1 posts id 2 and position 2 posts id 3; any
                // other position posts nothing.
                switch (tab.getPosition()){
                    case 0:
                        EventMsg eventMsg1 = new EventMsg();
                        eventMsg1.setId(1);
                        EventBus.getDefault().post(eventMsg1);
                        break;
                    case 1:
                        EventMsg eventMsg3 = new EventMsg();
                        eventMsg3.setId(2);
                        EventBus.getDefault().post(eventMsg3);
                        break;
                    case 2:
                        EventMsg eventMsg5 = new EventMsg();
                        eventMsg5.setId(3);
                        EventBus.getDefault().post(eventMsg5);
                        break;
                }
            }

            // Unselect and reselect are ignored, so tapping the tab that is already selected posts
            // no event.
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onItemClick(Object entity, int position) {
        // The helper is built on the first item click with the context current at that time and is
        // reused afterward, even if a later bind changes the context field.
        if (serviceItemJumpHelper == null) {
            serviceItemJumpHelper = new ServiceItemJumpHelper(context);
        }
        // Service, banner and headline adapters all land here, and the helper decides the
        // destination from the entity passed in.
        serviceItemJumpHelper.jumpUrl(entity);

    }

    private void whetherClick(final int clickType, final String fkUrl) {

        RemoteDataSource.getInstance().whetherClick(context, clickType, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                if (s != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            int whetherClick = jsonObject1.optInt("whetherClick", 0);
                            String bxUrl = jsonObject1.optString("bxUrl");  //跳转url
                            if (clickType == 3) {
                                if (whetherClick == 0) {
                                    RemindDialog remindDialog = new RemindDialog(context, fkUrl);
                                    remindDialog.show();
                                } else {
                                    WebActivity.loadUrl(context, fkUrl);
                                }
                            } else {
                                WebActivity.loadUrl(context, bxUrl);
                            }

                        } else {
                            String errtxt = jsonObject.optString("msg", "");
                            if (TextUtils.isEmpty(errtxt)) {
                                JSONObject dataObject = jsonObject.optJSONObject("data");
                                if (dataObject != null) {
                                    errtxt = dataObject.optString("msg", "");
                                }
                            }
                            Toast.makeText(context, errtxt, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String s) {
                Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 一键求助
     */
    private void queryOneKeyHelp(String type, final String defaultPhone) {
        // Asks the server for the help number of the given type. On a success flag, the returned
        // data is used when it is non-empty, else the default. On a failure flag or a network
        // error, the default is dialled and a toast says so.
        RemoteDataSource.getInstance().queryOneKeyHelp(context, type, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                if (InterfaceParsUtil.isFlag(s)) {
                    String data = defaultPhone;
                    try {
                        // If the data lookup throws, the exception is printed and the default
                        // number set just above is kept.
                        if (!TextUtils.isEmpty(InterfaceParsUtil.getData(s))) {
                            data = InterfaceParsUtil.getData(s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callPhone(data);
                } else {
                    callPhone(defaultPhone);
                    Toast.makeText(context, "请求失败，正在使用默认号码", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(String s) {
                callPhone(defaultPhone);
                Toast.makeText(context, s + "，正在使用默认号码", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 打电话
     */
    public void callPhone(String phoneNum) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call
        // itself. A number N becomes the URI "tel:N".
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + phoneNum);
        intent.setData(data);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // One switch on the view id routes every header click set up in bindView to a screen, a
        // web page, a dialog or the help lookup.
        switch (v.getId()) {
            case R.id.iv_search:
                //搜索
                context.startActivity(new Intent(context, HomeSearchActivity.class));
                break;
            // The context is cast to Activity so the scanner can return a result under request
            // code 101; this holds only when the header sits inside an Activity.
            case R.id.iv_scan:
                //扫描二维码
                Intent intent = new Intent(context, CaptureActivity.class);
                ((Activity) context).startActivityForResult(intent, 101);
                break;
            case R.id.iv_more_sysmsg:
                //跳转消息中心
                WebActivity.loadUrl(context, "https://in.campus.example/dist-scps/#/message/index");
                break;
            case R.id.parent_headline:
                //头条更多
                WebActivity.loadUrl(context, "https://in.campus.example/zhxy-scps/index.do#/headline/list");
                break;
            case R.id.iv_more_service:
                //服务更多
                WebActivity.loadUrl(context, "https://in.campus.example/zhxy-scps/index.do#/service/main");
                break;
            case R.id.tv_count_text:
            // Both the course-count text and its arrow open the timetable page, with the stored
            // user code followed by "/1" appended to the address.
            case R.id.iv_more_memorandum: //课程提醒
                String code = GlobalPreference.getString(context, "userCode");
                WebActivity.loadUrl(context, "https://in.campus.example/dist/index.html#!/classtable-inquiry-student/" + code + "/1");
                break;
            case R.id.btn_more_activity:
                //活动更多
                WebActivity.loadUrl(context, "https://kq.campus.example/app/list.do", "活动");
                break;
            case R.id.btn_activity_detail:
                //活动标题详情
                ActivityVO data = (ActivityVO) v.getTag();
                // The query is built from the tagged activity; id 7 with reserve state 1 gives
                // "?id=7&state=1".
                WebActivity.loadUrl(context, "https://kq.campus.example/app/detail.do" + String.format("?id=%s&state=%s", data.getId(), data.getReserveState()), "活动详情");
                break;
            case R.id.img_activity:
                //活动图片详情
                ActivityDialog activityDialog = new ActivityDialog(context);
                activityDialog.show();
                break;
            // Each help row passes a type code and a fallback number. The xfqz row and the aqqz
            // row share the same fallback but send different types.
            case R.id.rl_yhqz:
                //一键求助
                queryOneKeyHelp("1", "05550000001");
                break;
            case R.id.rl_xfqz:
                queryOneKeyHelp("3", "05550000002");
                break;
            case R.id.rl_aqqz:
                queryOneKeyHelp("2", "05550000002");
                break;
            default:
                break;
        }
    }

    /**
     * 自定义dialog
     */
    class RemindDialog extends Dialog implements View.OnClickListener {
        /**
         * Stays null when the one-argument constructor is used, and the confirm button then passes
         * null to loadUrl.
         */
        String baseUrl;//跳转的url

        public RemindDialog(@NonNull Context context) {
            super(context);
            init();
        }

        public RemindDialog(Context context, String baseUrl) {
            super(context);
            this.baseUrl = baseUrl;
            init();
        }

        private void init() {
            // A transparent window background lets the dialog layout's own shape show. The content
            // view is set before the lookups, which need the inflated layout.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_feedback_remind);
            findViewById(R.id.btn_know).setOnClickListener(this);
            findViewById(R.id.ibt_close).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ibt_close:
                    dismiss();
                    break;
                case R.id.btn_know:
                    // Here context is the enclosing template's field, because RemindDialog is an
                    // inner class; the dialog closes after the page is opened.
                    WebActivity.loadUrl(context, baseUrl);
                    dismiss();
                    break;
            }
        }
    }

    /**
     * A LinearLayoutManager whose smoothScrollToPosition uses a slower scroller, used by both
     * carousels for their timed advance.
     */
    class SmoothLinearLayoutManager extends LinearLayoutManager {


        public SmoothLinearLayoutManager(Context context) {
            super(context);
        }


        public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, final int position) {
            LinearSmoothScroller linearSmoothScroller =
                    new LinearSmoothScroller(recyclerView.getContext()) {
                        @Override
                        protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                            // This value is milliseconds per pixel, so a scroll of 1000 px takes
                            // about 200 ms.
                            return 0.2f;
                        }
                    };
            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }

    /**
     * RecyclerView Item Decoration, 为 Item 设置间距
     */
    public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * Applied to both the left and the right side, so two neighbouring cells are 2 × itemSpace
         * apart; with 30 px the gap is 60 px.
         */
        private int itemSpace;
        private int vSpace;
        private int itemNum;

        public RecyclerItemDecoration(int itemSpace, int vSpace, int itemNum) {
            this.itemSpace = itemSpace;
            this.itemNum = itemNum;
            this.vSpace = vSpace;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Every cell gets the same horizontal inset, including the cells at the row edges.
            outRect.right = itemSpace;
            outRect.left = itemSpace;
            // Layout positions 0 to 3, the first row of a four-column grid, get a bottom gap of
            // vSpace; later positions get none. With eight services, only the first row has the
            // gap below it.
            if (parent.getChildLayoutPosition(view) > 3) {
                outRect.bottom = 0;
            } else {
                outRect.bottom = vSpace;
            }


        }
    }
}
