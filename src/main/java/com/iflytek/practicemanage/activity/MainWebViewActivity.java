/*
 * Hosts the app's H5 pages in an X5 web view and connects them to native features in both
 * directions. The page calls methods on one bridge object registered under two global names, and
 * native code answers later by running page functions such as sendFile, sendLocation,
 * sendServerPath and getUserDetail through loadJS. onCreate picks the start URL from the intent or
 * the stored user type and status, then registers a local broadcast receiver and an IM connection
 * listener, which onDestroy removes. Photo capture and picking go through a permission-checking
 * TakePhoto proxy whose images are compressed and handed back to the page. Uploads, document
 * previews, update checks and APK installs run through OkhttpUtil callbacks, and several bridge
 * methods open new instances of this same activity with a different webUrl.
 */
package com.iflytek.practicemanage.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.webkit.JavascriptInterface;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.hyphenate.EMCallBack;
import com.hyphenate.EMConnectionListener;
import com.hyphenate.EMError;
import com.hyphenate.chat.EMClient;
import com.iflytek.core.log.Logger;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.global_lib.local.H5ParamsUtils;
import com.iflytek.practicemanage.IFlyApp;
import com.iflytek.practicemanage.R;
import com.iflytek.practicemanage.UserDetailShare;
import com.iflytek.practicemanage.config.Constant;
import com.iflytek.practicemanage.luban.PhotoHelper;
import com.iflytek.practicemanage.luban.UriUtils;
import com.iflytek.practicemanage.util.MapUtil;
import com.iflytek.practicemanage.util.OkhttpUtil;
import com.iflytek.practicemanage.util.RequestDialog;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.practicemanage.widget.DownLoadDialog;
import com.iflytek.practicemanage.widget.VersionDialog;
import com.iflytek.practicemanage.widget.WriteReportWindow;
import com.iflytek.practicemanage.x5webview.WebViewJavaScriptFunction;
import com.iflytek.practicemanage.x5webview.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.sdk.QbSdk;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.shaohui.advancedluban.OnCompressListener;

import okhttp3.Call;

import org.devio.takephoto.app.TakePhoto;
import org.devio.takephoto.app.TakePhotoImpl;
import org.devio.takephoto.compress.CompressConfig;
import org.devio.takephoto.model.InvokeParam;
import org.devio.takephoto.model.TContextWrap;
import org.devio.takephoto.model.TImage;
import org.devio.takephoto.model.TResult;
import org.devio.takephoto.model.TakePhotoOptions;
import org.devio.takephoto.permission.InvokeListener;
import org.devio.takephoto.permission.PermissionManager;
import org.devio.takephoto.permission.TakePhotoInvocationHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @title 主页面 H5控制类
 */
public class MainWebViewActivity extends AppCompatActivity implements InvokeListener, TakePhoto.TakeResultListener {
    private static final String TAG = MainWebViewActivity.class.getSimpleName();

    /**
     * Second global name for the bridge object, so page scripts can call either android.x() or
     * iflyapp.x().
     */
    private static final String IFLYAPP = "iflyapp";
    private X5WebView mWebView;
    private String contentUrl;
    private WriteReportWindow mWriteWindow;
    private RelativeLayout parentRl;
    /**
     * Local broadcast that clears the session and sends the user to the login screen; handled by
     * KickOutBroadcast.
     */
    public static final String ACTION_KICKOUT = "com.iflytek.im.kickout";
    /**
     * Local broadcast that pushes the stored user details to the page again, in the same format
     * requestUserDetail uses.
     */
    public static final String ACTION_RELOAD = "com.iflytek.im.reload";
    private BroadcastReceiver mKickOutReceiver;
    private EMConnectionListener mConnectionListener;

    /**
     * onActivityResult treats a RESULT_OK result with this request code as a gallery pick and
     * turns its data URI into a file path.
     */
    private final int REQUEST_CODE_ALBUM = 702;
    private TakePhoto takePhoto;
    /**
     * Set by invoke() when a TakePhoto call must wait for runtime permissions, and read back in
     * onRequestPermissionsResult to resume that call.
     */
    private InvokeParam invokeParam;
    /**
     * True for the two seconds after the first exit() call; a second call inside that window sends
     * the task to the background.
     */
    private boolean isExit = false;
    //更新包下载进度条
    private DownLoadDialog downloadDialog;

    /**
     * Handler bound to the main looper, since the activity is constructed on the UI thread.
     * Message 1 is posted by exit() to close the double-press window, message 6 dismisses the
     * download popup, and downloadApk also uses this handler to delay the install.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    isExit = false;
                    break;
                case 6:
                    closeWriteWindow();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_web);

        // Set by resume() and postList(), which open new instances of this activity; a launch
        // without it falls back to the home page for the stored user.
        String webUrl = getIntent().getStringExtra("webUrl");
        if (TextUtils.isEmpty(webUrl)) {
            // Only user type "1" counts as a student; any other value, including null, gets the
            // teacher home page. For example, type "1" with status "2" loads the guide page.
            if ("1".equals(UserDetailShare.getUserType())) {//学生
                if ("1".equals(UserDetailShare.getUserStatus())) {//学生实习中
                    // Only this branch adds the isFirst flag and the shared H5 parameters to the
                    // URL; the other home pages are loaded bare.
                    contentUrl = "https://ims.school.example/dist/index.html#/student/index?isFirst=" + UserDetailShare.getIsFrist() + "&" + H5ParamsUtils.getH5Params(this);
                } else if ("2".equals(UserDetailShare.getUserStatus())) {//学生未开始实习
                    contentUrl = "https://ims.school.example/dist/index.html#/guide-page";
                } else {//尚未符合申请实习条件
                    contentUrl = "https://ims.school.example/dist/index.html#/welcome";
                }
            } else {//老师
                contentUrl = "https://ims.school.example/dist/index.html#/firstpage";//老师首页
            }
        } else {
            //使用传入的页面地址
            contentUrl = webUrl;
        }

        // Registered with the local broadcast manager, so only broadcasts sent inside this app
        // reach it; onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_KICKOUT);
        filter.addAction(ACTION_RELOAD);
        mKickOutReceiver = new KickOutBroadcast();
        LocalBroadcastManager.getInstance(this).registerReceiver(mKickOutReceiver, filter);


        parentRl = findViewById(R.id.parentRl);
        mWebView = findViewById(R.id.webview);
        // Lets TakePhoto restore its state after the activity is recreated, before the page can
        // start a new capture or pick.
        getTakePhoto().onCreate(savedInstanceState);
        // The same object serves both names, so every bridge method behaves the same under either
        // name.
        mWebView.addJavascriptInterface(webViewJavaScriptFunction, "android");
        mWebView.addJavascriptInterface(webViewJavaScriptFunction, IFLYAPP);
        //不使用缓存
        mWebView.getSettings().setCacheMode(2);
        // Compatibility mode, so the https page still shows the chosen pictures (http://androidimg, answered below)
        mWebView.getSettings().setMixedContentMode(2);
        mWebView.loadWebApp(contentUrl);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebView.setWebContentsDebuggingEnabled(true);
        }
        mWebView.setWebViewClient(new com.tencent.smtt.sdk.WebViewClient() {

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                // The loading dialog appears only while there is no history to go back to, so
                // in-page navigation after the first page shows no dialog.
                super.onPageStarted(webView, s, bitmap);
                //没有可后退的页面时显示加载框
                if (!mWebView.canGoBack()) {
                    RequestDialog.show(MainWebViewActivity.this);
                }
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                // Dismisses on every finished load, whether or not onPageStarted showed the
                // dialog.
                RequestDialog.dismis();
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                //证书校验失败时取消加载
                handler.cancel();
            }

            @Override
            public com.tencent.smtt.export.external.interfaces.WebResourceResponse shouldInterceptRequest(com.tencent.smtt.sdk.WebView webView, com.tencent.smtt.export.external.interfaces.WebResourceRequest webResourceRequest) {
                // Requests whose URL contains the marker are answered from local storage. For
                // example, the marker followed by /storage/emulated/0/a.jpg becomes the path
                // /storage/emulated/0/a.jpg.
                String url = webResourceRequest.getUrl().toString();
                String key = "http://androidimg";
                if (url.contains(key)) {
                    String imgPath = url.replace(key, "");
                    Log.e("本地图片路径：", imgPath.trim());
                    try {
                        // The path is made canonical, and it is served only if it names a regular
                        // file that BitmapFactory can read as an image. Anything else falls
                        // through to the default request handling below.
                        File imgFile = new File(imgPath.trim()).getCanonicalFile();
                        if (imgFile.isFile() && isImageFile(imgFile)) {
                            FileInputStream input = new FileInputStream(imgFile);
                            // The open stream is handed to the response, which reads it. The MIME
                            // type is always image/jpg, whatever the real format of the file.
                            return new com.tencent.smtt.export.external.interfaces.WebResourceResponse("image/jpg", "UTF-8", input);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

        });
        // The empty onConnected means reconnects need no action; only the disconnect path below
        // does any work.
        mConnectionListener = new EMConnectionListener() {
            @Override
            public void onConnected() {

            }

            @Override
            public void onDisconnected(final int error) {
                // Disconnect callbacks may arrive off the UI thread, so the session cleanup is
                // posted to it.
                MainWebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Only removal of the account or a login on another device clears the
                        // stored user and logs out of IM; other disconnect codes are ignored. This
                        // path does not close the page or open the login screen.
                        if (error == EMError.USER_REMOVED || error == EMError.USER_LOGIN_ANOTHER_DEVICE) {
                            //环信登出
                            UserDetailShare.clearUserDetail();
                            EMClient.getInstance().logout(true, new EMCallBack() {

                                @Override
                                public void onSuccess() {
                                    Log.i("退出环信登录", "退出成功");

                                }

                                @Override
                                public void onProgress(int progress, String status) {

                                }

                                @Override
                                public void onError(int code, String message) {
                                    Log.i("退出环信登录", "退出错误");

                                }
                            });
                        }
                    }
                });
            }
        };
        EMClient.getInstance().addConnectionListener(mConnectionListener);
    }

    /**
     * 供H5使用的方法
     */
    private WebViewJavaScriptFunction webViewJavaScriptFunction = new WebViewJavaScriptFunction() {

        @Override
        public void onJsFunctionCalled(String tag) {
        }

        @JavascriptInterface
        public void goback() {
            // Sends the page's back request into the native double-press exit logic rather than
            // closing the page.
            exit();
        }

        @JavascriptInterface
        public void getLocation() {
            // Returns at once; the coordinates and address reach the page later through the
            // sendLocation callback in locationListener.
            initLocation();
        }

        @JavascriptInterface
        public void docPreView(String remoteUrl, String fileName) {
            // docDownload may show a dialog and start a download, so it runs on the UI thread. Any
            // exception it throws is printed and swallowed, and the page is not told.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        docDownload(remoteUrl, fileName);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }

        @JavascriptInterface
        public void returnFromIscToAppFunc(final String pagePath) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The order of checks matters: a student home page closes this activity
                        // whatever pagePath says. ReturnDefault steps back in web history if there
                        // is any. Every other case, including ReturnHome, closes the activity.
                        if (mWebView.getUrl() != null && mWebView.getUrl().contains("/student/index")) {
                            finish();
                        } else if ("ReturnDefault".equals(pagePath) && mWebView.canGoBack()) {
                            mWebView.goBack();
                        } else {
                            finish();
                            if ("ReturnDefault".equals(pagePath)) {

                            } else if ("ReturnHome".equals(pagePath)) {

                            } else if ("ReturnLogin".equals(pagePath)) {

                            } else if ("ReturnCircle".equals(pagePath)) {

                            }
                        }
                    } catch (Exception e) {

                    }
                }
            });

        }

        @JavascriptInterface
        public String getZPFirst() {
            // Returns the stored flag string unchanged; noZPFirst sets it to "0" once the page
            // reports that the first-time view has been seen.
            return UserDetailShare.getIsZPFrist();
        }

        @JavascriptInterface
        public void noZPFirst() {
            UserDetailShare.setIsZPFrist("0");
        }

        @JavascriptInterface
        public void noFirst() {
            // Marks the student home first-visit as done, so later launches put isFirst=0 into the
            // start URL built in onCreate.
            UserDetailShare.setIsFrist("0");
        }

        @JavascriptInterface
        public void resume(String path) {
            Logger.d("h5nav", "h5 firstUrl: " + path);
            // Builds the hash route from the fixed app base, the given path and the H5 params. For
            // example, path /a/b gives index.html#/a/b?<params>, opened in a new instance of this
            // activity stacked on top.
            Intent intent = new Intent(MainWebViewActivity.this, MainWebViewActivity.class);
            intent.putExtra("webUrl", "https://ims.school.example/dist/index.html#" + path + "?" + H5ParamsUtils.getH5Params(MainWebViewActivity.this));
            startActivity(intent);
        }

        @JavascriptInterface
        public void postList(String path) {
            Logger.d("h5nav", "https://ims.school.example/dist/index.html#" + path + "?" + H5ParamsUtils.getH5Params(MainWebViewActivity.this));
            // Builds the same URL as resume(), so the two methods differ only in the log line.
            Intent intent = new Intent(MainWebViewActivity.this, MainWebViewActivity.class);
            intent.putExtra("webUrl", "https://ims.school.example/dist/index.html#" + path + "?" + H5ParamsUtils.getH5Params(MainWebViewActivity.this));
            startActivity(intent);
        }

        @JavascriptInterface
        public void saveSearchHistory(String value) {
            Log.d(MainWebViewActivity.class.getSimpleName(), "111:" + value);
            // The page controls the format of the value; it is stored and later returned unchanged
            // by getSearchHistory.
            UserDetailShare.saveSearchHistory(value);
        }

        @JavascriptInterface
        public String getSearchHistory() {
            Log.d(MainWebViewActivity.class.getSimpleName(), "222:" + UserDetailShare.getSearchHistory());
            return UserDetailShare.getSearchHistory();
        }

        @JavascriptInterface
        public void test(String content) {
            Toast.makeText(MainWebViewActivity.this, content, Toast.LENGTH_SHORT).show();
        }

        @JavascriptInterface
        public void uploadFile(String type, int number) {
            // "menu1" opens the camera and ignores the number; any other type, including null,
            // opens multi-pick limited to number images.
            if ("menu1".equals(type)) {
                doTakePhoto(false, number);
            } else {
                doTakePhoto(true, number);
            }

        }

        @JavascriptInterface
        public void uploadFile(String type) {
            if ("menu1".equals(type)) {
                // The one-argument overload uses a limit of 5 images.
                doTakePhoto(false, 5);
            } else {
                doTakePhoto(true, 5);
            }

        }

        @JavascriptInterface
        public void submitFile(String content) {
            // Expects a JSON array of local file paths; the server's reply comes back
            // asynchronously through sendServerPath.
            dealUpload(content);

        }


        @JavascriptInterface
        public void requestUserDetail() {
            String userToken = GlobalPreference.getString(MainWebViewActivity.this, "access_token");
            String userCode = GlobalPreference.getString(MainWebViewActivity.this, "userCode");
            String userName = GlobalPreference.getString(MainWebViewActivity.this, "userName");
            String userType = GlobalPreference.getString(MainWebViewActivity.this, "userType");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("userToken", userToken);
                jsonObject.put("_userType", userType);
                jsonObject.put("_userCode", userCode);
                jsonObject.put("_userName", userName);
                // Escapes only double quotes so the JSON fits inside a JS string literal. For
                // example, {"userToken":"t"} becomes getUserDetail("{\"userToken\":\"t\"}"), and
                // the page receives a string it must parse.
                String sChange = jsonObject.toString().replace("\"", "\\\"");
                String function = "getUserDetail(\"" + sChange + "\")";
                mWebView.loadJS(function);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * h5打开新页面
         *
         * @param type 1 重置密码
         *             2 考勤
         *             长度大于2 签到记录，type作为code传入
         */
        @JavascriptInterface
        public void jumpActivity(String type) {
            // type must not be null. "1" and "2" are checked before the length test, so only
            // values of three or more characters open sign records; a two-character value such as
            // "12" does nothing.
            if (type.equals("1")) {
                Intent intent = new Intent(MainWebViewActivity.this, ResetActivity.class);
                startActivity(intent);
            } else if (type.equals("2")) {
                Intent intent = new Intent(MainWebViewActivity.this, KaoqinMainActivity.class);
                startActivity(intent);
            } else if (type.length() > 2) {
                //统计
                Intent intent = new Intent(MainWebViewActivity.this, SignRecordActivity.class);
                intent.putExtra("code", type);
                startActivity(intent);
            }
        }

        /**
         * 老师查看学生原因详情
         *
         * @param id
         * @param content
         */
        @JavascriptInterface
        public void checkKaoinReason(String id, String content) {
            Intent intent = new Intent(MainWebViewActivity.this, KaoqinResonActivity.class);
            // Opens the reason page read-only with a fixed title. Request code 1121 makes
            // onActivityResult call refreshCalllBack on the page when that page returns.
            intent.putExtra("isRead", true);
            intent.putExtra("title", "已维护");
            intent.putExtra("value", id);
            intent.putExtra("state", "1");
            intent.putExtra("content", content);
            startActivityForResult(intent, 1121);
        }


        @JavascriptInterface
        public void requestVideo(String userName) {
            // A call starts only while the IM client reports a connection; request 1111 makes
            // onActivityResult refresh the page afterwards.
            if (EMClient.getInstance().isConnected()) {
                startActivityForResult(new Intent(MainWebViewActivity.this, VideoCallActivity.class).putExtra("username", userName).putExtra("isComingCall", false), 1111);
            } else {
                ToastUtils.showShort("环信服务器异常");
            }
        }

        // Logs out first and logs in only from the logout's success callback, using the same
        // string as user name and password; the call screen opens only after a successful login.
        private void loginEm(final String userNameStr) {
            //登出
            EMClient.getInstance().logout(true, new EMCallBack() {

                @Override
                public void onSuccess() {
                    EMClient.getInstance().login(userNameStr, userNameStr, new EMCallBack() {//回调
                        @Override
                        public void onSuccess() {
                            Log.i("环信登录", "登录成功");
                            startActivityForResult(new Intent(MainWebViewActivity.this, VideoCallActivity.class).putExtra("username", userNameStr).putExtra("isComingCall", false), 1111);
                        }

                        @Override
                        public void onProgress(int progress, String status) {

                        }

                        @Override
                        public void onError(int code, String message) {
                            Log.i("环信登录", "登录失败");

                        }
                    });
                }

                @Override
                public void onProgress(int progress, String status) {

                }

                @Override
                public void onError(int code, String message) {

                }
            });
        }

        @JavascriptInterface
        public void requestChat(String userName) {
        }

        @JavascriptInterface
        public void downloadFile(final String url, final String name) {
            // The popup is a view, so it is shown on the UI thread; the download itself starts
            // right away from the bridge thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showWriteWindow("正在下载中。。。");
                }
            });

            // Files go into a data folder under the app's storage path; name is used as given, so
            // a second download with the same name targets the same file.
            String dir = IFlyApp.IFLYSSEPLATFORM_PATH + File.separator + "data" + File.separator;
            OkhttpUtil.getInstance().downloadFile(url, dir, name, new OkhttpUtil.OnDownloadListener() {
                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onSuccess() {
                    closeWriteWindow();
                    Toast.makeText(MainWebViewActivity.this, "下载成功，请在文件管理中的PracticeManage文件夹下查看", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed() {
                    closeWriteWindow();
                    Toast.makeText(MainWebViewActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }

        @JavascriptInterface
        public void getVersionName() {
            String versionName = getLocalVersionName();
            // The version is returned through the callBackForVersion page function, not as the
            // method's return value.
            String function = "callBackForVersion(\"" + versionName + "\")";
            mWebView.loadJS(function);
        }

        @JavascriptInterface
        public void getIntnetVersion() {
            // Passing true makes the check show a toast when the installed version is already
            // current; a startup-style silent check would pass false.
            getNewSVersion(true);

        }

        @JavascriptInterface
        public void loginOut() {

        }
    };

    /**
     * Works as a cache keyed by file name: an existing file with the same name opens at once and
     * the remote URL is ignored. Otherwise the file is downloaded with a loading dialog and opened
     * on success. A failure only closes the dialog.
     */
    private void docDownload(final String remoteUrl, final String fileName) {
        final String dir = Constant.DOWNLOAD_DOC_PATH;
        final String name = fileName;
        File file = new File(dir, name);
        if (file != null && file.exists()) {
            openDoc(dir, name);
        } else {
            RequestDialog.show(this);
            OkhttpUtil.getInstance().downloadFile(remoteUrl, dir, name, new OkhttpUtil.OnDownloadListener() {
                @Override
                public void onProgress(int percent) {

                }

                @Override
                public void onSuccess() {
                    RequestDialog.dismis();
                    openDoc(dir, name);
                }

                @Override
                public void onFailed() {
                    RequestDialog.dismis();

                }
            });
        }
    }

    private static boolean isImageFile(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        // inJustDecodeBounds reads only the header without allocating pixels; a file that cannot
        // be decoded leaves the size non-positive, so this returns false.
        return options.outWidth > 0 && options.outHeight > 0;
    }

    private void openDoc(String dir, String name) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("local", "false");
        // dir and name are joined without a separator, so DOWNLOAD_DOC_PATH must end with one for
        // this to match the File built in docDownload.
        QbSdk.openFileReader(MainWebViewActivity.this, dir + name, params, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }

    /**
     * 获取本地版本号
     *
     * @return 本地版本名称
     */
    public String getLocalVersionName() {
        // Stays empty if the package lookup fails, so the page then receives
        // callBackForVersion("").
        String localVersion = "";
        try {
            PackageInfo packageInfo = getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * Kept in a field so the confirm callback can dismiss the dialog it belongs to.
     */
    private VersionDialog versionDialog;

    private void getNewSVersion(final boolean showMsg) {
        Map<String, String> params = new HashMap<>();
        // The server token is the user code and user token joined by an underscore, for example
        // C01_abc; uploadFile builds it the same way.
        String str = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
        params.put("token", str);
        params.put("type", "1");

        OkhttpUtil.getInstance().getDataFromInternet("http://ims.school.example/xsxxMobile/getVersion.do", params, new OkhttpUtil.OnBackListener() {
            @Override
            public void onSuccess(String t) {
                try {
                    if (t != null) {
                        JSONObject jsonObject = new JSONObject(t);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            final JSONObject dataJson = jsonObject.getJSONObject("data");
                            if (dataJson != null && dataJson.has("versionNo")) {
                                try {
                                    // Compares the installed versionCode with the server's
                                    // versionNo. For example, installed 12 and server 13 shows the
                                    // update dialog; 13 and 13 gives only the up-to-date toast,
                                    // and only when showMsg is true. A false flag, a missing
                                    // versionNo, bad JSON or a network failure all end silently.
                                    if (getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionCode < dataJson.getInt("versionNo")) {
                                        versionDialog = new VersionDialog(MainWebViewActivity.this, new VersionDialog.ButtonOnclick() {
                                            @Override
                                            public void confirm() {
                                                //下载
                                                versionDialog.dismiss();
                                                try {
                                                    String url = dataJson.getString("versionUrl");
                                                    downloadApk(url);
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        });
                                        versionDialog.show();
                                    } else {
                                        if (showMsg) {
                                            Toast.makeText(MainWebViewActivity.this, "当前版本已是最新版本", Toast.LENGTH_SHORT).show();
                                        }

                                    }

                                } catch (PackageManager.NameNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            }

            @Override
            public void onFailed(IOException e) {

            }
        });
    }

    /**
     * The request of the APK download currently running, kept so the progress dialog's cancel
     * button can stop it.
     */
    private Call call;

    private void downloadApk(String url) {
        String dir = IFlyApp.IFLYSSEPLATFORM_PATH + File.separator + "apk" + File.separator;
        // A millisecond timestamp file name keeps each download distinct, so older APKs are never
        // overwritten.
        String name = System.currentTimeMillis() + ".apk";
        final String path = dir + name;
        //正在下载中。。。显示进度条  用户可取消下载
        if (downloadDialog == null) {
            // The dialog is created once and reused for later downloads; its cancel listener reads
            // the field call, so it always cancels the newest request.
            downloadDialog = new DownLoadDialog(this, new DownLoadDialog.OnUploadCancelListener() {
                @Override
                public void OnUploadCanceled() {
                    //取消下载
                    if (call != null) {
                        call.cancel();
                    }
                    downloadDialog.dismiss();
                }
            });
            downloadDialog.setTitleTv("正在下载更新包");
        }
        downloadDialog.show();
        call = OkhttpUtil.getInstance().downloadFile(url, dir, name, new OkhttpUtil.OnDownloadListener() {
            @Override
            public void onProgress(int percent) {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.setProgress(percent);
                }
            }

            @Override
            public void onSuccess() {
                // The install runs only while the dialog is still showing, so a download the user
                // cancelled is not installed. It runs 500 ms after the dialog closes.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.setProgress(0);
                    downloadDialog.dismiss();
                    //安装。
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            installApk(path);
                        }
                    }, 500);

                }
            }

            @Override
            public void onFailed() {
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.setProgress(0);
                    downloadDialog.dismiss();
                }
                // The same message is shown for a network failure and for a user cancel.
                Toast.makeText(MainWebViewActivity.this, "下载取消", Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * 安装下载的apk
     *
     * @param path 路径
     */
    private void installApk(String path) {
        File apkfile = new File(path);
        // A file that does not exist ends the install with no message to the user.
        if (!apkfile.exists()) {
            return;
        }
        Intent i = new Intent(Intent.ACTION_VIEW);
        Uri apkUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            apkUri = FileProvider.getUriForFile(this, "com.iflytek.practicemanage.fileprovider", apkfile);
            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            apkUri = Uri.parse("file://" + apkfile.toString());
            i.setDataAndType(apkUri, "application/vnd.android.package-archive");
        }
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Also grants read and write on the URI to every activity that can handle the install
        // intent, so whichever installer opens can read the file.
        List<ResolveInfo> resolveLists = getPackageManager().queryIntentActivities(i, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resolveLists) {
            String packageName = resolveInfo.activityInfo.packageName;
            grantUriPermission(packageName, apkUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        startActivity(i);
    }

    //声明AMapLocationClient类对象
    private AMapLocationClient locationClient = null;

    /**
     * The client is built and configured once and then reused; each getLocation call starts a new
     * single-shot fix with it.
     */
    private void initLocation() {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
            //设置定位参数
            locationClient.setLocationOption(getDefaultOption());
            // 设置定位监听
            locationClient.setLocationListener(locationListener);
        }
        // 启动定位
        locationClient.startLocation();
    }

    //声明定位回调监听器
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // Error code 0 means success; on any other code the page receives nothing and has to
            // ask again.
            int errorCode = amapLocation.getErrorCode();
            Log.e("errorCode==", errorCode + "");
            if (amapLocation != null && amapLocation.getErrorCode() == 0) {
                double longi = amapLocation.getLongitude();//获取经度
                double lati = amapLocation.getLatitude();//获取纬度
                // Sends longitude, latitude and address joined by commas, for example
                // 116.40,39.91,<address>, after converting both numbers with MapUtil. The address
                // is placed in the JS string as it is.
                String locationStr = MapUtil.getBaiduLongitude(longi, lati) + "," + MapUtil.getBaiduLantitude(longi, lati) + "," + amapLocation.getAddress();
                String mothod = "sendLocation(\"" + locationStr + "\")";
                mWebView.loadJS(mothod);
                //停止定位
                locationClient.stopLocation();
            } else {
                //定位失败
                Log.e("AmapErr", "Location ERR:" + amapLocation.getErrorCode());
            }
        }
    };

    private AMapLocationClientOption getDefaultOption() {
        AMapLocationClientOption mOption = new AMapLocationClientOption();
        AMapLocationClientOption.AMapLocationMode mode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy;
        mOption.setLocationMode(mode);//设置定位模式为高精度
        mOption.setGpsFirst(false);//不优先使用gps
        mOption.setHttpTimeOut(30000);//网络请求超时时间30秒
        mOption.setInterval(2000);//定位间隔2秒
        mOption.setNeedAddress(true);//返回逆地理地址信息
        mOption.setOnceLocation(true);//单次定位
        mOption.setOnceLocationLatest(false);//不等待wifi刷新
        // setLocationProtocol is static, so the HTTP choice applies to every location client in
        // the process, not only this option object.
        AMapLocationClientOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);//网络请求协议使用HTTP
        mOption.setSensorEnable(false);//不使用传感器
        mOption.setWifiScan(true); //开启wifi扫描
        mOption.setLocationCacheEnable(true); //使用缓存定位
        return mOption;
    }


    /**
     * super is never called, so the system back key never closes the page by itself. The page
     * decides, and may call back into goback or returnFromIscToAppFunc.
     */
    @Override
    public void onBackPressed() {
        //返回按钮交由h5处理
        String function = "backPrePage(\"\")";
        mWebView.loadJS(function);
    }

    @Override
    protected void onDestroy() {
        // Receiver, IM listener and location client are released before the web view is destroyed,
        // so none of their callbacks can reach a destroyed view through loadJS later.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mKickOutReceiver);
        mKickOutReceiver = null;
        if (mConnectionListener != null) {
            EMClient.getInstance().removeConnectionListener(mConnectionListener);
            mConnectionListener = null;
        }
        if (locationClient != null) {
            locationClient.onDestroy();
            locationClient = null;
        }
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }

    private TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            // The proxy makes every TakePhoto call go through invoke() first, so missing camera or
            // storage permissions are requested before capture or picking starts.
            takePhoto = (TakePhoto) TakePhotoInvocationHandler.of(this).bind(new TakePhotoImpl(this, this));
        }
        return takePhoto;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        //交给TakePhoto处理权限结果
        PermissionManager.TPermissionType type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Uses the invokeParam saved by invoke() to resume the TakePhoto call that was waiting for
        // these permissions.
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this);
    }

    /**
     * 激活Activity的方法时，handleResult会调用这个方法，区分权限的事件和完成事件
     *
     * @param invokeParam
     * @return
     */
    @Override
    public PermissionManager.TPermissionType invoke(InvokeParam invokeParam) {
        // WAIT means permissions were just requested; the call is remembered here and resumed from
        // onRequestPermissionsResult.
        PermissionManager.TPermissionType type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.getMethod());
        if (PermissionManager.TPermissionType.WAIT.equals(type)) {
            this.invokeParam = invokeParam;
        }
        return type;
    }

    /**
     * 拍照或选择图片成功
     *
     * @param result
     */
    @Override
    public void takeSuccess(TResult result) {
        List<TImage> mImage = result.getImages();
        if (mImage != null) {
            for (int i = 0; i < mImage.size(); i++) {
                // Paths that do not contain the external storage root get it prepended. For
                // example, /external_storage_root/DCIM/a.jpg becomes
                // <root>/external_storage_root/DCIM/a.jpg, and addPhotoToView then removes
                // "external_storage_root/" to get <root>/DCIM/a.jpg. Each image leads to its own
                // sendFile call.
                addPhotoToView(mImage.get(i).getOriginalPath().contains(Environment.getExternalStorageDirectory().getPath()) ? mImage.get(i).getOriginalPath() : Environment.getExternalStorageDirectory().getPath() + mImage.get(i).getOriginalPath());
            }
        }

    }

    @Override
    public void takeFail(TResult result, String msg) {
        // The failure is only logged; the page gets no sendFile call for it.
        Log.e(TAG, msg);
    }

    @Override
    public void takeCancel() {

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // TakePhoto's state goes into the bundle before super saves the rest, so onCreate can
        // restore it.
        getTakePhoto().onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //交给TakePhoto处理拍照结果
        getTakePhoto().onActivityResult(requestCode, resultCode, data);


        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_ALBUM:
                    // Runs only with RESULT_OK, and only when the result carries a data URI.
                    if (data.getData() != null) {
                        Uri uri = data.getData();
                        String path = UriUtils.getPath(getBaseContext(), uri);
                        addPhotoToView(path);
                    }
                    break;
            }
        }

        // Both 1111 (video call) and 1121 (reason view) refresh the page whatever the result code,
        // including when the user backs out.
        if (requestCode == 1111) {
            String function = "refreshCalllBack(\"\")";
            mWebView.loadJS(function);
        }

        if (requestCode == 1121) {
            String function = "refreshCalllBack(\"\")";
            mWebView.loadJS(function);
        }
    }

    private void addPhotoToView(String path) {
        Log.e("addPhotoToView_url", path);
        try {
            File file = new File(path);
            // The photo is added to the media store and a media scan is requested using the path
            // as given. A missing file is only logged, and compression below still runs.
            MediaStore.Images.Media.insertImage(getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file)));

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // Removes the storage marker added by takeSuccess before the file is compressed.
        String path_do = path.replace("external_storage_root/", "");
        PhotoHelper.getInstance().userLubanCompress(this, new File(path_do), new OnCompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(File file) {
                // The compressed file's absolute path is passed to the page, which can then show
                // it through the local image interception in shouldInterceptRequest.
                String mothod = "sendFile(\"" + file.getAbsolutePath() + "\")";
                mWebView.loadJS(mothod);
            }

            @Override
            public void onError(Throwable e) {
                //压缩失败，回传空路径
                Log.e("addPhotoToView_onerro", e.toString());
                String mothod = "sendFile(\"\")";
                mWebView.loadJS(mothod);
            }
        });
    }

    /**
     * 处理h5传过来的上传图片和视频地址
     *
     * @param content
     */
    private void dealUpload(String content) {
        List<File> fileList = new ArrayList<>();
        try {
            // Content that is not a JSON array ends in the catch below: nothing is uploaded and
            // the page is not told. An empty array still sends a request with no files.
            JSONArray jsonArray = new JSONArray(content);
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    fileList.add(new File(jsonArray.getString(i)));

                }
            }
            // 处理上传功能
            uploadFile(fileList);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void uploadFile(List<File> fileList) {
        String url = "https://ims.school.example/fileMobile/upload.do";
        Map<String, String> params = new HashMap<>();
        String str = UserDetailShare.getUserCode() + "_" + UserDetailShare.getUserToken();
        params.put("token", str);

        OkhttpUtil.getInstance().uploadFile(url, params, fileList, new OkhttpUtil.OnUploadListener() {
            @Override
            public void onProgress(long total, long remain, boolean done, int requestID) {
                // Prints the percent uploaded. For example, total 2000 and remain 500 gives 1500 *
                // 100 / 2000 = 75%.
                System.out.print((total - remain) * 100 / total + "%");
            }

            @Override
            public void onSuccess(String t) {
                // The raw server reply is escaped like requestUserDetail's JSON and passed as a
                // string; a failure sends an empty string, so the page tells the two apart by
                // content.
                String sChange = t.replace("\"", "\\\"");
                String function = "sendServerPath(\"" + sChange + "\")";
                mWebView.loadJS(function);

            }

            @Override
            public void onFailed() {
                String function = "sendServerPath(\"\")";
                mWebView.loadJS(function);
            }
        });

    }

    /**
     * 拍照和选择图片
     *
     * @param isSelect 是否选择图片
     * @param limit    限制图片个数
     */
    private void doTakePhoto(boolean isSelect, int limit) {
        // Nothing happens while external storage is not mounted, and the page gets no callback.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            //创建路径缓存目录。
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/PracticeManage/Camera/photoTag");
            if (!file.exists()) {
                file.mkdirs();
            }
            File newFile = null;
            // If the camera folder cannot be created or written, uri stays null. Capture is then
            // skipped, but picking from the gallery still works.
            if (file.exists() && file.canWrite()) {
                //路径存在并且可写
                newFile = new File(file.getAbsolutePath() + "/" + System.currentTimeMillis() + ".jpg");
            }
            Uri uri = newFile != null ? Uri.fromFile(newFile) : null;
            //压缩图片大小上限200K。
            CompressConfig compressConfig = new CompressConfig.Builder().setMaxSize(200 * 1024).create();
            TakePhoto takePhoto = getTakePhoto();
            takePhoto.onEnableCompress(compressConfig, false);
            TakePhotoOptions.Builder build = new TakePhotoOptions.Builder();
            build.setWithOwnGallery(true);
            build.setCorrectImage(true);//设置纠正保存Bitmap的角度
            takePhoto.setTakePhotoOptions(build.create());
            if (isSelect) {
                takePhoto.onPickMultiple(limit);
            } else if (uri != null) {
                takePhoto.onPickFromCapture(uri);
            }

        }

    }

    private void exit() {
        // The first call shows the toast and posts message 1, which clears isExit after 2000 ms. A
        // second call inside that window moves the task to the background without finishing the
        // activity.
        if (!isExit) {
            isExit = true;
            Toast.makeText(MainWebViewActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            Message message = new Message();
            message.what = 1;
            handler.sendMessageDelayed(message, 2000);
        } else {
            moveTaskToBack(true);
        }
    }

    private void showWriteWindow(String txt) {
        // The popup is created once and reused, so its title is updated each time. It is centred
        // on parentRl and is not dismissed by touches outside it.
        if (mWriteWindow == null) {
            mWriteWindow = new WriteReportWindow(this);
        }
        mWriteWindow.setTitle(txt);
        mWriteWindow.setOutsideTouchable(false);
        mWriteWindow.showAtLocation(parentRl, Gravity.CENTER, 0, 0);
    }

    private void closeWriteWindow() {
        if (mWriteWindow != null) {
            mWriteWindow.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Each instance of this activity registers its own receiver, so a kick-out reaches every
     * stacked instance and each one finishes itself.
     */
    private class KickOutBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (ACTION_KICKOUT.equals(action)) {
                // The stored user is cleared before the IM logout starts, and the login screen
                // opens without waiting for the logout result.
                UserDetailShare.clearUserDetail();
                //退出环信登录
                EMClient.getInstance().logout(true, new EMCallBack() {

                    @Override
                    public void onSuccess() {
                        Log.i("退出环信登录", "退出成功");
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }

                    @Override
                    public void onError(int code, String message) {
                        Log.i("退出环信登录", "退出错误");
                    }
                });
                //跳转到登录界面
                Intent intent1 = new Intent();
                // The login screen is started through an implicit intent action rather than an
                // explicit class.
                intent1.setAction("cn.edu.zalvedor.axx.activity.LoginActivity");
                startActivity(intent1);
                finish();
            } else if (ACTION_RELOAD.equals(action)) {
                // Repeats requestUserDetail, so the page receives the stored user details in the
                // same escaped getUserDetail format.
                String userToken = GlobalPreference.getString(MainWebViewActivity.this, "access_token");
                String userCode = GlobalPreference.getString(MainWebViewActivity.this, "userCode");
                String userName = GlobalPreference.getString(MainWebViewActivity.this, "userName");
                String userType = GlobalPreference.getString(MainWebViewActivity.this, "userType");
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userToken", userToken);
                    jsonObject.put("_userType", userType);
                    jsonObject.put("_userCode", userCode);
                    jsonObject.put("_userName", userName);
                    String sChange = jsonObject.toString().replace("\"", "\\\"");
                    String function = "getUserDetail(\"" + sChange + "\")";
                    mWebView.loadJS(function);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
