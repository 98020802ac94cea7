package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

public class NewFriendMsgItemView extends LinearLayout{
    private TextView unreadMsgView;
    /**
     * Both constructors go through init, which inflates the layout and finds the badge. The
     * setters below rely on that.
     */
    public NewFriendMsgItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NewFriendMsgItemView(Context context) {
        super(context);
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs){
        LayoutInflater.from(context).inflate(R.layout.axx_widget_newfrindmsg_item, this);
        ImageView avatarView = (ImageView) findViewById(R.id.avatar);
        unreadMsgView = (TextView) findViewById(R.id.unread_msg_number);

    }

    /**
     * The badge shows only for a non-empty count other than "0", e.g. "3" shows and "0" or null
     * hides. The text is set in every case, even while hidden.
     */
    public void setUnreadCount(String unreadCount){
        if(!TextUtils.isEmpty(unreadCount) && !"0".equals(unreadCount)){
            unreadMsgView.setVisibility(View.VISIBLE);
        }else{
            unreadMsgView.setVisibility(View.GONE);
        }
        unreadMsgView.setText(unreadCount);
    }

    public void showUnreadMsgView() {
        unreadMsgView.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE keeps the badge's space in the layout. setUnreadCount uses GONE, which collapses
     * it.
     */
    public void hideUnreadMsgView() {
        unreadMsgView.setVisibility(View.INVISIBLE);
    }
}
