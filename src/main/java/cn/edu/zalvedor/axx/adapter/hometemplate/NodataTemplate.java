/*
 * Fills a home list row with the empty-state layout, and inflates that layout only on the row's
 * first bind.
 */
package cn.edu.zalvedor.axx.adapter.hometemplate;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.adapter.HomeRecyclerViewAdapter;

public class NodataTemplate implements HomeRecyclerTemplate {

    @Override
    public void bindView(HomeRecyclerViewAdapter.ViewHolder holder) {
        ViewGroup conView = holder.mView;
        LayoutInflater layoutInflater = LayoutInflater.from(conView.getContext());
        //No data
        if (conView.getChildCount() == 0) {
            View view = layoutInflater.inflate(R.layout.adapter_nodata_item, conView, false);
            conView.addView(view);
        } else {
            View v = conView.getChildAt(0);
        }
    }
}
