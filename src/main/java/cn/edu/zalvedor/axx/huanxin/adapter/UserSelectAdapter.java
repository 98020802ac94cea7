/*
 * Backs a CustomExpandListview of users grouped into UserGroupEntity sections, with childList
 * holding each group's UserDetailEntity rows at the same index, and lets the user tick users with
 * a checkbox. Ticked users live in mCheckMembers keyed by userCode. That map sets every checkbox
 * on bind, changes on each tap before ChildItemCheckListener fires, and is handed out live by
 * getCheckMembers. Expansion follows each group's isExpand flag: getGroupView applies it to the
 * list, configureHeader draws the pinned header from the same data, and headerViewClick flips the
 * flag.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.huanxin.widget.CustomExpandListview;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.LinkedHashMap;
import java.util.List;

public class UserSelectAdapter extends BaseExpandableListAdapter implements CustomExpandListview.HeaderAdapter{

	private final String TAG = UserSelectAdapter.class.getSimpleName();
	private Context context;
	private List<UserGroupEntity> groupList;
	private List<List<UserDetailEntity>> childList;
	/**
	 * Insertion-ordered, so iteration follows the order users were ticked. There is one entry per
	 * userCode, so two rows with the same code share one tick, and users whose userCode is null
	 * all share the single null key.
	 */
	private LinkedHashMap<String, UserDetailEntity> mCheckMembers;
	private CustomExpandListview expandableListView;
	private String highlightText = "";
	private ChildItemClickListener mChildClick;
	private ChildItemCheckListener mChildCheck;

	/**
	 * Starts with nothing ticked; both lists are kept by reference and must line up by index.
	 */
	public UserSelectAdapter(Context ctx, CustomExpandListview expandableListView, List<UserGroupEntity> groupList,
			List<List<UserDetailEntity>> child) {
		context = ctx;
		this.expandableListView = expandableListView;
		this.groupList = groupList;
		this.childList = child;
		mCheckMembers = new LinkedHashMap<String, UserDetailEntity>();
	}

	class GroupHolder {
		ImageView groupExpand_iv;
		TextView groupName_tv;
		TextView groupFriendNum_tv;
		RelativeLayout groupRoot_rlay;
	}

	class ChildHolder {
		ImageCircleView buddy_avatar;
		CheckBox buddy_check;
		RelativeLayout childRoot_rlay;
		TextView buddy_name;
		TextView buddy_str;

	}

	@Override
	public int getGroupCount() {
		return groupList != null && groupList.size() > 0 ? groupList.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Unlike the search adapter there is no cap: a null or empty list gives 0, otherwise the
		// full size.
		return (childList != null && childList.size() > 0 && childList.get(groupPosition) != null
				&& childList.get(groupPosition).size() > 0) ? childList.get(groupPosition).size() : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (groupList != null && groupList.get(groupPosition) != null) ? groupList.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return (childList != null && childList.size() > 0 && childList.get(groupPosition) != null
				&& childList.get(groupPosition).size() > 0)
						? (childList.get(groupPosition).get(childPosition) != null
								? childList.get(groupPosition).get(childPosition) : null)
						: null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean flag, View convertView, ViewGroup parent) {
		GroupHolder holder = null;
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.im_group_item, null);
			holder.groupExpand_iv = (ImageView) convertView.findViewById(R.id.groupExpand_iv);
			holder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
			holder.groupFriendNum_tv = (TextView) convertView.findViewById(R.id.groupFriendNum_tv);
			holder.groupRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.groupRoot_rlay);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		holder.groupName_tv.setText(groupList.get(groupPosition).name);
		// The list's own expanded flag sets the selected state, but the image set below comes from
		// isExpand.
		holder.groupExpand_iv.setSelected(flag);
		// Each bind re-applies isExpand to the list, so expansion survives recycling and data
		// changes; to change it, set isExpand and call notifyDataSetChanged, as headerViewClick
		// does.
		if (groupList.get(groupPosition).isExpand) {
			holder.groupExpand_iv.setImageResource(R.drawable.im_group_folder_icon);
			expandableListView.expandGroup(groupPosition);
		} else {
			holder.groupExpand_iv.setImageResource(R.drawable.im_group_unfolder_icon);
			expandableListView.collapseGroup(groupPosition);
		}
		holder.groupFriendNum_tv.setVisibility(View.VISIBLE);
		// Shows the full child count, or "0" when the group's list is null or empty.
		if (childList != null && childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) {
			holder.groupFriendNum_tv.setText(childList.get(groupPosition).size() + "");
		} else {
			holder.groupFriendNum_tv.setText("0");
		}
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ChildHolder holder = null;
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buddy, null);
			holder.buddy_avatar = (ImageCircleView) convertView.findViewById(R.id.buddy_avatar);
			holder.buddy_name = (TextView) convertView.findViewById(R.id.buddy_name);
			holder.buddy_str = (TextView) convertView.findViewById(R.id.buddy_str);
			holder.buddy_check = (CheckBox) convertView.findViewById(R.id.buddy_check);
			holder.childRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.childRoot_rlay);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}
		// The entity must be non-null; its fields are read without checks.
		final UserDetailEntity entity = childList.get(groupPosition).get(childPosition);
		// Shows xm alone when userCode is empty, otherwise xm, two spaces and the code in
		// parentheses; for example xm "A" and code "7" give "A  (7)". Highlighting runs over this
		// combined text, so a search term can match the code.
		String nameContent = TextUtils.isEmpty(entity.userCode) ? entity.xm
				: (entity.xm + "  (" + entity.userCode + ")");
		SpannableString spString = Utils.highlight(nameContent, highlightText, "#0195ff", 0, 0);
		holder.buddy_name.setText(spString);
		holder.buddy_str.setText(entity.xb);

		// No options are passed, so ImageLoader's default placeholders and caching apply.
		ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(entity.tx), holder.buddy_avatar);

		initCheckBox(holder, entity);
		return convertView;
	}

	/**
	 * setChecked does not fire an OnClickListener, so restoring the state on a recycled row never
	 * changes mCheckMembers; only a user tap does.
	 */
	private void initCheckBox(ChildHolder holder, final UserDetailEntity entity) {
		holder.buddy_check.setVisibility(View.VISIBLE);
		holder.buddy_check.setChecked(mCheckMembers.containsKey(entity.userCode));
		holder.buddy_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The CheckBox flips its own checked state on a tap, and this keeps the map in
				// step; the listener runs after the map changes so it can read the new set.
				if (mCheckMembers.containsKey(entity.userCode)) {
					// 移除
					mCheckMembers.remove(entity.userCode);
				} else if (!mCheckMembers.containsKey(entity.userCode)) {
					// 添加
					mCheckMembers.put(entity.userCode, entity);
				}
				if (mChildCheck != null) {
					mChildCheck.onChildCheck();
				}
			}
		});
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Children report selectable, so the list's own child clicks stay enabled.
		return true;
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Gives 2 when childPosition is the group's last child, 0 when childPosition is -1 and
		// isExpand is false, otherwise 1. Example: with 4 children, childPosition 3 gives 2 and 1
		// gives 1. For a group with no children, childCount - 1 is -1, so childPosition -1 gives 2
		// before isExpand is tested.
		final int childCount = getChildrenCount(groupPosition);
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1 && !groupList.get(groupPosition).isExpand) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition, int childPosition, int alpha) {
		// A groupPosition below 0 leaves the header as it is.
		if (groupPosition > -1) {
			TextView groupName_tv = (TextView) header.findViewById(R.id.groupName_tv);
			TextView groupFriendNum_tv = (TextView) header.findViewById(R.id.groupFriendNum_tv);
			groupName_tv.setText(groupList.get(groupPosition).name);
			groupFriendNum_tv.setVisibility(View.VISIBLE);
			if (childList != null && childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) {
				Log.d("childList.get", childList.get(groupPosition).size() + "");
				groupFriendNum_tv.setText(childList.get(groupPosition).size() + "");
			} else {
				groupFriendNum_tv.setText("0");
			}

			// Only the icon follows isExpand here; the list's expansion is not touched.
			ImageView groupExpand_iv = (ImageView) header.findViewById(R.id.groupExpand_iv);
			if (groupList.get(groupPosition).isExpand) {
				groupExpand_iv.setImageResource(R.drawable.im_group_folder_icon);
			} else {
				groupExpand_iv.setImageResource(R.drawable.im_group_unfolder_icon);
			}
		}
	}

	/**
	 * Flips isExpand, updates the header icon at once and expands or collapses the group;
	 * notifyDataSetChanged then rebinds group rows so getGroupView redraws their icons from the
	 * new flag.
	 */
	@Override
	public void headerViewClick(View header, final int groupPosition) {
		ImageView groupExpand_iv = (ImageView) header.findViewById(R.id.groupExpand_iv);
		if (groupList.get(groupPosition).isExpand) {
			groupList.get(groupPosition).isExpand = false;
			groupExpand_iv.setImageResource(R.drawable.im_group_unfolder_icon);
			expandableListView.collapseGroup(groupPosition);
		} else {
			groupList.get(groupPosition).isExpand = true;
			groupExpand_iv.setImageResource(R.drawable.im_group_folder_icon);
			expandableListView.expandGroup(groupPosition);
		}
		notifyDataSetChanged();
	}

	/**
	 * Returns the live map, not a copy, so changes made by the caller show in the checkboxes on
	 * the next bind.
	 */
	public LinkedHashMap<String, UserDetailEntity> getCheckMembers() {
		return mCheckMembers;
	}

	/**
	 * Removes one user by code but neither refreshes views nor calls ChildItemCheckListener, so a
	 * visible checkbox stays ticked until its row binds again.
	 */
	public void romoveCheckMembers(String entityCode) {
		if (mCheckMembers != null && mCheckMembers.containsKey(entityCode)) {
			mCheckMembers.remove(entityCode);
		}
	}

	/**
	 * Affects rows bound after the call.
	 */
	public void setHighlightText(String text) {
		highlightText = text;
	}

	public void setOnChildClick(ChildItemClickListener childClick) {
		mChildClick = childClick;
	}

	public void setOnChildCheck(ChildItemCheckListener childCheck) {
		mChildCheck = childCheck;
	}

	public interface ChildItemClickListener {
		void onChildClick();
	}

	/**
	 * Called with no arguments after every tap on a checkbox; read getCheckMembers for the current
	 * selection.
	 */
	public interface ChildItemCheckListener {
		void onChildCheck();
	}
}
