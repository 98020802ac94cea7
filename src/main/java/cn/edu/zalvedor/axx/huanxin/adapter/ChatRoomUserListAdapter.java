/*
 * Builds an expandable list of chat room members grouped under section titles. groupList holds the
 * titles, and childList holds the member list for the title at the same index. Each group row
 * expands its own group whenever it is drawn, so sections appear open. Each member row highlights
 * the current search text in the name, shows a marker on the current user's row and a role badge,
 * and forwards taps with group and child positions to ChildItemClickListener. setHighlightText
 * only stores the text, so the highlight appears on the next redraw.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.app.Activity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.ChatGroupDetail;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomUserListAdapter extends BaseExpandableListAdapter {
    private final String TAG = ChatRoomUserListAdapter.class.getSimpleName();

    private Activity context;
    /**
     * Section titles; index i must line up with childList index i.
     */
    private List<String> groupList;
    /**
     * Member lists per section; it must have an entry for every index in groupList, because the
     * count and view methods index it by group position.
     */
    private List<List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> childList = new ArrayList<List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>>();
    private ExpandableListView expandableListView;
    private ChildItemClickListener mChildClick;
    /**
     * Text to mark in member names; the empty default is passed to Utils.highlight as is.
     */
    private String highlightText = "";

    public ChatRoomUserListAdapter(Activity mContext, ExpandableListView expandable, List<String> groupList, List<List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>> child) {
        this.context = mContext;
        this.expandableListView = expandable;
        this.groupList = groupList;
        childList = child;
    }

    /**
     * 组的个数
     */
    @Override
    public int getGroupCount() {
        // Returns 0 for a null or empty title list, otherwise its size.
        return groupList != null && groupList.size() > 0 ? groupList.size() : 0;
    }

    /**
     * 组所属的孩子数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when childList is null or empty, or when the group's own list is null or
        // empty; otherwise it returns that list's size.
        return childList != null && childList.size() > 0 && childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0 ? childList.get(groupPosition).size() : 0;
    }

    /**
     * 返回组所对应的对象
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when the title list is null or the title is null, otherwise the title
        // string.
        return groupList != null && groupList.get(groupPosition) != null ? groupList.get(groupPosition) : null;
    }

    /**
     * 返回孩子的对象
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null in the same cases where getChildrenCount gives 0, otherwise the member at
        // that position.
        return childList != null && childList.size() > 0 && childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0 ? (childList.get(groupPosition).get(childPosition) != null ? childList.get(groupPosition).get(childPosition) : null) : null;
    }

    /**
     * 组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which is why hasStableIds returns false.
        return groupPosition;
    }

    /**
     * 返回孩子Id
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 组和孩子的id是否稳定
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 绘制组
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupHolder groupHolder;
        if (convertView == null) {
            groupHolder = new GroupHolder();
            // The layout is inflated without a parent, and the holder is stored as a tag so
            // recycled rows skip findViewById.
            convertView = LayoutInflater.from(context).inflate(R.layout.im_chatusergroup_item, null);
            groupHolder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
            groupHolder.groupRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.groupRoot_rlay);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.groupName_tv.setText(groupList.get(groupPosition));

        // Expanding here on every draw means a group the user collapses opens again the next time
        // its row is redrawn.
        expandableListView.expandGroup(groupPosition);

        return convertView;
    }

    /**
     * 绘制孩子
     */
    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder childHolder;
        if (convertView == null) {
            childHolder = new ChildHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chatroom_member, null);
            childHolder.buddy_avatar = (ImageCircleView) convertView.findViewById(R.id.buddy_avatar);
            childHolder.buddy_name = (TextView) convertView.findViewById(R.id.buddy_name);
            childHolder.buddy_mine = (TextView) convertView.findViewById(R.id.buddy_mine);
            childHolder.buddy_role = (ImageView) convertView.findViewById(R.id.buddy_role);

            childHolder.childRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.childRoot_rlay);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        String name = childList.get(groupPosition).get(childPosition).getXm();

        String lvl = childList.get(groupPosition).get(childPosition).getRole();
        // The name is passed with highlightText and the colour #0195ff to Utils.highlight, and the
        // returned SpannableString is shown directly.
        SpannableString spannableString = Utils.highlight(name, highlightText, "#0195ff", 0, 0);
        childHolder.buddy_name.setText(spannableString);


        // TextUtils.equals tolerates a null isOwner and shows the marker only when it equals "我";
        // otherwise the marker is hidden so recycled rows do not keep it.
        if (TextUtils.equals("我", childList.get(groupPosition).get(childPosition).getIsOwner())) {

            childHolder.buddy_mine.setVisibility(View.VISIBLE);
        } else {

            childHolder.buddy_mine.setVisibility(View.GONE);
        }

        // Role "1" shows the group_owner_icon badge and "2" the administrators_icon badge; any
        // other role hides it.
        if (lvl.equals("1")) {
            childHolder.buddy_role.setVisibility(View.VISIBLE);
            childHolder.buddy_role.setImageResource(R.mipmap.group_owner_icon);
        } else if (lvl.equals("2")) {
            childHolder.buddy_role.setVisibility(View.VISIBLE);
            childHolder.buddy_role.setImageResource(R.mipmap.administrators_icon);
        } else {
            childHolder.buddy_role.setVisibility(View.GONE);
        }

        // The whole row handles the tap and reports the group and child positions captured at draw
        // time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mChildClick != null) {
                    mChildClick.onChildClick(groupPosition, childPosition);
                }
            }
        });
        // The avatar path is converted by NonTextUtils.requestFileUri and loaded into the circular
        // view by Universal Image Loader.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(childList.get(groupPosition).get(childPosition).getTx()), childHolder.buddy_avatar);
        return convertView;
    }

    /**
     * 子节点是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves taps to the row listener set in getChildView rather than the
        // list's own child click callback.
        return false;
    }

    /**
     * This does not notify the list, so the caller must trigger a redraw for the new highlight to
     * show.
     */
    public void setHighlightText(String highLight) {
        this.highlightText = highLight;
    }

    public interface ChildItemClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    public void setOnChildClick(ChildItemClickListener mChildClick) {
        this.mChildClick = mChildClick;
    }

    /**
     * Caches the views of a member row between recycles.
     */
    class ChildHolder {
        ImageCircleView buddy_avatar;
        TextView buddy_name;
        TextView buddy_mine;
        ImageView buddy_role;
        RelativeLayout childRoot_rlay;
    }

    /**
     * Caches the views of a section title row.
     */
    class GroupHolder {
        TextView groupName_tv;
        RelativeLayout groupRoot_rlay;
    }

}
