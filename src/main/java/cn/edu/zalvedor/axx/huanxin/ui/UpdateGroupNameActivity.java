/*
 * Shows a group's name and, for roles "1" and "2", lets the name be edited and saved. The intent
 * extras are read in onCreate before super.onCreate. onViewInit uses groupName to fill the field
 * and role to choose between editable and read-only mode. setName trims the input, refuses empty
 * text and sends updateGroupName. On success it writes the new name into the cached group entry
 * from ImDataCache and closes the screen.
 */
package cn.edu.zalvedor.axx.huanxin.ui;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.dialog.RequestDialog;
import cn.edu.zalvedor.axx.huanxin.domain.ImDataCache;
import cn.edu.zalvedor.axx.huanxin.domain.MyGroupChatVo;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.InterfaceParsUtil;

import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;

public class UpdateGroupNameActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_group_name;
    private String groupId;
    private String groupType;
    private String imGroupId;
    private String groupName;
    private String role;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, so every field is already set while super.onCreate runs.
        // onViewInit needs groupName and role.
        groupId = getIntent().getStringExtra("groupId");
        groupType = getIntent().getStringExtra("groupType");
        imGroupId = getIntent().getStringExtra("imGroupId");
        groupName = getIntent().getStringExtra("groupName");
        role = getIntent().getStringExtra("role");
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_update_group_name;
    }

    @Override
    protected void onViewInit() {
        final TextView tv_code_count = (TextView) findViewById(R.id.tv_code_count);
        TextView tv_update_name = (TextView) findViewById(R.id.tv_update_name);
        ImageButton ibt_clear_edit = (ImageButton) findViewById(R.id.ibt_clear_edit);
        et_group_name = (EditText) findViewById(R.id.et_group_name);

        // Set before the watcher is added below, so this starting text does not update
        // tv_code_count.
        et_group_name.setText(groupName);
        tv_update_name.setOnClickListener(this);
        // Roles "1" and "2" get the counter, the save and clear buttons and a focusable field. Any
        // other role sees the name read-only with those controls hidden.
        if (role.equals("1") || role.equals("2")) {
            tv_code_count.setVisibility(View.VISIBLE);
            tv_update_name.setVisibility(View.VISIBLE);
            ibt_clear_edit.setVisibility(View.VISIBLE);
            et_group_name.setFocusableInTouchMode(true);
            et_group_name.setClickable(true);
            et_group_name.setFocusable(true);
        } else {
            tv_code_count.setVisibility(View.GONE);
            tv_update_name.setVisibility(View.GONE);
            ibt_clear_edit.setVisibility(View.GONE);
            et_group_name.setFocusableInTouchMode(false);
            et_group_name.setClickable(false);
            et_group_name.setFocusable(false);
        }

        findViewById(R.id.back_rlay_update_group_name).setOnClickListener(this);
        ibt_clear_edit.setOnClickListener(this);


        et_group_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter shows the length over 20. For example, "Team A" shows "6/20".
                int length = s.toString().length();
                tv_code_count.setText(length + "" + "/20");
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.back_rlay_update_group_name:
                finish();
                break;
            case R.id.tv_update_name:
                setName();
                break;
            case R.id.ibt_clear_edit:
                et_group_name.setText("");
                break;
            default:break;
        }
    }

    private void setName() {
        // The trimmed text is both checked and sent. "  abc " is saved as "abc", and input made
        // only of spaces is refused.
        final String text = et_group_name.getText().toString().trim();
        if (StringUtils.isEmpty(text)) {
            ToastUtils.showShort("名称不能为空");
            return;
        }
        RequestDialog.show(this);
        RemoteDataSource.getInstance().updateGroupName(this, groupId, text, groupType, imGroupId, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String result) {
                RequestDialog.dismis();
                String msg = InterfaceParsUtil.getMsg(result);
                ToastUtils.showLong(msg);
                // The local cache changes only after server success, so the cached name follows
                // the server.
                if (InterfaceParsUtil.isFlag(result)) {
                    updateLoacalName(groupId, text);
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

    private void updateLoacalName(String groupId, String name) {
        // Returns null when the group is not cached, in which case nothing is changed.
        MyGroupChatVo.DataBean.DifferGroupVosBean groupVosBean = ImDataCache.getGroupInfo(groupId);
        if (groupVosBean != null) {
            groupVosBean.setGroupName(name);
        }
    }
}
