/*
 * Binds a list of search strings to rows of the given layout, putting each string into the row's
 * tv_history view, so any layout passed in must contain that view.
 */
package cn.edu.zalvedor.axx.adapter;

import android.support.annotation.Nullable;

import cn.edu.zalvedor.axx.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

/**
 * 搜索历史：每行一个搜索词
 */
public class SearchHistoryAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SearchHistoryAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.tv_history, item);
    }
}
