/*
 * A drop-down popup offering three choices. Each choice passes a numeric code and a label to the
 * optional OnPopItemClick listener (3 for all_llay, 2 for teacher_llay and 1 for student_llay) and
 * then closes the popup. showPopupWindow toggles the popup open or shut against an anchor view.
 */
package cn.edu.zalvedor.axx.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import cn.edu.zalvedor.axx.R;

public class PopSearchUtils extends PopupWindow {
	private Activity context;
	private View conentView;
	private View mLlAll;
	private View mLlTeacher;
	private View mLlStudent;
	private OnPopItemClick mOnPopItemClick;
	public interface OnPopItemClick{
		public void onItemClick(int position,String tag);
	}
	
	/**
	 * May be left unset, in which case the rows only dismiss the popup.
	 */
	public void setOnPopItemClick(OnPopItemClick onPopItemClick) {
		mOnPopItemClick = onPopItemClick;
	}
	
	
	public PopSearchUtils(final Activity context){
		super(context);
		this.context = context;
		initPopupWindow();
		
	}
	private void initPopupWindow() {
		// 获取自定义布局文件的视图
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.search_pop_item, null);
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

		mLlAll = conentView.findViewById(R.id.all_llay);
		mLlAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnPopItemClick!=null) {
					mOnPopItemClick.onItemClick(3,"全部");
				}
				dismiss();
			}
		});
		mLlTeacher = conentView.findViewById(R.id.teacher_llay);
		mLlTeacher.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnPopItemClick!=null) {
					mOnPopItemClick.onItemClick(2,"教职工");
				}
				dismiss();
			}
		});
		mLlStudent = conentView.findViewById(R.id.student_llay);
		mLlStudent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mOnPopItemClick!=null) {
					mOnPopItemClick.onItemClick(1,"学生");
				}
				dismiss();
			}
		});
	}

	/**
	 * A second call while the popup is showing closes it; otherwise the popup drops below parent,
	 * offset 20 px right and 20 px down.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 以下拉方式显示popupwindow
			this.showAsDropDown(parent, 20, 20);
		} else {
			this.dismiss();
		}
	}
}
