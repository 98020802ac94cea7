/*
 * Lets the user pick members of a group and remove them from it. onDataInit reads the groupId,
 * groupType and imGroupId extras. It starts queryMembers and passes mUserData to mUserSelectView;
 * when the reply arrives, that same list is refilled in place and the view is told to refresh.
 * Each selection change copies the view's selected users into selectedUser and shows the action
 * bar only while at least one user is picked. The bar's button sends those users to removeMembers,
 * and the screen closes once the server reports success. onViewInit must run before the other
 * hooks, since they use the views it finds.
 */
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

public class RemoveChatRoomUserActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RemoveChatRoomUserActivity.class.getSimpleName();

    private UserSelectView mUserSelectView;


    /**
     * Filled in place by clear then addAll. This exact instance is passed to
     * mUserSelectView.setData, so it is refilled rather than reassigned.
     */
    private List<UserGroupEntity> mUserData = new ArrayList<>();

    private RelativeLayout mCreateRoomRela;
    private TextView mCreateRoomBtn;

    private String groupId;
    private String groupType;
    private String imGroupId;

    /**
     * Null until the first selection change. removeUserRoom turns it into the members string of
     * the request.
     */
    private List<UserDetailEntity> selectedUser;


    @Override
    protected void onActionInit() {
        // Runs on every selection change, so selectedUser tracks the view's current choice.
        mUserSelectView.setOnSelectDataChangeListener(new UserSelectView.OnSelectDataChangeListener() {
            @Override
            public void onDataChange() {
                selectedUser = new ArrayList<>();
                selectedUser = mUserSelectView.getSelectedData();

                // A null or empty selection hides the bar that holds the remove button.
                if (selectedUser != null && selectedUser.size() != 0) {
                    mCreateRoomRela.setVisibility(View.VISIBLE);
                } else {
                    mCreateRoomRela.setVisibility(View.GONE);
                }
            }
        });

    }

    @Override
    protected void onDataInit() {
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        imGroupId = getIntent().getStringExtra("imGroupId");

        // The request is asynchronous, so setData below normally gets the list before the members
        // arrive. The callback then fills that list and calls refershList.
        queryMembers();
        mUserSelectView.setData(mUserData);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_im_remove_chatroom;
    }

    @Override
    protected void onViewInit() {
        mUserSelectView = (UserSelectView) findViewById(R.id.userSelectView);
        mCreateRoomBtn = (TextView) findViewById(R.id.createRoom_btn);
        mCreateRoomRela = (RelativeLayout) findViewById(R.id.createRoomRela);

        findViewById(R.id.back_rlay).setOnClickListener(this);
        mCreateRoomBtn.setOnClickListener(this);
    }

    private void queryMembers() {
        RequestDialog.show(this);
        // The request dialog is shown before the call and dismissed first in both callbacks. It
        // closes on a server-side failure, a success or a network error alike.
        RemoteDataSource.getInstance().queryMembers(this, groupType, groupId, "2", new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                RequestDialog.dismis();
                // A false flag means the server refused the request. Its message is shown and the
                // current list is left untouched.
                if (!InterfaceParsUtil.isFlag(result)) {
                    String msg = InterfaceParsUtil.getMsg(result);
                    ToastUtils.showLong(msg);
                    return;
                }
                String data = InterfaceParsUtil.getData(result);
                if (TextUtils.isEmpty(data)) {
                    ToastUtils.showLong("数据异常");
                }
                mUserData.clear();
                List<UserGroupEntity> userData = ParseUtils.jsonToList(data, UserGroupEntity.class);
                mUserData.addAll(userData);
                mUserSelectView.refershList();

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
                // Closes a request dialog that may still be open before the screen finishes.
                RequestDialog.dismis();
                finish();
                break;
            case R.id.createRoom_btn:
                removeUserRoom();
                break;
            default:
                break;
        }
    }


    private void removeUserRoom() {
        RequestDialog.show(this);
        // All selected users are joined into one string for the request, in whatever format
        // ParseUtils.listToString produces.
        String members = ParseUtils.listToString(selectedUser);
        RemoteDataSource.getInstance().removeMembers(this, groupType, groupId, imGroupId, members, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                RequestDialog.dismis();
                String msg = InterfaceParsUtil.getMsg(result);
                ToastUtils.showLong(msg);
                // The server message is shown either way. Only success closes the screen, so after
                // a failure the selection stays for another try.
                if (InterfaceParsUtil.isFlag(result)) {
                    finish();
                }

            }

            @Override
            public void onError(String error) {
                RequestDialog.dismis();
                ToastUtils.showShort("网络异常");
            }
        });
    }


}
