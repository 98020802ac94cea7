/*
 * A full-screen popup with a transparent background that never takes focus or outside touches, so
 * key events such as Back keep going to the window underneath. Its only adjustable content is the
 * title text.
 */
package com.iflytek.practicemanage.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.practicemanage.R;

public class WriteReportWindow extends PopupWindow {
    private View mView;
    private TextView mTitleTv;

    public WriteReportWindow(Context context) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_write_report_layout, null);
        initPop();
        // The title view is looked up after initPop, which is fine because both use the same
        // inflated mView.
        mTitleTv = (TextView) mView.findViewById(R.id.tv_show_title);
    }

    private void initPop() {
        setContentView(mView);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setFocusable(false);
        setOutsideTouchable(false);
        setFocusable(false);
        // Fully transparent, so only the inflated layout's own drawing is visible.
        ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
        setBackgroundDrawable(colorDrawable);
    }


    public void setTitle(String title) {
        // mTitleTv is null if the layout has no tv_show_title view, and then the title is silently
        // ignored.
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }
}
