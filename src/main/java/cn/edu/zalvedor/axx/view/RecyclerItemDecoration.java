/*
 * Adds itemSpace on both sides of every item. A vSpace bottom gap is added only under items whose
 * layout position is below itemNum.
 */
package cn.edu.zalvedor.axx.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格间距：每项左右 itemSpace，第一行（itemNum 项）下方 vSpace
 */
public class RecyclerItemDecoration extends RecyclerView.ItemDecoration {

    private final int itemSpace;
    private final int vSpace;
    private final int itemNum;

    public RecyclerItemDecoration(int itemSpace, int vSpace, int itemNum) {
        this.itemSpace = itemSpace;
        this.vSpace = vSpace;
        this.itemNum = itemNum;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left = itemSpace;
        outRect.right = itemSpace;
        // With itemNum 4, positions 0–3 get vSpace below and later positions get 0. Because each
        // item is padded on both sides, neighbouring items end up 2 × itemSpace apart.
        outRect.bottom = parent.getChildLayoutPosition(view) < itemNum ? vSpace : 0;
    }
}
