/*
 * Static screen that shows the activity_gps_info layout; its only behaviour is the back_iv button,
 * which closes it.
 */
package cn.edu.zalvedor.axx.activity;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;

public class GpsInfoActivity extends BaseActivity{


    @Override
    protected void onActionInit() {

    }

    @Override
    protected void onDataInit() {

    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_gps_info;
    }

    @Override
    protected void onViewInit() {
        findViewById(R.id.back_iv).setOnClickListener(view -> {
            finish();
        });
    }
}
