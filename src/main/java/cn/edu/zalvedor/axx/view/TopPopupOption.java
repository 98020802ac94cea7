/*
 * Shows a full-width popup pinned to the top of the window with one row per tab from a
 * NewTabBean.DataBean list, and lets the user pick one. The selection state lives in the beans:
 * rows are rebuilt from isSelect each time the popup is shown, and each bean stores references to
 * its own row views. A click clears every flag, selects the tapped bean, posts an EventBus
 * EventMsg with id 10010 carrying that bean's type number, and recolours every row through the
 * stored views. setDate swaps the list, and the change shows on the next showPopupWindow call.
 */
package cn.edu.zalvedor.axx.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.edu.zalvedor.axx.model.EventMsg;
import cn.edu.zalvedor.axx.model.NewTabBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TopPopupOption {
    private Context mContext;
    private onPopupWindowItemClickListener itemClickListener;// 定义回调接口
    private PopupWindow mPopupWindow;
    /**
     * The caller's list reference is stored, so selection flags set here change the caller's
     * beans.
     */
    private List<NewTabBean.DataBean> mTitle;
    private RecyclerView homeRecV;
    /**
     * The container that freshD fills with tab rows.
     */
    private final LinearLayout ll;
    private final View popupWindow_view;

    public interface onPopupWindowItemClickListener {
        void onItemClick(int position);
    }

    public void setItemClickListener(onPopupWindowItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public TopPopupOption(Context context, List<NewTabBean.DataBean> title, RecyclerView homeRecV) {
        mContext = context;//传递封装, 部分逻辑处理的时候需要用到
        mTitle = title;
        this.homeRecV = homeRecV;
        // Inflated without a parent because the view becomes the PopupWindow's content.
        popupWindow_view = LayoutInflater.from(mContext).inflate(cn.edu.zalvedor.axx.R.layout.adapter_home_item1, null);
        // These plain TextViews go into the same container that freshD clears, so they are
        // replaced whenever the list is non-empty.
        addView(popupWindow_view);
        ll = popupWindow_view.findViewById(cn.edu.zalvedor.axx.R.id.title_ll);
        freshD();
        // Full width, with the height wrapped to the rows.
        mPopupWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setWindowAlpa(false);
            }
        });
    }

    private void addView(View v) {
        LinearLayout lin_layout = v.findViewById(cn.edu.zalvedor.axx.R.id.title_ll);
        if (mTitle != null && mTitle.size() > 0) {
            for (int i = 0; i < mTitle.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setText(mTitle.get(i).getType());
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                lin_layout.addView(textView);
            }
        }
    }

    public void showPopupWindow() {
        // Rows are rebuilt before each show so they reflect the beans' current selection flags and
        // any list set through setDate.
        freshD();
        show(popupWindow_view);
    }

    /**
     * 刷新布局
     */
    private void freshD() {
        // With a null or empty list nothing is rebuilt, and the container keeps whatever rows it
        // had before.
        if (mTitle != null && mTitle.size() > 0) {
            ll.removeAllViews();
            for (int i = 0; i < mTitle.size(); i++) {
                NewTabBean.DataBean dataBean = mTitle.get(i);
                View view = LayoutInflater.from(mContext).inflate(cn.edu.zalvedor.axx.R.layout.home_adapter_title, ll, false);
                TextView tv_t = view.findViewById(cn.edu.zalvedor.axx.R.id.title_home_tv);
                View v_t = view.findViewById(cn.edu.zalvedor.axx.R.id.title_home_stro);
                tv_t.setText(mTitle.get(i).getType());
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
                // Storing the views on the bean lets the click handler recolour every row without
                // searching the layout.
                dataBean.setView(view);
                dataBean.setTextView(tv_t);
                dataBean.setS_view(v_t);
                if (mTitle.get(i).isSelect()) {
                    tv_t.setTextColor(Color.BLACK);
                    v_t.setVisibility(View.VISIBLE);
                    v_t.setBackgroundColor(mContext.getResources().getColor(cn.edu.zalvedor.axx.R.color.gold));
                } else {
                    tv_t.setTextColor(Color.GRAY);
                    v_t.setVisibility(View.VISIBLE);
                    v_t.setBackgroundColor(mContext.getResources().getColor(cn.edu.zalvedor.axx.R.color.transparent));
                }
                ll.addView(view);
                // Halts any scroll in progress on the given RecyclerView while the rows are built.
                homeRecV.stopScroll();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // All flags are cleared first, so exactly one bean is selected after a
                        // click.
                        for (int i = 0; i < mTitle.size(); i++) {
                            mTitle.get(i).setSelect(false);
                        }
                        dataBean.setSelect(true);
                        //发送选择的类型
                        EventMsg eventMsg = new EventMsg();
                        // Subscribers recognise the message by id 10010 and get the chosen bean's
                        // type number as data.
                        eventMsg.setId(10010);
                        eventMsg.setData(dataBean.getTypeNum());
                        EventBus.getDefault().post(eventMsg);
                        // Each row is recoloured through its stored views: black text with a gold
                        // bar when selected, gray otherwise.
                        for (int i = 0; i < mTitle.size(); i++) {
                            NewTabBean.DataBean d1 = mTitle.get(i);
                            d1.getView();
                            if (mTitle.get(i).isSelect()) {
                                d1.getTextView().setTextColor(Color.BLACK);
                                d1.getS_view().setVisibility(View.VISIBLE);
                                d1.getS_view().setBackgroundColor(mContext.getResources().getColor(cn.edu.zalvedor.axx.R.color.gold));
                            } else {
                                d1.getTextView().setTextColor(Color.GRAY);
                                d1.getS_view().setVisibility(View.VISIBLE);
                                d1.getS_view().setBackgroundColor(mContext.getResources().getColor(cn.edu.zalvedor.axx.R.color.divider_line));
                            }
                        }
                    }
                });
            }
        }
    }

    // 显示悬浮窗
    private void show(View v) {
        // Skipped while already showing, so repeated calls do not stack popups; the anchor view
        // only supplies the window to attach to.
        if (mPopupWindow != null && !mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(v, Gravity.TOP, 0, 0);
        }
    }

    public void dismiss() {
        // Safe to call when the popup is hidden; it then does nothing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public void setWindowAlpa(boolean isopen) {
    }

    public void freash() {

    }

    public void setDate(List<NewTabBean.DataBean> title) {
        // A null list is ignored, so the previous tabs stay in place.
        if (title != null) {
            mTitle = title;
        }
    }

    public void setsp(int position) {
    }

    public int getsp() {
        return 0;
    }
}
