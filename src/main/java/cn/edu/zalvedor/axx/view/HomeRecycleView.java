/*
 * A RecyclerView subclass that pops a short toast each time its own vertical scroll offset
 * changes, using one of two fixed texts chosen by direction. Its other overrides just defer to
 * RecyclerView. A single Toast is kept and reused across calls.
 */
package cn.edu.zalvedor.axx.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Toast;

public class HomeRecycleView extends RecyclerView {
    public HomeRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeRecycleView(Context context) {
        this(context, null);
    }

    /**
     * defStyle is not passed on: this chains to the two-argument constructor, so only attrs are
     * applied.
     */
    public HomeRecycleView(Context context,@Nullable AttributeSet attrs, int defStyle) {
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

        String msg;
        // oldt - t > 0 means the offset shrank; for example, oldt 100 and t 40 give 60 and the
        // first text. An unchanged offset (difference 0) falls to the second text.
        if(oldt-t>0){
            msg = "下";
        }
        else{
            msg = "上";
        }
        // Reusing one Toast lets rapid scroll callbacks replace the text in place instead of
        // queuing a new toast each time.
        if(toast==null){
            toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        }else{
            toast.setText(msg);
        }
        toast.show();
    }
    private Toast toast;
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return super.onTouchEvent(e);

    }
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);

    }

}
