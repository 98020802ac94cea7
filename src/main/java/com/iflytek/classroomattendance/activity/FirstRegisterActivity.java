/*
 * Start screen for the first face registration: the back icon simply closes it. The start button
 * opens FaceRegisterActivity as a first-time "face" registration.
 */
package com.iflytek.classroomattendance.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.classroomattendance.R;

/**
 * <p>Description: 第一次注册人脸信息</p>
 */
public class FirstRegisterActivity extends BaseActivity {

    private TextView start_tv;
    private ImageView back_iv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first_register);
        start_tv = (TextView) findViewById(R.id.start_tv);
        back_iv = (ImageView) findViewById(R.id.back_iv);
        init();
    }

    private void init() {
        back_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        start_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "face" and isFirst true extras make FaceRegisterActivity take the
                // first-registration path, leading on to voice registration. Finishing here keeps
                // this screen out of the back stack.
                startActivity(new Intent(FirstRegisterActivity.this, FaceRegisterActivity.class).putExtra("surePwd", "face").putExtra("isFirst",true));
                finish();
            }
        });
    }

}
