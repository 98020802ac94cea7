/*
 * Menu screen for biometric settings, built on the BaseActivity hooks for layout, view and action
 * setup. It sets the title, hides the right header icon, and sends the fingerprint and attendance
 * items to their own activities. The face item's handler does nothing.
 */
package cn.edu.zalvedor.axx.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;

import com.iflytek.classroomattendance.activity.ResetActivity;

public class BiologicalInfoCollectionActivity extends BaseActivity {

    @Override
    protected void onActionInit() {
        findViewById(R.id.back_rlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               finish();
            }
        });
        findViewById(R.id.face_item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.fingerprint_item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // Opens fingerprint unlock settings without expecting a result, and this screen
               // stays on the back stack.
               startActivity(new Intent(BiologicalInfoCollectionActivity.this, FingerprintUnlockSettingActivity.class));
            }
        });
        findViewById(R.id.kq_item_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The attendance item opens ResetActivity from the classroom attendance library.
                Intent intent = new Intent(BiologicalInfoCollectionActivity.this, ResetActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_biological_info_collection;
    }

    @Override
    protected void onViewInit() {
        ((TextView) findViewById(R.id.midTitle_tv)).setText("生物信息采集");
        // INVISIBLE keeps the icon's space in the header, so the title keeps its position, whereas
        // GONE would let the layout shift.
        findViewById(R.id.right_iv).setVisibility(View.INVISIBLE);

    }
}
