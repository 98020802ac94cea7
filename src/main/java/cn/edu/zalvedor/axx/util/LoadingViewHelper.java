/*
 * Swaps a content view in its parent for a generated error or empty-state view, and can put the
 * content view back. The parent, child index and layout params are captured on the first swap, and
 * later swaps replace whatever sits at that index. If the content view has no parent at the first
 * call, the call does nothing and the capture is tried again on the next call.
 */
package cn.edu.zalvedor.axx.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

/**
 * 在页面的内容视图位置切换显示错误、空数据视图，并可恢复内容视图
 */
public class LoadingViewHelper {
    private static final String DEFAULT_ERROR = "加载失败，点击重试";
    private static final String DEFAULT_EMPTY = "暂无数据";

    private final View mContentView;
    private ViewGroup mParent;
    private int mIndex;
    private ViewGroup.LayoutParams mParams;
    /**
     * Tracks the view now in the slot, so that restoring while the content view is already shown
     * does nothing.
     */
    private View mCurrentView;

    public LoadingViewHelper(View contentView) {
        mContentView = contentView;
        mCurrentView = contentView;
    }

    public void showError(String msg, View.OnClickListener listener) {
        // A new view is built on every call, so a second showError replaces the first error view
        // with a fresh one.
        showView(buildView(R.mipmap.re_load, TextUtils.isEmpty(msg) ? DEFAULT_ERROR : msg, listener));
    }

    public void showEmpty(String msg, View.OnClickListener listener) {
        showView(buildView(R.mipmap.img_nodata, TextUtils.isEmpty(msg) ? DEFAULT_EMPTY : msg, listener));
    }

    /** 恢复内容视图 */
    public void restoreView() {
        showView(mContentView);
    }

    private View buildView(int imageRes, String msg, View.OnClickListener listener) {
        Context context = mContentView.getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(context);
        image.setImageResource(imageRes);
        layout.addView(image);
        TextView text = new TextView(context);
        text.setText(msg);
        text.setGravity(Gravity.CENTER);
        layout.addView(text);
        // The listener is set on the whole layout, so a tap on either the image or the text
        // triggers it.
        layout.setOnClickListener(listener);
        return layout;
    }

    private void showView(View view) {
        if (mParent == null) {
            // The parent is captured lazily because the content view may not be attached yet when
            // the helper is constructed.
            mParent = (ViewGroup) mContentView.getParent();
            if (mParent == null) {
                return;
            }
            mParams = mContentView.getLayoutParams();
            mIndex = mParent.indexOfChild(mContentView);
        }
        // This is an identity comparison that skips removing a view and adding the same view back.
        if (view == mCurrentView) {
            return;
        }
        mParent.removeViewAt(mIndex);
        // Example: content at index 2 is replaced by the error view at index 2 with the same
        // layout params, and restoreView later puts the content back at index 2.
        mParent.addView(view, mIndex, mParams);
        mCurrentView = view;
    }
}
