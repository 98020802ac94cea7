/*
 * Backs a grouped RecyclerView of contact groups on top of GroupedRecyclerViewAdapter. Each
 * UserGroupEntity in the supplied list becomes one group with a header row, and the entries of its
 * mailListGroupShowVoList become child rows. Whether a group shows its children is held in each
 * entity's isExpand flag: getChildrenCount reads it, and expandGroup and collapseGroup write it
 * before asking the base adapter to refresh. The list is kept by reference, so the caller's later
 * changes to it appear after the next notify call.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;

import com.donkingliang.groupedadapter.adapter.GroupedRecyclerViewAdapter;
import com.donkingliang.groupedadapter.holder.BaseViewHolder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactGroupStickyAdapter extends GroupedRecyclerViewAdapter {

    private final String TAG = ContactGroupStickyAdapter.class.getSimpleName();
    private Activity context;

    private List<UserGroupEntity> mUserGroupEntitys;

    public ContactGroupStickyAdapter(Activity context, List<UserGroupEntity> list) {
        super(context);
        this.context = context;
        mUserGroupEntitys = list;
    }

    @Override
    public int getGroupCount() {
        // A null list and an empty list both give zero groups instead of throwing.
        return mUserGroupEntitys != null && mUserGroupEntitys.size() > 0 ? mUserGroupEntitys.size() : 0;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A collapsed group reports no children, and that is how collapsing hides its rows. An
        // expanded group with a null or empty member list also reports zero. For example, an
        // expanded group with 5 members gives 5, and the same group collapsed gives 0.
        if (isExpand(groupPosition)) {
            return mUserGroupEntitys != null && mUserGroupEntitys.size() > 0
                    && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList != null
                    && mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() > 0 ?
                    mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.size() : 0;
        } else {
            return 0;
        }
    }

    @Override
    public boolean hasHeader(int groupPosition) {
        // Every group gets a header row, which carries its name, member count and expand icon.
        return true;
    }

    @Override
    public boolean hasFooter(int groupPosition) {
        return false;
    }

    @Override
    public int getHeaderLayout(int viewType) {
        return R.layout.im_group_item;
    }

    @Override
    public int getFooterLayout(int viewType) {
        return R.layout.layout_contact_xh_item;
    }

    @Override
    public int getChildLayout(int viewType) {
        return R.layout.item_buddy;
    }

    @Override
    public void onBindHeaderViewHolder(BaseViewHolder holder, int groupPosition) {
        UserGroupEntity entity = mUserGroupEntitys.get(groupPosition);
        ImageView groupExpand_iv= holder.get(R.id.groupExpand_iv);
        TextView groupFriendNum_tv = holder.get(R.id.groupFriendNum_tv);
        holder.setText(R.id.groupName_tv, entity.name);
        // setSelected mirrors the expand state on the icon view. When the group is collapsed, the
        // first group shows the icon_xh mipmap instead of the unfold icon the other groups use.
        boolean isExpanded = entity.isExpand;
        groupExpand_iv.setSelected(isExpanded);
        if(isExpanded){
            groupExpand_iv.setImageResource(R.drawable.im_group_folder_icon);
        }else{
            if(groupPosition != 0){
                groupExpand_iv.setImageResource(R.drawable.im_group_unfolder_icon);
            }else{
                groupExpand_iv.setImageResource(R.mipmap.icon_xh);
            }
        }

        // The count shown is the size of the member list whether or not the group is expanded,
        // with "0" for a null or empty list.
        groupFriendNum_tv.setVisibility(View.VISIBLE);
        String peopleNum = mUserGroupEntitys.get(groupPosition).peopleNum;
        if (entity.mailListGroupShowVoList != null && entity.mailListGroupShowVoList.size() > 0) {
            groupFriendNum_tv.setText(entity.mailListGroupShowVoList.size()+"");
        } else {
            groupFriendNum_tv.setText("0");
        }
    }

    @Override
    public void onBindFooterViewHolder(BaseViewHolder holder, int groupPosition) {
        holder.setText(R.id.friendNum_tv, ImDataCache.mOrganizationNumber + "" );
    }

    @Override
    public void onBindChildViewHolder(BaseViewHolder holder, int groupPosition, int childPosition) {
        // Relies on getChildrenCount having reported more than childPosition children, which
        // happens only for a non-null member list.
        UserDetailEntity userDetailEntity= mUserGroupEntitys.get(groupPosition).mailListGroupShowVoList.get(childPosition);

        // The name is xm alone when userCode is empty; otherwise xm is followed by two spaces and
        // userCode in parentheses, so "A" and "42" give "A  (42)".
        holder.setText(R.id.buddy_name, TextUtils.isEmpty(userDetailEntity.userCode) ? userDetailEntity.xm : userDetailEntity.xm+"  ("+ userDetailEntity.userCode+")");
        holder.setText(R.id.buddy_str, userDetailEntity.xb);
        ImageView buddy_avatar = holder.get(R.id.buddy_avatar);

        // NonTextUtils.requestFileUri turns the tx field into a loadable URI before ImageLoader
        // fetches the image into the avatar view.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(userDetailEntity.tx), buddy_avatar);

    }

    /**
     * Reads the flag straight from the entity, so groupPosition must be a valid index into a
     * non-null list.
     */
    public boolean isExpand(int groupPosition) {
        UserGroupEntity groupEntity = mUserGroupEntitys.get(groupPosition);
        return groupEntity.isExpand;
    }

    /**
     * Expands without animation, which refreshes the whole list.
     */
    public void expandGroup(int groupPosition) {
        expandGroup(groupPosition, false);
    }

    /**
     * The flag is set first so that getChildrenCount already reports the expanded count when the
     * refresh runs. With animate set, only this group's header is refreshed and its children are
     * inserted, letting RecyclerView animate them; otherwise the whole adapter is refreshed.
     */
    public void expandGroup(int groupPosition, boolean animate) {
        mUserGroupEntitys.get(groupPosition).isExpand = true;
        if (animate) {
            notifyGroupChanged(groupPosition);
            notifyChildrenInserted(groupPosition);
        } else {
            notifyDataChanged();
        }
    }

    /**
     * Collapses without animation, which refreshes the whole list.
     */
    public void collapseGroup(int groupPosition) {
        collapseGroup(groupPosition, false);
    }

    /**
     * Mirrors expandGroup: it clears the flag, then either refreshes the header and removes the
     * child rows, or refreshes everything.
     */
    public void collapseGroup(int groupPosition, boolean animate) {
        mUserGroupEntitys.get(groupPosition).isExpand = false;
        if (animate) {
            notifyGroupChanged(groupPosition);
            notifyChildrenRemoved(groupPosition);
        } else {
            notifyDataChanged();
        }
    }
}
