/*
 * Backs an ExpandableListView of search results in which each group is a section title from
 * groupList and each child is a SearchItem row from the list at the same index in childList. Group
 * rows expand their group every time they bind. When searchType is 2, a section shows at most
 * three results plus a "more" row whose taps go to OnMoreItemClickListener with the group index.
 * Child rows highlight highlightText in the name, show a tag for the item's type code, load an
 * avatar through ImageLoader and report taps to ChildItemClickListener.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.SearchItem;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SearchListAdapter extends BaseExpandableListAdapter {

	private final String TAG = SearchListAdapter.class.getSimpleName();
	private Activity context;
	private List<String> groupList;
	private List<List<SearchItem>> childList;
	private ExpandableListView expandableListView;
	/**
	 * Starts empty and is passed to Utils.highlight for each child name; setHighlightText only
	 * affects rows bound after the call.
	 */
	private String highlightText = "";
	private ChildItemClickListener mChildClick;
    private OnMoreItemClickListener mMoreItemClick;

	/**
	 * Only the value 2 changes behaviour here: it caps each group at three children and shows the
	 * more row. Any other value lists every child.
	 */
	private int searchType=0;

	/**
	 * groupList and child must line up index by index, because every lookup in child uses the same
	 * groupPosition; both are kept by reference, so later changes to them show on the next rebind.
	 */
	public SearchListAdapter(Activity ctx, ExpandableListView expandableListView, List<String> groupList,
			List<List<SearchItem>> child,int searchType) {
		context = ctx;
		this.expandableListView = expandableListView;
		this.groupList = groupList;
		this.childList = child;

		this.searchType =  searchType;

	}

	/**
	 * Cached view lookups stored as the row's tag, so recycled group rows skip findViewById.
	 */
	class GroupHolder {
		TextView groupName_tv;
		RelativeLayout groupRoot_rlay;
		LinearLayout groupMore_lay;
		View groupDevider;
	}

	class ChildHolder {
		ImageCircleView buddy_avatar;
		RelativeLayout childRoot_rlay;
		TextView buddy_name;
		TextView buddy_str;
		TextView buddy_category;
	}

	@Override
	public int getGroupCount() {
		// A null or empty groupList gives 0 groups.
		return groupList != null && groupList.size() > 0 ? groupList.size() : 0;
	}

	@Override
	public int getChildrenCount(final int groupPosition) {
		// Gives 0 when childList is null or empty or this group's list is null or empty, otherwise
		// the list size, capped at 3 when searchType is 2. Example: with 7 results, searchType 2
		// gives 3 and searchType 0 gives 7. groupPosition must be within childList.
		return (childList != null && childList.size() > 0
				&& childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) ? ((searchType==2 && childList.get(groupPosition).size()>3)?3:childList.get(groupPosition).size()) : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return (groupList != null && groupList.get(groupPosition) != null) ? groupList.get(groupPosition) : null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Gives null for a null or empty outer or group list; otherwise childPosition must be
		// within the group's list.
		return (childList != null && childList.size() > 0
				&& childList.get(groupPosition) != null && childList.get(groupPosition).size() > 0) ? (childList
				.get(groupPosition).get(childPosition) != null ? childList.get(groupPosition).get(childPosition) : null)
				: null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Positions double as ids, which is why hasStableIds reports false: ids shift whenever the
		// lists change.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.im_searchgroup_item, null);
			holder.groupDevider=convertView.findViewById(R.id.devider);
			holder.groupName_tv = (TextView) convertView.findViewById(R.id.groupName_tv);
			holder.groupRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.groupRoot_rlay);
			holder.groupMore_lay = (LinearLayout) convertView.findViewById(R.id.groupMore_lay);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder) convertView.getTag();
		}
		// The divider is hidden on the first group so no line appears above the first section; it
		// is reset on every bind because the row may be recycled.
		if(groupPosition==0){
			holder.groupDevider.setVisibility(View.GONE);
		}else{
			holder.groupDevider.setVisibility(View.VISIBLE);
		}
		holder.groupName_tv.setText(groupList.get(groupPosition));
		// Uses the same test as the cap in getChildrenCount, so the more row appears exactly when
		// results were cut off. Example: 5 results with searchType 2 shows 3 rows and the more
		// row. Here childList and this group's entry must be non-null.
		if(searchType==2 && childList.get(groupPosition).size()>3){
			holder.groupMore_lay.setVisibility(View.VISIBLE);
		}else{
			holder.groupMore_lay.setVisibility(View.GONE);
		}
		// The listener is replaced on each bind, so a recycled row reports its current
		// groupPosition.
		holder.groupMore_lay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mMoreItemClick != null) {
                    mMoreItemClick.onMoreItemClick(groupPosition);
				}
			}
		});
		// Expanding while binding keeps every section open; this adapter never collapses a group.
		expandableListView.expandGroup(groupPosition);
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
			holder.buddy_str = (TextView)convertView.findViewById(R.id.buddy_str);
			holder.buddy_category = (TextView) convertView.findViewById(R.id.buddy_category);
			holder.childRoot_rlay = (RelativeLayout) convertView.findViewById(R.id.childRoot_rlay);
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder) convertView.getTag();
		}

		String name = childList.get(groupPosition).get(childPosition).name;
		SpannableString spString = Utils.highlight(name, highlightText, "#0195ff", 0, 0);
		holder.buddy_name.setText(spString);
		holder.buddy_str.setVisibility(View.GONE);
		String type = childList.get(groupPosition).get(childPosition).type;
		// The tag is hidden first and shown only for a non-empty type, so a recycled row does not
		// keep a previous row's tag.
		holder.buddy_category.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(type)) {
			holder.buddy_category.setVisibility(View.VISIBLE);
			// Codes "3", "1" and "4" get their own label and background; "2" and "5" both get the
			// course label and the same background.
			if ("3".equals(type)) {
				holder.buddy_category.setText(R.string.department_group);
				holder.buddy_category.setBackgroundResource(R.drawable.circle_tag_blue);
			} else if ("1".equals(type)) {
				holder.buddy_category.setText(R.string.class_group);
				holder.buddy_category.setBackgroundResource(R.drawable.circle_tag_purple);
			} else if ("2".equals(type)) {
				holder.buddy_category.setText(R.string.course_group);
				holder.buddy_category.setBackgroundResource(R.drawable.circle_tag_little_blue);
			} else if ("4".equals(type)) {
				holder.buddy_category.setText(R.string.build_group);
				holder.buddy_category.setBackgroundResource(R.drawable.circle_tag_cyan);
			} else if ("5".equals(type)) {
				holder.buddy_category.setText(R.string.course_group);
				holder.buddy_category.setBackgroundResource(R.drawable.circle_tag_little_blue);
			}
		}

		// Rows in the section titled "群聊" fall back to the group icon when the avatar URI is
		// empty, and other sections fall back to the default head mipmap. Both show default_head
		// while loading and cache in memory and on disk.
		if (groupList.get(groupPosition).equals("群聊")) {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.drawable.default_group_icon)
					.cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(
					NonTextUtils.requestFileUri(childList.get(groupPosition).get(childPosition).tx),
					holder.buddy_avatar, options);
		} else {
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_head).showImageForEmptyUri(R.mipmap.default_head)
					.cacheInMemory(true).cacheOnDisk(true).build();
			ImageLoader.getInstance().displayImage(
					NonTextUtils.requestFileUri(childList.get(groupPosition).get(childPosition).tx),
					holder.buddy_avatar, options);
		}

		// Rebound per bind so the captured positions match the row now shown.
		holder.childRoot_rlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mChildClick != null) {
					mChildClick.onChildClick(groupPosition, childPosition);
				}
			}
		});
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Because this returns false, the list treats child rows as not selectable, and taps are
		// handled by the childRoot_rlay listener set in getChildView.
		return false;
	}

	/**
	 * Takes effect on rows bound afterwards, so the caller must refresh the list to re-highlight
	 * visible rows.
	 */
	public void setHighlightText(String text) {
		highlightText = text;
	}

	public void setOnChildClick(ChildItemClickListener childClick) {
		mChildClick = childClick;
	}

    public void setOnMoreItemClickListener(OnMoreItemClickListener childClick) {
        mMoreItemClick = childClick;
    }

	/**
	 * Receives the positions used in getChildView, so with searchType 2 childPosition is always
	 * below 3.
	 */
	public interface ChildItemClickListener {
		void onChildClick(int groupPosition, int childPosition);
	}

    public interface OnMoreItemClickListener {
        void onMoreItemClick(int groupPosition);
    }
}
