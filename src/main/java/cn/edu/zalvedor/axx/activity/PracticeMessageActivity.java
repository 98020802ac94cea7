/*
 * Shows one practice message, passed in as a Serializable "msgEntity" extra. Its confirm button
 * opens the message's extend value as a web page in MainWebViewActivity. onViewInit does all the
 * work, and onDataInit is empty.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.model.MessageEntity;

import com.iflytek.global_lib.local.H5ParamsUtils;
import com.iflytek.practicemanage.activity.MainWebViewActivity;

/**
 * 实习消息页面
 *
 */
public class PracticeMessageActivity extends BaseActivity {
    private MessageEntity messageEntity = null;

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    protected void onDataInit() {
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_practice_message;
    }

    @Override
    protected void onViewInit() {
        // Without the extra, the content stays blank and the confirm button gets no listener, so
        // tapping it does nothing.
        messageEntity = (MessageEntity) getIntent().getSerializableExtra("msgEntity");
        if (messageEntity != null) {
            TextView content = findViewById(R.id.content);
            content.setText(messageEntity.getContent());
            findViewById(R.id.sure_sign_btn_result).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, MainWebViewActivity.class);
                    // extend is used as the base address, and the H5 parameters are appended after
                    // a "?". For example, an extend of a/b becomes "a/b?" followed by the
                    // parameters.
                    intent.putExtra("webUrl", messageEntity.getExtend() + "?" + H5ParamsUtils.getH5Params(mContext));
                    startActivity(intent);
                }
            });
        }

    }
}
