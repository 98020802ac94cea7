/*
 * Binds news items in one of two layouts: items with exactly one image URL use the one-image
 * layout, and all others use the three-slot layout. Binding shows one image slot per URL, up to
 * three, and loads each image with Glide. It also sets a highlighted title and a
 * publisher-and-time line, and routes row clicks to an optional OnItemChildClickListener. The
 * highlight text is kept in the adapter and applied at bind time.
 */
package cn.edu.zalvedor.axx.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.util.Utils;
import cn.edu.zalvedor.axx.model.HomeQueryResponseBean;
import cn.edu.zalvedor.axx.util.ListUtils;
import cn.edu.zalvedor.axx.view.RoundLayout;

import com.bumptech.glide.Glide;

import java.util.List;

public class NewsItemAdapter extends RecyclerView.Adapter<NewsItemAdapter.ViewHolder> {
    // exactly one image
    private static final int ONE_LAYOUT = 0x2001;
    // any other number of images
    private static final int THREE_LAYOUT = 0x2003;
    /**
     * Context passed to the constructor; every Glide load uses it rather than the row's own
     * context.
     */
    private Context mContext;
    private OnItemChildClickListener onItemChildClickListener;

    public void setOnItemChildClickListener(OnItemChildClickListener onItemChildClickListener) {
        this.onItemChildClickListener = onItemChildClickListener;
    }

    private String highlightText;
    private List<HomeQueryResponseBean.NewsVoBean> mData;

    public NewsItemAdapter(Context context, @Nullable List<HomeQueryResponseBean.NewsVoBean> data) {
        mContext = context;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = null;
        // Any view type other than ONE_LAYOUT, so every item without exactly one image, gets the
        // three-slot layout.
        if (viewType == ONE_LAYOUT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_news_one, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_layout_news_three, parent, false);
        }

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding touches all three image slots in either layout, so both item layouts need views
        // with every id the holder looks up.
        HomeQueryResponseBean.NewsVoBean item = mData.get(position);
        List<String> imgUrls = item.getUrlList();
        // An empty URL list hides the image row and all three slots.
        if (ListUtils.isEmpty(imgUrls)) {
            holder.home_item_ll.setVisibility(View.GONE);
            holder.rl_item1.setVisibility(View.GONE);
            holder.rl_item2.setVisibility(View.GONE);
            holder.rl_item3.setVisibility(View.GONE);
        } else if (imgUrls.size() == 1) {
            holder.home_item_ll.setVisibility(View.VISIBLE);
            holder.rl_item1.setVisibility(View.VISIBLE);
            holder.rl_item2.setVisibility(View.GONE);
            holder.rl_item3.setVisibility(View.GONE);
            Glide.with(mContext).load(imgUrls.get(0)).into(holder.iv_item_iv1);

        } else if (imgUrls.size() == 2) {
            holder.home_item_ll.setVisibility(View.VISIBLE);
            holder.rl_item1.setVisibility(View.VISIBLE);
            holder.rl_item2.setVisibility(View.VISIBLE);
            holder.rl_item3.setVisibility(View.GONE);
            Glide.with(mContext).load(imgUrls.get(0)).into(holder.iv_item_iv1);
            Glide.with(mContext).load(imgUrls.get(1)).into(holder.iv_item_iv2);
        } else if (imgUrls.size() >= 3) {
            holder.home_item_ll.setVisibility(View.VISIBLE);
            holder.rl_item1.setVisibility(View.VISIBLE);
            holder.rl_item2.setVisibility(View.VISIBLE);
            holder.rl_item3.setVisibility(View.VISIBLE);
            Glide.with(mContext).load(imgUrls.get(0)).into(holder.iv_item_iv1);
            Glide.with(mContext).load(imgUrls.get(1)).into(holder.iv_item_iv2);
            Glide.with(mContext).load(imgUrls.get(2)).into(holder.iv_item_iv3);
        } else {
            holder.home_item_ll.setVisibility(View.GONE);
            holder.rl_item1.setVisibility(View.GONE);
            holder.rl_item2.setVisibility(View.GONE);
            holder.rl_item3.setVisibility(View.GONE);
        }
        // Passes the title, the current highlightText and the color string "#0195ff" to
        // Utils.highlight and shows the SpannableString it returns.
        SpannableString spannableString = Utils.highlight(item.getBt(), highlightText, "#0195ff", 0, 0);
        holder.tv_item_title.setText(spannableString);
        // Publisher and time are joined by three spaces, and string concatenation prints "null"
        // for a missing value.
        holder.tv_item_time.setText(item.getPublishPerson() + "   " + item.getPublishTime());
        // The handler looks up the position when the click happens, so it follows later moves;
        // while a row is being removed, RecyclerView can report NO_POSITION (-1).
        holder.item_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicks are dropped until setOnItemChildClickListener is called.
                if (onItemChildClickListener != null)
                    onItemChildClickListener.onItemClick(item, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        HomeQueryResponseBean.NewsVoBean item = mData.get(position);
        List<String> strings = item.getUrlList();
        // Only a size of exactly 1 selects ONE_LAYOUT, so 0, 2 or 7 URLs all map to THREE_LAYOUT.
        if (ListUtils.getSize(strings) == 1) {
            return ONE_LAYOUT;
        } else {
            return THREE_LAYOUT;
        }
    }


    @Override
    public int getItemCount() {
        return ListUtils.getSize(mData);
    }

    /**
     * Stored for later binds only, so rows already shown keep their previous highlight until they
     * are bound again.
     */
    public void setHighlightText(String highlightText) {
        this.highlightText = highlightText;
    }

    /**
     * Holds every view either news layout may contain, looked up once when the holder is created;
     * item_view is the whole row and receives the click listener.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_item_title;
        public LinearLayout home_item_ll;
        public RoundLayout rl_item1;
        public ImageView iv_item_iv1;
        public RoundLayout rl_item2;
        public ImageView iv_item_iv2;
        public RoundLayout rl_item3;
        public ImageView iv_item_iv3;
        public TextView tv_item_time;
        public View item_view;

        public ViewHolder(View view) {
            super(view);
            item_view = view;
            tv_item_title = (TextView) view.findViewById(R.id.tv_item_title);
            home_item_ll = (LinearLayout) view.findViewById(R.id.home_item_ll);
            rl_item1 = (RoundLayout) view.findViewById(R.id.rl_item1);
            rl_item2 = (RoundLayout) view.findViewById(R.id.rl_item2);
            rl_item3 = (RoundLayout) view.findViewById(R.id.rl_item3);
            iv_item_iv1 = (ImageView) view.findViewById(R.id.iv_item_iv1);
            iv_item_iv2 = (ImageView) view.findViewById(R.id.iv_item_iv2);
            iv_item_iv3 = (ImageView) view.findViewById(R.id.iv_item_iv3);
            tv_item_time = (TextView) view.findViewById(R.id.tv_item_time);

        }
    }

    /**
     * Receives the clicked news item and its adapter position as read at click time.
     */
    public interface OnItemChildClickListener {
        void onItemClick(HomeQueryResponseBean.NewsVoBean newsVoBean, int position);
    }
}
