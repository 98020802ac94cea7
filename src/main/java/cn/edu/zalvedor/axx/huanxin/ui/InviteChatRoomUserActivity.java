package cn.edu.zalvedor.axx.huanxin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.huanxin.domain.UserGroupEntity;
import cn.edu.zalvedor.axx.huanxin.widget.UserSelectView;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick friends and add them to an existing group. The group is identified by the
 * groupId, groupType and imGroupId extras.
 */
public class InviteChatRoomUserActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = InviteChatRoomUserActivity.class.getSimpleName();
    private UserSelectView mUserSelectView;
    private List<UserGroupEntity> mUserData = new ArrayList<>();
    private TextView mCreateRoomBtn;
    private RelativeLayout mCreateRoomRela;
    private List<UserDetailEntity> selectedUser;
    private String imGroupId;
    private String groupType;
    private String groupId;

    @Override
    protected void onActionInit() {
        mUserSelectView.setOnSelectDataChangeListener(new UserSelectView.OnSelectDataChangeListener() {
            @Override
            public void onDataChange() {
                // selectedUser is replaced by the view's current selection. The invite bar shows
                // only while that selection is non-null and non-empty. Its label gets the count
                // appended, e.g. three picks give invite_chatroom + "(3)".
                selectedUser = new ArrayList<>();
                selectedUser = mUserSelectView.getSelectedData();
                if (null != selectedUser && selectedUser.size() != 0) {
                    mCreateRoomRela.setVisibility(View.VISIBLE);
                    String text = getString(R.string.invite_chatroom) + (selectedUser.size() > 0 ? "(" + selectedUser.size() + ")" : "");
                    mCreateRoomBtn.setText(text);
                } else
                    mCreateRoomRela.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onDataInit() {
        // The extras must be read before loadFriendsList, which sends groupId and groupType.
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        imGroupId = getIntent().getStringExtra("imGroupId");
        loadFriendsList();
        // The view receives mUserData before the request returns. The response fills this same
        // list in place and calls refershList, so the field must not be reassigned.
        mUserSelectView.setData(mUserData);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_invite_chatroom;
    }

    @Override
    protected void onViewInit() {
        mUserSelectView = (UserSelectView) findViewById(R.id.userSelectView);
        mCreateRoomBtn = (TextView) findViewById(R.id.createRoom_btn);
        mCreateRoomRela = (RelativeLayout) findViewById(R.id.createRoomRela);
        findViewById(R.id.back_rlay).setOnClickListener(this);
        mCreateRoomBtn.setOnClickListener(this);
    }


    /**
     * 获取好友列表
     */
    private void loadFriendsList() {
        RequestDialog.show(InviteChatRoomUserActivity.this);
        RemoteDataSource.getInstance().friendsList(InviteChatRoomUserActivity.this, groupId, groupType, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();
                if (!InterfaceParsUtil.isFlag(response)) {
                    String msg = InterfaceParsUtil.getMsg(response);
                    ToastUtils.showLong(msg);
                } else {
                    String data = InterfaceParsUtil.getData(response);
                    if (TextUtils.isEmpty(data)) {
                        ToastUtils.showLong("数据异常");
                    }
                    // Clearing first keeps a repeated load from duplicating groups.
                    mUserData.clear();
                    List<UserGroupEntity> userData = ParseUtils.jsonToList(data, UserGroupEntity.class);
                    mUserData.addAll(userData);
                    mUserSelectView.refershList();
                }
            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_rlay:
                // Dismisses a loading dialog that may still be up from a pending request before
                // leaving.
                RequestDialog.dismis();
                finish();
                break;
            case R.id.createRoom_btn:
                inviteUserRoom();
                break;
            default:
                break;
        }
    }


    /**
     * 直接邀请用户进入群
     */
    private void inviteUserRoom() {
        RequestDialog.show(InviteChatRoomUserActivity.this);
        // All selected users are packed into one members string for the request.
        String members = ParseUtils.listToString(selectedUser);
        RemoteDataSource.getInstance().addMember(InviteChatRoomUserActivity.this, groupType, groupId,
                imGroupId, members, new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        String msg = InterfaceParsUtil.getMsg(response);
                        ToastUtils.showLong(msg);
                        // Closes only on success. On failure the selection stays so the user can
                        // try again.
                        if (InterfaceParsUtil.isFlag(response)) {
                            finish();
                        }

                    }

                    @Override
                    public void onError(String error) {
                        RequestDialog.dismis();
                        ToastUtils.showShort("网络异常");
                    }
                }
        );
    }

}
