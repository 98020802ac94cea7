/*
 * Shows a chat room's members in a RecyclerView, followed by one extra "add" cell after the last
 * member. getItemCount reports the member count plus one, and getItemViewType marks the position
 * equal to the list size as the add cell. onCreateViewHolder inflates the matching layout for each
 * type. onBindViewHolder then fills in the member's name, role badge and avatar, or wires up the
 * add button. Taps go to two optional listeners that callers register, and setData swaps the whole
 * list and redraws every row.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.ChatGroupDetail;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomUserAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type for member rows; getItemViewType gives this to every position below the list size.
     */
    private static final int TYPE_NORMAL = 1;
    /**
     * View type for the single trailing add cell at position mData.size().
     */
    private static final int TYPE_ADD = 2;
    /**
     * Member list shown in the rows; the constructor and setData replace the reference, so it must
     * not be null because getItemCount calls size() on it.
     */
    private List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private OnAddClickListener onAddClickListener;


    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnAddClickListener {
        void onAddClick(View view);
    }

    public void setOnAddClickListener(OnAddClickListener onAddClickListener) {
        this.onAddClickListener = onAddClickListener;
    }

    /**
     * Replaces the default empty list with the caller's list without copying it.
     */
    public ChatRoomUserAdapter(List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> data) {
        this.mData = data;
    }

    /**
     * Swaps in a new member list and calls notifyDataSetChanged so every row, including the add
     * cell that moves to the new end, is rebound.
     */
    public void setData(List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> selectMemberList) {
        this.mData = selectMemberList;
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Stays null only for an unknown view type; getItemViewType produces just the two handled
        // types.
        RecyclerView.ViewHolder holder = null;
        View view;
        if (viewType == TYPE_ADD) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_chatroom__useradd, viewGroup, false);
            holder = new AddHolder(view);
        } else if (viewType == TYPE_NORMAL) {
            view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_chatroom_user, viewGroup, false);
            holder = new NormalHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int postion) {
        // The type is recomputed from the position: with 3 members, positions 0 to 2 are member
        // rows and position 3 is the add cell.
        int type = getItemViewType(postion);
        switch (type) {
            case TYPE_NORMAL:
                NormalHolder normalHolder = (NormalHolder) holder;

                normalHolder.userName.setText(mData.get(postion).getXm());
                // Role "1" shows the owner_icon badge and role "2" the guanli_icon badge; any
                // other role hides the badge, which clears a badge left over from a recycled
                // holder.
                if (mData.get(postion).getRole().equals("1")) {
                    normalHolder.guanliIcon.setVisibility(View.VISIBLE);
                    normalHolder.guanliIcon.setImageResource(R.mipmap.owner_icon);
                } else if (mData.get(postion).getRole().equals("2")) {
                    normalHolder.guanliIcon.setVisibility(View.VISIBLE);
                    normalHolder.guanliIcon.setImageResource(R.mipmap.guanli_icon);
                } else {
                    normalHolder.guanliIcon.setVisibility(View.GONE);
                }
                // The avatar path is turned into a URI by NonTextUtils.requestFileUri, and
                // Universal Image Loader loads it into the circular view.
                ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(mData.get(postion).getTx()), normalHolder.userIcon);

                // The listener is re-created on every bind and captures the position at bind time,
                // which it reports to onItemClickListener.
                normalHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, postion);
                        }
                    }
                });

                break;
            case TYPE_ADD:
                AddHolder addHolder = (AddHolder) holder;
                addHolder.rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The null check lets the add cell be tapped safely before any caller
                        // registers a listener.
                        if (onAddClickListener != null) {
                            onAddClickListener.onAddClick(v);
                        }
                    }
                });
                addHolder.addIcon.setImageResource(R.mipmap.adduser_icon);

                break;

            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only the position one past the last member is the add cell, so an empty list shows just
        // that cell at position 0.
        return position == mData.size() ? TYPE_ADD : TYPE_NORMAL;
    }

    @Override
    public int getItemCount() {
        // The extra one is the add cell.
        return mData.size() + 1;
    }


    /**
     * Caches the views of a member row so binding does not repeat findViewById.
     */
    class NormalHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageCircleView userIcon;
        TextView userName;
        ImageView guanliIcon;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.root);
            userIcon = (ImageCircleView) itemView.findViewById(R.id.userIcon);
            userName = (TextView) itemView.findViewById(R.id.userName);
            guanliIcon = (ImageView) itemView.findViewById(R.id.guanliIcon);
        }
    }

    /**
     * Caches the root and icon of the add cell; binding sets the icon image and the click handler.
     */
    class AddHolder extends RecyclerView.ViewHolder {

        View rootView;
        ImageView addIcon;

        public AddHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            addIcon = (ImageView) itemView.findViewById(R.id.addIcon);
        }
    }
}
