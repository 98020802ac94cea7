/*
 * An ImageView that hands an address to Glide for loading and remembers the last address, so that
 * only a new, non-empty address starts a load.
 */
package com.iflytek.askrobot.widget.ninegrid;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * An ImageView that loads its picture from an address.
 */
public class CustomImageView extends ImageView {

    private String url;

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(String url) {
        // A null or empty address, or the one already loaded, does nothing and leaves the current
        // picture in place.
        if (!TextUtils.isEmpty(url) && !TextUtils.equals(url, this.url)) {
            this.url = url;
            Glide.with(getContext()).load(url).into(this);
        }
    }
}
