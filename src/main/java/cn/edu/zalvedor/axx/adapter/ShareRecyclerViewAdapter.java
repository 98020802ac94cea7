/*
 * Shows share targets as an icon from a drawable resource id and a label, using the service
 * dialog's item layout, and passes taps to a listener that can be set at any time. Each bind
 * records the entry in its holder, so a tap reports that entry and its current position.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.model.ShareEntity;

import java.util.List;

/**
 * 分享弹框的分享目标：图标和文字，点击回调该项
 */
public class ShareRecyclerViewAdapter extends RecyclerView.Adapter<ShareRecyclerViewAdapter.ViewHolder> {

    /**
     * Held as passed in, so later edits show up after a notify call.
     */
    private final List<ShareEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;

    public ShareRecyclerViewAdapter(List<ShareEntity> items) {
        mValues = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_service_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // getIcon must return a valid drawable resource id.
        holder.iconV.setImageResource(holder.mItem.getIcon());
        holder.txtV.setText(holder.mItem.getText());
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClick != null) {
                    // The listener is checked at click time, so a tap before one is set does
                    // nothing; the position may be -1 if the row is being removed.
                    onRecyclerViewItemClick.onItemClick(holder.mItem, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClick onItemClickListener) {
        this.onRecyclerViewItemClick = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView iconV;
        public final TextView txtV;
        public ShareEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            iconV = (ImageView) view.findViewById(R.id.icon);
            txtV = (TextView) view.findViewById(R.id.txt);
        }
    }
}
