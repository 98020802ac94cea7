/*
 * An EditText that paints a search icon on its left and, while it holds text, a clear icon on its
 * right, both drawn over the normal text rendering. Icon sizes and offsets come from styled
 * attributes read once in the constructor. The bitmaps are decoded when the view is attached and
 * the search bitmap is dropped on detach. A touch inside a box near the right edge empties the
 * text.
 */
package cn.edu.zalvedor.axx.huanxin.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;
import android.view.MotionEvent;

import cn.edu.zalvedor.axx.R;

/**
 * 搜索框
 */
public class SearchView2 extends AppCompatEditText {

    private float searchSize = 0;//搜索框大小
    private float clearSize = 0;//删除框大小
    private float textSize = 0;//文本框大小
    private float iconLeft = 0;//文本框图标左右间距
    private int textColor = Color.BLACK;

    private Bitmap mSearchDrawable;
    private Bitmap mClearDrawable;

    private Paint paint;

    public SearchView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        InitResource(context, attrs);
        InitPaint();
    }

    private void InitResource(Context context, AttributeSet attrs) {
        TypedArray mTypedArray = context.obtainStyledAttributes(attrs, R.styleable.searchedit);
        // density converts dp to pixels; an 18dp default becomes 18 × density + 0.5 pixels, e.g.
        // 36.5 at density 2.0.
        float density = context.getResources().getDisplayMetrics().density;
        // 属性下标：0 图标左间距，1 搜索图标大小，2 删除图标大小，3 文字大小，4 文字颜色
        searchSize = mTypedArray.getDimension(1, 18 * density + 0.5f);
        iconLeft = mTypedArray.getDimension(0, 0);
        clearSize = mTypedArray.getDimension(2, 18 * density + 0.5f);
        textColor = mTypedArray.getColor(4, 0xff848484);
        textSize = mTypedArray.getDimension(3, 14 * density + 0.5f);
        // recycle hands the array back for reuse, so every value must be read before this call.
        mTypedArray.recycle();
    }

    private void InitPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super renders the text first, so the icons are painted on top of it.
        super.onDraw(canvas);
        DrawSearchIcon(canvas);

    }

    private void DrawSearchIcon(Canvas canvas) {
        if (mSearchDrawable != null) {
            //绘制搜索图标
            float left = 0;
            // Both operands are ints, so the centring offset is truncated: a 45 px view with a 20
            // px bitmap gives top 12.
            float top = (this.getHeight() - mSearchDrawable.getHeight()) / 2;
            // An iconLeft of 0, whether unset or given as 0, falls back to the x14 dimension.
            left = (iconLeft == 0 ? getResources().getDimensionPixelSize(R.dimen.x14) : iconLeft);
            canvas.drawBitmap(mSearchDrawable, left, top, paint);
        }
        // The clear icon appears only while there is text, with its right edge x30 pixels in from
        // the measured width.
        if (getText().toString().length() > 0) {
            float top = (getMeasuredHeight() - mClearDrawable.getHeight()) / 2;
            float left = getMeasuredWidth() - getResources().getDimensionPixelSize(R.dimen.x30) - mClearDrawable.getWidth();
            if (mClearDrawable != null) {
                //绘制删除图标
                canvas.drawBitmap(mClearDrawable, left, top, paint);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Decoding happens once per attach; if it throws, the trace is printed and the fields stay
        // null, so no search icon is drawn.
        if (mSearchDrawable == null) {
            try {
                Resources rs = getResources();
                mSearchDrawable = BitmapFactory.decodeResource(rs, R.mipmap.search_icon);
                mClearDrawable = BitmapFactory.decodeResource(rs, R.mipmap.clear_icon);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: width 600, x20 of 40, clearSize 36 and scrollX 0 give imagex 524, so the box
        // spans x from 524 to 580, which is clearSize + 20 wide.
        float imagex = getWidth() - getResources().getDimensionPixelSize(R.dimen.x20) - clearSize - getScrollX();
        float imagey = getScrollY() + (this.getHeight() - searchSize) / 2 - clearSize / 2;
        // Any action inside the box, not only a release, clears the text; the event still goes to
        // super so normal editing touches continue.
        if (event.getX() > imagex &&
                event.getY() > imagey &&
                event.getX() <= imagex + clearSize + 20 &&
                event.getY() <= imagey + clearSize + 20) {
            this.setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Nulling the field lets the next onAttachedToWindow decode it again, since that method
        // decodes only while it is null.
        if (mSearchDrawable != null) {
            mSearchDrawable = null;
        }
        super.onDetachedFromWindow();
    }

    /**
     * 获取字体的行间距
     * @param paint 画笔
     */
    public float getFontLeading(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // bottom − top is the full height the font can occupy; it reads the paint argument, not
        // this view's paint field.
        return fm.bottom - fm.top;
    }

}
