/*
 * Contract for filling a recycled home list row from its holder.
 */
package cn.edu.zalvedor.axx.adapter.hometemplate;

import cn.edu.zalvedor.axx.adapter.HomeRecyclerViewAdapter;

public interface HomeRecyclerTemplate {
    void bindView(HomeRecyclerViewAdapter.ViewHolder holder);
}
