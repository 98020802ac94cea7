/*
 * An EditText limited by a LengthFilter to six characters. It never draws its own text or cursor.
 * Instead it draws six bordered cells and puts one filled dot in each cell that holds a character.
 * Callers read the typed value through getPasswordString.
 */
package com.iflytek.classroomattendance.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 六格密码（考勤码）输入框：每个字符占一格，已输入的格子画一个圆点。
 */
public class PayPsdInputView extends EditText {

    /** 格子数，即最多可输入的字符数 */
    private static final int MAX_COUNT = 6;

    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public PayPsdInputView(Context context) {
        this(context, null);
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setFilters replaces every earlier input filter, including a maxLength set in XML. Typing
        // or setting text beyond six characters is cut off by this filter.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_COUNT)});
        setCursorVisible(false);
        setBackgroundColor(Color.TRANSPARENT);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(2);
        mBorderPaint.setColor(Color.GRAY);
        mDotPaint.setStyle(Paint.Style.FILL);
        mDotPaint.setColor(Color.BLACK);
    }

    /**
     * 已输入的密码
     */
    public String getPasswordString() {
        // Leading and trailing whitespace is trimmed. The returned length can therefore be less
        // than the number of dots drawn, which counts untrimmed text.
        return getText().toString().trim();
    }

    /**
     * super.onDraw is never called, so the hint and text are never painted.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // 不画 EditText 自身的文字，只画格子和圆点
        float cell = (float) getWidth() / MAX_COUNT;
        // Each cell is one sixth of the view width; for example, a 600 px wide view has 100 px
        // cells.
        float height = getHeight();
        for (int i = 0; i < MAX_COUNT; i++) {
            // Each cell is inset by 1 px on every side, so the 2 px strokes of neighbouring cells
            // do not overlap and stay inside the view.
            mRect.set(i * cell + 1, 1, (i + 1) * cell - 1, height - 1);
            canvas.drawRect(mRect, mBorderPaint);
        }
        int length = getText().length();
        // The dot radius is one eighth of the smaller of cell width and height. A 100x80 cell gets
        // a radius of 10.
        float radius = Math.min(cell, height) / 8;
        for (int i = 0; i < length; i++) {
            // The length filter keeps the text at six characters or fewer, so every dot is centred
            // inside a cell.
            canvas.drawCircle(i * cell + cell / 2, height / 2, radius, mDotPaint);
        }
    }
}
