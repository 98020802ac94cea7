/*
 * Shows each UserDetailEntity in mSelectedUser as an avatar cell in a RecyclerView, loading its tx
 * field through ImageLoader. The list is held by reference, so counting and binding always read
 * its current contents, and a tap on a cell is forwarded to OnItemClickListener with the bound
 * position.
 */
package cn.edu.zalvedor.axx.huanxin.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class SelectedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	
	private OnItemClickListener onItemClickListener;
    /**
     * Must be non-null; the adapter never copies or changes it.
     */
    private List<UserDetailEntity> mSelectedUser;
    
    public SelectedAdapter(List<UserDetailEntity> selectedUser) {
        mSelectedUser = selectedUser;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // 从Parent中得到上下文，从上下文创建LayoutInflater，从LayoutInflater创建View
        // LayoutInflater +的对象+父布局+是否添加到父节点中
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_item_selected_user, parent, false);
        // MyHolder does its view lookups once, so binding only sets the listener and the image.
        RecyclerView.ViewHolder holder = new MyHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        MyHolder normalHolder = (MyHolder) holder;
        // The listener is replaced on each bind so a recycled cell reports the position it now
        // shows; with no listener set, taps are ignored.
        normalHolder.rootView.setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		 if(onItemClickListener != null){
                     onItemClickListener.onItemClick(v,position);
                 }
        	}
        });
        // No DisplayImageOptions are passed, so ImageLoader's configured defaults decide the
        // placeholder and caching.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(mSelectedUser.get(position).tx), normalHolder.userIcon);
    }

    @Override
    public int getItemCount() {
        // Every entry counts, including ones with an empty tx.
        return mSelectedUser.size();
    }

    /**
     * Finds the root and avatar views once per inflated cell.
     */
    class MyHolder extends RecyclerView.ViewHolder {
        ImageCircleView userIcon;
        View rootView;
        public MyHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.root);
            userIcon = (ImageCircleView) itemView.findViewById(R.id.userIcon);
        }
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
    
    public interface OnItemClickListener{
        //点击事件
        void onItemClick(View view,int position);
    }
    
}
