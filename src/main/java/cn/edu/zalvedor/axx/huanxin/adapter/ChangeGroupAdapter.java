/*
 * Lists group names in a RecyclerView, one change_group_item row per list entry. The row whose
 * name equals the name given to setBelongGroupName shows a check icon, and every other row hides
 * it. A click on a row passes its index in the list to the listener supplied to the constructor.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

import java.util.List;

public class ChangeGroupAdapter extends RecyclerView.Adapter<ChangeGroupAdapter.GroupManageHolder> {
    private final String TAG = ChangeGroupAdapter.class.getSimpleName();
    private Context mContext;
    private List<String> mList;
    private OnSelectGroupListener mListener;
    /**
     * Name that gets the check mark; it must be set before rows are bound, because binding calls
     * equals on it.
     */
    private String mBelongGroupName;

    public ChangeGroupAdapter(Context c, List<String> list,OnSelectGroupListener listener) {
        this.mContext = c;
        this.mList = list;
        this.mListener = listener;
    }


    @Override
    public GroupManageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.change_group_item, parent, false);
        return new GroupManageHolder(view);
    }

    @Override
    public void onBindViewHolder(GroupManageHolder holder, final int position) {
        holder.cGroupName_tv.setText(mList.get(position));
        // Exact, case-sensitive match. Both branches set visibility because recycled holders keep
        // the state of their last row, and INVISIBLE keeps the icon's space in the layout.
        if(mBelongGroupName.equals(mList.get(position))){
            holder.cGroupCheck_iv.setVisibility(View.VISIBLE);
        }else{
            holder.cGroupCheck_iv.setVisibility(View.INVISIBLE);
        }
        // A new listener is attached on every bind and captures this bind's position, which is an
        // index into mList.
        holder.showChangeGroup_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onGroupCheck(position);
            }
        });

    }

    public void setBelongGroupName(String groupName){
        mBelongGroupName = groupName;
    }

    @Override
    public int getItemCount() {
        // A null list and an empty list both give 0.
        return (mList != null && mList.size() > 0) ? mList.size() : 0;
    }

    /**
     * Receives the index of the clicked row in the list.
     */
    public interface OnSelectGroupListener {
        void onGroupCheck(int position);
    }


    public class GroupManageHolder extends RecyclerView.ViewHolder {

        private RelativeLayout showChangeGroup_rlay;
        private ImageView cGroupCheck_iv;
        private TextView cGroupName_tv;

        public GroupManageHolder(View itemView) {
            super(itemView);

            showChangeGroup_rlay = itemView.findViewById(R.id.showChangeGroup_rlay);
            cGroupCheck_iv = itemView.findViewById(R.id.cGroupCheck_iv);
            cGroupName_tv = itemView.findViewById(R.id.cGroupName_tv);
        }

    }

}
