/*
 * Shows one IM conversation and sends text messages to it. onDataInit reads the extras, looks up
 * the conversation and attaches a list adapter. refreshMessages copies the conversation's messages
 * into the adapter, marks them read and scrolls to the last row. It runs at start, on every
 * resume, after each send and its status callback, and whenever the listener sees a message for
 * this conversation. The message listener and the ChatHelper activity entry exist only between
 * onResume and onPause, so nothing refreshes the list while the screen is in the background.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.EMCallBack;
import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.HomeActivity;
import cn.edu.zalvedor.axx.huanxin.ChatHelper;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.axx.huanxin.util.ToastUtils;

/**
 * 聊天页面: the conversation with a user (chatType 1, the default) or a group chat (chatType 2).
 * Extras: "userId" the peer's user code or the group's IM id, "userName" the title,
 * "userHeadPath" the peer's avatar, "newGroupChatVo" the group (DifferGroupVosBean). A group chat
 * opens its settings (ChatRoomSettingActivity), and closes when the group was dissolved or left
 * there (result 10). A one-to-one chat calls its peer through HomeActivity's ACTION_STARTCALL.
 */
public class ChatActivity extends KickOutActivity implements View.OnClickListener {

    /**
     * Used as the default when the intent has no "chatType" extra. The adapter also checks it to
     * decide whether a received row shows userName.
     */
    public static final int CHATTYPE_SINGLE = 1;
    public static final int CHATTYPE_GROUP = 2;
    /**
     * Request code for the settings screen. onActivityResult finishes only when this code comes
     * back together with RESULT_GROUP_GONE.
     */
    private static final int REQUEST_GROUP_SETTING = 0;
    private static final int RESULT_GROUP_GONE = 10;

    private RelativeLayout back_rlay;
    private TextView midTitle_tv;
    private TextView right_iv;
    private TextView chat_call_tv;
    private ListView chat_list;
    private EditText chat_input_et;
    private Button chat_send_btn;

    /**
     * The conversation id. It is the message receiver, the key for ImDataCache and the listener's
     * filter all at once.
     */
    private String toChatUsername;
    private int chatType;
    private String userName;
    /**
     * Comes from the intent, else from ImDataCache, and may still be null. In that case the
     * settings screen receives only imGroupId.
     */
    private MyGroupChatVo.DataBean.DifferGroupVosBean groupChatVo;
    /**
     * Set in onDataInit. refreshMessages does nothing while it is still null.
     */
    private EMConversation conversation;
    private MessageAdapter messageAdapter;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        right_iv = (TextView) findViewById(R.id.right_iv);
        chat_call_tv = (TextView) findViewById(R.id.chat_call_tv);
        chat_list = (ListView) findViewById(R.id.chat_list);
        chat_input_et = (EditText) findViewById(R.id.chat_input_et);
        chat_send_btn = (Button) findViewById(R.id.chat_send_btn);
    }

    @Override
    protected void onActionInit() {
        super.onActionInit();
        back_rlay.setOnClickListener(this);
        right_iv.setOnClickListener(this);
        chat_call_tv.setOnClickListener(this);
        chat_send_btn.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        super.onDataInit();
        Intent intent = getIntent();
        toChatUsername = intent.getStringExtra("userId");
        chatType = intent.getIntExtra("chatType", CHATTYPE_SINGLE);
        userName = intent.getStringExtra("userName");
        // Only group chats load the group record and swap the call button for the settings button.
        // One-to-one chats keep the layout's own visibility.
        if (chatType == CHATTYPE_GROUP) {
            groupChatVo = (MyGroupChatVo.DataBean.DifferGroupVosBean) intent.getSerializableExtra("newGroupChatVo");
            if (groupChatVo == null) {
                groupChatVo = ImDataCache.getGroupImInfo(toChatUsername);
            }
            right_iv.setVisibility(View.VISIBLE);
            chat_call_tv.setVisibility(View.GONE);
        }
        showTitle();

        // Looks the conversation up by id and by a type that must match chatType. The true
        // argument asks the chat manager to create it when absent, so a first chat gets an empty
        // conversation.
        conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername,
                chatType == CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
                        : EMConversation.EMConversationType.Chat, true);
        conversation.markAllMessagesAsRead();
        messageAdapter = new MessageAdapter();
        chat_list.setAdapter(messageAdapter);
        refreshMessages();
    }

    /**
     * The group's name is taken from the cache when it is there, so a rename shows on return.
     */
    private void showTitle() {
        // The title is chosen in this order: cached group name, then the intent's group name, then
        // userName, then toChatUsername when all of these are empty. Example: after a group is
        // renamed to "A" in settings, the cache holds "A", so "A" shows on resume even though the
        // intent still carries the old name.
        String title = userName;
        if (chatType == CHATTYPE_GROUP) {
            MyGroupChatVo.DataBean.DifferGroupVosBean cached = ImDataCache.getGroupImInfo(toChatUsername);
            if (cached != null && !TextUtils.isEmpty(cached.getGroupName())) {
                title = cached.getGroupName();
            } else if (groupChatVo != null && !TextUtils.isEmpty(groupChatVo.getGroupName())) {
                title = groupChatVo.getGroupName();
            }
        }
        midTitle_tv.setText(TextUtils.isEmpty(title) ? toChatUsername : title);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTitle();
        // The listener is added here and removed in onPause. Messages that arrive while paused are
        // picked up by the refreshMessages call two lines down.
        ChatHelper.getInstance().pushActivity(this);
        EMClient.getInstance().chatManager().addMessageListener(messageListener);
        refreshMessages();
    }

    @Override
    protected void onPause() {
        super.onPause();
        EMClient.getInstance().chatManager().removeMessageListener(messageListener);
        ChatHelper.getInstance().popActivity(this);
    }

    /**
     * Replaces the adapter's whole list rather than appending. Calling it repeatedly therefore
     * never duplicates rows.
     */
    private void refreshMessages() {
        if (conversation == null) {
            return;
        }
        conversation.markAllMessagesAsRead();
        messageAdapter.setMessages(conversation.getAllMessages());
        chat_list.setSelection(messageAdapter.getCount() - 1);
    }

    /**
     * A new text message is a one-to-one message unless its chat type is changed. Group chats must
     * set GroupChat before sending.
     */
    private void sendTextMessage(String content) {
        EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
        if (chatType == CHATTYPE_GROUP) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        }
        // Callbacks are posted to the UI thread before touching views. Both success and failure
        // reload the list so the message's new status shows, and failure also shows the SDK's
        // error text.
        message.setMessageStatusCallback(new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showShortToast(ChatActivity.this, getString(R.string.im_chat_send_fail) + "," + error);
                        refreshMessages();
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
        // The input is cleared and the list reloaded right after handing the message over. The
        // outgoing row therefore shows before the server answers.
        EMClient.getInstance().chatManager().sendMessage(message);
        chat_input_et.setText("");
        refreshMessages();
    }

    /**
     * groupId and groupType come only from groupChatVo. Without it, the settings screen gets only
     * imGroupId.
     */
    private void openGroupSetting() {
        Intent intent = new Intent(this, ChatRoomSettingActivity.class);
        intent.putExtra("imGroupId", toChatUsername);
        if (groupChatVo != null) {
            intent.putExtra("groupId", groupChatVo.getGroupId());
            intent.putExtra("groupType", groupChatVo.getGroupType());
        }
        startActivityForResult(intent, REQUEST_GROUP_SETTING);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rlay) {
            finish();
        } else if (id == R.id.right_iv) {
            openGroupSetting();
        } else if (id == R.id.chat_call_tv) {
            // HomeActivity's receiver is not exported: the broadcast names this app
            sendBroadcast(new Intent(HomeActivity.ACTION_STARTCALL).putExtra("userId", toChatUsername).setPackage(getPackageName()));
        } else if (id == R.id.chat_send_btn) {
            String content = chat_input_et.getText().toString();
            // Blank or whitespace-only input sends nothing. Other text is sent untrimmed, so "  hi
            // " keeps its spaces.
            if (!TextUtils.isEmpty(content.trim())) {
                sendTextMessage(content);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 群已解散或已退出
        if (requestCode == REQUEST_GROUP_SETTING && resultCode == RESULT_GROUP_GONE) {
            finish();
        }
    }

    /**
     * Messages of this conversation arrive here; the others are left to the home screen's
     * listener and their conversations' unread counts.
     */
    private final EMMessageListener messageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            // One matching message in the batch is enough; the whole batch leads to a single
            // reload on the UI thread. A batch with none leaves the list untouched.
            boolean mine = false;
            for (EMMessage message : messages) {
                // Compares against each message's conversation id. For a group message this is the
                // group id, not the sender.
                if (toChatUsername != null && toChatUsername.equals(message.conversationId())) {
                    mine = true;
                }
            }
            if (mine) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshMessages();
                    }
                });
            }
        }

        // Command, read, delivered, recalled and changed events are ignored. The list changes only
        // on new messages, sends and resume.
        @Override
        public void onCmdMessageReceived(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRead(List<EMMessage> messages) {
        }

        @Override
        public void onMessageDelivered(List<EMMessage> messages) {
        }

        @Override
        public void onMessageRecalled(List<EMMessage> messages) {
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    /**
     * Keeps its own copy of the messages, filled only through setMessages. This is why the
     * conversation's later changes need a refreshMessages call to show.
     */
    private class MessageAdapter extends BaseAdapter {

        private final List<EMMessage> messages = new ArrayList<>();

        void setMessages(List<EMMessage> list) {
            messages.clear();
            if (list != null) {
                messages.addAll(list);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return messages.size();
        }

        @Override
        public EMMessage getItem(int position) {
            return messages.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.item_chat_message, parent, false);
            }
            EMMessage message = getItem(position);
            // Rows are recycled through convertView, so every branch below sets gravity, name and
            // content. This stops a reused row from keeping an earlier message's values.
            boolean sent = message.direct() == EMMessage.Direct.SEND;
            LinearLayout root = (LinearLayout) convertView.findViewById(R.id.chat_msg_root);
            TextView name = (TextView) convertView.findViewById(R.id.chat_msg_name_tv);
            TextView content = (TextView) convertView.findViewById(R.id.chat_msg_content_tv);
            // Sent messages are right-aligned and received ones left-aligned.
            root.setGravity(sent ? Gravity.RIGHT : Gravity.LEFT);
            if (sent) {
                // Row names: sent rows show the "me" string. A received one-to-one row shows
                // userName when there is one. Group rows, or one-to-one rows without a name, show
                // the sender's id from getFrom.
                name.setText(R.string.im_chat_me);
            } else if (chatType == CHATTYPE_SINGLE && !TextUtils.isEmpty(userName)) {
                name.setText(userName);
            } else {
                name.setText(message.getFrom());
            }
            // Non-text bodies show empty content rather than the previous row's text.
            if (message.getBody() instanceof EMTextMessageBody) {
                content.setText(((EMTextMessageBody) message.getBody()).getMessage());
            } else {
                content.setText("");
            }
            return convertView;
        }
    }
}
