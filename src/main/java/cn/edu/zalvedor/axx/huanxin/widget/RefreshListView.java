package cn.edu.zalvedor.axx.huanxin.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The new-friend list. Its callers use only the ListView members (adapter and item clicks); the
 * list refreshes when its screen reloads.
 */
public class RefreshListView extends ListView {

    public RefreshListView(Context context) {
        super(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
