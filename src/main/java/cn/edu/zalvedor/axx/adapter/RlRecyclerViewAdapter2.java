/*
 * Builds the same third-of-screen title tabs as the EventBus tab adapter, but reports clicks
 * through a callback interface instead. The public s_p field marks the selected position.
 * onBindViewHolder compares it with the bound position to choose black text with a gold bar, or
 * grey text with a divider-coloured bar. A click stores its position in s_p and then calls the
 * listener registered through setonRLitemClickLisener.
 */
package cn.edu.zalvedor.axx.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.model.NewTabBean;

import java.util.List;

public class RlRecyclerViewAdapter2 extends RecyclerView.Adapter<RlRecyclerViewAdapter2.ViewHolder2> {

    /**
     * Starts at 0, so the first tab counts as selected until a click or setS_p changes it.
     */
    public int s_p = 0; //标识当前选中

    private Context mContext;
    /**
     * Package-private callback reference that stays null until setonRLitemClickLisener runs.
     */
    RlRecyclerViewAdapter2.onRLitemClickLisener mlistener;
    private List<NewTabBean.DataBean> mTitles;

    public RlRecyclerViewAdapter2(Context mContext, List<NewTabBean.DataBean> mTitles) {
        this.mContext = mContext;
        this.mTitles = mTitles;
    }

    public int getS_p() {
        return s_p;
    }

    public void setS_p(int s_p) {
        this.s_p = s_p;
    }

    @Override
    public RlRecyclerViewAdapter2.ViewHolder2 onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_title, parent, false);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // E.g. a 1080 px wide screen gives 360 px per tab, so three tabs fit across.
        params.width = screenWidth / 3;

        final RlRecyclerViewAdapter2.ViewHolder2 viewHolder = new RlRecyclerViewAdapter2.ViewHolder2(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final RlRecyclerViewAdapter2.ViewHolder2 holder, final int position) {
        NewTabBean.DataBean titleBean = mTitles.get(position);
        // Compares with the position passed to this bind, which the click handler below also
        // captures.
        if (s_p == position) {
            holder.title.setTextColor(Color.BLACK);
            holder.strom.setVisibility(View.VISIBLE);
            holder.strom.setBackgroundColor(mContext.getResources().getColor(R.color.gold));
        } else {
            holder.title.setTextColor(Color.GRAY);
            holder.strom.setVisibility(View.VISIBLE);
            holder.strom.setBackgroundColor(mContext.getResources().getColor(R.color.divider_line));
        }
        holder.title.setText(titleBean.getType() + " ");
        // The handler captures the bind-time position; onClick sets s_p to it and calls mlistener
        // directly, so a listener must be registered before the first click or the call throws
        // NullPointerException.
        holder.itemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置显示点击的item
                s_p = position;
                //回调接口
                mlistener.onItemClik(position);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list reports zero items.
        return mTitles == null ? 0 : mTitles.size();
    }

    //设置回调监听
    public void setonRLitemClickLisener(RlRecyclerViewAdapter2.onRLitemClickLisener lisener) {
        this.mlistener = lisener;

    }

    /**
     * Implemented by the host to react to a tab click; it receives the clicked position.
     */
    public interface onRLitemClickLisener {

        void onItemClik(int position);

    }

    public static class ViewHolder2 extends RecyclerView.ViewHolder {
        private TextView title;
        private View itemView1;
        private View strom;

        public ViewHolder2(View itemView) {
            super(itemView);
            itemView1 = itemView;
            title = (TextView) itemView.findViewById(R.id.title_home_tv);
            strom = itemView.findViewById(R.id.title_home_stro);

        }
    }

    public List<NewTabBean.DataBean> getmTitles() {
        return mTitles;
    }

    public void setmTitles(List<NewTabBean.DataBean> mTitles) {
        // Swaps the backing list only, so the caller must notify the adapter to redraw.
        this.mTitles = mTitles;
    }

}
