/*
 * Draws a ring that grows clockwise from the top while a finger is held down. ACTION_DOWN calls
 * onPress and starts a one-second ValueAnimator from 0 to 1. Each frame stores the fraction and
 * redraws, and the frame that reaches 1 calls onFinish. Releasing or cancelling stops the animator
 * and resets the progress to 0, which hides the ring. The listener is optional, and the ring
 * animates without it.
 */
package cn.edu.zalvedor.axx.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.edu.zalvedor.axx.R;

/**
 * 长按完成的圆环按钮：按下开始画圆环（onPress），按满 1 秒完成（onFinish），中途松开则复原
 */
public class CompletedView extends View {

    private static final long FILL_DURATION = 1000;

    /**
     * onPress comes first on every touch-down; onFinish follows only if the press lasts the full
     * duration.
     */
    public interface OnProgressTouchListener {
        void onFinish();

        void onPress();
    }

    private final Paint mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mOval = new RectF();
    private float mProgress;
    private ValueAnimator mAnimator;
    private OnProgressTouchListener mListener;

    public CompletedView(Context context) {
        this(context, null);
    }

    public CompletedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRingPaint.setStyle(Paint.Style.STROKE);
        // A width of 6 dp converted to pixels; for example, at density 3 it is 18 px.
        mRingPaint.setStrokeWidth(6 * context.getResources().getDisplayMetrics().density);
        mRingPaint.setColor(context.getResources().getColor(R.color.colorPrimary));
    }

    public void setOnProgressFinishListener(OnProgressTouchListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The action is not masked, so extra-finger events are reported as pointer actions and
        // fall to default.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (mListener != null) {
                    mListener.onPress();
                }
                startFill();
                // Returning true claims the gesture, so the matching UP or CANCEL event is
                // delivered here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mAnimator != null && mAnimator.isRunning()) {
                    mAnimator.cancel();
                }
                // Progress is reset even after completion, so the ring disappears when the finger
                // lifts.
                setProgress(0);
                return true;
            default:
                return true;
        }
    }

    private void startFill() {
        if (mAnimator != null) {
            // The previous animator is cancelled so that only one animator updates the progress.
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(FILL_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                setProgress(value);
                // A cancelled animator never reaches 1, so a release before one second means
                // onFinish is not called.
                if (value >= 1f && mListener != null) {
                    mListener.onFinish();
                }
            }
        });
        mAnimator.start();
    }

    private void setProgress(float progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mProgress <= 0) {
            // At zero progress nothing is drawn, so the idle view shows no ring.
            return;
        }
        float half = mRingPaint.getStrokeWidth() / 2;
        // The oval is inset by half the stroke so the ring is not clipped. Example: an 18 px
        // stroke in a 200 px view gives an oval from 9 to 191.
        mOval.set(half, half, getWidth() - half, getHeight() - half);
        // -90 degrees is 12 o'clock. A progress of 0.5 sweeps 180 degrees, to 6 o'clock.
        canvas.drawArc(mOval, -90, 360 * mProgress, false, mRingPaint);
    }
}
