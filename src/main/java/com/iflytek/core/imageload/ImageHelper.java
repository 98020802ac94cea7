/*
 * Static entry points that load an image URL into an ImageView; each overload fills in zero for
 * the missing resource ids or size limits and ends in the six-argument form.
 */
package com.iflytek.core.imageload;

import android.widget.ImageView;

import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.volley.RequestQueue;
import com.iflytek.core.volley.toolbox.ImageLoader;
import com.iflytek.core.volley.toolbox.Volley;

public class ImageHelper {
	/**
	 * Created lazily on the first load and then reused by every later call.
	 */
	private static RequestQueue mQueue;

	private ImageHelper() {
		throw new UnsupportedOperationException("u can't instantiate me...");
	}

	public static void load(String url, ImageView imageView) {
		load(url, imageView, 0);
	}

	/**
	 * The argument order differs from the full form: the size limits come before the error
	 * resource id here.
	 */
	public static void load(String url, ImageView imageView, int maxWidth,
			int maxHeight, int errorImageResId) {
		load(url, imageView, 0, errorImageResId, maxWidth, maxHeight);
	}

	public static void load(String url, ImageView imageView, int errorImageResId) {
		load(url, imageView, 0, errorImageResId);
	}

	public static void load(String url, ImageView imageView,
			int defaultImageResId, int errorImageResId) {
		load(url, imageView, defaultImageResId, errorImageResId, 0, 0);
	}

	public static void load(String url, ImageView imageView,
			int defaultImageResId, int errorImageResId, int maxWidth,
			int maxHeight) {
		if (mQueue == null) {
			mQueue = Volley.newRequestQueue(ApplicationUtils.getContext());
		}
		// A new ImageLoader and BitmapCache are built on every call; only the request queue is
		// kept between calls.
		ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
				defaultImageResId, errorImageResId);
		imageLoader.get(url, listener, maxWidth, maxHeight);
	}

}
