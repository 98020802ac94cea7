/*
 * A bottom-anchored popup menu with a capture row, a choose-from-device row and a cancel row,
 * which subclasses complete by implementing usingPhone and chooseFromPhone. The constructor
 * inflates the layout and attaches one shared click listener to all three rows. It then labels
 * them for picture, video or audio according to type. show() displays the popup and dims the host
 * activity window to half opacity; onDismiss puts it back to full opacity. The static camera check
 * can be used on its own, without an instance.
 */
package com.iflytek.practicemanage.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.iflytek.practicemanage.R;

public abstract class ShowPopupWindow extends PopupWindow implements PopupWindow.OnDismissListener {
	private Activity mContext;
	private LinearLayout usingPhoneLayout, cancelLayout,chooseFromPhoneLayout;
	private View mMenuView;
	private BtnClickListener btnClickListener;
	private LayoutInflater inflater = null;
	/**
	 * Only "1", "2" and "3" are recognised. Any other value keeps the layout's default texts, and
	 * the capture row then does nothing.
	 */
	private String type="";
	private TextView tile_text,choose_from_phone,using_phone;

	/**
	 * @param type  1:图片 2:视频 3:音频
	 */
	public ShowPopupWindow(Activity context,String type) {
		super(context);
		mContext = context;
		this.type=type;
		// mContext and type must be assigned before this call, because initPopupWindow reads both.
		initPopupWindow();

	}

	/**
	 * Called from the capture row. The popup is not dismissed here, so the subclass must call
	 * dismiss() if the menu should close.
	 */
	abstract public void usingPhone();

	/**
	 * Called from the choose row for any type, also without dismissing the popup.
	 */
	abstract public void chooseFromPhone();

	private void initPopupWindow() {
		btnClickListener = new BtnClickListener();

		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.popwindow_choseimg, null);

		usingPhoneLayout = (LinearLayout) mMenuView.findViewById(R.id.open_phone_layout);
		chooseFromPhoneLayout = (LinearLayout) mMenuView.findViewById(R.id.choose_from_phone_layout);
		cancelLayout = (LinearLayout) mMenuView.findViewById(R.id.popup_cancel);

		tile_text=(TextView)mMenuView.findViewById(R.id.popup_title_text);
		choose_from_phone=(TextView)mMenuView.findViewById(R.id.choose_from_phone);
		using_phone=(TextView)mMenuView.findViewById(R.id.open_phone);


		// One listener instance serves all three rows and tells them apart by view id in onClick.
		cancelLayout.setOnClickListener(btnClickListener);
		usingPhoneLayout.setOnClickListener(btnClickListener);
		chooseFromPhoneLayout.setOnClickListener(btnClickListener);

		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// Translucent black fill drawn behind the menu content.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		// The popup is its own dismiss listener, so every way of closing it restores the
		// activity's opacity.
		this.setOnDismissListener(this);
		if ("1".equals(type)){
			tile_text.setText("图片");
			choose_from_phone.setText("从手机中选择图片");
			using_phone.setText("拍照");
		}else if ("2".equals(type)){
			tile_text.setText("视频");
			choose_from_phone.setText("从手机中选择视频");
			using_phone.setText("录像");
		}else if ("3".equals(type)){
			tile_text.setText("音频");
			choose_from_phone.setText("从手机中选择音频");
			using_phone.setText("录音");
		}
	}

	/**
	 * resId is inflated only to supply the parent view for showAtLocation; the popup's content
	 * stays the menu view.
	 */
	public void show(int resId) {
		if (inflater != null) {
			// The guard prevents a second show while the popup is open, so the dimming is not
			// applied twice.
			if (!this.isShowing()) {
				View contentView = inflater.inflate(resId, null);
				this.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				backgroundAlpha(0.5f);
			}
		}
	}

	public class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// The capture row only reaches usingPhone for type "1", "2" or "3". For example, type
			// "4" falls through all three checks and nothing happens.
			if (v.getId() == R.id.open_phone_layout) {
				if ("1".equals(type)){
					usingPhone();
				}else if ("2".equals(type)){
					usingPhone();
				}else if ("3".equals(type)){
					usingPhone();
				}
			} else if (v.getId()==R.id.choose_from_phone_layout) {
				chooseFromPhone();
			} else if (v.getId() == R.id.popup_cancel) {
				dismiss();
			}
		}

	}

	/**
	 * Opening the default camera is the test. A throw or no camera means false; otherwise it is
	 * released at once so the device is not held.
	 */
	public static boolean checkIsCameraAvalible() {
		// The result is false if Camera.open throws or returns null.
		boolean isCanUse = true;
		Camera mCamera = null;
		try {
			mCamera = Camera.open();
			isCanUse = mCamera != null;
		} catch (Exception e) {
			isCanUse = false;
		}

		if (isCanUse) {
			// isCanUse can only be true here when mCamera is non-null, so this release cannot hit
			// a null.
			mCamera.release();
		}
		return isCanUse;
	}

	/**
	 * 设置添加屏幕的背景透明度
	 */
	public void backgroundAlpha(float bgAlpha) {
		// This changes the alpha of the whole activity window, not just the popup. show() passes
		// 0.5 and onDismiss passes 1.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = bgAlpha; //0.0-1.0
		mContext.getWindow().setAttributes(lp);
	}

	@Override
	public void onDismiss() {
		backgroundAlpha(1f);
	}

}
