/*
 * Lists group names in a RecyclerView for group management, one row per string. In each row, the
 * delete icon toggles a hidden delete label. Tapping that label asks CustomPop to show a delete
 * confirmation popup anchored to it, passing the row position and the stored delGroupListener.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.util.UnicLog;
import cn.edu.zalvedor.axx.huanxin.widget.CustomPop;

import java.util.List;

public class ContactGroupManagerAdapter extends RecyclerView.Adapter<ContactGroupManagerAdapter.GroupManageHolder> {
    private final String TAG = ContactGroupManagerAdapter.class.getSimpleName();

    private Context mContext;
    private List<String> mList;
    /**
     * Passed on to CustomPop when a row's delete label is tapped.
     */
    private CustomPop.DelGroupListener delGroupListener;
    private CustomPop.ModifyGroupListener modifyGroupListener;


    /**
     * The list is kept by reference, so later changes to it appear after the adapter is notified.
     */
    public ContactGroupManagerAdapter(Context mContext, List<String> mList, CustomPop.DelGroupListener delGroupListener, CustomPop.ModifyGroupListener modifyGroupListener) {
        this.mContext = mContext;
        this.mList = mList;
        this.delGroupListener = delGroupListener;
        this.modifyGroupListener = modifyGroupListener;
    }

    @Override
    public GroupManageHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.im_group_manage_item, viewGroup, false);
        return new GroupManageHolder(view);
    }

    @Override
    public void onBindViewHolder(final GroupManageHolder holder, final int position) {

        // The row text is the group name at this position.
        holder.groupName_tv.setText(mList.get(position));

        holder.groupName_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Hidden again on every bind so a recycled holder never shows a delete label that was
        // opened on another row.
        holder.showDel_tv.setVisibility(View.INVISIBLE);

        // Each tap on the icon flips the delete label between visible and invisible.
        holder.delGroup_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnicLog.d(TAG, "showDel_tv ");
                if (holder.showDel_tv.getVisibility() == View.VISIBLE) {
                    holder.showDel_tv.setVisibility(View.INVISIBLE);
                } else {
                    holder.showDel_tv.setVisibility(View.VISIBLE);
                }
            }
        });

        holder.showDel_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UnicLog.d(TAG, "show del confirm");
                // The position captured at bind time, the label as anchor and delGroupListener are
                // handed to CustomPop.showDelGroupPop.
                CustomPop.showDelGroupPop(mContext, holder.showDel_tv, position, delGroupListener);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list, otherwise its size.
        return mList != null && mList.size() > 0 ? mList.size() : 0;
    }

    /**
     * Holds the delete icon, the group name and the delete label of one row.
     */
    public class GroupManageHolder extends RecyclerView.ViewHolder {
        private ImageView delGroup_iv;
        private TextView groupName_tv;
        private TextView showDel_tv;

        public GroupManageHolder(View itemView) {
            super(itemView);

            delGroup_iv = (ImageView) itemView.findViewById(R.id.delGroup_iv);
            groupName_tv = (TextView) itemView.findViewById(R.id.groupName_tv);
            showDel_tv = (TextView) itemView.findViewById(R.id.showDel_tv);
        }
    }
}
