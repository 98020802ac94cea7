/*
 * Drives the home screen's single RecyclerView. The backing list begins with a CommunityEntity
 * header at index 0 and a ButtonItemtitle tab row at index 1, followed by feed items for the
 * selected tab. The HomeContract presenter fills the header through the show* callbacks, each of
 * which edits index 0 in place. The HPresenter first delivers the tab list to onGetNewsTab, then
 * pages of items to onGetNewTabList, which appends them. Pull-to-refresh, refreshList, a popup tab
 * click and EventBus event 10010 each cut the list back to those two rows, reset currentPage to 1
 * and request again, while reaching the end of the list asks for the next page. The loading flag
 * keeps scroll-triggered requests from overlapping.
 */
package cn.edu.zalvedor.axx.fragment.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.adapter.HomeRecyclerViewAdapter;
import cn.edu.zalvedor.axx.adapter.RlRecyclerViewAdapter;
import cn.edu.zalvedor.axx.base.BaseFragment;
import cn.edu.zalvedor.axx.dialog.ActivityDialog;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.model.ActivityPopEntity;
import cn.edu.zalvedor.axx.model.ActivityVO;
import cn.edu.zalvedor.axx.model.BannerEntity;
import cn.edu.zalvedor.axx.model.ButtonItemBean;
import cn.edu.zalvedor.axx.model.ButtonItemtitle;
import cn.edu.zalvedor.axx.model.CommunityEntity;
import cn.edu.zalvedor.axx.model.EventMsg;
import cn.edu.zalvedor.axx.model.HeadNewsEntity;
import cn.edu.zalvedor.axx.model.MobileOACountEntity;
import cn.edu.zalvedor.axx.model.NewTabBean;
import cn.edu.zalvedor.axx.model.ServiceEntity;
import cn.edu.zalvedor.axx.model.TimeTableVo;
import cn.edu.zalvedor.axx.model.homebean.BaseBean;
import cn.edu.zalvedor.axx.presenter.HPresenter;
import cn.edu.zalvedor.axx.presenter.HPresenterImpl;
import cn.edu.zalvedor.axx.presenter.HView;
import cn.edu.zalvedor.axx.presenter.HomeContract;
import cn.edu.zalvedor.axx.view.TopPopupOption;

import com.bumptech.glide.Glide;
import com.iflytek.core.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements two view contracts: HomeContract.HomeView receives header data from mPresenter, which
 * is injected through setPresenter, and HView receives tab and feed results from mHPresenter,
 * which is created in onCreateView.
 */
public class HomeFragment extends BaseFragment implements HomeContract.HomeView, HView {

    /**
     * Overlay holding the loading GIF; a refresh shows it, and onGetNewTabList or onError hides
     * it.
     */
    private View parentReload;
    private ImageView loadProgress;
    private SwipeRefreshLayout swipeRefreshLayout;
    public RecyclerView homeRecV;
    private HomeRecyclerViewAdapter homeAdapter;
    private RlRecyclerViewAdapter recycleAdapter;
    /**
     * Rows shown by homeAdapter. The code casts index 0 to CommunityEntity and index 1 to
     * ButtonItemtitle, so every reset must put those two back in that order.
     */
    private List<BaseBean> communityEntityList = new ArrayList<>();
    private HomeActivity act;
    private HPresenter mHPresenter;
    /**
     * Post-incremented at the first load, so that call passes 0 to start, while later reloads pass
     * a literal 1.
     */
    private int loadDataCount = 0;
    private HomeContract.HomeBasePresenter mPresenter;
    private TopPopupOption mTopPopupOption;
    /**
     * Cached header row, re-inserted at index 0 whenever the list is cut back.
     */
    private CommunityEntity communityEntity;
    private int mStickyPosition;
    /**
     * True while the top popup tab bar is showing, so the scroll listener opens it once per scroll
     * past the header instead of on every onScrolled call.
     */
    boolean isshowP = false;
    boolean isINhOME = true; // 表示当前的页面是首页
    private ButtonItemtitle title;
    private boolean hasNext = true;
    /**
     * rl_sp is the index, within the tab beans, of the tab whose next pages the scroll listener
     * loads.
     */
    private int rl_sp, rl2_sp;
    /**
     * One-based page number of the feed; each reset sets it back to 1.
     */
    private int currentPage = 1;
    /**
     * True while a page request is in flight. Only onGetNewTabList clears it, and until then the
     * scroll listener sends no further request.
     */
    private boolean loading = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Activity activity = getActivity();
        // act stays null when the host is another Activity; refreshList checks for that case.
        if (activity instanceof HomeActivity) {
            act = (HomeActivity) activity;
        }

        mHPresenter = new HPresenterImpl(this, getContext());
        // The inflated root is the SwipeRefreshLayout itself, which is also returned as the
        // fragment's view.
        swipeRefreshLayout = (SwipeRefreshLayout) inflater.inflate(R.layout.fragment_home, container, false);
        homeRecV = swipeRefreshLayout.findViewById(R.id.list);
        loadProgress = swipeRefreshLayout.findViewById(R.id.progress_reload);
        parentReload = swipeRefreshLayout.findViewById(R.id.parent_reload);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once; progress is shown by the GIF in
                // parentReload instead.
                swipeRefreshLayout.setRefreshing(false);
                parentReload.setVisibility(View.VISIBLE);
                Glide.with(getActivity()).asGif().load(R.mipmap.load_more).into(loadProgress);
                // Drops every feed item, keeping only the header and the tab row.
                communityEntityList.clear();
                communityEntityList.add(communityEntity);
                communityEntityList.add(title);
                System.out.println(communityEntityList.size());
                homeAdapter.notifyDataSetChanged();
                // 初始化 tab 为第一个
                // 初始化分页页码为第一页
                rl_sp = 0;
                currentPage = 1;
                // Set before the requests go out, so that scroll events during the reload do not
                // start a page-2 request.
                loading = true;
                mPresenter.start(mContext, 1);
                mHPresenter.getNewsTab();
            }
        });
        // Must run before the presenters are started, because their callbacks read indexes 0 and 1
        // of the list.
        initHomeRecycler();
        // The subscription is sticky, so a stored EventMsg posted before this point is delivered
        // right after registering.
        EventBus.getDefault().register(this);

        // mPresenter must already have been set through setPresenter; if it is null, no initial
        // load happens.
        if (mPresenter != null) {
            mPresenter.start(mContext, loadDataCount++);
            mHPresenter.getNewsTab();
            mPresenter.getNoReadMsgCount(getActivity());
        }

        return swipeRefreshLayout;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        super.onHiddenChanged(hidden);


        // Showing a hidden fragment does not call onResume, so the unread count is refreshed here
        // as well.
        if (!hidden) {
            if (mPresenter != null) {
                mPresenter.getNoReadMsgCount(getActivity());
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null) {
            mPresenter.getNoReadMsgCount(getActivity());
        }
    }

    public void gotoTop() {
        if (null != homeRecV) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) homeRecV.getLayoutManager());
            // Returns -1 when no item is fully visible, so in that case, as with position 0, no
            // scroll happens.
            int firstVI = layoutManager.findFirstCompletelyVisibleItemPosition();
            if (firstVI > 0) {
                homeRecV.smoothScrollToPosition(0);
            }
        }
    }

    public void refreshMobileOA() {
        mPresenter.getMobileOACount(getActivity());
    }

    public void refreshList() {
        if (act != null) {
            act.hideHJ();
        }
        // Keeps the current tab row object while resetting the page. Unlike onRefresh, it leaves
        // rl_sp unchanged.
        if (communityEntityList.size() > 0) {
            ButtonItemtitle title = (ButtonItemtitle) communityEntityList.get(1);
            communityEntityList.clear();
            communityEntityList.add(0, communityEntity);
            communityEntityList.add(1, title);
            currentPage = 1;
            homeAdapter.notifyDataSetChanged();
            if (mPresenter != null) {
                mPresenter.start(mContext, 1);
                mHPresenter.getNewsTab();
            }
        }
    }

    private void initHomeRecycler() {

        // Created as horizontal, then switched to vertical, so the list scrolls vertically.
        FocusNoLayoutManager linearLayoutManager = new FocusNoLayoutManager(act, LinearLayoutManager.HORIZONTAL, false);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        homeRecV.setLayoutManager(linearLayoutManager);
        communityEntityList.addAll(getRecyclerList());
        // getRecyclerList yields one header, which is cached here before the tab row is inserted
        // after it at index 1.
        communityEntity = (CommunityEntity) communityEntityList.get(0);
        title = new ButtonItemtitle();
        title.setState(3);
        communityEntityList.add(1, title);
        homeAdapter = new HomeRecyclerViewAdapter(communityEntityList);

        homeRecV.setAdapter(homeAdapter);

        homeRecV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = layoutManager.getItemCount();
                int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                // True once the header has scrolled off the top; for example, a first visible
                // position of 2 shows the popup and 0 hides it.
                if (firstVisiblePosition > 0 && firstVisiblePosition >= 1) {
                    // isINhOME, set through setIN, suppresses the popup while another page is
                    // showing.
                    if (mTopPopupOption != null && isINhOME && !isshowP) {
                        act.showHJ();
                        mTopPopupOption.showPopupWindow();
                        isshowP = true;
                    }
                } else {
                    // Runs on each scroll event near the top, so dismiss and hideHJ may be called
                    // while the popup is already closed.
                    if (mTopPopupOption != null) {
                        act.hideHJ();
                        mTopPopupOption.dismiss();
                        isshowP = false;
                    }
                }
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The end is reached when the last visible position is the final index; for
                // example, 12 items with last visible 11 gives 12 == 12.
                if (!loading && totalItemCount == lastVisibleItem + 1) {
                    loading = true;
                    String typeNum = "";
                    ButtonItemtitle communityEntity = ((ButtonItemtitle) communityEntityList.get(1));
                    List<NewTabBean.DataBean> titleBeans = communityEntity.getTitleBeans();
                    // The page is advanced only when there is at least one tab. Otherwise an
                    // empty typeNum and the same page are sent.
                    if (titleBeans != null && titleBeans.size() > 0) {
                        // rl_sp selects the tab, so paging continues with the tab chosen last in
                        // the popup or through the event.
                        NewTabBean.DataBean dataBean = titleBeans.get(rl_sp);
                        typeNum = dataBean.getTypeNum();
                        currentPage = currentPage + 1;
                    }
                    // 加载更多
                    mHPresenter.getNewTabList(typeNum, currentPage, 10);
                }
            }
        });
    }

    @Override
    public void showBannerList(List<BannerEntity> bannerEntityList) {
        // Each header callback updates the cached header's field and redraws the whole list; with
        // an empty list the data is dropped.
        if (communityEntityList.size() > 0) {
            communityEntity = (CommunityEntity) communityEntityList.get(0);
            communityEntity.setBannerEntityList(bannerEntityList);
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showHeadNewsList(List<HeadNewsEntity> headNewsEntityList) {
        // Same pattern as showBannerList, for the headline news block of the header.
        if (communityEntityList.size() > 0) {
            communityEntity = (CommunityEntity) communityEntityList.get(0);
            communityEntity.setHeadNewsEntityList(headNewsEntityList);
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void displayServiceList(List<ServiceEntity> list) {
        // Same pattern, for the service entries of the header.
        if (communityEntityList.size() > 0) {
            communityEntity = (CommunityEntity) communityEntityList.get(0);
            communityEntity.setServiceEntityList(list);
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showTimeTableData(TimeTableVo timeTableVo) {
        // Same pattern, for the timetable block of the header.
        if (communityEntityList.size() > 0) {
            communityEntity = (CommunityEntity) communityEntityList.get(0);
            communityEntity.setTimeTableVo(timeTableVo);
            homeAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showCommunityList(int currentPage, List<CommunityEntity> communityEntityList) {

    }

    @Override
    public void showMobileOACountData(MobileOACountEntity mobileOACountEntity) {
        // Unlike the other header callbacks, this one posts the redraw to the UI thread through
        // act.
        if (communityEntityList.size() > 0) {
            communityEntity = (CommunityEntity) communityEntityList.get(0);
            communityEntity.setMobileOACountEntity(mobileOACountEntity);

            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    homeAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void showActivityPop(ActivityPopEntity activityPopEntity) {
        // A null entity means nothing is shown; otherwise a new dialog is built and shown on every
        // call.
        if (activityPopEntity != null) {
            ActivityDialog activityDialog = new ActivityDialog(getActivity());
            activityDialog.updateCurriculums(activityPopEntity);
            activityDialog.show();
        }
    }

    @Override
    public void showNewActivity(ActivityVO activityVO) {
        if (communityEntityList.size() > 0) {
            communityEntity = (CommunityEntity) communityEntityList.get(0);
            communityEntity.setActivityVO(activityVO);
            homeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Rebinds only row 0, the header, rather than the whole list.
     */
    @Override
    public void refershMsgCount() {
        // 刷新第一个
        homeAdapter.notifyItemChanged(0);
    }

    @Override
    public void onError(String error) {

        // Hides the reload overlay; a null or empty message shows no toast.
        parentReload.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(error)) {
            ToastUtils.showLong(error);
        }
    }

    @Override
    public void setPresenter(HomeContract.HomeBasePresenter presenter) {
        // Called by the presenter side to inject itself; onCreateView only starts loading when
        // this has happened first.
        mPresenter = presenter;
    }

    @Override
    public void onGetNewsTab(boolean isSuccess, String msg, List<NewTabBean.DataBean> data) {

        // On success, data must hold at least one tab, since data.get(0) is read before any size
        // check.
        if (isSuccess) {
            data.get(0).setSelect(true);
            ButtonItemtitle communityEntity1 = (ButtonItemtitle) communityEntityList.get(1);
            communityEntity1.setTitleBeans(data);
            // Requests page 1 of the first tab, with 10 items per page.
            mHPresenter.getNewTabList(data.get(0).getTypeNum(), 1, 10);
            for (int i = 0; i < communityEntity1.getTitleBeans().size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_adapter_title, null, false);
                NewTabBean.DataBean viewBean = communityEntity1.getTitleBeans().get(i);
                viewBean.setView(view);
                if (i == 0) {
                    viewBean.setSelect(true);
                }
            }
            ButtonItemtitle title = (ButtonItemtitle) communityEntityList.get(1);
            title.setTitleBeans(data);
            for (int i = 0; i < title.getTitleBeans().size(); i++) {
                View view = LayoutInflater.from(getContext()).inflate(R.layout.home_adapter_title, null, false);
                NewTabBean.DataBean viewBean = title.getTitleBeans().get(i);
                viewBean.setView(view);
                if (i == 0) {
                    viewBean.setSelect(true);
                }
            }
            List<NewTabBean.DataBean> titleBeans = title.getTitleBeans();
            // The popup is given the same tab bean list as the tab row, built over homeRecV.
            mTopPopupOption = new TopPopupOption(getContext(), titleBeans, homeRecV);
            mTopPopupOption.setItemClickListener(new TopPopupOption.onPopupWindowItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // The dialog opened here is closed in onGetNewTabList once the page arrives.
                    showProgressDialog("");
                    ButtonItemtitle title = ((ButtonItemtitle) communityEntityList.get(1));
                    communityEntityList.clear();
                    if (communityEntity != null) {
                        communityEntityList.add(0, communityEntity);
                    }
                    if (title != null) {
                        communityEntityList.add(1, title);
                    }
                    currentPage = 1;
                    // Stores the clicked tab, so later scroll-triggered pages load that tab.
                    rl_sp = position;
                    mHPresenter.getNewTabList(title.getTitleBeans().get(position).getTypeNum(), currentPage, 10);
                }
            });
        } else {
            try {
                // This branch may run off the main thread, so the Toast is posted to the UI
                // thread.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Concatenating with "" turns a null msg into the text "null" instead of
                        // failing.
                        Toast.makeText(mContext, "" + msg, Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onGetNewTabList(boolean isSuccess, String type, String msg, ButtonItemBean data) {
        // The whole result, including the list update, runs as one task on the UI thread.
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Items are appended here, so they and all view work run on the UI thread.
                if (isSuccess) {
                    // A failed response appends nothing, but loading is still cleared and the
                    // progress views are hidden.
                    communityEntityList.addAll(data.getData());
                }
                loading = false;
                parentReload.setVisibility(View.GONE);
                progressDismiss();
                String typeName = "";
                try {
                    ButtonItemtitle communityEntity1 = (ButtonItemtitle) communityEntityList.get(1);
                    List<NewTabBean.DataBean> dataBeanList = communityEntity1.getTitleBeans();
                    // Finds the display name of the tab whose typeNum equals type. With no match
                    // the name stays "", and if several match, the last one wins.
                    for (int i = 0; i < dataBeanList.size(); i++) {
                        if (type.equals(dataBeanList.get(i).getTypeNum())) {
                            typeName = dataBeanList.get(i).getType();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                homeAdapter.setTypeName(typeName);
                // Hands the adapter the current list, which matters after getEventBusMsg has
                // replaced the list instance.
                homeAdapter.setData(communityEntityList);
                homeAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Builds the single header row with state 1, which initHomeRecycler places at index 0.
     */
    private List<CommunityEntity> getRecyclerList() {
        List<CommunityEntity> communityEntityList = new ArrayList<>();
        CommunityEntity entity = new CommunityEntity();
        entity.setState(1);
        communityEntityList.add(entity);
        return communityEntityList;
    }

    /**
     * Delivered on the main thread, and, being sticky, also right after registration if such an
     * event was posted earlier.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void getEventBusMsg(EventMsg event) {

        // Only events with id 10010 are handled.
        if (event.getId() == 10010) {
            showProgressDialog("");
            ButtonItemtitle title = ((ButtonItemtitle) communityEntityList.get(1));
            // Unlike the other resets, this builds a new list instance, which reaches the adapter
            // only through setData in onGetNewTabList.
            communityEntityList = new ArrayList<>();
            communityEntityList.add(0, communityEntity);
            communityEntityList.add(1, title);
            currentPage = 1;
            // The scroll listener loads the next pages of tab rl_sp: make it the chosen tab.
            for (int i = 0; title.getTitleBeans() != null && i < title.getTitleBeans().size(); i++) {
                // If no tab's typeNum matches the event data, rl_sp keeps its previous value.
                if (title.getTitleBeans().get(i).getTypeNum().equals(event.getData())) {
                    rl_sp = i;
                }
            }
            // Loads page 1 of the tab named by the event; the dialog opened above is closed when
            // onGetNewTabList runs.
            mHPresenter.getNewTabList(event.getData(), currentPage, 10);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }

    private void showProgressDialog(String textStr) {
        // Opens the shared RequestDialog for the host Activity; progressDismiss closes it.
        RequestDialog.show(getActivity());
    }

    private void progressDismiss() {
        RequestDialog.dismis();
    }

    public void hide() {
        // Closes the popup tab bar, and the HomeActivity bar along with it, only when the popup
        // has been created.
        if (mTopPopupOption != null) {
            mTopPopupOption.dismiss();
            act.hideHJ();
        }
        if (homeRecV != null) {
            // Jumps to the top without animation, unlike gotop and gotoTop.
            homeRecV.scrollToPosition(0);
        }
    }

    public void gotop() {
        if (homeRecV != null) {
            // Unlike gotoTop, this scrolls even when the first item is already fully visible.
            homeRecV.smoothScrollToPosition(0);
        }
    }

    public void setIN(boolean b) {
        // Read by the scroll listener to decide whether the popup tab bar may appear.
        isINhOME = b;
    }

    /**
     * Layout manager used by the home list. It refuses focus-driven scrolling and swallows
     * IndexOutOfBoundsException during layout.
     */
    class FocusNoLayoutManager extends LinearLayoutManager {

        private final String TAG = cn.edu.zalvedor.axx.adapter.FocusNoLayoutManager.class.getName();

        public FocusNoLayoutManager(Context context) {
            super(context);
        }

        public FocusNoLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public FocusNoLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
            super(context, attrs, defStyleAttr, defStyleRes);
        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
            // Forwards to the five-argument version, which returns false.
            return requestChildRectangleOnScreen(parent, child, rect, immediate, false);
        }

        @Override
        public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
            // Returning false here means a child asking to be brought on screen, as on focus, does
            // not scroll the list.
            return false;
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            // An IndexOutOfBoundsException during layout is only printed, so that layout pass ends
            // early instead of crashing the app.
            try {
                super.onLayoutChildren(recycler, state);

            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }
}
