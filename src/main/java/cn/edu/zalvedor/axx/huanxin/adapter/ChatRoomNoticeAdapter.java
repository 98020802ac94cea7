/*
 * Shows group notices in a RecyclerView, one adapter_chatroom_notice_item row per
 * GroupNoticeEntity. Each row shows the creator's name, with the creator id in parentheses when
 * one exists, plus the content and creation date. A tap on a row goes to the optional click
 * listener together with the row's position.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.GroupNoticeEntity;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomNoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this initial list with its argument, so a null argument leaves
     * mData null and getItemCount throws.
     */
    private List<GroupNoticeEntity> mData = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public ChatRoomNoticeAdapter(List<GroupNoticeEntity> data) {
        this.mData = data;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_chatroom_notice_item, viewGroup, false);
        RecyclerView.ViewHolder holder = new NormalHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int postion) {
        NormalHolder normalHolder = (NormalHolder) holder;
        GroupNoticeEntity entity = mData.get(postion);
        // For a name N and a creator id 7 this gives "N  (7)" with two spaces; a null or empty id
        // leaves the name alone.
        String s = entity.getCreateUserName();
        if (!TextUtils.isEmpty(entity.getCreateUser())){
            s = s + "  (" + entity.getCreateUser() + ")";
        }
        normalHolder.noticeNameTxt.setText(s);
        normalHolder.noticeContentEdit.setText(entity.getContent());
        normalHolder.noticeTimeTxt.setText(entity.getCreateDate());
        // The listener is checked at click time, so a listener set after binding still receives
        // clicks.
        normalHolder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(view, postion);
                }
            }
        });
    }


    @Override
    public int getItemViewType(int position) {
        // Every position is its own view type, so a holder is reused only at the same position.
        // onCreateViewHolder ignores the type and always builds a NormalHolder.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    class NormalHolder extends RecyclerView.ViewHolder {
        View rootView;
        TextView noticeNameTxt;
        TextView noticeContentEdit;
        TextView noticeTimeTxt;

        public NormalHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            noticeNameTxt = itemView.findViewById(R.id.noticeNameTxt);
            noticeContentEdit = itemView.findViewById(R.id.noticeContentTxt);
            noticeTimeTxt = itemView.findViewById(R.id.noticeTimeTxt);
        }
    }

    /**
     * Receives the clicked row view and its position in the data list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int pos);
    }


}
