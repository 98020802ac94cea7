/*
 * Adapts a list of banner entities for a RecyclerView that can scroll without end: the item count
 * is Integer.MAX_VALUE whenever the list is non-empty, and each position wraps onto the list by
 * modulo. Binding loads the banner image with Glide and sets a click handler. That handler passes
 * the entity's service flag and address to a ServiceItemJumpHelper that is built on the first
 * click and shared after that.
 */
package cn.edu.zalvedor.axx.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.helper.ServiceItemJumpHelper;
import cn.edu.zalvedor.axx.model.BannerEntity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class BannerRecyclerViewAdapter extends RecyclerView.Adapter<BannerRecyclerViewAdapter.ViewHolder> {

    /**
     * The caller's list is held, not copied; an empty list gives zero items.
     */
    private final List<BannerEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;
    private ServiceItemJumpHelper mServiceItemJumpHelper;
    private Context mContext;

    public BannerRecyclerViewAdapter(Context context, List<BannerEntity> items) {
        this.mContext = context;
        mValues = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_banner, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mValues.size() > 0) {
            // Wraps the position, e.g. with 3 banners position 7 binds index 1.
            holder.mItem = mValues.get(position % mValues.size());
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Built on the first click and reused by every later click across all
                        // holders.
                        if (mServiceItemJumpHelper == null) {
                            mServiceItemJumpHelper = new ServiceItemJumpHelper(mContext);
                        }
                        // Integer.valueOf throws for a non-numeric flag; that and any other
                        // exception from the jump is printed, and the click does nothing more.
                        mServiceItemJumpHelper.jumpUrl(Integer.valueOf(holder.mItem.getSfysfw()), holder.mItem.getSjdfwdz());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // The same image is shown while loading, when the url is null and when loading fails.
            RequestOptions options = new RequestOptions()
                    .placeholder(R.mipmap.banner1)
                    .fallback(R.mipmap.banner1)
                    .error(R.mipmap.banner1);

            Glide.with(holder.mView.getContext())
                    .load(holder.mItem.getUrl())
                    .apply(options)
                    .into(holder.iconV);
        }

    }

    @Override
    public int getItemCount() {
        // Returns zero for an empty list, so the modulo in onBindViewHolder never divides by zero;
        // otherwise every position maps back into the list.
        return mValues.size() > 0 ? Integer.MAX_VALUE : 0;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClick onItemClickListener) {
        this.onRecyclerViewItemClick = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView iconV;
        public BannerEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            iconV = (ImageView) mView.findViewById(R.id.iv_banner);
        }
    }
}
