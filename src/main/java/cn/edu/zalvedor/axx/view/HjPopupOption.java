/*
 * Shows a small popup at the bottom-left of the screen holding one animated image that acts as a
 * button. freshD rebuilds the image view inside title_ll and plays huojian_go once. A tap plays
 * huojian once and reports index 0 to the listener. showhj rebuilds the content before showing, so
 * the entry animation replays on each show, and dismiss hides the popup. The click listener must
 * be set before the image is tapped.
 */
package cn.edu.zalvedor.axx.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.edu.zalvedor.axx.R;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

public class HjPopupOption {
    private Context mContext;
    private PopupWindow mPopupWindow;
    private ImageView imageView1;
    private onPopupWindowItemClickListener itemClickListener;
    private View popupWindow_view;
    /**
     * Assigned before the constructor's first freshD call, which needs it to hold the image view.
     */
    private final LinearLayout titleLayout;

    public HjPopupOption(Context context) {
        this.mContext = context;
        // No parent is passed, so the layout root's params are not applied; the PopupWindow below
        // sets wrap-content size instead.
        popupWindow_view = LayoutInflater.from(mContext).inflate(R.layout.adapter_home_item02, null, false);
        addView(popupWindow_view);
        titleLayout = (LinearLayout) popupWindow_view.findViewById(R.id.title_ll);
        freshD();
        mPopupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
    }


    private void freshD() {
        // Clearing first keeps repeated calls from stacking image views; imageView1 is then
        // pointed at the new one.
        titleLayout.removeAllViews();
        View view = LayoutInflater.from(mContext).inflate(R.layout.home_hj, titleLayout, false);
        imageView1 = (ImageView) view.findViewById(R.id.home_hj_iv);
        // Only a GIF result is displayed; any other drawable type leaves the image empty.
        Glide.with(mContext).load(R.drawable.huojian_go).into(
                new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {// 加载的是gif
                            GifDrawable drawable = (GifDrawable) resource;
                            // 让gif循环播放固定的次数
                            drawable.setLoopCount(1);
                            imageView1.setImageDrawable(resource);
                            drawable.start();
                        }
                    }
                });

        titleLayout.addView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Glide.with(mContext).load(R.drawable.huojian).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        if (resource instanceof GifDrawable) {// 加载的是gif
                            GifDrawable drawable = (GifDrawable) resource;
                            // 让gif循环播放固定的次数
                            drawable.setLoopCount(1);
                            imageView1.setImageDrawable(resource);
                            drawable.start();
                        }
                    }
                });

                // Index 0 is the only value this popup reports. The listener is called at once,
                // while the new GIF is still loading.
                itemClickListener.onItemClick(0);
            }
        });
    }


    private void addView(View layout) {

    }

    public void setItemClickListener(HjPopupOption.onPopupWindowItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface onPopupWindowItemClickListener {
        void onItemClick(int index);
    }

    /**
     * Rebuilds the content each time, so the entry animation starts from its beginning.
     */
    public void showhj() {
        freshD();
        show(popupWindow_view);
    }

    private void show(View view) {
        // Does nothing when the popup is already showing. Otherwise it appears at the bottom-left,
        // shifted right by the x10 dimension.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.LEFT,
                    (int) mContext.getResources().getDimension(R.dimen.x10), 0);
        }
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }
}
