/*
 * A drop-down popup with two actions: the addFriend_llay row starts SearchFriendActivity and the
 * multiChat_llay row starts CreateChatRoomActivity, and each then closes the popup. Activities are
 * started from the Activity passed to the constructor. showPopupWindow toggles the popup against
 * an anchor view.
 */
package cn.edu.zalvedor.axx.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.ui.CreateChatRoomActivity;
import cn.edu.zalvedor.axx.huanxin.ui.SearchFriendActivity;

public class PopUtils extends PopupWindow {
	private Activity context;
	private View conentView;
	public PopUtils(Activity context){
		super(context);
		this.context = context;
		initPopupWindow();
		
	}
	private void initPopupWindow() {
		// 获取自定义布局文件的视图
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.add_pop_item, null);
		// 设置弹出窗体的View
		this.setContentView(conentView);
		// Focusable together with outside-touchable lets a touch outside the popup, or the back
		// key, close it.
		this.setFocusable(true);//获取焦点
		this.setOutsideTouchable(true);//设置非PopupWindow区域可触摸
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.update();
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.transparent));
        this.setBackgroundDrawable(dw);//设置透明背景色,不然outside无效

		
		LinearLayout addFriend_llay = (LinearLayout)conentView.findViewById(R.id.addFriend_llay);
		addFriend_llay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, SearchFriendActivity.class));
				// Dismissing right after startActivity keeps the popup from staying open over the
				// calling screen.
				dismiss();
				
			}
		});

		LinearLayout multiChat_llay = (LinearLayout)conentView.findViewById(R.id.multiChat_llay);
		multiChat_llay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CreateChatRoomActivity.class);
				context.startActivity(intent);
				dismiss();
				
			}
		});
		
	}
	
	/**
	 * A second call while the popup is showing closes it; otherwise the popup drops below parent,
	 * offset 30 px right and 20 px down.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 30, 20);
		} else {
			this.dismiss();
		}
	}
}
