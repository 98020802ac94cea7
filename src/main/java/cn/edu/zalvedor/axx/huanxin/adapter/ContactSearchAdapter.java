/*
 * Shows contact search results as one flat RecyclerView list in which each ContactSearchItem
 * decides its own row type. A row is either a head row showing the total number of matches, or a
 * contact row with avatar, name, organization text and a friend marker. Contact rows mark the
 * current keyword, set through setHighlightText, in the name and organization text. Taps on a
 * contact row reach the listener set with setOnChildClick, identified by position. The item list
 * is kept by reference, so callers that change it must notify the adapter themselves.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.ContactSearchItem;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;
import cn.edu.zalvedor.axx.util.ListUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ContactSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = ContactSearchAdapter.class.getSimpleName();
    private Activity context;

    private List<ContactSearchItem> childList;
    private ChildItemClickListener mChildClick;
    /**
     * Keyword passed to Utils.highlight on every contact bind; it starts empty.
     */
    private String highlightText = "";

    /**
     * Item type value that selects the head layout; every other value falls through to the contact
     * layout.
     */
    public static int HEAD_ITEM_TYPE = 1;


    public ContactSearchAdapter(Activity context, List<ContactSearchItem> child) {
        this.context = context;
        this.childList = child;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the item itself, so a list may mix head and contact entries in any
        // order.
        return childList.get(position).getItem_type();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEAD_ITEM_TYPE) {
            View view = LayoutInflater.from(context).inflate(R.layout.layout_contact_head, parent, false);
            return new HeadHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_layout_contact, parent, false);
            return new ChildHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatches on the holder class created in onCreateViewHolder rather than checking the
        // type again.
        if (holder instanceof HeadHolder) {
            ((HeadHolder) holder).bindView(position);
        } else if(holder instanceof ChildHolder) {
            ((ChildHolder) holder).bindView(position);
        }
    }


    @Override
    public int getItemCount() {
        return ListUtils.getSize(childList);
    }

    /**
     * Only stores the keyword. Rows already on screen keep their old highlighting until the caller
     * notifies the adapter and they are bound again.
     */
    public void setHighlightText(String keyword) {
        this.highlightText = keyword;
    }

    class HeadHolder extends RecyclerView.ViewHolder{

        TextView tv_total_count;

        public HeadHolder(View itemView) {
            super(itemView);
            tv_total_count = itemView.findViewById(R.id.tv_total_count);
        }

        public void bindView(int position) {
            // A total of zero clears the text instead of showing a zero count, so a recycled head
            // row never keeps an earlier total.
            int totalRecords = childList.get(position).getTotalRecords();
            if(totalRecords != 0) {
                // The msg_total_count string is used as a format pattern, with the total as its
                // only argument.
                String totalCount = String.format(context.getResources().getString(R.string.msg_total_count), totalRecords);
                tv_total_count.setText(totalCount);
            } else {
                tv_total_count.setText("");
            }
        }
    }

    class ChildHolder extends RecyclerView.ViewHolder {

        ImageCircleView buddy_avatar;
        TextView buddy_name;
        TextView buddy_category;
        TextView buddy_str;
        RelativeLayout childRoot_rlay;
        ImageView img_is_friend;


        public ChildHolder(View itemView) {
            super(itemView);
            buddy_avatar = itemView.findViewById(R.id.buddy_avatar);
            buddy_name = itemView.findViewById(R.id.buddy_name);
            buddy_category = itemView.findViewById(R.id.buddy_category);
            buddy_str = itemView.findViewById(R.id.buddy_str);
            childRoot_rlay = itemView.findViewById(R.id.childRoot_rlay);
            img_is_friend = itemView.findViewById(R.id.img_is_friend);
        }

        public void bindView(final int position) {

            String name = childList.get(position).getName();

            // The code is appended after a single space, so "A" and "42" give "A (42)". The
            // highlight then runs on this combined text, so the keyword can also match inside the
            // code.
            if(!TextUtils.isEmpty(childList.get(position).getUserCode())) {
                name = name + " (" + childList.get(position).getUserCode() + ")";
            }
            SpannableString highlight = Utils.highlight(name, highlightText, "#0195ff", 0, 0);
            buddy_name.setText(highlight);
            String orgnizationFlag = childList.get(position).getNewFriend();
            int sameOrgnization = childList.get(position).getIsSameOrganization();
            // The friend marker is hidden only when getNewFriend equals "1" and
            // getIsSameOrganization is not 1. For example, "1" with 0 hides it, while "1" with 1,
            // or a null flag, shows it. TextUtils.equals accepts a null flag without throwing.
            if(TextUtils.equals("1", orgnizationFlag) && sameOrgnization != 1) {
                img_is_friend.setVisibility(View.GONE);
            } else {
                img_is_friend.setVisibility(View.VISIBLE);
            }
            SpannableString zzjg = Utils.highlight(childList.get(position).getZzjg(), highlightText, "#0195ff", 0, 0);
            buddy_str.setText(zzjg);

            // A new options object is built on every contact bind.
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_head) //设置图片在下载期间显示的图片
                    .showImageForEmptyUri(R.mipmap.default_head)//设置图片Uri为空或是错误的时候显示的图片
                    .cacheInMemory(true)  //设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)  //设置下载的图片是否缓存在SD卡中
                    .build();
            ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(childList.get(position).getTx()), buddy_avatar, options);

            // A new listener is set on each bind and captures the position bound then, so the
            // callback reports the item index at bind time. The tap does nothing while no listener
            // is set.
            childRoot_rlay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mChildClick != null) {
                        mChildClick.onChildClick(position);
                    }
                }
            });
        }
    }

    /**
     * Can be called before or after the list is shown, because each tap reads the current
     * listener.
     */
    public void setOnChildClick(ChildItemClickListener childClick) {
        mChildClick = childClick;
    }

    /**
     * Receives the index, in the item list, of the tapped contact row; head rows set no listener.
     */
    public interface ChildItemClickListener {
        void onChildClick(int position);
    }

}
