/*
 * Clips everything the children draw to a rounded rectangle the size of the layout. onSizeChanged
 * rebuilds the outline path, and dispatchDraw applies it only around the children's drawing.
 */
package cn.edu.zalvedor.axx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 圆角布局：子视图（如新闻图片）按圆角裁剪
 */
public class RoundLayout extends RelativeLayout {

    private final Path mPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;

    public RoundLayout(Context context) {
        this(context, null);
    }

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The corner radius is 6 dp converted to pixels. For example, at density 3 it is 18 px.
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mRect.set(0, 0, w, h);
        mPath.reset();
        mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Restoring to this saved count removes the clip again, so anything drawn after the
        // children is not clipped.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
