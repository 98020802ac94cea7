package cn.edu.zalvedor.axx.fragment.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.base.BaseFragment;
import cn.edu.zalvedor.axx.view.LoginWebView;
import cn.edu.zalvedor.axx.view.ProgressView;

import com.iflytek.core.log.Logger;
import com.iflytek.global_lib.local.H5ParamsUtils;

/**
 * Hosts the campus web page in a WebView and exposes a JavaScript bridge to it under the name
 * "android".
 */
public class CommunityFragment extends BaseFragment {

    protected static Fragment getInstance() {
        return new CommunityFragment();
    }

    private LoginWebView webView;
    private ProgressView progressView;
    private View refreshBtn;
    private View parentFailedV;

    private String firstUrl;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contentF = inflater.inflate(R.layout.activity_main_web, container, false);
        webView = contentF.findViewById(R.id.webView);
        progressView = contentF.findViewById(R.id.progressView);
        // The progress bar is full width and 10 px tall. LinearLayout params assume its parent is
        // a LinearLayout.
        progressView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        refreshBtn = contentF.findViewById(R.id.refresh_location_btn);
        parentFailedV = contentF.findViewById(R.id.parent_webload_failed);
        initWebView(webView);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshWeb();
            }
        });

        return contentF;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Until this runs, firstUrl is null and isAppPage treats every link as external.
        firstUrl = "https://campus.example/zhxy-scps/index.do#?" + H5ParamsUtils.getH5Params(mContext);
        Logger.d("chitin", "firstUrl: " + firstUrl);
        webView.loadUrl(firstUrl);
    }

    public void refreshWeb() {
        webView.reload();
    }

    /**
     * A URL stays in the app only when its host matches ignoring case and its scheme matches. Path
     * and port are not compared, so an http link to the same host opens externally.
     */
    private boolean isAppPage(String url) {
        if (url == null || firstUrl == null) {
            return false;
        }
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(firstUrl);
        return target.getHost() != null
                && target.getHost().equalsIgnoreCase(base.getHost())
                && target.getScheme() != null
                && target.getScheme().equalsIgnoreCase(base.getScheme());
    }

    private void openExternally(String url) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            Logger.d("chitin", "no activity for url: " + url);
        }
    }

    private void loadJsFunction(final String function) {
        // WebView calls must run on the UI thread. An empty function string does nothing.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(function)) {
                    webView.loadUrl("javascript:" + function);
                }
            }
        });
    }

    private void initWebView(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                // The bar shows below 50 and hides at 100. Between 50 and 99 it keeps its current
                // state.
                if (newProgress < 50) {
                    progressView.setVisibility(View.VISIBLE);
                } else if (newProgress >= 100) {
                    progressView.setVisibility(View.GONE);
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            // Reset on every page start. This onReceivedError overload reports failures of any
            // resource, so only a main-frame failure shows the failure view.
            private boolean isSuccessLoad = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (isAppPage(url)) {
                    view.loadUrl(url);
                } else {
                    openExternally(url);
                }
                // True means every URL is handled here: same-site pages load in this WebView and
                // others go to an external app.
                return true;//返回true则内容由当前webView打开,false,调用系统浏览器打开
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (request.isForMainFrame()) {
                    isSuccessLoad = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isSuccessLoad = true;
                // Refresh stays disabled from page start until the page finishes.
                refreshBtn.setEnabled(false);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshBtn.setEnabled(true);
                if (isSuccessLoad) {
                    webView.setVisibility(View.VISIBLE);
                    parentFailedV.setVisibility(View.GONE);
                } else {
                    webView.setVisibility(View.GONE);
                    parentFailedV.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

            }
        });

        // Only methods marked @JavascriptInterface are callable from the page, as window.android.
        webView.addJavascriptInterface(webViewJavaScriptFunction, "android");
    }

    private WebActivity.WebViewJavaScriptFunction webViewJavaScriptFunction = new WebActivity.WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String tag) {
        }

        @JavascriptInterface
        public void pushView(String firstPath) {
            Logger.d("chitin", "h5 firstUrl: " + firstPath);
            // The page's path is appended after '#' and opened in a new WebActivity.
            WebActivity.loadUrl(mContext, "https://campus.example/zhxy-scps/index.do#" + firstPath);
        }

        @JavascriptInterface
        public void returnFromIscToAppFunc(String path) {
            // Bridge methods run on a background thread, so loading the WebView must go through
            // the UI thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(firstUrl);
                }
            });

        }

        @JavascriptInterface
        public void reEnter(String string) {
            // The page can log the user out through this call.
            LoginActivity.logout(mContext, null);
        }
    };
}
