/*
 * Draws a picker wheel from a WheelAdapter and turns vertical drags into changes of the current
 * index. The adapter supplies the text and the count, and onMeasure sizes the view to visibleItems
 * rows of getItemHeight. onDraw paints the rows around currentItem, shifted by scrollingOffset.
 * onTouchEvent adds each drag to scrollingOffset and moves currentItem each time the offset passes
 * a whole row height. An index outside the adapter's range is wrapped by the same modulo formula
 * when the wheel is cyclic; otherwise it is refused or drawn blank.
 */
package com.iflytek.askrobot.widget.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical picker wheel: shows visibleItems items of its adapter around the current one, which is
 * drawn in the middle between two lines; dragging up or down moves the current item (round the end
 * when cyclic).
 */
public class WheelView extends View {

    private static final int DEFAULT_VISIBLE_ITEMS = 5;

    private WheelAdapter adapter;

    private int currentItem;

    private int visibleItems = DEFAULT_VISIBLE_ITEMS;

    private boolean isCyclic;

    /**
     * Offset of the drag not yet turned into whole items, in pixels.
     */
    private float scrollingOffset;

    private float lastTouchY;

    private final Paint itemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemPaint.setColor(Color.GRAY);
        itemPaint.setTextAlign(Paint.Align.CENTER);
        valuePaint.setColor(Color.BLACK);
        valuePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.LTGRAY);
        // 18 sp is the default. A subclass can call setTextSize after this constructor, because
        // the row height is read from valuePaint each time it is needed.
        setTextSize(18);
    }

    /**
     * Text size of the items, in sp.
     */
    protected void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        itemPaint.setTextSize(px);
        valuePaint.setTextSize(px);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // A new adapter starts again at its first item with no drag in progress, because the old
        // index may not exist in it.
        currentItem = 0;
        scrollingOffset = 0;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * An index out of range wraps round when the wheel is cyclic and is ignored otherwise.
     */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            // The double modulo keeps negative indexes in range: with 12 items, -1 becomes 11 and
            // 13 becomes 1.
            index = ((index % count) + count) % count;
        }
        if (index != currentItem) {
            currentItem = index;
            invalidate();
        }
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    private int getItemHeight() {
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // A row is twice the text's line height (descent minus ascent), rounded up, which leaves
        // room around each line of text.
        return (int) Math.ceil((fm.descent - fm.ascent) * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        float centerX = getWidth() / 2f;
        Paint.FontMetrics fm = valuePaint.getFontMetrics();
        // This offset puts the vertical middle of the text, not its baseline, on the centre line
        // of the row.
        float baseline = -(fm.ascent + fm.descent) / 2f;
        // One extra row beyond each half is drawn, so a row sliding in during a drag is already
        // painted. Five visible items give half = 3 and rows -3 to 3.
        int half = visibleItems / 2 + 1;
        for (int i = -half; i <= half; i++) {
            String text = getItemText(currentItem + i);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + scrollingOffset + baseline;
            canvas.drawText(text, centerX, y, i == 0 ? valuePaint : itemPaint);
        }
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
    }

    private String getItemText(int index) {
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return null;
            }
            index = ((index % count) + count) % count;
        }
        return adapter.getItem(index);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                // Stops a scrolling parent from taking the gesture away once the drag starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                scrollingOffset += event.getY() - lastTouchY;
                lastTouchY = event.getY();
                int itemHeight = getItemHeight();
                // Dragging down by a whole item brings the previous item to the middle.
                while (Math.abs(scrollingOffset) >= itemHeight) {
                    // With rows 60 px high, an offset of 130 moves back two items and leaves 10.
                    // At either end of a non-cyclic wheel, the offset is cleared and the loop
                    // stops.
                    int step = scrollingOffset > 0 ? -1 : 1;
                    int next = currentItem + step;
                    int count = adapter.getItemsCount();
                    if (next < 0 || next >= count) {
                        if (!isCyclic) {
                            scrollingOffset = 0;
                            break;
                        }
                        next = ((next % count) + count) % count;
                    }
                    currentItem = next;
                    scrollingOffset += step * itemHeight;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Any partial drag is dropped on release, so the wheel snaps back to the row of
                // the current item.
                scrollingOffset = 0;
                invalidate();
                break;
            default:
                break;
        }
        // Every event is consumed, even without an adapter, so the view keeps receiving the whole
        // gesture.
        return true;
    }
}
