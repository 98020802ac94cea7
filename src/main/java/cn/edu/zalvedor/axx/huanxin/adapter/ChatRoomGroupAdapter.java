/*
 * Feeds an ExpandableListView with groups taken from MyGroupChatVo.DataBean entries, each with a
 * matching child list at the same index in childList. A group row shows its name and child count.
 * It also expands or collapses that group in the list view to follow the bean's isExpand flag. A
 * child row shows its name passed through Utils.highlight with highlightText, plus a default group
 * icon. Clicking a child either asks to confirm a pending share kept in the sharedata preference,
 * or forwards the indices to the listener set through setOnChildClick.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.huanxin.widget.CustomDialog;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;

import com.iflytek.core.utils.PreferencesUtils;
import com.iflytek.core.utils.StringUtils;

import java.util.List;

/**
 * 类描述：通讯录展示群组信息
 */


public class ChatRoomGroupAdapter extends BaseExpandableListAdapter {

    private final String TAG = ChatRoomGroupAdapter.class.getSimpleName();

    private String highlightText = "";        //搜索高亮部分
    private Activity context;
    /**
     * Kept so that getGroupView can expand or collapse each group to match its bean.
     */
    private ExpandableListView expandableListView;
    private List<MyGroupChatVo.DataBean> groupList;
    /**
     * Parallel to groupList: childList.get(i) holds the children of group i.
     */
    private List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> childList;
    /**
     * Set through setOnChildClick; it is needed whenever a child is clicked while no share is
     * pending.
     */
    private ChildItemClickListener mChildClick;


    public ChatRoomGroupAdapter(Activity ctx, ExpandableListView expandableListView, List<MyGroupChatVo.DataBean> parent, List<List<MyGroupChatVo.DataBean.DifferGroupVosBean>> child) {
        this.context = ctx;
        this.expandableListView = expandableListView;
        this.groupList = parent;
        this.childList = child;
    }

    @Override
    public int getGroupCount() {
        return (groupList != null && groupList.size() > 0) ? groupList.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Gives 0 when the outer list is null or empty or the group's list is null or empty. For a
        // non-empty outer list, groupPosition must still be a valid index.
        return (childList != null && childList.size() > 0 && childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) ? childList.get(groupPosition).size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        // The checks only catch a null list or a null entry; an out-of-range position still
        // throws.
        return (groupList != null && groupList.get(groupPosition) != null) ? groupList.get(groupPosition) : null;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Gives null when either level is null or empty or the child entry itself is null. The
        // child index must still be in range.
        return (childList != null && childList.size() > 0 && childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) ? (childList.get(groupPosition).get(childPosition) != null) ? childList.get(groupPosition).get(childPosition) : null : null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Ids are plain positions and are not promised to stay the same when the data changes.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder holder;
        // A recycled view brings its holder in its tag, so findViewById runs only when a row is
        // first inflated.
        if (convertView == null) {
            holder = new GroupHolder();
            // Inflated without a parent, so the layout parameters on the XML root are not applied.
            convertView = LayoutInflater.from(context).inflate(R.layout.im_group_item,
                    null);
            holder.groupExpand_iv = (ImageView) convertView.findViewById(R.id.groupExpand_iv);
            holder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
            holder.groupFriendNum_tv = (TextView) convertView.findViewById(R.id.groupFriendNum_tv);
            holder.groupRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.groupRoot_rlay);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder) convertView.getTag();
        }
        holder.groupName_tv.setText(groupList.get(groupPosition).getGroupName());
        holder.groupExpand_iv.setSelected(isExpanded);
        // The bean's isExpand flag decides the icon, not the isExpanded argument. Drawing the row
        // also drives the list view's expand or collapse state.
        if (groupList.get(groupPosition).isExpand()) {//展开
            holder.groupExpand_iv.setImageResource(R.drawable.im_group_folder_icon);
            expandableListView.expandGroup(groupPosition);
        } else {//折叠
            holder.groupExpand_iv.setImageResource(R.drawable.im_group_unfolder_icon);
            expandableListView.collapseGroup(groupPosition);
        }
        holder.groupFriendNum_tv.setVisibility(View.VISIBLE);
        // Shows the child count, so a group with 3 children shows 3, and a null or empty child
        // list shows 0.
        if (childList != null && childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) {
            holder.groupFriendNum_tv.setText(childList.get(groupPosition).size() + "");
        } else {
            holder.groupFriendNum_tv.setText("0");
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder holder;
        if (convertView == null) {
            holder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buddy,
                    null);
            holder.buddy_avatar = (ImageCircleView) convertView.findViewById(R.id.buddy_avatar);
            holder.buddy_name = (TextView) convertView.findViewById(R.id.buddy_name);
            holder.buddy_str = (TextView) convertView.findViewById(R.id.buddy_str);
            holder.childRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.childRoot_rlay);
            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        String name = childList.get(groupPosition).get(childPosition).getGroupName();
        // The name, highlightText and the colour go to Utils.highlight, and the span it returns is
        // shown as the row's name.
        SpannableString nickname = Utils.highlight(name, highlightText, "#0195ff",
                0, 0);
        holder.buddy_name.setText(nickname);
        // Every bind hides buddy_str and resets the avatar, because a recycled view may still show
        // a previous row's values.
        holder.buddy_str.setVisibility(View.GONE);
        holder.buddy_avatar.setImageResource(R.drawable.default_group_icon);
        holder.childRoot_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // A non-empty sharedata preference means a share is pending, so the click opens a
                // confirmation dialog and is not forwarded to the listener.
                String sharedata = PreferencesUtils.getString(context, "sharedata");
                if (!StringUtils.isEmpty(sharedata)) {
                    CustomDialog customDialog = new CustomDialog(context, "你确定要发送给" + childList.get(groupPosition).get(childPosition).getGroupName(), new CustomDialog.CustomDialogListener() {

                        // Cancel and confirm both clear the pending share and finish the host
                        // activity; only confirm shows the "shared" toast.
                        @Override
                        public void onCancelListener() {
                            PreferencesUtils.putString(context, "sharedata", "");
                            context.finish();
                        }

                        @Override
                        public void onEnsureListener() {
                            Toast.makeText(context, "已分享", Toast.LENGTH_LONG).show();
                            PreferencesUtils.putString(context, "sharedata", "");
                            context.finish();
                        }
                    });
                    customDialog.show();
                } else {
                    // This needs setOnChildClick to have been called first.
                    mChildClick.onChildClick(groupPosition, childPosition);
                }

            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children report as not selectable, so clicks come only through the listener attached to
        // childRoot_rlay.
        return false;
    }

    class GroupHolder {

        ImageView groupExpand_iv;
        TextView groupName_tv, groupFriendNum_tv;
        RelativeLayout groupRoot_rlay;

    }

    class ChildHolder {
        ImageCircleView buddy_avatar;
        TextView buddy_name, buddy_str;
        RelativeLayout childRoot_rlay;
    }

    /**
     * Takes effect when child rows are next drawn; the adapter does not refresh itself.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    public void setOnChildClick(ChildItemClickListener childClick) {
        this.mChildClick = childClick;
    }

    /**
     * Receives the group and child indices of the clicked row.
     */
    public interface ChildItemClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

}
