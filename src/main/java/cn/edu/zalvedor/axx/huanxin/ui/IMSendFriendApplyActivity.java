package cn.edu.zalvedor.axx.huanxin.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.domain.UserDetailEntity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

/**
 * 发送好友申请
 */
public class IMSendFriendApplyActivity extends KickOutActivity implements View.OnClickListener {

    private RelativeLayout back_rlay;
    private EditText mIntro_et;
    private TextView mSendApply_btn, midTitle_tv;
    private UserDetailEntity mUserDetailEntity;
    private ImageView right_iv;


    /**
     * Order matters. The superclass onCreate registers the kick-out receiver. The listeners and
     * data steps both use views that onViewInit looks up, so onViewInit must run first.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutXml());
        onViewInit();
        onActionInit();
        onDataInit();
    }

    @Override
    protected void onActionInit() {
        back_rlay.setOnClickListener(this);
        mSendApply_btn.setOnClickListener(this);
    }

    @Override
    protected void onDataInit() {
        getIntentData();
        right_iv.setVisibility(View.GONE);
        midTitle_tv.setText("朋友验证");
    }

    private void getIntentData() {
        // The launching screen must put a UserDetailEntity under "key_user". The send handler
        // reads its code and userType with no null check.
        mUserDetailEntity = (UserDetailEntity) getIntent().getSerializableExtra("key_user");
        // Prefills the intro as "我是" plus the stored userName, so the user can send without
        // typing.
        mIntro_et.setText("我是" + GlobalPreference.getString(getApplicationContext(), "userName"));
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_validate_friend;
    }


    @Override
    protected void onViewInit() {
        back_rlay = (RelativeLayout) findViewById(R.id.back_rlay);
        mIntro_et = (EditText) findViewById(R.id.intro_et);
        mSendApply_btn = (TextView) findViewById(R.id.sendApply_btn);
        right_iv = (ImageView) findViewById(R.id.right_iv);
        midTitle_tv = (TextView) findViewById(R.id.midTitle_tv);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_rlay:
                finish();
                break;
            case R.id.sendApply_btn:
                handleSendApplyEvent();
                break;
            default:
                break;
        }
    }

    /**
     * 发送好友申请
     */
    private void handleSendApplyEvent() {
        // Only an intro of 1 to 20 characters is sent. Empty input gets a prompt and longer input
        // a warning. Length counts UTF-16 chars, so 20 Chinese characters still pass.
        if (!StringUtils.isEmpty(mIntro_et.getText().toString())) {
            if (mIntro_et.getText().toString().length() > 20) {
                ToastUtils.showLong("申请描述不能超过20个字符");
            } else {
                RequestDialog.show(IMSendFriendApplyActivity.this);
                // This sends "0" with an empty group id. NewFriendActivity sends "1" with the
                // request's groupId when accepting, through the same addFriend call.
                RemoteDataSource.getInstance().addFriend(IMSendFriendApplyActivity.this, mUserDetailEntity.code, "" + mUserDetailEntity.userType, "0", "", mIntro_et.getText().toString(), new VolleyHelper.OnResponseCallback() {
                    @Override
                    public void onResponse(String response) {
                        RequestDialog.dismis();
                        String msg = InterfaceParsUtil.getMsg(response);
                        ToastUtils.showLong(msg);
                        // The server message is always shown. The screen closes only when the flag
                        // reports success.
                        if (InterfaceParsUtil.isFlag(response)) {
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
        } else {
            ToastUtils.showLong("请输入自我介绍");
        }

    }

}
