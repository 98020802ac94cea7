/*
 * Hosts a web page in an X5WebView, taking its title and URL from the intent. When the intent's
 * flag is 1, the URL is first rewritten to carry the stored user code. The status bar is tinted
 * according to the API level. A JavaScript bridge is registered before the page loads.
 */
package com.iflytek.askrobot.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.askrobot.R;
import com.iflytek.askrobot.widget.x5webview.WebViewJavaScriptFunction;
import com.iflytek.askrobot.widget.x5webview.X5WebView;
import com.iflytek.core.base.BaseActivity;
import com.iflytek.core.log.Logger;
import com.iflytek.global_lib.local.GlobalPreference;

public class WebViewActivity extends BaseActivity {
    private static final String TAG = WebViewActivity.class.getSimpleName();

    private X5WebView mWebView;
    private TextView titleTV;
    private ImageView backIV;

    /**
     * Bridge object exposed to page scripts under the name iflyApp in addWebView.
     */
    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {

        @Override
        public void onJsFunctionCalled(String tag) {
        }


    };

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_webview);
        // From Android M, a white bar is used, since dark status-bar icons exist only from M
        // onward. Lollipop and Lollipop MR1 get the status_home color instead, and older versions
        // keep the default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            refreshWindowStatusbar(getResources().getColor(R.color.white));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            refreshWindowStatusbar(getResources().getColor(R.color.status_home));
        }
        mWebView = (X5WebView) findViewById(R.id.webview);
        titleTV = (TextView) findViewById(R.id.title);
        backIV = (ImageView) findViewById(R.id.back);
        backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                titleTV.setText(title);
            }
            String url = intent.getStringExtra("url");
            if (!TextUtils.isEmpty(url)) {
                // With flag 1, the literal "code" path segment is replaced by the user code.
                // Example: for ".../list/code/7", codeIndex points at the "c", so the result is
                // ".../list/<userCode>/7". A URL without "/code/" first gets "code/0" appended, so
                // ".../list/" becomes ".../list/<userCode>/0".
                if(intent.getIntExtra("flag",0) == 1){
                    int codeIndex;
                    if(!url.contains("/code/")){
                        codeIndex = url.length();
                        url += "code/0";
                    } else {
                        codeIndex = url.indexOf("/code/") + 1;
                    }
                    String userCode = GlobalPreference.getString(mAppContext, "userCode");
                    url = url.substring(0, codeIndex) + userCode + url.substring(codeIndex + 4);
                }
                Logger.d(TAG,"url = " + url);
                addWebView(url);
            }
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void refreshWindowStatusbar(int color) {
        Window window = getWindow();
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        window.setStatusBarColor(color);
        // Dark status-bar icons are used only when the resolved color equals Color.WHITE exactly.
        // The other branch replaces all system UI flags, which also clears the light-status-bar
        // flag.
        if (color == Color.WHITE) {
            //白色状态栏时使用深色状态栏图标
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE

            );
        }
    }


    private void addWebView(String url) {
        // The interface is added before loading, so scripts on the first page can already call it.
        mWebView.addJavascriptInterface(webViewJavaScriptFunction, "iflyApp");
        mWebView.loadWebApp(url);
    }

    @Override
    protected void onDestroy() {
        // Destroys the web view before the activity's own teardown, releasing the view's
        // resources.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }


}
