/*
 * An in-app browser screen that loads one address from its intent, shows load progress, and swaps
 * the page for a retry view when the main frame fails. Pages call back through the object named
 * android: they can step back or close the screen, open another portal page in a new screen, log
 * the user out, or hand sport data to the attendance screens. That hand-off goes through three
 * static fields, so the values from the last call stay visible to every later reader until the
 * next call overwrites them.
 */
package cn.edu.zalvedor.axx.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.view.LoginWebView;
import cn.edu.zalvedor.axx.view.ProgressView;

import com.iflytek.global_lib.local.GlobalPreference;

/**
 * 应用内浏览器：打开 url，标题为 title；页面通过 "android" 对象回调应用
 */
public class WebActivity extends BaseActivity {

    /**
     * Package-visible so that the news subclass builds its intent with the same key.
     */
    static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";
    private static final String EXTRA_REPLACE_CODE = "replaceCode";

    // The attendance screens (AttActivity, NumAttendanceActivity, QRcodeActivity) read the three
    // fields below; the sports page sets them through the bridge's startAttendance or startAttRegist.
    /** 运动页面交给考勤流程的数据（JSON：memberId、exerciseId、mixOnceMile、runningType） */
    public static String webSportData;
    /** 1 扫码签到，其他为跑步 */
    public static int sportType;
    /** 考勤码类型：2 为集体考勤，可输入数字码 */
    public static int qrCodeType;

    protected LoginWebView mWebView;
    private ProgressView mProgressView;
    private View mRefreshBtn;
    private View mParentFailed;

    /**
     * 页面调用的 js 接口对象：实现类再加上带 @JavascriptInterface 的方法
     */
    public interface WebViewJavaScriptFunction {
        void onJsFunctionCalled(String tag);
    }

    public static void loadUrl(Context context, String url) {
        loadUrl(context, url, "");
    }

    public static void loadUrl(Context context, String url, String title) {
        loadUrl(context, url, title, false);
    }

    /**
     * @param replaceCode 为 true 时把地址中的 "code" 换成当前用户的学号（如 .../code/0 → .../学号/0）
     */
    public static void loadUrl(Context context, String url, String title, boolean replaceCode) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_REPLACE_CODE, replaceCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** 关于页面中的协议、隐私政策 */
    public static void loadAboutUrl(Context context, String url, String title) {
        loadUrl(context, url, title);
    }

    @Override
    protected int getLayoutXml() {
        return R.layout.activity_web;
    }

    @Override
    protected void onViewInit() {
        mWebView = (LoginWebView) findViewById(R.id.webView);
        mProgressView = (ProgressView) findViewById(R.id.progressView);
        // Forces the progress bar to full width and a height of 10 pixels.
        mProgressView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        mRefreshBtn = findViewById(R.id.refresh_location_btn);
        mParentFailed = findViewById(R.id.parent_webload_failed);
    }

    @Override
    protected void onActionInit() {
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.reload();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressView.setProgress(newProgress);
                // The bar hides once progress reaches 100.
                mProgressView.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page's title is used only when the caller gave no title.
                if (TextUtils.isEmpty(getIntent().getStringExtra(EXTRA_TITLE)) && !TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {
            // Result of the current load. It is reset on each page start and cleared only by
            // main-frame errors, so a failed image or script still counts as a successful load.
            private boolean isSuccessLoad = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every navigation stays in this WebView instead of going to an outside browser.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isSuccessLoad = true;
                // Refresh stays disabled while a page loads and is enabled again in
                // onPageFinished.
                mRefreshBtn.setEnabled(false);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    isSuccessLoad = false;
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                mRefreshBtn.setEnabled(true);
                // Shows either the page or the failure view, never both.
                mWebView.setVisibility(isSuccessLoad ? View.VISIBLE : View.GONE);
                mParentFailed.setVisibility(isSuccessLoad ? View.GONE : View.VISIBLE);
            }
        });
        // Pages reach WebFunction's methods marked with JavascriptInterface under the name
        // android.
        mWebView.addJavascriptInterface(new WebFunction(), "android");
    }

    @Override
    protected void onDataInit() {
        Intent intent = getIntent();
        String title = intent.getStringExtra(EXTRA_TITLE);
        if (!TextUtils.isEmpty(title)) {
            setTitle(title);
        }
        String url = intent.getStringExtra(EXTRA_URL);
        // With no address there is nothing to show, so the screen closes.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        if (intent.getBooleanExtra(EXTRA_REPLACE_CODE, false)) {
            // Example: with replaceCode set, for "a/code/0" i points at the c after the slash, and
            // the four letters of "code" are replaced by the user code. Without "/code/", the last
            // "code" anywhere in the address is replaced, and with no "code" at all the address is
            // loaded unchanged.
            int i = url.contains("/code/") ? url.indexOf("/code/") + 1 : url.lastIndexOf("code");
            if (i >= 0) {
                url = url.substring(0, i) + GlobalPreference.getString(this, "userCode") + url.substring(i + 4);
            }
        }
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Releases the WebView before the activity is torn down.
            mWebView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back walks the page history first and leaves the screen only when there is no history
        // left.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 页面中的 "android" 对象
     */
    private class WebFunction implements WebViewJavaScriptFunction {

        @Override
        public void onJsFunctionCalled(String tag) {
        }

        /** 页面返回：ReturnDefault 时后退一页，不能后退或其他值时关闭页面 */
        @JavascriptInterface
        public void returnFromIscToAppFunc(final String path) {
            // WebView calls bridge methods on a background thread, so going back and finishing are
            // posted to the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ("ReturnDefault".equals(path) && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            });
        }

        /** 在新页面中打开校园门户的页面 */
        @JavascriptInterface
        public void pushView(String url) {
            // The page passes only the fragment; it is appended to the portal address and opened
            // in a new WebActivity.
            loadUrl(WebActivity.this, "https://portal.campus.example/zhxy-scps/index.do#" + url);
        }

        @JavascriptInterface
        public void reEnter(String data) {
            // Any call logs the user out; the data argument is not read.
            LoginActivity.logout(WebActivity.this, null);
        }

        /** 运动页面开始考勤：保存运动数据、运动类型和考勤码类型，打开考勤入口 */
        @JavascriptInterface
        public void startAttendance(String sportData, int type, int codeType) {
            // Overwrites the shared fields that the attendance screens read; the values stay until
            // the next call.
            webSportData = sportData;
            sportType = type;
            qrCodeType = codeType;
            startActivity(new Intent(WebActivity.this, AttActivity.class));
        }

        /** 运动页面打开考勤信息采集（面部、声纹）：与 startAttendance 一样保存三项数据，采集后接着考勤 */
        @JavascriptInterface
        public void startAttRegist(String sportData, int type, int codeType) {
            webSportData = sportData;
            sportType = type;
            qrCodeType = codeType;
            startActivity(new Intent(WebActivity.this, AttRegistActivity.class));
        }
    }
}
