/*
 * A full-screen, non-focusable PopupWindow showing the report layout, with a title text that can
 * be changed after construction.
 */
package com.iflytek.classroomattendance.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

public class WriteReportWindow extends PopupWindow {


    private View mView;

    private TextView mTitleTv;

    public WriteReportWindow(Context context) {
        super(context);

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.pop_write_report_layout,null);

        // initPop must run after inflation because it sets mView as the content view.
        initPop();

        // The title view is found after initPop; setTitle still checks it for null before use.
        mTitleTv = (TextView)mView.findViewById(R.id.tv_show_title);
    }

    private void initPop(){
        this.setContentView(mView);

        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // While the popup is non-focusable, the window beneath keeps focus and key events,
        // including Back.
        this.setFocusable(false);
        this.setOutsideTouchable(false);
        this.setFocusable(false);
        //实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(0000000000);
        //设置PopupWindow设置背景
        this.setBackgroundDrawable(dw);
    }

    public void setTitle(String text){
        if(mTitleTv != null){
            mTitleTv.setText(text);
        }
    }

}
