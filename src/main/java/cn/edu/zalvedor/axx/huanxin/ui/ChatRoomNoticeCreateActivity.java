/*
 * Publishes a group announcement. It first sets the announcement on the IM group through the
 * Hyphenate EMClient, and only after that succeeds records it on the app server with
 * createGroupNotice. The page closes once the server reports success, and otherwise stays open
 * with the server's message so the user can retry. Both group ids come from the intent sent by
 * ChatRoomNoticeListActivity.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.util.ToastUtils;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.iflytek.core.volley.VolleyHelper;

/**
 * 发布群公告页面
 */
public class ChatRoomNoticeCreateActivity extends KickOutActivity implements View.OnClickListener {

    private RelativeLayout back_rlay;
    private TextView midTitle_tv;
    private TextView right_iv;
    private LinearLayout listContainer_llay;
    private EditText noticeContentEdit;
    /**
     * groupId identifies the group to the app server, while imGroupId identifies it to the IM SDK;
     * each request uses only its own id.
     */
    private String groupId, imGroupId;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_chatroom_noticecreate;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        right_iv = (TextView) findViewById(R.id.right_iv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
        listContainer_llay = (LinearLayout) findViewById(R.id.listContainer_rlay);
        noticeContentEdit = (EditText) findViewById(R.id.noticeContentEdit);
        midTitle_tv.setText("群公告");
    }

    @Override
    protected void onActionInit() {
        super.onActionInit();
        back_rlay.setOnClickListener(this);
        right_iv.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        super.onDataInit();
        groupId = getIntent().getStringExtra("groupId");
        imGroupId = getIntent().getStringExtra("imGroupId");
    }

    private void handleCreateNotice(final String content) {
        // The loading dialog stays up across both requests and is dismissed in every completion
        // branch.
        RequestDialog.show(this);
        // The IM update goes first, so a failed SDK call never reaches the server, while a server
        // failure after it leaves the IM announcement already changed.
        EMClient.getInstance().groupManager().asyncUpdateGroupAnnouncement(imGroupId, content, new EMCallBack() {
            @Override
            public void onSuccess() {
                RemoteDataSource.getInstance().createGroupNotice(ChatRoomNoticeCreateActivity.this, groupId,
                        content, new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        String msg = InterfaceParsUtil.getMsg(response);
                        ToastUtils.showLongToast(ChatRoomNoticeCreateActivity.this, msg);

                        // The server message is toasted either way, but the page finishes only
                        // when the response flag signals success.
                        if (InterfaceParsUtil.isFlag(response)) {
                            finish();
                        }
                    }

                    @Override
                    public void onError(String e) {
                        RequestDialog.dismis();
                        com.iflytek.core.utils.ToastUtils.showShort("网络异常");
                    }
                });
            }

            @Override
            public void onError(int code, final String error) {
                // Posts the dialog and toast work through runOnUiThread so the view calls run on
                // the main thread, whichever thread the SDK reports from.
                ChatRoomNoticeCreateActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        RequestDialog.dismis();
                        com.iflytek.core.utils.ToastUtils.showShort("update fail," + error);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }
        });
    }

    private boolean checkInputInfoComplete() {
        // Appending "" turns the Editable into a String. TextUtils.isEmpty checks only for length
        // zero, so content such as "   " passes.
        String content = noticeContentEdit.getText() + "";
        if (TextUtils.isEmpty(content)) {
            ToastUtils.showLongToast(this, "请填写公告内容");
            return false;
        }


        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.right_iv:
                if (checkInputInfoComplete()) {
                    // Re-reads the field, so the text sent is the same text that was just
                    // validated.
                    handleCreateNotice(noticeContentEdit.getText() + "");
                }
                break;
            default:
                break;
        }
    }
}
