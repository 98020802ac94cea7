/*
 * Lets the user pick members in a selection widget and create a group chat from them. onViewInit
 * binds the views and click handlers. onActionInit listens for selection changes, keeps the
 * current choice in selectedUser and shows or hides the create bar. The create button sends that
 * list to the server; on success the cached group list is reloaded and the new group opens in
 * ChatActivity, replacing this screen.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.widget.UserSelectView;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

public class CreateChatRoomActivity extends BaseActivity implements View.OnClickListener{
    private static final String TAG = CreateChatRoomActivity.class.getSimpleName();

    private UserSelectView mUserSelectView;
    private TextView mCreateRoomBtn;
    private RelativeLayout mCreateRoomRela;
    private List<UserDetailEntity> selectedUser;

    @Override
    protected void onActionInit() {

        // Every selection change replaces selectedUser with the widget's current list, so
        // creatRoom sends the latest choice. A null or empty selection hides the create bar.
        mUserSelectView.setOnSelectDataChangeListener(new UserSelectView.OnSelectDataChangeListener() {
            @Override
            public void onDataChange() {
                selectedUser = new ArrayList<>();
                selectedUser = mUserSelectView.getSelectedData();
                if (selectedUser == null || selectedUser.size() == 0) {
                    mCreateRoomRela.setVisibility(View.GONE);
                } else {
                    mCreateRoomRela.setVisibility(View.VISIBLE);
                    // Example: with three users chosen, the button reads the create_chatroom
                    // string followed by "(3)".
                    String extendText = selectedUser.size() > 0 ? "(" + selectedUser.size() + ")" : "";
                    String text = getString(R.string.create_chatroom) + extendText;
                    mCreateRoomBtn.setText(text);
                }
            }
        });
    }


    @Override
    protected void onDataInit() {

    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_create_chatroom;
    }

    @Override
    protected void onViewInit() {
        mUserSelectView = findViewById(R.id.userSelectView);
        mCreateRoomBtn = findViewById(R.id.createRoom_btn);
        mCreateRoomRela = findViewById(R.id.createRoomRela);

        findViewById(R.id.back_rlay).setOnClickListener(this);
        mCreateRoomBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                // Dismisses any request dialog still showing before the screen closes.
                RequestDialog.dismis();
                finish();
                break;
            case R.id.createRoom_btn:
                creatRoom();
                break;
        }
    }

    /**
     * 创建群聊
     */
    private void creatRoom() {
        RequestDialog.show(CreateChatRoomActivity.this);
        // The selected users are flattened into one string by ParseUtils.listToString for the
        // request.
        String members = ParseUtils.listToString(selectedUser);
        RemoteDataSource.getInstance().creatGroupChat(this, "", members, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String s) {
                RequestDialog.dismis();
                // If the flag is false, the dialog is dismissed and the user is told it failed.
                if (InterfaceParsUtil.isFlag(s)) {
                    //重新加载群聊列表
                    ImDataCache.loadChatRoomGroupList();
                    String data = InterfaceParsUtil.getData(s);
                    // The response payload is parsed into the group object that is handed on to
                    // the chat screen.
                    MyGroupChatVo.DataBean.DifferGroupVosBean newGroupChatVo = ParseUtils.jsonToObject(data, MyGroupChatVo.DataBean.DifferGroupVosBean.class);
                    Intent intent = new Intent(CreateChatRoomActivity.this, ChatActivity.class);
                    // 新创建的命名为 “未命名群组”
                    newGroupChatVo.setGroupName("未命名群组");

                    // The chat screen is told this is a group chat (chatType 2) and is keyed by
                    // the server's IM group id, with the placeholder name passed as userName.
                    intent.putExtra("userName", "未命名群组");
                    intent.putExtra("newGroupChatVo", newGroupChatVo);
                    intent.putExtra("chatType", 2);
                    intent.putExtra("userId", newGroupChatVo.getImGroupId());
                    startActivity(intent);
                    // Finishing here means going back from the chat skips this screen.
                    finish();
                } else {
                    ToastUtils.showShort("创建群聊失败");
                }

            }

            @Override
            public void onError(String s) {
                // A network failure only shows a toast; the user stays here and can press create
                // again with the same selection.
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }
}
