/*
 * Entry screen opened from a push: it sets GlobalVariable.isMobFromPush, clears mobJumpUrl, and
 * then immediately switches to SplashActivity, finishing itself, all within onActionInit. It
 * reuses the activity_about layout.
 */
package cn.edu.zalvedor.axx.activity;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.config.GlobalVariable;

/**推咚激活启动页
 */

public class GeTuiLauncherActivity extends BaseActivity {
    @Override
    protected void onActionInit() {
        GlobalVariable.isMobFromPush = true;
        GlobalVariable.mobJumpUrl = "";//传空
        jumpActivityWithFinish(SplashActivity.class);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_about;
    }

    @Override
    protected void onViewInit() {

    }

    @Override
    protected void onDataInit() {

    }
}
