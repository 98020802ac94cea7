/*
 * Callback that hands over a clicked item, typed only as Object, together with its position.
 */
package cn.edu.zalvedor.axx.delegate;

public interface OnRecyclerViewItemClick {
    void onItemClick(Object item, int position);
}
