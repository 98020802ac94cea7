/*
 * Shows one group notice, with the author's avatar, name, user field, date and content, fetched
 * from the server by the id in the intent. The role extra decides whether the delete control is
 * visible. Deleting first asks for confirmation, then calls deleteGroupNotice and closes the page
 * when the server reports success. The list page reloads on resume, so a deleted notice disappears
 * from it.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.domain.GroupNoticeEntity;
import cn.edu.zalvedor.axx.huanxin.util.NonTextUtils;
import cn.edu.zalvedor.axx.huanxin.widget.ConfirmDialog;
import cn.edu.zalvedor.axx.huanxin.widget.ImageCircleView;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.ParseUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 群公告详情页面
 */
public class ChatRoomNoticeDetailActivity extends KickOutActivity implements View.OnClickListener {

    private RelativeLayout back_rlay;
    private TextView midTitle_tv;
    private TextView right_iv;
    private LinearLayout listContainer_llay;

    private ImageCircleView buddy_avatar;
    private TextView buddy_name, buddy_str, buddy_time, noticeContentTxt;

    /**
     * id is the server-side notice id passed by the list page, and role is the caller's group role
     * as a string.
     */
    private String id;
    private String role;

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_chatroom_noticedetail;
    }

    @Override
    protected void onViewInit() {
        super.onViewInit();

        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        right_iv = (TextView) findViewById(R.id.right_iv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);

        listContainer_llay = (LinearLayout) findViewById(R.id.listContainer_rlay);
        noticeContentTxt = (TextView) findViewById(R.id.noticeContentTxt);

        buddy_avatar = (ImageCircleView) findViewById(R.id.buddy_avatar);
        buddy_name = (TextView) findViewById(R.id.buddy_name);
        buddy_str = (TextView) findViewById(R.id.buddy_str);
        buddy_time = (TextView) findViewById(R.id.buddy_time);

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
        id = getIntent().getStringExtra("id");
        role = getIntent().getStringExtra("role");
        // A missing role falls back to "3", the value that hides deletion, and this also keeps
        // role.equals below from failing on null.
        if (TextUtils.isEmpty(role)) {
            role = "3";
        }

        //只有管理员或群主才可以删除公告
        if (role.equals("3")) {
            right_iv.setVisibility(View.GONE);
        }

        // The detail is fetched once per creation; nothing reloads it on resume.
        loadNoticeDetail();
    }

    private void initData(GroupNoticeEntity notEntity) {
        // The avatar address goes through NonTextUtils.requestFileUri before ImageLoader loads it
        // into the circular view.
        ImageLoader.getInstance().displayImage(NonTextUtils.requestFileUri(
                notEntity.getFileAddress()), buddy_avatar);
        buddy_name.setText(notEntity.getCreateUserName());
        buddy_str.setText(notEntity.getCreateUser());
        buddy_time.setText(notEntity.getCreateDate());
        noticeContentTxt.setText(notEntity.getContent());
    }

    private void loadNoticeDetail() {
        RequestDialog.show(this);

        RemoteDataSource.getInstance().groupNoticeDetail(this, id, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                RequestDialog.dismis();

                // On a failed flag the dialog closes without a message and the fields keep their
                // layout defaults.
                if (InterfaceParsUtil.isFlag(response)) {
                    String array = InterfaceParsUtil.getData(response);
                    // The data field of the response is parsed as a single GroupNoticeEntity.
                    GroupNoticeEntity notEntity = ParseUtils.jsonToObject(array, GroupNoticeEntity.class);
                    initData(notEntity);
                }
            }

            @Override
            public void onError(String e) {
                RequestDialog.dismis();
                com.iflytek.core.utils.ToastUtils.showShort("网络异常");
            }
        });
    }

    private void handleDeleteNotice() {
        ConfirmDialog confirm = ConfirmDialog.newInstance(R.string.confirm_delete_notice);
        confirm.setOnClickListener(new ConfirmDialog.OnClickListener() {
            @Override
            public void onLeftClick(View v) {

            }

            @Override
            public void onRightClick(View v) {
                // The request starts only after the user confirms, so the cancel button needs no
                // handling.
                RequestDialog.show(ChatRoomNoticeDetailActivity.this);
                RemoteDataSource.getInstance().deleteGroupNotice(ChatRoomNoticeDetailActivity.this, id, new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        String msg = InterfaceParsUtil.getMsg(response);
                        cn.edu.zalvedor.axx.huanxin.util.ToastUtils.showLongToast(ChatRoomNoticeDetailActivity.this, msg);

                        // The page finishes only on success, leaving it open with the server's
                        // message otherwise.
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
        });
        // Shown as a fragment under the "delete_notice" tag through the support fragment manager.
        confirm.show(getSupportFragmentManager(), "delete_notice");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.right_iv:
                handleDeleteNotice();
                break;
            default:
                break;
        }
    }

}
