/*
 * Sends each DataSource operation as an HTTP request through a new VolleyHelper and hands the
 * reply to the caller's callback. Most calls add the access token read from GlobalPreference at
 * call time and wrap the callback so checkToken inspects each reply first: a normal reply passes
 * through, while code "602" triggers refreshToken, stores the new token and reruns the same call,
 * or opens LoginActivity if the refresh fails. Login, refreshToken and getIntentionResult skip
 * this wrapping and return raw replies. The class is a lazily built singleton that keeps no
 * per-request state between calls.
 */
package com.iflytek.askrobot.source.remote;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.iflytek.askrobot.AskRobotApp;
import com.iflytek.askrobot.activity.LoginActivity;
import com.iflytek.askrobot.source.DataSource;
import com.iflytek.core.log.Logger;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: RemoteDataSource
 */
public class RemoteDataSource implements DataSource {

    /**
     * Volatile so a thread that sees a non-null value outside the lock also sees a fully built
     * instance.
     */
    private static volatile RemoteDataSource INSTANCE;

    // Prevent direct instantiation.
    private RemoteDataSource() {
    }

    public static RemoteDataSource getInstance() {
        // Only the first caller constructs under the lock; the instance has no fields, so one
        // rebuilt after clearInstance behaves the same.
        if (INSTANCE == null) {
            synchronized (RemoteDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RemoteDataSource();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Used to force {@link #getInstance()} to create a new instance
     * next time it's called.
     */
    public static void clearInstance() {
        // Called from Repository.destroyInstance; references already handed out keep working.
        INSTANCE = null;
    }

    @Override
    public void login(Context context, String userName, String passWord, VolleyHelper.OnResponseCallback onResponseCallback) {
        // Login sends the credentials as POST parameters and needs no token; the caller's callback
        // receives the raw reply, so a rejected login arrives through onResponse or onError as
        // VolleyHelper reports it.
        String url = "https://campus.example/intell-service/sys/login";
        Map<String, String> params = new HashMap<>();
        params.put("userName", userName);
        // The map key is "password" while the argument is passWord; the server sees only the key.
        params.put("password", passWord);
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, params, onResponseCallback);
    }

    @Override
    public void getCurriculum(Context context, String userCode, String date, VolleyHelper.OnResponseCallback onResponseCallback) {
        // The user code and date are sent as GET parameters together with the token.
        String url = "https://campus.example/intell-service/timetable/week.do";
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("date", date);
        // The token is read when the request is built, so the rerun after a refresh picks up the
        // new value that checkToken stores.
        params.put("token", GlobalPreference.getString(context, "access_token"));
        VolleyHelper volleyHelper = new VolleyHelper();
        // Wrapping the callback lets checkToken see the reply before the caller does.
        volleyHelper.requetGet(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // The task repeats this whole call with the same arguments and the caller's
                // original callback, so after a successful refresh the caller receives the rerun's
                // reply, not the expired one.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        getCurriculum(context, userCode, date, onResponseCallback);
                    }
                };
                // On code "602" checkToken returns false and the caller gets nothing yet; it gets
                // the rerun's reply later, or nothing at all if the refresh fails and the login
                // screen opens instead.
                if (checkToken(context, response, task)) {
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                // Network errors bypass checkToken and go straight to the caller, with no refresh.
                onResponseCallback.onError(error);
            }
        });

    }

    @Override
    public void getScore(Context context, String userCode, String xn, String xq, String kcxz, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/exam/exam.do";
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("xn", xn);
        params.put("xq", xq);
        params.put("kcxz", kcxz);
        // The parameters sit in a HashMap, which keeps no insertion order, so their order in the
        // request is not set here.
        params.put("token", GlobalPreference.getString(context, "access_token"));
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // Same retry pattern as getCurriculum; all four values are resent
                        // unchanged.
                        getScore(context, userCode, xn, xq, kcxz, onResponseCallback);
                    }
                };
                if (checkToken(context, response, task)) {
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                onResponseCallback.onError(error);
            }
        });

    }

    @Override
    public void getBalance(Context context, String userCode, String date, String pageIndex, String pageSize, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/campusCard/info.do";
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("date", date);
        // Paging values are passed as strings exactly as the caller gives them; no range check is
        // made here.
        params.put("pageIndex", pageIndex);
        params.put("pageSize", pageSize);
        params.put("token", GlobalPreference.getString(context, "access_token"));
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        getBalance(context, userCode, date, pageIndex, pageSize, onResponseCallback);
                    }
                };
                if (checkToken(context, response, task)) {
                    // Reached only when the reply is not code "602", including replies that fail
                    // to parse.
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                onResponseCallback.onError(error);
            }
        });
    }

    @Override
    public void getDefaultFaq(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        // Takes only the token; replies go through the same expiry check and rerun as the calls
        // above.
        String url = "https://campus.example/intell-service/homePage/defaultFaq.do";
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalPreference.getString(context, "access_token"));
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // The rerun calls getDefaultFaq afresh, which builds a new parameter map
                        // and helper.
                        getDefaultFaq(context, onResponseCallback);
                    }
                };
                if (checkToken(context, response, task)) {
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                onResponseCallback.onError(error);
            }
        });
    }

    @Override
    public void getSchoolDate(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/homePage/schoolDate.do";
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalPreference.getString(context, "access_token"));
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        getSchoolDate(context, onResponseCallback);
                    }
                };
                if (checkToken(context, response, task)) {
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                onResponseCallback.onError(error);
            }
        });
    }

    @Override
    public void getBanner(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/homePage/banner.do";
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalPreference.getString(context, "access_token"));
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        getBanner(context, onResponseCallback);
                    }
                };
                if (checkToken(context, response, task)) {
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                onResponseCallback.onError(error);
            }
        });
    }

    @Override
    public void getWeather(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/homePage/weather.do";
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalPreference.getString(context, "access_token"));
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        getWeather(context, onResponseCallback);
                    }
                };
                if (checkToken(context, response, task)) {
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                onResponseCallback.onError(error);
            }
        });
    }

    @Override
    public void uploadQuestion(Context context, String question, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/api/unknown/add.do";
        Map<String, String> params = new HashMap<>();
        // Sent by POST; the retry task resends the same question, so after a refresh the question
        // is submitted again with the new token.
        params.put("token", GlobalPreference.getString(context, "access_token"));
        params.put("question", question);
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        uploadQuestion(context, question, onResponseCallback);
                    }
                };
                if (checkToken(context, response, task)) {
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                onResponseCallback.onError(error);
            }
        });
    }

    // Returns false when the token has expired ("602"); then refreshes it and reruns the task,
    // or opens the login screen if the refresh fails.
    private boolean checkToken(Context context, String response, Runnable task) {
        // Every wrapped reply is logged in full before it is inspected.
        Logger.d("chitin robot:", String.format("response: %s", response));
        boolean result = true;
        // Any reply that is not a JSON object, or lacks "code", keeps result true and is passed on
        // unchanged; only "602" counts. E.g. {"code":"602"} or {"code":602} gives false (optString
        // turns the number into "602"), {"code":"200"} gives true, and a non-JSON body throws, is
        // caught and gives true.
        try {
            JSONObject json = new JSONObject(response);
            String code = json.optString("code");
            if (TextUtils.equals("602", code)) {
                // The response parameter here is the original reply; the refresh callback below
                // shadows it with the refresh reply.
                result = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (!result) {
            // The refresh is sent with the old access token and the stored refresh token; this
            // method returns false at once, before the refresh reply arrives.
            refreshToken(context, new VolleyHelper.OnResponseCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        // A missing code yields an empty string, which falls to the login branch.
                        String code = json.optString("code");
                        // On "200" the new access token is stored on the app's user info and in
                        // the preferences the requests read, and the original request is rerun. Any other code opens the login screen and
                        // does not run the task.
                        if (TextUtils.equals("200", code)) {
                            // A reply with code "200" but no access_token stores an empty token
                            // and still reruns the task.
                            String token = json.optString("access_token");
                            AskRobotApp.getApplication().getUserInfo().setAccess_token(token);
                            // Both stores are updated before the task runs because the rerun reads
                            // the token from the preferences when it builds its request.
                            GlobalPreference.putString(context, "access_token", token);
                            // If the rerun gets "602" again, it goes through this same check and
                            // refresh once more.
                            task.run();
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            // The flag lets startActivity work when the context is not an
                            // Activity, such as an application context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        // If the refresh reply cannot be parsed, the task is not rerun and the
                        // login screen is opened.
                        e.printStackTrace();
                        Intent intent = new Intent(context, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                }

                // Refresh network errors also open the login screen and do not run the task.
                @Override
                public void onError(String error) {
                    Intent intent = new Intent(context, LoginActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        }

        // True means the caller should deliver the reply itself; false means this method has taken
        // over the request.
        return result;
    }

    @Override
    public void refreshToken(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/sys/refresh";
        Map<String, String> params = new HashMap<>();
        // Sends the current, expired access token together with the refresh token held on the
        // app's user info; the raw reply goes to the caller's callback with no expiry check, so a
        // failed refresh cannot start another refresh.
        params.put("token", GlobalPreference.getString(context, "access_token"));
        params.put("refreshToken", AskRobotApp.getApplication().getUserInfo().getRefresh_token());
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, onResponseCallback);
    }

    @Override
    public void quit(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/sys/logout";
        Map<String, String> params = new HashMap<>();
        params.put("token", GlobalPreference.getString(context, "access_token"));
        VolleyHelper volleyHelper = new VolleyHelper();
        // Logout also goes through checkToken, so an expired token is refreshed before the logout
        // request is resent.
        volleyHelper.requetPost(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        quit(context, onResponseCallback);
                    }
                };
                if (checkToken(context, response, task)) {
                    onResponseCallback.onResponse(response);
                }
            }

            @Override
            public void onError(String error) {
                // Logout network errors are passed on without clearing any stored token here.
                onResponseCallback.onError(error);
            }
        });
    }

    @Override
    public void getMessageNotReadCount(Context context, VolleyHelper.OnResponseCallback onResponseCallback) {
        new VolleyHelper();
    }

    @Override
    public void getIntentionResult(Context context, String content, VolleyHelper.OnResponseCallback onResponseCallback) {
        String url = "https://campus.example/intell-service/tfidf/getIntentionResult";
        Map<String, String> params = new HashMap<>();
        // Identifies the user by the userCode stored in preferences, not by a token, and returns
        // the raw reply without expiry handling.
        params.put("userCode", GlobalPreference.getString(context, "userCode"));
        params.put("content", content);
        VolleyHelper volleyHelper = new VolleyHelper();
        // Like login, uploadQuestion and quit, this call uses POST; the other requests use GET.
        volleyHelper.requetPost(context, url, params, onResponseCallback);
    }
}
