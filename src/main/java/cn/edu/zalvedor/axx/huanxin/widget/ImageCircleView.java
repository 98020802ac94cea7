/*
 * Each draw rebuilds a circle path centred in the view, clips the canvas to it, lets the image
 * draw inside, then restores the canvas. The radius is half the shorter side: a 120×80 view gets
 * radius 40 centred at (60, 40), so a non-square view still shows a circle. The one Path is reused
 * across draws.
 */
package cn.edu.zalvedor.axx.huanxin.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * 圆形头像: an ImageView whose content is clipped to the largest circle that fits the view.
 */
public class ImageCircleView extends AppCompatImageView {

    private final Path clip = new Path();

    public ImageCircleView(Context context) {
        super(context);
    }

    public ImageCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        clip.reset();
        clip.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
