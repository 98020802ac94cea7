/*
 * Callback for a clicked list item, passing the item as a plain Object together with its position.
 */
package com.iflytek.askrobot.delegate;

public interface OnRecyclerViewItemClick {
    void onItemClick(Object object,int position);
}
