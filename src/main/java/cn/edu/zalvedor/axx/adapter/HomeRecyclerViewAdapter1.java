/*
 * Binds home-screen rows whose only handled content is an auto-advancing horizontal banner
 * carousel with a strip of page indicators. Every row is created and bound as view type 0, so each
 * one inflates adapter_home_item0 and its data element is cast to TopNewBean. Each bind rebuilds
 * the indicators and installs a fresh layout manager, banner adapter, scroll listener and page
 * snap helper on the nested list. It also starts a per-holder single-thread timer that posts a
 * one-page scroll to the UI thread every 3 seconds. The scroll listener widens the indicator for
 * the visible page, onViewRecycled stops the holder's timer, and SmoothLinearLayoutManager fixes
 * the scrolling pace.
 */
package cn.edu.zalvedor.axx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.model.BannerEntity;
import cn.edu.zalvedor.axx.model.homebean.BaseBean;
import cn.edu.zalvedor.axx.model.homebean.TopNewBean;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Adapter over a list of BaseBean rows that is held by reference and not copied, so callers that
 * change the list must notify this adapter themselves.
 */
public class HomeRecyclerViewAdapter1 extends RecyclerView.Adapter<HomeRecyclerViewAdapter1.ViewHolder> {

    private final List<BaseBean> datas;
    /**
     * Taken from the first parent seen in onCreateViewHolder and reused for every later inflation,
     * banner adapter and dimension lookup.
     */
    private Context context;
    private LayoutInflater inflater;

    public HomeRecyclerViewAdapter1(List<BaseBean> items) {
        datas = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null)
            context = parent.getContext();

        if (inflater == null)
            inflater = LayoutInflater.from(context);

        ViewHolder holder = null;

        // getItemViewType yields 0 for every position here, so in practice only the first case
        // runs and each row gets adapter_home_item0.
        switch (viewType) {
            case 0:
                View view = inflater.inflate(R.layout.adapter_home_item0, parent, false);
                holder = new ViewHolder(view);
                break;
            case 1:
                View weatherV = inflater.inflate(R.layout.adapter_home_item1, parent, false);
                holder = new ViewHolder(weatherV);
                break;
            case 2:
                View newsV = inflater.inflate(R.layout.adapter_home_item2, parent, false);
                holder = new ViewHolder(newsV);
                break;
            case 3:
                View teacherV = inflater.inflate(R.layout.adapter_home_item3, parent, false);
                holder = new ViewHolder(teacherV);
                break;
            case 4:
                View orderV = inflater.inflate(R.layout.adapter_home_item4, parent, false);
                holder = new ViewHolder(orderV);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        int i = getItemViewType(position);
        switch (i) {
            case 0:
                // Unchecked cast: every element at a bound position must be a TopNewBean.
                TopNewBean baseBean = (TopNewBean) datas.get(position);
                List<BannerEntity> bannerEntityList = baseBean.getBannerEntityList();

                // Without this, rebinding a recycled holder would add a second set of indicators
                // after the old ones.
                holder.parentIndicator.removeAllViews();

                // One indicator view per banner entry, so with 4 banners the strip holds exactly 4
                // children, indexed 0 to 3 to match realPosition below.
                for (int m = 0; m < bannerEntityList.size(); m++) {
                    View indicatorView = LayoutInflater.from(context).inflate(R.layout.banner_indicator, holder.parentIndicator, false);
                    holder.parentIndicator.addView(indicatorView);
                }

                // A new manager is made on each bind, and the timer below captures this instance
                // to read the first visible position.
                final LinearLayoutManager linearLayoutManager = new SmoothLinearLayoutManager(context);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.bannerRV.setLayoutManager(linearLayoutManager);

                BannerRecyclerViewAdapter bannerRecyclerViewAdapter = new BannerRecyclerViewAdapter(context, bannerEntityList);
                holder.bannerRV.setHasFixedSize(true);
                holder.bannerRV.setAdapter(bannerRecyclerViewAdapter);
                // Drops the listener from an earlier bind, so only one listener, tied to the
                // current banner list and holder, updates the indicators.
                holder.bannerRV.clearOnScrollListeners();
                holder.bannerRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        // The modulo folds any nested-list position back into the indicator range:
                        // with 3 banners and last visible position 7, 7 % 3 = 1, so the second
                        // indicator is widened.
                        int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                        int realPosition = 0;
                        // Guards the modulo against an empty banner list, which would divide by
                        // zero; realPosition then stays 0, and the child-count check below skips
                        // the loop because the strip is empty.
                        if (bannerEntityList.size() > 0)
                            realPosition = lastItemPosition % bannerEntityList.size();

                        // widen the indicator of the current banner page
                        if (holder.parentIndicator.getChildCount() > realPosition) {
                            // Base indicator size in pixels: the current page gets twice this
                            // width and the others exactly this width, and every child is reset on
                            // each pass so only one stays wide.
                            int x14 = context.getResources().getDimensionPixelSize(R.dimen.x14);
                            for (int m = 0; m < holder.parentIndicator.getChildCount(); m++) {
                                View child = holder.parentIndicator.getChildAt(m);
                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) child.getLayoutParams();
                                // Falls back to square x14 by x14 params when an indicator has
                                // none.
                                if (lp == null)
                                    lp = new LinearLayout.LayoutParams(x14, x14);

                                if (realPosition == m) {
                                    lp.width = x14 + x14;
                                } else {
                                    lp.width = x14;
                                }
                                child.setLayoutParams(lp);
                            }
                        }
                    }
                });

                PagerSnapHelper snapHelper = new PagerSnapHelper();
                // PagerSnapHelper.attachToRecyclerView throws if the list already has an
                // OnFlingListener, which the snap helper from a previous bind leaves in place, so
                // clearing it first lets a holder be bound again.
                holder.bannerRV.setOnFlingListener(null);
                snapHelper.attachToRecyclerView(holder.bannerRV);

                // advance the banner every 3 seconds
                if (holder.bannerService != null)
                    holder.bannerService.shutdownNow();
                // One thread per holder; the executor from the previous bind is shut down just
                // before this, so a rebound holder never runs two timers.
                holder.bannerService = Executors.newScheduledThreadPool(1);
                holder.bannerService.scheduleAtFixedRate(new Runnable() {
                    @Override
                    public void run() {
                        // The timer thread must not touch views, so each tick posts the scroll
                        // onto the list's UI thread.
                        holder.bannerRV.post(new Runnable() {
                            @Override
                            public void run() {
                                // Targets the item after the first visible one, so each tick moves
                                // one page forward through SmoothLinearLayoutManager's fixed-speed
                                // scroller.
                                holder.bannerRV.smoothScrollToPosition(linearLayoutManager.findFirstVisibleItemPosition() + 1);
                            }
                        });
                    }
                }, 3000, 3000, TimeUnit.MILLISECONDS);
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the base adapter's default, which is 0 for every position, so all rows share one
        // view type.
        BaseBean baseBean = datas.get(position);
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    /**
     * Stops the carousel timer when the row is recycled and clears the field, so the next bind
     * starts a new timer.
     */
    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder.bannerService != null) {
            holder.bannerService.shutdownNow();
            holder.bannerService = null;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RecyclerView bannerRV;
        private LinearLayout parentIndicator;
        /**
         * Per-holder timer that drives the banner; it is created in onBindViewHolder and shut down
         * on rebind or recycle.
         */
        private ScheduledExecutorService bannerService;

        public ViewHolder(View view) {
            super(view);

            bannerRV = view.findViewById(R.id.banner_list);
            parentIndicator = view.findViewById(R.id.parent_indicator);
        }
    }

    /**
     * Linear layout manager whose programmatic smooth scrolls run at a fixed pace instead of the
     * platform's density-based default.
     */
    class SmoothLinearLayoutManager extends LinearLayoutManager {

        public SmoothLinearLayoutManager(Context context) {
            super(context);
        }

        public SmoothLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(recyclerView.getContext()) {

                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Milliseconds per pixel, independent of screen density: scrolling one
                    // 1080-pixel-wide page takes about 1080 × 0.2 = 216 ms.
                    return 0.2f;
                }
            };

            linearSmoothScroller.setTargetPosition(position);
            startSmoothScroll(linearSmoothScroller);
        }
    }
}
