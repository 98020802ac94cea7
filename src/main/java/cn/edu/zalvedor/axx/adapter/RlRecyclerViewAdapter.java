/*
 * Shows a horizontal strip of title tabs, one per NewTabBean.DataBean, each a third of the screen
 * wide. The public field s_p holds the selected position. On each bind, that row gets black text
 * and a gold bar, and every other row gets grey text and a divider-coloured bar. A click stores
 * the row's position in s_p and broadcasts it on the default EventBus, so subscribers, not this
 * adapter, react to the change.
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
import cn.edu.zalvedor.axx.model.EventMsg;
import cn.edu.zalvedor.axx.model.NewTabBean;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RlRecyclerViewAdapter extends RecyclerView.Adapter<RlRecyclerViewAdapter.ViewHolder> {

    /**
     * Selected position, compared with the holder's adapter position on each bind; it starts at 0,
     * so the first tab is highlighted before any click.
     */
    public int s_p = 0; //标识当前选中

    private Context mContext;
    private List<NewTabBean.DataBean> mTitles;

    public RlRecyclerViewAdapter(Context mContext, List<NewTabBean.DataBean> mTitles) {
        this.mContext = mContext;
        this.mTitles = mTitles;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.home_adapter_title, parent, false);
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Dividing the display width by three lets three tabs span the screen, e.g. 1080 px gives
        // 360 px per tab; inflating against parent supplies the layout params changed here.
        params.width = screenWidth / 3;

        final ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        NewTabBean.DataBean titleBean = mTitles.get(position);
        // Uses getAdapterPosition rather than the position argument; the bar stays visible in both
        // branches and only its colour marks the selection.
        if(s_p==holder.getAdapterPosition()){
            holder.title.setTextColor(Color.BLACK);
            holder.strom.setVisibility(View.VISIBLE);
            holder.strom.setBackgroundColor(mContext.getResources().getColor(R.color.gold));
        }else{
            holder.title.setTextColor(Color.GRAY);
            holder.strom.setVisibility(View.VISIBLE);
            holder.strom.setBackgroundColor(mContext.getResources().getColor(R.color.divider_line));
        }
        // The type text is shown with a trailing space appended.
        holder.title.setText(titleBean.getType() + " ");
        holder.itemView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置显示点击的item
                s_p=holder.getAdapterPosition();
                // s_p changes at once, but rows repaint only when they are rebound; the event
                // carries id 10010 and the position as a decimal string, e.g. "2".
                EventMsg eventMsg = new EventMsg();
                eventMsg.setId(10010);
                eventMsg.setData(holder.getAdapterPosition()+"");
                EventBus.getDefault().post(eventMsg);
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no tabs.
        return mTitles == null ? 0 : mTitles.size();
    }

    public int getS_p() {
        return s_p;
    }

    public void setS_p(int s_p) {
        this.s_p = s_p;
    }

    /**
     * Caches the whole row for click handling, the title text, and the underline bar view.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private View itemView1;
        private View strom;
        public ViewHolder(View itemView) {
            super(itemView);
            itemView1=itemView;
            title = (TextView) itemView.findViewById(R.id.title_home_tv);
            strom=itemView.findViewById(R.id.title_home_stro);

        }
    }

    public List<NewTabBean.DataBean> getmTitles() {
        return mTitles;
    }

    /**
     * Replaces the list reference without notifying the RecyclerView, so callers trigger the
     * refresh themselves.
     */
    public void setmTitles(List<NewTabBean.DataBean> mTitles) {
        this.mTitles = mTitles;
    }

}
