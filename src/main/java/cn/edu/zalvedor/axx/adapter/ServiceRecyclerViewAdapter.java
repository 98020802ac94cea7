/*
 * Shows service entries as an icon loaded from the entry's image address and a name, and reports
 * taps to a listener that can be set after construction. Each bind stores the entry in its holder,
 * so a tap reports the entry shown at that moment together with its current adapter position.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.model.ServiceEntity;

import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.List;

/**
 * 首页服务宫格：图标和名称，点击回调该服务
 */
public class ServiceRecyclerViewAdapter extends RecyclerView.Adapter<ServiceRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept as given, so changes to this list appear once the adapter is notified.
     */
    private final List<ServiceEntity> mValues;
    private OnRecyclerViewItemClick onRecyclerViewItemClick;

    public ServiceRecyclerViewAdapter(List<ServiceEntity> items) {
        mValues = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_service_dialog_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        // The image loader must be initialized before the first bind.
        ImageLoader.getInstance().displayImage(holder.mItem.getTpUrl(), holder.iconV);
        holder.txtV.setText(holder.mItem.getMc());
        // A new click listener is set on each bind. The item-click field is read at click time, so
        // a listener set later still takes effect.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRecyclerViewItemClick != null) {
                    // getAdapterPosition can return NO_POSITION (-1) while removal of the row is
                    // still waiting for layout.
                    onRecyclerViewItemClick.onItemClick(holder.mItem, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public void setOnItemClickListener(OnRecyclerViewItemClick onItemClickListener) {
        this.onRecyclerViewItemClick = onItemClickListener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView iconV;
        public final TextView txtV;
        public ServiceEntity mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            iconV = (ImageView) view.findViewById(R.id.icon);
            txtV = (TextView) view.findViewById(R.id.txt);
        }
    }
}
