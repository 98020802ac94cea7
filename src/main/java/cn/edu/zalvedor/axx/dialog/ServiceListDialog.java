package cn.edu.zalvedor.axx.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.model.ServiceEntity;
import cn.edu.zalvedor.axx.view.RecyclerItemDecoration;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog listing services in a three-column grid. It closes on the close button and after any item
 * tap.
 */
public class ServiceListDialog extends Dialog implements View.OnClickListener {

    private ServiceItemViewAdapter mAdapter;
    private List<ServiceEntity> mDate = new ArrayList<>();
    private TextView mTvTitle;

    public ServiceListDialog(@NonNull Context context) {
        super(context, R.style.dialog);
        init();
    }

    private void init() {
        // A transparent window background leaves only the layout's own drawing visible instead of
        // the theme's default dialog frame.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);//dialog背景透明
        setContentView(R.layout.dialog_service);
        findViewById(R.id.ibt_close).setOnClickListener(this);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        RecyclerView serviceList = (RecyclerView) findViewById(R.id.service_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        serviceList.setLayoutManager(gridLayoutManager);
        int space = getContext().getResources().getDimensionPixelSize(R.dimen.x38);
        int vspace = getContext().getResources().getDimensionPixelSize(R.dimen.y59);
        serviceList.addItemDecoration(new RecyclerItemDecoration(space, vspace, 4));
        // The adapter holds the same list object as mDate, so updateServiceList changes it in
        // place and never replaces the adapter.
        mAdapter = new ServiceItemViewAdapter(mDate);
        serviceList.setAdapter(mAdapter);
    }

    /**
     * Replaces all shown items. Null or empty input is ignored, which keeps the previous items
     * rather than clearing the grid.
     */
    public void updateServiceList(List<ServiceEntity> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        mDate.clear();
        mDate.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void setServiceTitle(String title) {
        if (mTvTitle != null) {
            mTvTitle.setText(title);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibt_close:
                dismiss();
                break;
        }
    }

    /**
     * mAdapter is created in the constructor, so after construction the listener is always passed
     * on.
     */
    public void setOnItemClickListener(OnRecyclerViewItemClick onItemClickListener) {
        if (mAdapter != null) {
            mAdapter.setOnItemClickListener(onItemClickListener);
        }
    }

    public void setOnQuickClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
        if (mAdapter != null) {
            mAdapter.setOnQuickItemClickListener(onItemClickListener);
        }
    }

    class ServiceItemViewAdapter extends RecyclerView.Adapter<ServiceItemViewAdapter.ViewHolder> {

        private final List<ServiceEntity> mValues;
        private OnRecyclerViewItemClick onRecyclerViewItemClick;
        private BaseQuickAdapter.OnItemClickListener onQuickViewItemClick;

        public ServiceItemViewAdapter(List<ServiceEntity> items) {
            mValues = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_service_dialog_item, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
            // The bound item is kept on the holder so the click listener reports whatever the
            // recycled holder currently shows.
            holder.mItem = mValues.get(position);
            ImageLoader.getInstance().displayImage(holder.mItem.getTpUrl(), holder.iconV);
            holder.txtV.setText(holder.mItem.getMc());
            holder.mView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onRecyclerViewItemClick != null) {
                        // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while a data
                        // change is waiting for layout.
                        onRecyclerViewItemClick.onItemClick(holder.mItem, holder.getAdapterPosition());
                    }
                    if (onQuickViewItemClick != null) {
                        // This adapter is not a BaseQuickAdapter, so the quick listener gets null
                        // for the adapter and can use only the view and position.
                        onQuickViewItemClick.onItemClick(null, view, holder.getAdapterPosition());
                    }
                    // Both listeners run first, in this order, and then the dialog closes.
                    dismiss();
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

        public void setOnQuickItemClickListener(BaseQuickAdapter.OnItemClickListener onItemClickListener) {
            this.onQuickViewItemClick = onItemClickListener;
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            public final ViewGroup mView;
            public final ImageView iconV;
            public final TextView txtV;
            public ServiceEntity mItem;

            public ViewHolder(View view) {
                super(view);
                // The item layout's root must be a ViewGroup, or this cast throws
                // ClassCastException.
                mView = (ViewGroup) view;
                iconV = (ImageView) mView.findViewById(R.id.icon);
                txtV = (TextView) mView.findViewById(R.id.txt);
            }
        }
    }
}
