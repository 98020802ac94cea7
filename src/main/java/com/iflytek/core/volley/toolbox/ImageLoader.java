/*
 * Serves a bitmap for a URL and size limits from the cache when present. Otherwise it reports a
 * null placeholder and queues a GET request that decodes the bytes, downscaled by a power of two.
 * On delivery it stores the bitmap in the cache and passes it on. The image listener also serves
 * as the request's error listener, so failures reach it too.
 */
package com.iflytek.core.volley.toolbox;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.iflytek.core.volley.NetworkResponse;
import com.iflytek.core.volley.ParseError;
import com.iflytek.core.volley.Request;
import com.iflytek.core.volley.RequestQueue;
import com.iflytek.core.volley.Response;
import com.iflytek.core.volley.VolleyError;

/**
 * Loads images from URLs through a request queue, keeping them in an {@link ImageCache}.
 */
public class ImageLoader {
    private final RequestQueue mRequestQueue;
    private final ImageCache mCache;

    public interface ImageCache {
        Bitmap getBitmap(String url);

        void putBitmap(String url, Bitmap bitmap);
    }

    /**
     * Receives the image, or null while it is loading (isImmediate true), or the error.
     */
    public interface ImageListener extends Response.ErrorListener {
        void onResponse(Bitmap bitmap, boolean isImmediate);
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        mRequestQueue = queue;
        mCache = imageCache;
    }

    /**
     * A listener that shows the default image while loading and the error image on failure.
     */
    public static ImageListener getImageListener(final ImageView view, final int defaultImageResId,
                                                 final int errorImageResId) {
        return new ImageListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A resource id of 0 means no image, and the view is left as it is.
                if (errorImageResId != 0) {
                    view.setImageResource(errorImageResId);
                }
            }

            @Override
            public void onResponse(Bitmap bitmap, boolean isImmediate) {
                if (bitmap != null) {
                    view.setImageBitmap(bitmap);
                } else if (defaultImageResId != 0) {
                    view.setImageResource(defaultImageResId);
                }
            }
        };
    }

    public void get(final String requestUrl, final ImageListener listener, final int maxWidth, final int maxHeight) {
        // Limits are part of the key, so one URL at several sizes is cached separately: 100, 0 and
        // "u" give "#W100#H0u".
        final String cacheKey = "#W" + maxWidth + "#H" + maxHeight + requestUrl;
        Bitmap cached = mCache.getBitmap(cacheKey);
        if (cached != null) {
            listener.onResponse(cached, true);
            return;
        }
        // Lets the listener show a placeholder before the network request is made.
        listener.onResponse(null, true);
        mRequestQueue.add(new Request<Bitmap>(Request.Method.GET, requestUrl, listener) {
            @Override
            protected Response<Bitmap> parseNetworkResponse(NetworkResponse response) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // This first pass reads only the image's width and height.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
                options.inJustDecodeBounds = false;
                options.inSampleSize = 1;
                // Doubles the sample size while the halved result would still reach the limit; a
                // limit of 0 ignores that side. With outWidth 1000 and maxWidth 200: 500 >= 200
                // gives 2, 250 >= 200 gives 4, 125 < 200 stops, so the image decodes about 250
                // wide.
                while ((maxWidth > 0 && options.outWidth / (options.inSampleSize * 2) >= maxWidth)
                        || (maxHeight > 0 && options.outHeight / (options.inSampleSize * 2) >= maxHeight)) {
                    options.inSampleSize *= 2;
                }
                Bitmap bitmap = BitmapFactory.decodeByteArray(response.data, 0, response.data.length, options);
                // Bytes that do not decode as an image become a ParseError.
                if (bitmap == null) {
                    return Response.error(new ParseError(new IllegalArgumentException("not an image: " + requestUrl)));
                }
                return Response.success(bitmap, null);
            }

            @Override
            protected void deliverResponse(Bitmap response) {
                // Only successful decodes are cached, under the size-specific key.
                mCache.putBitmap(cacheKey, response);
                listener.onResponse(response, false);
            }
        });
    }
}
