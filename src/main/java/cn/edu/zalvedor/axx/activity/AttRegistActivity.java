/*
 * Shows the attendance-registration intro screen. Its start button opens face registration, marked
 * as a first-time "face" flow, and closes this screen.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;

public class AttRegistActivity extends AppCompatActivity {
    private TextView start_tv;
    private ImageView back_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_att_regist);
        start_tv = (TextView) findViewById(R.id.start_tv);
        back_iv = (ImageView)findViewById(R.id.back_iv);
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
                // The extras tell FaceRegActivity that this is the "face" flow and that isFirst is
                // true.
                startActivity(new Intent(AttRegistActivity.this, FaceRegActivity.class)
                        .putExtra("surePwd", "face")
                        .putExtra("isFirst", true));
                // Finishing right after the start call takes this intro screen off the back stack,
                // so Back from face registration does not return here.
                finish();
            }
        });
    }
}
