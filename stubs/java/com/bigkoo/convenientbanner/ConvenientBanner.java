// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner) 2.x: a ViewPager of pages made by holders, with page indicator dots
// (the two drawables given: normal, focused) and optional looping (the pager runs over many copies
// of the list, starting in the middle).
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends RelativeLayout {
    public enum PageIndicatorAlign { ALIGN_PARENT_LEFT, ALIGN_PARENT_RIGHT, CENTER_HORIZONTAL }

    private static final int LOOP_COPIES = 300;

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final List<ImageView> dots = new ArrayList<ImageView>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private List<T> data = new ArrayList<T>();
    private CBViewHolderCreator creator;
    private boolean canLoop = true;
    private int[] indicatorRes;
    private long turningMs;
    private boolean turning;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (!turning || data.size() < 2) return;
            int next = pager.getCurrentItem() + 1;
            if (next >= pager.getAdapter().getCount()) next = 0;
            pager.setCurrentItem(next, true);
            handler.postDelayed(this, turningMs);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.addRule(CENTER_HORIZONTAL);
        addView(indicator, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateDots();
            }
        });
    }

    public ConvenientBanner setPages(CBViewHolderCreator holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.data = datas == null ? new ArrayList<T>() : datas;
        pager.setAdapter(new Adapter());
        if (loops()) pager.setCurrentItem(data.size() * (LOOP_COPIES / 2), false);
        buildDots();
        return this;
    }

    public ConvenientBanner setCanLoop(boolean canLoop) {
        int current = getCurrentItem();
        this.canLoop = canLoop;
        if (pager.getAdapter() != null) {
            pager.getAdapter().notifyDataSetChanged();
            setcurrentitem(current);
        }
        return this;
    }

    public boolean isCanLoop() {
        return canLoop;
    }

    public ConvenientBanner setPageIndicator(int[] pageIndicatorId) {
        indicatorRes = pageIndicatorId;
        buildDots();
        return this;
    }

    public ConvenientBanner setPointViewVisible(boolean visible) {
        indicator.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public ConvenientBanner setPageIndicatorAlign(PageIndicatorAlign align) {
        LayoutParams lp = (LayoutParams) indicator.getLayoutParams();
        lp.addRule(ALIGN_PARENT_LEFT, align == PageIndicatorAlign.ALIGN_PARENT_LEFT ? TRUE : 0);
        lp.addRule(ALIGN_PARENT_RIGHT, align == PageIndicatorAlign.ALIGN_PARENT_RIGHT ? TRUE : 0);
        lp.addRule(CENTER_HORIZONTAL, align == PageIndicatorAlign.CENTER_HORIZONTAL ? TRUE : 0);
        indicator.setLayoutParams(lp);
        return this;
    }

    /** Shows the page of the given list index. */
    public void setcurrentitem(int index) {
        if (data.isEmpty() || pager.getAdapter() == null) return;
        int i = Math.max(0, Math.min(index, data.size() - 1));
        pager.setCurrentItem(loops() ? data.size() * (LOOP_COPIES / 2) + i : i, false);
        updateDots();
    }

    /** The list index of the page shown, or -1. */
    public int getCurrentItem() {
        return data.isEmpty() ? -1 : pager.getCurrentItem() % data.size();
    }

    /**
     * Touching the banner does not pause the turning in this stub, whereas the library stops
     * turning on a touch down and starts it again when the touch ends.
     */
    public ConvenientBanner startTurning(long autoTurningTime) {
        stopTurning();
        turning = true;
        turningMs = autoTurningTime;
        handler.postDelayed(turn, autoTurningTime);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turn);
    }

    public boolean isTurning() {
        return turning;
    }

    public ViewPager getViewPager() {
        return pager;
    }

    private boolean loops() {
        return canLoop && data.size() > 1;
    }

    private void buildDots() {
        indicator.removeAllViews();
        dots.clear();
        if (indicatorRes == null || data.size() < 2) return;
        for (int i = 0; i < data.size(); i++) {
            ImageView dot = new ImageView(getContext());
            dot.setPadding(5, 0, 5, 0);
            dots.add(dot);
            indicator.addView(dot);
        }
        updateDots();
    }

    private void updateDots() {
        if (indicatorRes == null || dots.isEmpty()) return;
        int current = getCurrentItem();
        for (int i = 0; i < dots.size(); i++) {
            dots.get(i).setImageResource(i == current ? indicatorRes[1] : indicatorRes[0]);
        }
    }

    private final class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return loops() ? data.size() * LOOP_COPIES : data.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        @SuppressWarnings("unchecked")
        public Object instantiateItem(ViewGroup container, int position) {
            int real = position % data.size();
            Holder<T> holder = (Holder<T>) creator.createHolder();
            View v = holder.createView(container.getContext());
            holder.UpdateUI(container.getContext(), real, data.get(real));
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
