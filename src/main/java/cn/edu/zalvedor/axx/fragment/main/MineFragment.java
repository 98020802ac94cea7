/*
 * Runs the account tab as a web page inside a fragment, connected to native screens through a
 * JavaScript bridge. onCreateView inflates the shared web layout, finds the progress bar, failure
 * panel and refresh button, and installs the clients; onActivityCreated builds firstUrl and loads
 * it. Bridge calls from the page open other web or native screens, log out, check for updates,
 * record audio and send analytics events. The WebViewClient keeps same-host navigation inside the
 * view, sends other links to the system, and shows the failure panel when the main frame fails.
 * The floating window hides on "feedback" pages and shows otherwise.
 */
package cn.edu.zalvedor.axx.fragment.main;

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
import cn.edu.zalvedor.axx.activity.BiologicalInfoCollectionActivity;
import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.base.BaseActivity;
import cn.edu.zalvedor.axx.base.BaseFragment;
import cn.edu.zalvedor.axx.dialog.AudioRecordBottomDialog;
import cn.edu.zalvedor.axx.view.LoginWebView;
import cn.edu.zalvedor.axx.view.ProgressView;

import com.iflytek.core.log.Logger;
import com.iflytek.global_lib.local.H5ParamsUtils;
import com.iflytek.practicemanage.activity.MainWebViewActivity;
import com.umeng.analytics.MobclickAgent;
import com.yhao.floatwindow.FloatWindow;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BaseFragment {
    private LoginWebView webView;
    private View parentFailedV;
    private ProgressView progressView;
    private View refreshBtn;

    /**
     * Creates a new instance with no arguments; all fields are filled in by the lifecycle
     * callbacks.
     */
    protected static Fragment getInstance() {
        MineFragment messageFragment = new MineFragment();
        return messageFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        View contentF = inflater.inflate(R.layout.activity_web, container, false);
        webView = (LoginWebView) contentF.findViewById(R.id.webView);
        progressView = (ProgressView) contentF.findViewById(R.id.progressView);
        // The height of 10 is in pixels, and the width fills the parent.
        progressView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));

        refreshBtn = contentF.findViewById(R.id.refresh_location_btn);
        parentFailedV = contentF.findViewById(R.id.parent_webload_failed);

        // The clients use progressView, refreshBtn and parentFailedV, so they have to be installed
        // after those lookups.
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
        // Always joins with "?", because the route has no query. The result is base + "?" + H5
        // params, without the return-callback parameter that the message tab adds.
        firstUrl = "https://portal.campus.example/zhxy-scps/index.do#/account/main" + "?" + H5ParamsUtils.getH5Params(mContext);
        Logger.d("chitin", "url: " + firstUrl);
        webView.loadUrl(firstUrl);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment does not fire onPageStarted, so the floating window is matched here
        // to the URL that is already loaded.
        if (!hidden && webView != null) {
            if (webView.getUrl().contains("feedback")) {
                FloatWindow.get().hide();
            } else {
                FloatWindow.get().show();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case where the host comes back to the foreground, which onHiddenChanged does
        // not report.
        if (webView != null) {
            if (webView.getUrl().contains("feedback")) {
                FloatWindow.get().hide();
            } else {
                FloatWindow.get().show();
            }
        }
    }

    /**
     * Reloads the current page, which may differ from firstUrl. The refresh button stays disabled
     * until that load finishes.
     */
    public void refreshWeb() {
        webView.reload();
    }

    /**
     * Null until onActivityCreated. shouldOverrideUrlLoading treats null as "send every link
     * outside".
     */
    private String firstUrl;

    /**
     * Exposed to the page as "android". Android runs these methods off the main thread, so view
     * work is posted with runOnUiThread.
     */
    private WebActivity.WebViewJavaScriptFunction webViewJavaScriptFunction = new WebActivity.WebViewJavaScriptFunction() {
        @Override
        public void onJsFunctionCalled(String tag) {

        }

        @JavascriptInterface
        public void resume(String url) {
            Logger.d("chitin", "h5 firstUrl: " + url);
            Intent intent = new Intent(mContext, MainWebViewActivity.class);
            // The target is a fixed base address, then "#" and the page's route, then "?" and the
            // H5 params. For example, route "/b" becomes "index.html#/b?" followed by the params.
            intent.putExtra("webUrl", "http://ims.campus.example/dist/index.html#" + url + "?" + H5ParamsUtils.getH5Params(mContext));
            startActivity(intent);
        }

        @JavascriptInterface
        public void postList(String url) {
            Logger.d("chitin", "http://ims.campus.example/dist/index.html#" + url + "?" + H5ParamsUtils.getH5Params(mContext));
            Intent intent = new Intent(mContext, MainWebViewActivity.class);
            intent.putExtra("webUrl", "http://ims.campus.example/dist/index.html#" + url + "?" + H5ParamsUtils.getH5Params(mContext));
            startActivity(intent);
        }

        @JavascriptInterface
        public void pushView(String url) {
            Logger.d("chitin", "h5 firstUrl: " + url);
            // Opens WebActivity with only the route appended after "#", and no H5 params are
            // added.
            WebActivity.loadUrl(mContext, "https://portal.campus.example/zhxy-scps/index.do#" + url);
        }

        @JavascriptInterface
        public void returnFromIscToAppFunc(String url) {//返回回调
            // Posting to the UI thread is needed because loadUrl may not be called from the bridge
            // thread. The tab goes back to its start page.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.loadUrl(firstUrl);
                }
            });
        }

        @JavascriptInterface
        public void jumpBiologicalApp() {// 跳转生物识别app
            Intent intent = new Intent(getActivity(), BiologicalInfoCollectionActivity.class);
            startActivity(intent);
        }

        @JavascriptInterface
        public void reEnter(String data) {
            LoginActivity.logout(mContext, null);
        }

        @JavascriptInterface
        public void checkUpdate() {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Assumes the host is a BaseActivity; any exception thrown during the check is
                    // caught and printed.
                    try {
                        ((BaseActivity) getActivity()).mVersionUpdateHelper.checkUpdateTip();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @JavascriptInterface
        public void callAppRecord() {
            try {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Built on the UI thread. The recording result is returned by calling the
                        // page's toAndroidH5RecordFile with four quoted strings.
                        AudioRecordBottomDialog dialog = new AudioRecordBottomDialog(getActivity());
                        dialog.setAudioRecordListener(new AudioRecordBottomDialog.AudioRecordListener() {
                            @Override
                            public void onResult(String audioId, String result, String fileUrl, String duration) {
                                try {
                                    // A result without an audioId is not passed to the page.
                                    if (!TextUtils.isEmpty(audioId)) {
                                        webView.loadUrl("javascript:toAndroidH5RecordFile(\"" + audioId + "\",\"" + result + "\",\"" + fileUrl + "\",\"" + duration + "\")");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        dialog.show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void onReceivedEvent(String actionId, String actionName, String jsonStr) {
            // An empty or null jsonStr records a plain event named actionName. Otherwise actionId
            // is recorded with the single pair actionName to jsonStr.
            if (TextUtils.isEmpty(jsonStr)) {
                MobclickAgent.onEvent(mContext, actionName);
            } else {
                Map<String, Object> value = new HashMap<>();
                value.put(actionName, jsonStr);
                MobclickAgent.onEventObject(mContext, actionId, value);
            }
        }
    };

    /**
     * Runs the script on the UI thread and ignores it if it is empty or the WebView does not exist
     * yet.
     */
    private void loadJsFunction(final String js) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(js) && webView != null) {
                    webView.loadUrl("javascript:" + js);
                }
            }
        });
    }

    public void reloadData() {
        // Lets the page refresh its data through its own onPulldownLoading() hook.
        loadJsFunction("onPulldownLoading()");
    }

    private void initWebView(WebView webView) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressView.setProgress(newProgress);
                // The bar becomes visible below 50 and hidden at 100, with no change in between.
                // With progress 30, 70, 100 it is visible, still visible, then gone.
                if (newProgress < 50) {
                    progressView.setVisibility(View.VISIBLE);
                } else {
                    if (newProgress >= 100) {
                        progressView.setVisibility(View.GONE);
                    }
                }
            }
        });
        webView.setWebViewClient(new WebViewClient() {

            // Reset at every page start and cleared only by main-frame errors, so it describes the
            // current load only.
            private boolean isSuccessLoad = true;

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                // A link goes outside when firstUrl is unset, when the link has no host (an opaque
                // link such as "tel:123" has none), or when its host differs from firstUrl's,
                // compared ignoring case.
                if (firstUrl == null || uri.getHost() == null || !uri.getHost().equalsIgnoreCase(Uri.parse(firstUrl).getHost())) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                }
                // Returning true after loading the link by hand means the WebView does not load it
                // a second time.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Errors in subresources are ignored, so only a failed main document brings up the
                // failure panel.
                if (request.isForMainFrame()) {
                    isSuccessLoad = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                isSuccessLoad = true;
                // Refresh stays disabled until onPageFinished, so a reload cannot start in the
                // middle of a load.
                refreshBtn.setEnabled(false);
                if (url.contains("feedback")) {
                    FloatWindow.get().hide();
                } else {
                    FloatWindow.get().show();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                refreshBtn.setEnabled(true);
                // Chooses between the page and the failure panel using the flag for this load.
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
        // Registers the bridge under the name the page's JavaScript calls, window.android.
        webView.addJavascriptInterface(webViewJavaScriptFunction, "android");
    }
}
