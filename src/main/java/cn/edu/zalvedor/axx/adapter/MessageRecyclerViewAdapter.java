/*
 * Binds message rows, each showing the message text, an icon chosen by the item's system image
 * type, and an unread marker and text color chosen by its read status. Row clicks go to the
 * OnRecyclerViewItemClick set through setOnItemClickListener, if any. The last row also shows a
 * footer that runs a loading animation when its item reports a next page.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.model.MessageEntity;

import com.bumptech.glide.Glide;

import java.util.List;

public class MessageRecyclerViewAdapter extends RecyclerView.Adapter<MessageRecyclerViewAdapter.ViewHolder> {

    private OnRecyclerViewItemClick onRecyclerViewItemClick;
    private final List<MessageEntity> mValues;

    public MessageRecyclerViewAdapter(List<MessageEntity> items) {
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_message_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        holder.txtV.setText(holder.mItem.getContent());

        // Maps the type codes "1" to "7" to icons; null or any other code sets no icon, so a
        // recycled row keeps whatever icon it showed before.
        if (holder.mItem.getSysImgType() != null) {
            switch (holder.mItem.getSysImgType()) {
                case "1":
                    holder.iconV.setImageResource(R.mipmap.icon_msg_community);
                    break;
                case "2":
                    holder.iconV.setImageResource(R.mipmap.icon_axx);
                    break;
                case "3":
                    holder.iconV.setImageResource(R.mipmap.icon_xsjz);
                    break;
                case "4":
                    holder.iconV.setImageResource(R.mipmap.icon_problem_reback);
                    break;
                case "5":
                    holder.iconV.setImageResource(R.mipmap.icon_check_work);
                    break;
                case "6":
                    holder.iconV.setImageResource(R.mipmap.icon_fix_apply);
                    break;
                case "7":
                    holder.iconV.setImageResource(R.mipmap.icon_practice_message);
                    break;
                default:
                    break;
            }
        }

        // Only the exact string "1" counts as read; null or any other value shows the unread
        // marker with the darker text color.
        if ("1".equals(holder.mItem.getReadStatus())) {
            holder.unread.setVisibility(View.GONE);
            holder.txtV.setTextColor(holder.mView.getContext().getResources().getColor(R.color.color_999999));
        } else {
            holder.unread.setVisibility(View.VISIBLE);
            holder.txtV.setTextColor(holder.mView.getContext().getResources().getColor(R.color.color_333333));
        }

        // A new listener replaces the old one on every bind, and it reports the position passed to
        // this bind call, not one looked up at click time.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are ignored until a listener is set.
                if(onRecyclerViewItemClick != null){
                    onRecyclerViewItemClick.onItemClick(holder.mItem, position);
                }
            }
        });

        // The footer belongs only to the last row, for example position 19 in a 20-message list.
        if (position == mValues.size() - 1) {
            holder.footV.setVisibility(View.VISIBLE);

            if (holder.mItem.isHasNextPage()) {
                holder.progress.setVisibility(View.VISIBLE);
                holder.lastItem.setVisibility(View.GONE);
                Glide.with(holder.mView.getContext()).asGif().load(R.mipmap.re_load).into(holder.progress);
            } else {
                // With no next page, the footer stays visible but both its end marker and its
                // progress view are hidden.
                holder.lastItem.setVisibility(View.GONE);
                holder.progress.setVisibility(View.GONE);
            }
        } else {
            holder.footV.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Can be called before or after binding, because the click handler reads the field only when a
     * click happens.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClick onItemClickListener){
        this.onRecyclerViewItemClick = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ViewGroup mView;
        public final ImageView iconV, unread;
        public final TextView txtV;
        public final View footV, lastItem;
        public final ImageView progress;

        public MessageEntity mItem;

        public ViewHolder(View view) {
            super(view);
            // The cast requires the root of the item layout to be a ViewGroup.
            mView = (ViewGroup) view;
            iconV = mView.findViewById(R.id.icon);
            unread = mView.findViewById(R.id.unread);
            txtV = mView.findViewById(R.id.text);
            footV = view.findViewById(R.id.foot_recycler);
            lastItem = view.findViewById(R.id.last_item);
            progress = view.findViewById(R.id.progress);
        }
    }
}
