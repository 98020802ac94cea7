/*
 * Base screen that finishes at once when the launching intent carries
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT, and otherwise sets the subclass layout and runs its hooks in the
 * order view, action, data. It then creates a VersionUpdateHelper and forwards resume (when
 * needCheckUpdate allows), pause, destroy and the 10086 activity result to it. Error, empty and
 * content states are drawn over the root view a subclass returns from getAttachView. It also
 * offers navigation shortcuts.
 */
package cn.edu.zalvedor.axx.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.edu.zalvedor.axx.util.LoadingViewHelper;
import cn.edu.zalvedor.axx.util.VersionUpdateHelper;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Stays null when onCreate finishes early, and is also null while the three init hooks run,
     * since it is created after them.
     */
    public VersionUpdateHelper mVersionUpdateHelper;
    protected Context mContext;
    protected Activity mActivity;
    private LoadingViewHelper mViewHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this flag is set, everything below is skipped: no layout, no hooks and no update
        // helper.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(getLayoutXml());

            mContext = this;
            mActivity = this;
            // Views are initialised before actions and data so that listeners and loading logic
            // can reference bound widgets.
            onViewInit();
            onActionInit();
            onDataInit();

            mVersionUpdateHelper = new VersionUpdateHelper(this);
            mVersionUpdateHelper.onActivityCreate();

        }
    }

    /**
     * 子类需要在此指定根View，覆盖使用
     */
    protected View getAttachView() {
        return null;
    }

    /**
     * Lazily builds the helper once, the first time getAttachView returns non-null; later changes
     * to the attach view are ignored because the cached helper is reused.
     */
    private LoadingViewHelper getViewHelper() {
        if (getAttachView() != null && mViewHelper == null) {
            mViewHelper = new LoadingViewHelper(getAttachView());
        }
        return mViewHelper;
    }

    /**
     * 展示错误视图,子类需要覆盖getAttachView函数，return一个非空的rootView
     */
    protected void showErrorView(View.OnClickListener onClickListener) {
        // A null helper means getAttachView still returns null, so the state cannot be drawn.
        if (getViewHelper() == null) {
            throw new IllegalArgumentException("You must set a right attach view for loading");
        }
        // Shows the error state with an empty message.
        getViewHelper().showError("", onClickListener);
    }

    /**
     * 展示空视图,子类需要覆盖getAttachView函数，return一个非空的rootView
     */
    protected void showEmptyView(View.OnClickListener onClickListener) {
        if (getViewHelper() == null) {
            throw new IllegalArgumentException("You must set a right attach view for loading");
        }
        getViewHelper().showEmpty("", onClickListener);
    }

    protected void showEmptyView(String emptyMsg, View.OnClickListener onClickListener) {
        if (getViewHelper() == null) {
            throw new IllegalArgumentException("You must set a right attach view for loading");
        }
        getViewHelper().showEmpty(emptyMsg, onClickListener);
    }

    /**
     * 恢复视图
     */
    protected void showContentView() {
        if (getViewHelper() == null) {
            throw new IllegalArgumentException("You must set a right attach view for loading");
        }
        getViewHelper().restoreView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Subclasses returning false from needCheckUpdate skip the resume check but still get the
        // pause and destroy forwarding.
        if (needCheckUpdate()) {
            mVersionUpdateHelper.onActivityResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mVersionUpdateHelper.onActivityPause();
    }

    /**
     * 不需要做版本升级检查，需要重写此方法，返回false
     */
    protected boolean needCheckUpdate() {
        // Defaults to checking for updates on every resume.
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在onCreate中直接finish时helper尚未创建
        if (mVersionUpdateHelper != null) {
            mVersionUpdateHelper.onActivityDestroy();
        }
    }

    /**
     * 【涉及Intent】该方法是在源Activity已经不需要的情况下进行调用，比如登录
     */
    protected void jumpActivityWithFinish(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
        // finish runs after startActivity so the new screen is already requested when this one
        // closes.
        finish();
    }

    /**
     * 【涉及Intent】该方法用于跳转页面，但是本页面还需要保留
     */
    protected void jumpActivity(Class<?> activity) {
        Intent intent = new Intent(this, activity);
        startActivity(intent);
    }

    /**
     * 【涉及Intent】该方法用于跳转，同时传递extra内容
     */
    protected void jumpActivityWithExtra(Intent intent) {
        // The caller builds the intent, including its target and extras.
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10086 is acted on; any other code falls through to the default branch
        // and is ignored.
        switch (requestCode) {
            // 安装请求返回
            case 10086:
                mVersionUpdateHelper.installProcess();
                break;
            default:
                break;
        }
    }
    /**
     * 用于设置布局文件
     */
    protected abstract int getLayoutXml();

    /**
     * 视图控件初始化以及data的准备工作
     */
    protected abstract void onViewInit();

    /**
     * 用于处理逻辑
     */
    protected abstract void onDataInit();

    /**
     * 用于初始化事件，比如处理按钮点击事件
     */
    protected abstract void onActionInit();
}
