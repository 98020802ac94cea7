/*
 * Feeds headline entities into a RecyclerView that loops: getItemCount returns Integer.MAX_VALUE
 * for a non-empty list, and each position maps to index position % size. Each bound row shows the
 * entity's title text. Taps pass the item and the raw adapter position to the listener set through
 * setOnItemClickListener.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.model.HeadNewsEntity;

import java.util.List;

//循环显示的公告新闻
public class HeadNewsRecyclerViewAdapter extends RecyclerView.Adapter<HeadNewsRecyclerViewAdapter.ViewHolder> {

    private final List<HeadNewsEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;

    public HeadNewsRecyclerViewAdapter(List<HeadNewsEntity> items) {

        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_head_news, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mValues.size() > 0) {
            holder.mItem = mValues.get(position % mValues.size());
            // An empty title is set to an empty string, so a recycled row never keeps the previous
            // item's text.
            if (!TextUtils.isEmpty(holder.mItem.getBt())) {
                holder.textV.setText(holder.mItem.getBt());
            } else {
                holder.textV.setText("");
            }
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerViewItemClick != null) {
                        // Passes the unwrapped position, e.g. 7 with 3 items rather than list
                        // index 1, so a receiver that needs the index must take the modulo itself.
                        // With a null listener, taps are ignored.
                        onRecyclerViewItemClick.onItemClick(holder.mItem, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // Returns zero for an empty list, so the modulo in onBindViewHolder never divides by zero.
        return mValues.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    /**
     * May be set after rows are bound, since the click handler reads the field only when tapped.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClick onItemClickListener) {
        this.onRecyclerViewItemClick = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView textV;
        public HeadNewsEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            textV = (TextView) view.findViewById(R.id.textV);
        }
    }
}
