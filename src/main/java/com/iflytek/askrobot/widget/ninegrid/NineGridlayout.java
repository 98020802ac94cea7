/*
 * Lays out up to nine image cells as square tiles. setImagesData builds one CustomImageView per
 * image and fixes the column and row counts. onMeasure sizes every cell and the total height from
 * those counts, and onLayout places each child by its index. The cell size always comes from
 * splitting the width into three columns, so fewer columns leave space on the right instead of
 * widening the cells.
 */
package com.iflytek.askrobot.widget.ninegrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows up to nine images in a grid of three columns (two columns for four images), each cell a
 * square of a third of the width.
 */
public class NineGridlayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    /**
     * Space between cells, in pixels.
     */
    private int gap = 5;

    private int columns;

    private int rows;

    private List<ImageEntity> listData;

    public NineGridlayout(Context context) {
        super(context);
    }

    public NineGridlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImagesData(List<ImageEntity> lists) {
        listData = lists;
        // Old cells are dropped on every call. With an empty list no child remains, so onLayout's
        // loop never divides by the unset column count.
        removeAllViews();
        if (lists == null || lists.isEmpty()) {
            rows = 0;
            requestLayout();
            return;
        }
        int count = Math.min(lists.size(), MAX_COUNT);
        // One to three images take that many columns, four take two, and five or more take three.
        // Rows round up, so five images give three columns and (5 + 2) / 3 = 2 rows.
        columns = count == 4 ? 2 : Math.min(count, 3);
        rows = (count + columns - 1) / columns;
        for (int i = 0; i < count; i++) {
            CustomImageView imageView = new CustomImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            addView(imageView);
            imageView.setImageUrl(lists.get(i).getUrl());
        }
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = (width - gap * 2) / 3;
        // Example: a width of 310 gives a cell of (310 - 10) / 3 = 100, and two rows give 100 * 2
        // + 5 = 205 pixels of height.
        int height = rows > 0 ? cell * rows + gap * (rows - 1) : 0;
        int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellSpec, cellSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = (r - l - gap * 2) / 3;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children fill each row left to right. With three columns, index 4 sits in row 1,
            // column 1, at left and top 105.
            int row = i / columns;
            int column = i % columns;
            int left = (cell + gap) * column;
            int top = (cell + gap) * row;
            child.layout(left, top, left + cell, top + cell);
        }
    }
}
