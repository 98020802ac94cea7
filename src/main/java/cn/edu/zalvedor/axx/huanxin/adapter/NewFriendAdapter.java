/*
 * Fills a ListView of friend requests from a list of NewFriendEntity objects, inflating
 * item_newfriend rows and reusing them through a ViewHolder stored as each row's tag. A row shows
 * the avatar, the name with an optional user code, the dwName text and the remark. It also shows
 * either an accept button or an added label, chosen by the entity's friendState. Taps on the
 * accept button go, with the row position, to the OnAddListener set through setOnAddListener.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.db.InviteMessgeDao;
import cn.edu.zalvedor.axx.huanxin.domain.NewFriendEntity;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class NewFriendAdapter extends BaseAdapter {

    private Context context;
    private InviteMessgeDao messgeDao;
    /**
     * Kept by reference; getCount reads its size directly, so the list must not be null.
     */
    List<NewFriendEntity> mData;

    private OnAddListener mOnAddListener;

    public interface OnAddListener {

        void onAddClick(int position);
    }

    public NewFriendAdapter(Context context, List<NewFriendEntity> data) {
        this.context = context;
        messgeDao = new InviteMessgeDao(context);
        mData = data;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports the same id, 0.
        return 0;
    }

    @NonNull
    @Override
    public View getView(final int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up only when no recycled view is given;
        // otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_newfriend, null);
            holder.avatarView = convertView.findViewById(R.id.newfriend_avatar);
            holder.nameView = convertView.findViewById(R.id.newfriend_name);
            holder.formName = convertView.findViewById(R.id.newfriend_form);
            holder.msgView = convertView.findViewById(R.id.newfriend_msg);
            holder.addedTxt = convertView.findViewById(R.id.newfriend_added);
            holder.acceptBtn = convertView.findViewById(R.id.newfriend_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NewFriendEntity item = mData.get(position);
        holder.nameView.setText(item.name);
        String nickName;
        // An empty userCode shows the name alone; otherwise two spaces and the code in parentheses
        // are appended, so "A" and "42" give "A  (42)". This replaces the text set just above.
        if(TextUtils.isEmpty(item.userCode)) {
            nickName = item.name;
        } else {
            nickName = item.name + "  (" + item.userCode + ")";
        }
        holder.nameView.setText(nickName);
        holder.formName.setText(item.dwName);
        holder.msgView.setText(item.remark);
        // State 0 shows the accept button and hides the added label; state 2 does the reverse.
        if (item.friendState == 0) {
            holder.acceptBtn.setVisibility(View.VISIBLE);
            holder.addedTxt.setVisibility(View.GONE);
            // The click listener is reset on each bind with this row's position, so a recycled
            // button reports the row it now shows. The tap does nothing until a listener is set.
            holder.acceptBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (null != mOnAddListener) {
                        mOnAddListener.onAddClick(position);
                    }
                }
            });
        } else if (item.friendState == 2) {
            holder.acceptBtn.setVisibility(View.GONE);
            holder.addedTxt.setVisibility(View.VISIBLE);
        }
        // NonTextUtils.requestFileUri converts the tx value, and ImageLoader loads it with its
        // default options.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(item.tx), holder.avatarView);
        return convertView;
    }

    public void setOnAddListener(OnAddListener listener){
        this.mOnAddListener=listener;
    }


    /**
     * Caches the six views looked up for one row, so getView skips findViewById when a row is
     * reused.
     */
    public static class ViewHolder {
        ImageView avatarView;
        TextView nameView;
        TextView formName;
        TextView msgView;
        TextView addedTxt;
        Button acceptBtn;

    }

}
