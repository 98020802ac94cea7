/*
 * Binds community rows from a list of CommunityEntity, each into adapter_home_item. On bind, a
 * holder keeps its HomeRecyclerTemplate unless it has none, or unless its item's state changed
 * from a nonzero value. In that case the factory builds a template for the new state and the
 * content container is emptied. The last row can also show a footer with either a loading
 * animation or an end marker, depending on whether more pages exist.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.adapter.hometemplate.HomeRecyclerFactory;
import cn.edu.zalvedor.axx.adapter.hometemplate.HomeRecyclerTemplate;
import cn.edu.zalvedor.axx.model.CommunityEntity;

import com.bumptech.glide.Glide;

import java.util.List;

public class HomeRecyclerViewAdapter2 extends RecyclerView.Adapter<HomeRecyclerViewAdapter2.ViewHolder> {

    private HomeRecyclerFactory homeRecyclerFactory;
    private final List<CommunityEntity> mValues;

    public HomeRecyclerViewAdapter2(List<CommunityEntity> items) {
        mValues = items;
        this.homeRecyclerFactory = new HomeRecyclerFactory();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // State of the item this holder showed before; 0 means either a fresh holder or a previous
        // item whose own state was 0.
        int preState = 0;
        if (holder.mItem != null) {
            preState = holder.mItem.getState();
        }
        holder.mItem = mValues.get(position);

        // A previous state of 0 never triggers a rebuild, so a holder that last showed a state-0
        // item keeps its existing template even when the new item's state differs.
        if (holder.mTemplate == null || (preState != 0 && preState != holder.mItem.getState())) {
            holder.mTemplate = homeRecyclerFactory.build(holder.mItem.getState());
            holder.mView.removeAllViews();
        }

        if (holder.mTemplate != null) {
        }

        // Rows with a state above 5 never show the footer, even when they are last.
        if (holder.mItem.getState() > 5) {
            holder.footV.setVisibility(View.GONE);
        } else {
            // Only the last row can show the footer; in a 10-item list that is position 9.
            if (position == mValues.size() - 1) {
                holder.footV.setVisibility(View.VISIBLE);

                if (holder.mItem.isHasNextPage()) {
                    holder.progress.setVisibility(View.VISIBLE);
                    holder.lastItem.setVisibility(View.GONE);
                    // Loads the re_load resource as an animated GIF into the progress view through
                    // Glide.
                    Glide.with(holder.mView.getContext()).asGif().load(R.mipmap.re_load).into(holder.progress);
                } else {
                    holder.lastItem.setVisibility(View.VISIBLE);
                    holder.progress.setVisibility(View.GONE);
                }
            } else {
                holder.footV.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public final ViewGroup mView;
        public final View footV, lastItem;
        public final ImageView progress;

        public CommunityEntity mItem;
        public HomeRecyclerTemplate mTemplate;

        public ViewHolder(View view) {
            super(view);
            mView = view.findViewById(R.id.parent_community);
            footV = view.findViewById(R.id.foot_recycler);
            lastItem = view.findViewById(R.id.last_item);
            progress = view.findViewById(R.id.progress);
        }
    }
}
