/*
 * Routes a tap on a service or headline item to where it leads: a web page, a native screen or a
 * nested list dialog. jumpUrl(Object) takes either entity type. A ServiceEntity with children
 * opens a ServiceListDialog whose taps come back through onItemClick, so nested levels go through
 * the same method. A leaf hands its integer code and address to jumpUrl(int, String). Several
 * codes first wait for an asynchronous server request or identity-verifier query and navigate only
 * when the answer arrives, otherwise toasting the server message.
 */
package cn.edu.zalvedor.axx.helper;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import cn.edu.zalvedor.axx.R;
import cn.edu.zalvedor.axx.activity.WebActivity;
import cn.edu.zalvedor.axx.app.SocialApplication;
import cn.edu.zalvedor.axx.delegate.OnRecyclerViewItemClick;
import cn.edu.zalvedor.axx.dialog.ServiceListDialog;
import cn.edu.zalvedor.axx.model.HeadNewsEntity;
import cn.edu.zalvedor.axx.model.ServiceEntity;
import cn.edu.zalvedor.axx.source.remote.RemoteDataSource;
import cn.edu.zalvedor.axx.util.ListUtils;

import com.iflytek.classroomattendance.activity.CAMainActivity;
import com.iflytek.classroomattendance.activity.FirstRegisterActivity;
import com.iflytek.classroomattendance.application.MyApplicationIml;
import com.iflytek.cloud.IdentityListener;
import com.iflytek.cloud.IdentityResult;
import com.iflytek.cloud.IdentityVerifier;
import com.iflytek.cloud.SpeechError;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.iflytek.practicemanage.activity.MainWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机端服务列表点击事件帮助类
 *
 */
public class ServiceItemJumpHelper implements OnRecyclerViewItemClick {

    /**
     * Fetched from the application on each query() call and held in a field, so it stays
     * referenced while its asynchronous query runs.
     */
    private IdentityVerifier mIdVerifier;

    /**
     * Used for dialogs, toasts, preference reads and starting activities. The callbacks read this
     * field when they fire, so calling setContext before a response arrives changes where that
     * response navigates.
     */
    private Context context;

    public ServiceItemJumpHelper(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 跳转服务
     *
     * @param entity ServiceEntity HeadNewsEntity
     */
    public void jumpUrl(Object entity) {
        // Any other type, null included, matches neither branch and nothing happens.
        if (entity instanceof ServiceEntity) {
            // A non-empty child list wins over the item's own code and address, which are then
            // ignored.
            if (!ListUtils.isEmpty(((ServiceEntity) entity).getChildren())) {
                // 有子节点，展示子节点列表
                ServiceListDialog serviceListDialog = new ServiceListDialog(context);
                serviceListDialog.updateServiceList(((ServiceEntity) entity).getChildren());
                serviceListDialog.setServiceTitle(((ServiceEntity) entity).getMc());
                // Registering this helper as the listener sends a tap in the dialog back into
                // jumpUrl(Object), so a child with children of its own opens a further dialog.
                serviceListDialog.setOnItemClickListener(this);
                serviceListDialog.show();
            } else {
                jumpUrl(((ServiceEntity) entity).getSfysfw(), ((ServiceEntity) entity).getSjdfwdz());
            }
        } else if (entity instanceof HeadNewsEntity) {
            // A headline entity always opens the same fixed headline list page, whatever the
            // entity holds.
            WebActivity.loadUrl(context, "https://campus.example/zhxy-scps/index.do#/headline/list");
        }
    }

    public void jumpUrl(int sfysfw, String sjdfwdz) {

        // Both values are read from GlobalPreference and are used only by codes 0, 5 and 6.
        String userCode = GlobalPreference.getString(context, "userCode");
        String userType = GlobalPreference.getString(context, "userType");

        Log.d("1234567890", "" + sfysfw);
        switch (sfysfw) {
            case 0:
                // Code 0 appends the user code and "/1" to the address: ".../card/" with user code
                // "s1" becomes ".../card/s1/1".
                WebActivity.loadUrl(context, sjdfwdz + userCode + "/1");
                break;
            case 2:
                // Code 2 ignores the item's address; the target comes from bxUrl in the server's
                // reply.
                whetherClick(2, "");
                break;
            case 3:
                // Code 3 passes the item's address, which opens directly or behind a reminder
                // dialog depending on the server's answer.
                whetherClick(3, sjdfwdz);
                break;
            case 4:
                query();
                break;
            case 5:
                // Code 5 ignores the address and always opens a fixed host with the user's code
                // and type as query parameters.
                WebActivity.loadUrl(context, "http://sports.example:8082/dist/#/home?studentCode=" + userCode
                        + "&_userType=" + userType);
                break;
            case 6:
                WebActivity.loadUrl(context, sjdfwdz + "?studentCode=" + userCode
                        + "&_userType=" + userType);
                break;
            case 7:
                getLoginStatus();
                break;
            case 8:
                getWelcomeUaacTicket(sjdfwdz);
                break;
            case 10:
                // Code 10 uses the four-argument loadUrl with the title "详情" and false.
                WebActivity.loadUrl(context, sjdfwdz, "详情", false);
                break;
            default:
                // Any unlisted code, such as 1 or 9, opens the address unchanged.
                WebActivity.loadUrl(context, sjdfwdz);
                break;
        }
    }

    // 迎新
    private void getWelcomeUaacTicket (final String url) {
        RemoteDataSource.getInstance().getWelcomeUaacTicket(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // A null response is dropped silently, with no toast.
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // A missing or non-boolean flag throws, and the catch below only logs it,
                        // so the user sees nothing.
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            String data = jsonObject.optString("data", "");
                            if (!TextUtils.isEmpty(data)) {
                                WebActivity.loadUrl(context, url + "?ticket=" + data);
                                return;
                            }
                        }

                        // Reached when the flag is false or the data string is empty.
                        String msg = jsonObject.optString("msg", "");
                        if (TextUtils.isEmpty(msg)) {
                            msg = jsonObject.optJSONObject("data").optString("msg", "");
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 查询当前用户是否已注册声纹，决定进入考勤主页或注册页
    private void query() {
        // The verifier comes from the application, and the auth id is the user code kept by the
        // classroom-attendance share class.
        mIdVerifier = ((SocialApplication) MyApplicationIml.iFlyApp).initIdentityVerifier();
        String authid = com.iflytek.classroomattendance.UserDetailShare.getUserCode();
        mIdVerifier.setParameter("params", null);
        mIdVerifier.setParameter("scenes", "ivp");
        mIdVerifier.setParameter("auth_id", authid);

        StringBuffer params = new StringBuffer();

        params.append("pwdt=3,");

        mIdVerifier.execute("ivp",
                "query", params.toString(), new IdentityListener() {

            @Override
            public void onResult(IdentityResult result, boolean islast) {
                // Only a final result whose text contains "result":true counts as registered. A
                // non-final result or any other text stores "false" and opens the registration
                // screen.
                if (islast && result.getResultString().contains("\"result\":true")) {
                    com.iflytek.classroomattendance.UserDetailShare.saveAppId("true");

                    Intent intent = new Intent(context, CAMainActivity.class);
                    context.startActivity(intent);
                } else {
                    com.iflytek.classroomattendance.UserDetailShare.saveAppId("false");
                    Intent intent = new Intent(context, FirstRegisterActivity.class);
                    context.startActivity(intent);
                }
            }

            @Override
            public void onError(SpeechError error) {
                // A verifier error is handled like a negative result: "false" is stored and
                // registration opens.
                com.iflytek.classroomattendance.UserDetailShare.saveAppId("false");
                Intent intent = new Intent(context, FirstRegisterActivity.class);
                context.startActivity(intent);
            }

            @Override
            public void onEvent(int eventType, int arg1, int arg2,
                                Bundle obj) {

            }
        });
    }

    // 是否有权限点击跳转相应地址
    public void whetherClick(final int clickType, final String fkUrl) {
        // Asks the server whether clickType may be opened. Type 3 then opens fkUrl directly or via
        // RemindDialog; any other type opens the bxUrl the server returns.
        RemoteDataSource.getInstance().whetherClick(context, clickType, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            // getJSONObject throws when data is absent, and the catch below only
                            // logs it.
                            JSONObject data = jsonObject.getJSONObject("data");
                            // A missing whetherClick defaults to 0, which for type 3 means the
                            // reminder dialog appears before the page.
                            int whetherClick = data.optInt("whetherClick", 0);
                            String bxUrl = data.optString("bxUrl");

                            if (clickType == 3) {
                                if (whetherClick == 0) {
                                    new RemindDialog(context, fkUrl).show();
                                } else {
                                    WebActivity.loadUrl(context, fkUrl);
                                }
                            } else {
                                // optString yields "" when bxUrl is absent, so loadUrl then
                                // receives an empty address.
                                WebActivity.loadUrl(context, bxUrl);
                            }
                        } else {
                            String msg = jsonObject.optString("msg", "");
                            // The data object is null-checked before its msg is read as a
                            // fallback.
                            if (TextUtils.isEmpty(msg) && jsonObject.optJSONObject("data") != null) {
                                msg = jsonObject.optJSONObject("data").optString("msg", "");
                            }
                            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 判断学生组件是否登陆
    private void getLoginStatus() {
        // Saves the returned sxxx status whatever it is. Only "1" opens MainWebViewActivity; any
        // other status or a false flag toasts the server message.
        RemoteDataSource.getInstance().getLoginStatus(context, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        boolean flag = jsonObject.getBoolean("flag");
                        if (flag) {
                            // Throws when data or sxxx is missing, which the catch logs without
                            // any toast.
                            String userStatus = jsonObject.getJSONObject("data").getString("sxxx");
                            com.iflytek.classroomattendance.UserDetailShare.saveUserStatus(userStatus);
                            if ("1".equals(userStatus)) {
                                Intent intent = new Intent(context, MainWebViewActivity.class);
                                context.startActivity(intent);
                                return;
                            }
                        }

                        // The message may end up empty, in which case an empty toast is shown.
                        String msg = jsonObject.optString("msg", "");
                        if (TextUtils.isEmpty(msg) && jsonObject.optJSONObject("data") != null) {
                            msg = jsonObject.optJSONObject("data").optString("msg", "");
                        }
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(String error) {
                Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 提醒框
     */
    class RemindDialog extends Dialog implements View.OnClickListener {

        /**
         * This field shadows the outer helper's context, so the dialog navigates with the context
         * it was built with.
         */
        Context context;
        String baseUrl;

        public RemindDialog(@NonNull Context context, String url) {
            super(context);
            this.baseUrl = url;
            this.context = context;
            init();
        }

        private void init() {
            // A transparent window background lets only the layout's own drawing show.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            setContentView(R.layout.dialog_feedback_remind);
            findViewById(R.id.btn_know).setOnClickListener(this);
            findViewById(R.id.ibt_close).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The close button only dismisses; the confirm button opens baseUrl first and then
            // dismisses.
            switch (v.getId()) {
                case R.id.ibt_close:
                    this.dismiss();
                    break;
                case R.id.btn_know:
                    WebActivity.loadUrl(context, baseUrl);
                    this.dismiss();
                    break;
            }
        }
    }

    @Override
    public void onItemClick(Object entity, int position) {
        // The position is ignored; only the tapped entity decides the jump.
        jumpUrl(entity);
    }
}
