/*
 * A focusable dropdown PopupWindow with six text items. Clicking item i (0–5) highlights it and
 * reports i to the OnclickMenuItemListerner passed to the constructor. showAsDropDown dims the
 * host activity window to alpha 0.6, and the dismiss listener restores 1, so the two calls pair
 * up. refreshByType relabels the items: type 0 shows four and hides the last two, and type 1 shows
 * all six. setPosition moves the highlight without notifying the listener.
 */
package com.iflytek.classroomattendance.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

public class MyMenuPopWindow extends PopupWindow {
    private View view;
    private LayoutInflater inflater;
    /**
     * An Activity is required rather than a plain Context because backgroundAlpha changes the
     * attributes of its window.
     */
    private Activity context;
    private TextView item_one,item_two,item_three,item_four,item_five,item_six;
    private boolean isType=false;
    private int mSignedType;
    private OnclickMenuItemListerner menuItemListerner;
    public MyMenuPopWindow(Activity context,OnclickMenuItemListerner menuItemListerner){
        super(context);
        this.context=context;
        this.menuItemListerner=menuItemListerner;
        inflater= LayoutInflater.from(context);
        init();
        // The menu starts with the first item highlighted.
        refreshState(0);
    }

    private void init() {
        view=inflater.inflate(R.layout.item_menu,null);
        item_one=view.findViewById(R.id.item_one);
        item_two=view.findViewById(R.id.item_two);
        item_three=view.findViewById(R.id.item_three);
        item_four=view.findViewById(R.id.item_four);
        item_five=view.findViewById(R.id.item_five);
        item_six=view.findViewById(R.id.item_six);
        initListerner();

        setContentView(view);
        setWidth( ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable with a background set lets a touch outside the popup
        // dismiss it.
        setFocusable(true);
        setOutsideTouchable(true);
        update();
        // A color value of 0 is fully transparent, so only the item layout is visible.
        ColorDrawable dw = new ColorDrawable(0000000000);
        //设置PopupWindow设置背景
        setBackgroundDrawable(dw);
        //给菜单窗口设置监听
        setOnDismissListener(new OnDismissListener() {

            //关闭时恢复背景透明度
            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }
        });


    }
    private void initListerner(){
        item_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights before notifying, so the new selection is already drawn when the
                // listener runs.
                refreshState(0);
                menuItemListerner.click(0);
            }
        });
        item_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshState(1);
                menuItemListerner.click(1);
            }
        });
        item_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshState(2);
                menuItemListerner.click(2);
            }
        });
        item_four.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshState(3);
                menuItemListerner.click(3);
            }
        });
        item_five.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshState(4);
                menuItemListerner.click(4);
            }
        });
        item_six.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshState(5);
                menuItemListerner.click(5);
            }
        });
    }
    public  void backgroundAlpha(float bgAlpha)
    {
        // Changes the host activity's whole window; the popup is a separate window and keeps full
        // opacity.
        WindowManager.LayoutParams lp =  context.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        context.getWindow().setAttributes(lp);
    }
    @Override
    public void showAsDropDown(View anchor) {
        // Only this overload dims the background, so showing the popup another way skips the
        // dimming while dismiss still resets alpha to 1.
        backgroundAlpha(0.6f);
        super.showAsDropDown(anchor);
    }
    private void refreshState(int index){
        int textGray=context.getResources().getColor(R.color.txt_gray);
        int textGreen=context.getResources().getColor(R.color.border_green);
        int txt_light=context.getResources().getColor(R.color.gray_line);
        int white=context.getResources().getColor(R.color.white);
        // Every item is reset to gray text on white, then the switch recolors only the chosen one;
        // e.g. refreshState(2) gives item_three the gray_line background, and an index outside 0–5
        // highlights nothing.
        item_one.setTextColor(textGray);
        item_two.setTextColor(textGray);
        item_three.setTextColor(textGray);
        item_four.setTextColor(textGray);
        item_five.setTextColor(textGray);
        item_six.setTextColor(textGray);

        item_one.setBackgroundColor(white);
        item_two.setBackgroundColor(white);
        item_three.setBackgroundColor(white);
        item_four.setBackgroundColor(white);
        item_five.setBackgroundColor(white);
        item_six.setBackgroundColor(white);
        switch (index){
            case 0:
                item_one.setTextColor(textGray);
                item_one.setBackgroundColor(txt_light);
                break;
            case 1:
                item_two.setTextColor(textGray);
                item_two.setBackgroundColor(txt_light);
                break;
            case 2:
                item_three.setTextColor(textGray);
                item_three.setBackgroundColor(txt_light);
                break;
            case 3:
                item_four.setTextColor(textGray);
                item_four.setBackgroundColor(txt_light);
                break;
            case 4:
                item_five.setTextColor(textGray);
                item_five.setBackgroundColor(txt_light);
                break;
            case 5:
                item_six.setTextColor(textGray);
                item_six.setBackgroundColor(txt_light);
                break;
            default:
                break;
        }
    }
    /**
     * 根据签到类型刷新菜单项
     */
    public void refreshByType(int signedType){
        // Type 0 fills only the first four slots, and type 1 fills all six.
        String[] str=new String[6];
        switch (signedType){
            case 0:
                str[0]="全部";
                str[1]="正常";
                str[2]="异常";
                str[3]="请假";
                item_one.setText(str[0]);
                item_two.setText(str[1]);
                item_three.setText(str[2]);
                item_four.setText(str[3]);
                // GONE removes items five and six from the layout so they take no space; case 1
                // makes them visible again, which is needed because the same popup can switch
                // types.
                item_five.setVisibility(View.GONE);
               item_six.setVisibility(View.GONE);
                break;
            case 1:
                str[0]="全部";
                str[1]="正常";
                str[2]="迟到";
                str[3]="早退";
                str[4]="缺席";
                str[5]="请假";
                item_one.setText(str[0]);
                item_two.setText(str[1]);
                item_three.setText(str[2]);
                item_four.setText(str[3]);
                item_five.setText(str[4]);
                item_six.setText(str[5]);
               item_five.setVisibility(View.VISIBLE);
               item_six.setVisibility(View.VISIBLE);
                break;
            // Any other signedType leaves the labels and visibility unchanged.
            default:
                break;
        }
    }
    //设置item点击定位
    public void setPosition(int position){
        // Unlike a click, this does not call the listener.
        refreshState(position);
    }
    public interface OnclickMenuItemListerner{
        /**
         * Receives the index, 0 to 5, of the clicked item.
         */
        void click(int position);
    }
}
