/*
 * Gates a salary or performance query page behind a query password saved in GlobalPreference under
 * "password". launch puts a type and a URL into the intent, and onDataInit reads them back and
 * retitles the page for types 2 and 3. The query button compares the typed text with the saved
 * password, and only a match with a non-empty URL opens WebActivity. The fingerprint button hands
 * off to FingerprintUnlockActivity instead.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.huanxin.util.ToastUtils;

import com.iflytek.global_lib.local.GlobalPreference;

/**
 * 密码验证页面
 */
public class PasswordVerifyActivity extends BaseActivity {

    /**
     * Any value other than 2 or 3 leaves the title as onDataInit found it.
     */
    private int launchType = 0;//2:薪资查询 3:绩效查询
    private static final String KEY_LAUNCH_TYPE = "KEY_LAUNCH_TYPE";

    private String launchUrl = "";
    private static final String KEY_LAUNCH_URL = "KEY_LAUNCH_URL";

    /**
     * The two extras written here are the ones onDataInit reads, so the keys must stay in step.
     */
    public static void launch(Context activity, int launchType, String launchUrl) {
        Intent intent = new Intent(activity, PasswordVerifyActivity.class);
        intent.putExtra(KEY_LAUNCH_TYPE, launchType);
        intent.putExtra(KEY_LAUNCH_URL, launchUrl);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_password_verify;
    }

    @Override
    protected void onViewInit() {
        ((TextView) findViewById(R.id.midTitle_tv)).setText("密码验证");
        findViewById(R.id.right_iv).setVisibility(View.INVISIBLE);
    }

    @Override
    protected void onDataInit() {
        // A missing extra gives 0, and getStringExtra gives null for a missing URL.
        launchType = getIntent().getIntExtra(KEY_LAUNCH_TYPE, 0);
        launchUrl = getIntent().getStringExtra(KEY_LAUNCH_URL);
        if (launchType == 2) {
            ((TextView) findViewById(R.id.midTitle_tv)).setText("薪资查询");
        } else if (launchType == 3) {
            ((TextView) findViewById(R.id.midTitle_tv)).setText("绩效查询");
        }
    }

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.btn_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verify();
            }
        });

        findViewById(R.id.start_screenFinger).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only launchType is passed on, not launchUrl. This screen finishes, so going back
                // skips it.
                FingerprintUnlockActivity.launch(PasswordVerifyActivity.this, launchType);
                finish();
            }
        });
    }

    private void verify() {
        EditText passwordView = (EditText) findViewById(R.id.edit_password);

        // isEmpty only checks length, so input made only of spaces passes this check and is then
        // compared as typed.
        if (TextUtils.isEmpty(passwordView.getText())) {
            ToastUtils.showShortToast(this, "请输入查询密码");
        } else {
            //判断密码是否一致(薪资还有绩效的查询密码是同一个密码)
            String password = GlobalPreference.getString(this, "password");//查询密码
            // TextUtils.equals compares the Editable and the String by their characters. If no
            // password was ever saved, the stored value is null and every non-empty input counts
            // as wrong.
            if (!TextUtils.equals(passwordView.getText(), password)) {
                ToastUtils.showShortToast(this, "抱歉，您输入的密码错误");
            } else {
                // A correct password with an empty or null URL does nothing, and the screen stays
                // open.
                if (!TextUtils.isEmpty(launchUrl)) {
                    WebActivity.loadUrl(this, launchUrl);
                    finish();
                }
            }
        }
    }
}
