/*
 * A RecyclerView subclass whose overrides defer to RecyclerView, except that each call to
 * addOnScrollListener also shows a short toast after registering the listener.
 */
package cn.edu.zalvedor.axx.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

public class MyRecycleView extends RecyclerView {
    public MyRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRecycleView(Context context) {
        this(context, null);
    }

    /**
     * defStyle is not passed on: this chains to the two-argument constructor, so only attrs are
     * applied.
     */
    public MyRecycleView(Context context,@Nullable AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }
    private boolean isTop=false;//recyclerview是否在顶部
    float ox=0;
    float oy=0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent e) {

        return super.dispatchTouchEvent(e);
    }
    private TabLayout view;
    public void setView(TabLayout v){
        view=v;
    }
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

    }
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);

    }
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
    }

    @Override
    public void addOnScrollListener(OnScrollListener listener) {
        super.addOnScrollListener(listener);
        // A new Toast is made on every registration, so registering several listeners queues
        // several toasts.
        Toast.makeText(getContext(), "addOnScrollListener", Toast.LENGTH_SHORT).show();
    }
}
