/*
 * Shows contact groups in an expandable list. Each UserGroupEntity supplies a group row with its
 * name, an expand arrow and a member count. Its mailListGroupShowVoList supplies the child rows,
 * each with a name, an optional code, the xb text and an avatar. The ExpandableListView controls
 * expansion, and the group row only reflects isExpanded. Taps on a child's root layout are
 * reported through ChildItemClickListener with the group and child positions.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactGroupAdapter extends BaseExpandableListAdapter {
    private final String TAG = ContactGroupAdapter.class.getSimpleName();

    private Activity context;
    /**
     * Groups of contacts; each entry's mailListGroupShowVoList holds its members.
     */
    private List<UserGroupEntity> mUserGroupEntitys;
    private ChildItemClickListener mChildClick;

    public ContactGroupAdapter(Activity mContext, List<UserGroupEntity> mUserGroups) {
        this.context = mContext;
        this.mUserGroupEntitys = mUserGroups;
    }

    /**
     * 组的个数
     */
    @Override
    public int getGroupCount() {
        // Returns 0 for a null or empty list, otherwise the number of groups.
        return mUserGroupEntitys != null && mUserGroupEntitys.size() > 0 ? mUserGroupEntitys.size() : 0;
    }

    /**
     * 组所属的孩子数量
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        // Returns 0 when there are no groups, or when this group's member list is null or empty;
        // otherwise it returns that list's size.
        return mUserGroupEntitys != null && mUserGroupEntitys.size() > 0 && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList != null && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() > 0 ? mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() : 0;
    }

    /**
     * 返回组所对应的对象
     */
    @Override
    public Object getGroup(int groupPosition) {
        // Returns null when there are no groups, otherwise the UserGroupEntity itself.
        return mUserGroupEntitys != null && mUserGroupEntitys.size() > 0 ? mUserGroupEntitys.get(groupPosition) : null;
    }

    /**
     * 返回孩子的对象
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null in the same cases where getChildrenCount gives 0, otherwise the member's
        // UserDetailEntity.
        return mUserGroupEntitys != null && mUserGroupEntitys.size() > 0 && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList != null && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() > 0 ? mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.get(childPosition) : null;
    }

    /**
     * 组的id
     */
    @Override
    public long getGroupId(int groupPosition) {
        // Positions serve as ids, which matches hasStableIds returning false.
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
            // The layout is inflated without a parent, and the holder is kept as a tag so reused
            // rows skip the lookups.
            convertView = LayoutInflater.from(context).inflate(R.layout.im_group_item, null);
            groupHolder.groupExpand_iv = (ImageView) convertView.findViewById(R.id.groupExpand_iv);
            groupHolder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
            groupHolder.groupFriendNum_tv = (TextView) convertView.findViewById(R.id.groupFriendNum_tv);
            groupHolder.groupRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.groupRoot_rlay);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }

        groupHolder.groupName_tv.setText(mUserGroupEntitys.get(groupPosition).name);

        // The selected state and the icon both follow isExpanded: im_group_folder_icon when open
        // and im_group_unfolder_icon when closed.
        groupHolder.groupExpand_iv.setSelected(isExpanded);

        if (isExpanded) {
            groupHolder.groupExpand_iv.setImageResource(R.drawable.im_group_folder_icon);
        } else {
            groupHolder.groupExpand_iv.setImageResource(R.drawable.im_group_unfolder_icon);
        }

        // The count is made visible on every bind, so a recycled row always shows it.
        groupHolder.groupFriendNum_tv.setVisibility(View.VISIBLE);

        String peopleNum = mUserGroupEntitys.get(groupPosition).peopleNum;

        // The count shown is the size of the member list, so 5 members shows "5"; a missing list
        // shows "0".
        if (mUserGroupEntitys.get(groupPosition) != null && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList != null) {
            groupHolder.groupFriendNum_tv.setText(mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() + "");
        } else {
            groupHolder.groupFriendNum_tv.setText("0");
        }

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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_buddy, null);
            childHolder.buddy_avatar = (ImageCircleView) convertView.findViewById(R.id.buddy_avatar);
            childHolder.buddy_name = (TextView) convertView.findViewById(R.id.buddy_name);
            childHolder.buddy_str = (TextView) convertView.findViewById(R.id.buddy_str);
            childHolder.childRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.childRoot_rlay);
            convertView.setTag(childHolder);
        } else {
            childHolder = (ChildHolder) convertView.getTag();
        }

        // Reads the member directly; this path is reached only for positions that getChildrenCount
        // allowed.
        UserDetailEntity mUserDetailEntity = mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.get(childPosition);
        // A non-empty userCode is appended after two spaces in parentheses, so xm "Wei" with
        // userCode "007" shows "Wei  (007)"; an empty or null code shows xm alone.
        String name = TextUtils.isEmpty(mUserDetailEntity.userCode) ? mUserDetailEntity.xm : mUserDetailEntity.xm + "  (" + mUserDetailEntity.userCode + ")";
        childHolder.buddy_name.setText(name);
        childHolder.buddy_str.setText(mUserDetailEntity.xb);
        // The avatar path goes through NonTextUtils.requestFileUri and is loaded into the circular
        // view by Universal Image Loader.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(mUserDetailEntity.tx), childHolder.buddy_avatar);


        // Only childRoot_rlay receives the tap, and the listener reports the positions captured
        // when the row was drawn.
        childHolder.childRoot_rlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mChildClick != null) {
                    mChildClick.onChildClick(groupPosition, childPosition);
                }
            }
        });
        return convertView;
    }

    /**
     * 子节点是否可选中
     */
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false leaves taps to the layout listener set in getChildView.
        return false;
    }

    public interface ChildItemClickListener {
        void onChildClick(int groupPosition, int childPosition);
    }

    /**
     * Replaces any earlier listener; null stops taps from being reported.
     */
    public void setOnChildClick(ChildItemClickListener mChildClick) {
        this.mChildClick = mChildClick;
    }

    class ChildHolder {
        ImageCircleView buddy_avatar;
        TextView buddy_name;
        TextView buddy_str;
        RelativeLayout childRoot_rlay;
    }

    class GroupHolder {
        TextView groupName_tv;
        TextView groupFriendNum_tv;
        ImageView groupExpand_iv;
        RelativeLayout groupRoot_rlay;
    }

}
