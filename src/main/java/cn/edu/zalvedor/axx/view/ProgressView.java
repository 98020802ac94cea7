/*
 * A horizontal bar filled from the left edge in proportion to a 0–100 progress value, drawn in the
 * app's primary color.
 */
package cn.edu.zalvedor.axx.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.edu.zalvedor.axx.R;

/**
 * 网页加载进度条：按进度（0-100）从左画到右
 */
public class ProgressView extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mProgress;

    public ProgressView(Context context) {
        this(context, null);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped, for example 150 becomes 100 and -5 becomes 0.
        mProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return mProgress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Dividing by 100f keeps the division in floating point. Example: a width of 400 at
        // progress 25 fills 100 px, and progress 0 draws a zero-width rectangle.
        canvas.drawRect(0, 0, getWidth() * mProgress / 100f, getHeight(), mPaint);
    }
}
