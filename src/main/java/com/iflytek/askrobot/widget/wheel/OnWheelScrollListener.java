package com.iflytek.askrobot.widget.wheel;

import android.view.View;

/**
 * Wheel scrolled listener interface.
 * <p>
 *  * The onScrollingStarted() method is called when the wheel view is scrolled
 *  * The onScrollingFinished() method is called when the wheel view is stop scrolling
 */
public interface OnWheelScrollListener {
	/**
	 * Callback method to be invoked when scrolling started.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingStarted(View wheel);

	/**
	 * Callback method to be invoked when scrolling ended.
	 * @param wheel the wheel view whose state has changed.
	 */
	void onScrollingFinished(View wheel);
}
