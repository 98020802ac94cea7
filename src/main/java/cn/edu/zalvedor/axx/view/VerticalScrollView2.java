/*
 * Shows one adapter page at a time in a ViewFlipper. setAdapter builds every page up front and
 * stops flipping. resumePlay then starts the timed flip, which slides the current page up and out
 * while the next page comes in from below.
 */
package cn.edu.zalvedor.axx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ViewFlipper;

/**
 * 纵向轮播：一次显示适配器的一页，resumePlay 后每 3 秒向上滚到下一页
 */
public class VerticalScrollView2 extends ViewFlipper {

    private static final int INTERVAL = 3000;
    private static final int DURATION = 500;

    public VerticalScrollView2(Context context) {
        this(context, null);
    }

    public VerticalScrollView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFlipInterval(INTERVAL);
        // The incoming page starts one view height below (fromY 1) and ends in place. The outgoing
        // page moves one height up (toY -1), so both travel upward together for 500 ms.
        setInAnimation(slide(1f, 0f));
        setOutAnimation(slide(0f, -1f));
    }

    private static Animation slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION);
        return animation;
    }

    /** 用适配器的各页替换当前内容，停止轮播并显示第一页 */
    public void setAdapter(BaseAdapter adapter) {
        stopFlipping();
        removeAllViews();
        // getView gets a null convertView, so each page is a fresh view, and all pages stay
        // attached as children.
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    /** 开始（或继续）轮播 */
    public void resumePlay() {
        // With zero or one page there is nothing to flip to, so the flipping is not started.
        if (getChildCount() > 1) {
            startFlipping();
        }
    }
}
