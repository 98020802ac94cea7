/*
 * Wraps one shared OkHttpClient in a lazily created singleton that sends form-encoded POST
 * requests for sport uploads, user status, news types, paged news lists and a location message.
 * Each request method reads any needed credentials from GlobalPreference, builds the form body,
 * enqueues the call asynchronously and returns the singleton at once. Results come back on an
 * OkHttp worker thread, where a JSON reply with a boolean flag decides success or failure, and
 * ThreadUtils.runOnUIThread then hands the outcome to one of three listener fields. Those
 * listeners must be registered through their setters before a reply arrives, and because each is a
 * single shared field, the most recently set listener receives every pending result of its kind.
 */
package cn.edu.zalvedor.axx.helper;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import cn.edu.zalvedor.axx.model.ButtonItemBean;
import cn.edu.zalvedor.axx.model.NewTabBean;
import cn.edu.zalvedor.axx.model.NewTabBean1;
import cn.edu.zalvedor.axx.source.utils.RSAUtils;

import com.google.gson.Gson;
import com.iflytek.core.utils.StringUtils;
import com.iflytek.core.utils.ThreadUtils;
import com.iflytek.global_lib.local.GlobalPreference;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OkHttpHelper {
    /**
     * Created on the first getInstance call and reused by every later caller.
     */
    private static OkHttpHelper mInstance;
    /**
     * One client serves every request this helper sends, so they all share its connection pool and
     * defaults.
     */
    private OkHttpClient mOkHttpClient;
    /**
     * Receives the results of upLoadSport and getUserMessage. The callbacks read this field only
     * when they run, so replacing it while a request is in flight sends that result to the new
     * listener.
     */
    OnOkhttpCallback mCallback;
    /**
     * Overwritten by each getUserMessage, getNewTabs and getNewTabsList call and used only to read
     * preference values.
     */
    protected Context mContext;
    /**
     * Receives the results of getNewTabs only.
     */
    OnNewsTabCallback mNewsCallback;
    /**
     * Receives the results of getNewTabsList only.
     */
    OnNewsTabListCallback mNewsTabListCallback;

    /**
     * The outer null check skips locking once the instance exists. The inner check, made while
     * holding the class lock, ensures that two threads racing on first use create only one
     * instance.
     */
    public static OkHttpHelper getInstance() {
        if (mInstance == null) {
            synchronized (OkHttpHelper.class) {
                if (mInstance == null) {
                    mInstance = new OkHttpHelper();
                }
            }
        }
        return mInstance;
    }

    private OkHttpHelper() {
        // The constructor runs only once, on the instance it is building, so this check always
        // finds the field null and creates the client.
        if (mOkHttpClient == null)
            mOkHttpClient = new OkHttpClient();
    }

    /**
     * 上传运动数据，各字段经 RSA 加密后提交
     */
	public OkHttpHelper upLoadSport(String _userCode, String data) {
        String encodeDataStr = "";
        try {
            // Expects a JSON array of objects that each carry all nine keys read below. A missing
            // key makes getString throw JSONException, which aborts the whole batch; the failure
            // is reported and no request is sent.
            JSONArray jsonArray = new JSONArray(data);
            JSONArray encodeArray = new JSONArray();
            for(int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = new JSONObject();
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String exerciseId =  jsonObject.getString("exerciseId");
                String memberId = jsonObject.getString("memberId");
                String runningType = jsonObject.getString("runningType");
                String startDate = jsonObject.getString("startDate");
                String endDate = jsonObject.getString("endDate");
                String mile =  jsonObject.getString("mile");
                String time = jsonObject.getString("time");
                String speed = jsonObject.getString("speed");
                String runningRoute = jsonObject.getString("runningRoute");
                // An empty exerciseId or the literal text null is sent as an empty plain value
                // under the encrypted key, while every other id is encrypted.
                if (StringUtils.isEmpty(exerciseId) || "null".equals(exerciseId))
                    jsonObj.put(RSAUtils.publicEncrypt2("exerciseId"), "");
                else
                    jsonObj.put(RSAUtils.publicEncrypt2("exerciseId"), RSAUtils.publicEncrypt2(exerciseId));
                // Both the key names and the values are encrypted with RSAUtils.publicEncrypt2, so
                // the server receives only encrypted field names.
                jsonObj.put(RSAUtils.publicEncrypt2("memberId"), RSAUtils.publicEncrypt2(memberId));
                jsonObj.put(RSAUtils.publicEncrypt2("runningType"), RSAUtils.publicEncrypt2(runningType));
                jsonObj.put(RSAUtils.publicEncrypt2("startDate"), RSAUtils.publicEncrypt2(startDate));
                jsonObj.put(RSAUtils.publicEncrypt2("endDate"), RSAUtils.publicEncrypt2(endDate));
                jsonObj.put(RSAUtils.publicEncrypt2("mile"), RSAUtils.publicEncrypt2(mile));
                jsonObj.put(RSAUtils.publicEncrypt2("time"), RSAUtils.publicEncrypt2(time));
                // An empty speed is replaced by "0" before encryption, so the server always
                // receives a value for this field.
                if (StringUtils.isEmpty(speed))
                    jsonObj.put(RSAUtils.publicEncrypt2("speed"), RSAUtils.publicEncrypt2("0"));
                else
                    jsonObj.put(RSAUtils.publicEncrypt2("speed"), RSAUtils.publicEncrypt2(speed));
                // The route is the only value stored without encryption, and sourceInfo is always
                // added as an empty string.
                jsonObj.put(RSAUtils.publicEncrypt2("runningRoute"), runningRoute);
                jsonObj.put(RSAUtils.publicEncrypt2("sourceInfo"), "");
                encodeArray.put(jsonObj);
            }
            // The output has one encrypted object per input object, in the same order. An empty
            // input array becomes "[]" and is still uploaded.
            encodeDataStr = encodeArray.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            // Parse failures are reported through mCallback on the UI thread, so a listener has to
            // be registered before calling this method.
            ThreadUtils.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    mCallback.onFail("网络异常");
                }
            });
            return mInstance;
        }

        Log.d("参数",encodeDataStr);
        // The whole encrypted array travels as the text of a single form field named list.
        final RequestBody requestBody = new FormBody.Builder()
                .add("list", encodeDataStr)
                .build();

        // The user code is sent as a request header rather than in the form body.
        final Request request = new Request.Builder()
                .addHeader("studentCode",_userCode)
                .url("http://fitness.example:8082/mobile/extra/addExtraCheck.do")
                .post(requestBody)
                .build();

        // enqueue returns immediately, so the method's return value says nothing about the
        // outcome; the result arrives later through mCallback.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        // string() reads and closes the body, so it can be read only once per
                        // response.
                        String string = response.body().string();
                        JSONObject jsonObject = new JSONObject(string);
                        // All three keys are read before flag is checked. A reply missing any of
                        // them, even a failure reply without data, ends in the catch below and the
                        // listener gets the generic network message instead of the server's text.
                        final Boolean flag = jsonObject.getBoolean("flag");
                        final String result = jsonObject.getString("result");
                        final String result_data = jsonObject.getString("data");
                        if (flag) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onSuccess(result_data);
                                }
                            });
                        } else {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onFail(result);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onFail("网络异常");
                            }
                        });
                    }
                } else {
                    // A non-2xx response is closed without reading its body, and the status code
                    // is not passed to the listener.
                    response.close();
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onFail("网络异常");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Connection errors, timeouts and cancellation all map to the same fixed message,
                // and the exception detail is dropped.
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onFail("网络异常");
                    }
                });
            }
        });
        // Returns the singleton so calls can be chained.
        return mInstance;
    }

    /**
     * 获取用户信息
     */
    public OkHttpHelper getUserMessage(Context context) {
        mContext = context;
        // Token, user code and user name come from GlobalPreference under fixed keys, and the user
        // code is sent twice, as _userCode and as userId.
        final String token = GlobalPreference.getString(mContext, "access_token");
        final String userCode = GlobalPreference.getString(mContext, "userCode");
        final String userName = GlobalPreference.getString(mContext, "userName");

        RequestBody requestBody = new FormBody.Builder()
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userName", userName)
                .add("appId", "YOUR_APP_ID")
                .build();

        final Request request = new Request.Builder()
                .url("https://portal.example/zhxy-scps/personal/queryStudentStatus.do")
                .post(requestBody)
                .build();

        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        JSONObject jsonObject = new JSONObject(string);
                        // Unlike upLoadSport, this reply's error text is under msg, and data is
                        // read only when flag is true, so a failure reply without data still
                        // reports the server message.
                        Boolean flag = jsonObject.getBoolean("flag");
                        final String msg = jsonObject.getString("msg");
                        if (flag) {
                            final String data = jsonObject.getString("data");
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onSuccess(data);
                                }
                            });
                        } else {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mCallback.onFail(msg);
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mCallback.onFail("网络异常");
                            }
                        });
                    }
                } else {
                    response.close();
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mCallback.onFail("网络异常");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mCallback.onFail("网络异常");
                    }
                });
            }
        });
        return mInstance;
    }
    /**
     * 上传数据
     */
    public OkHttpHelper updataServiceData(String content) {
        // The caller's string is sent unchanged as the json form field.
        RequestBody requestBody = new FormBody.Builder()
                .add("json", content)
                .build();

        final Request request = new Request.Builder()
                .url("https://portal.example/studentLocation/stuMessage?")
                .post(requestBody)
                .build();
        Log.e("updataServiceData", "content: " + content);
        // No listener is notified for this request. Success and failure are only logged, and the
        // body is printed whatever the status code.
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                Log.e("updataServiceData", "onResponse: ");
                // Reads the body even for non-2xx responses, and reading it also closes it.
                String string = response.body().string();
                System.out.println(string);
            }

            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("updataServiceData", "onFailure: ");
            }
        });
        return mInstance;
    }

    /**
     * 回调接口
     */
    public void setOnOkhttpCallback(OnOkhttpCallback callback) {
        // Replaces any earlier listener for both upLoadSport and getUserMessage.
        mCallback = callback;
    }

    /**
     * Both methods are invoked on the UI thread through ThreadUtils.runOnUIThread. onSuccess
     * receives the raw text of the reply's data field.
     */
    public interface OnOkhttpCallback {
        void onFail(String msg);

        void onSuccess(String data);
    }
    /**
     * Fetches the news type list and reports it to mNewsCallback as a list of NewTabBean.DataBean,
     * using the same stored credentials as getUserMessage.
     */
    public OkHttpHelper getNewTabs(Context context) {
        mContext = context;
        final String token = GlobalPreference.getString(mContext, "access_token");
        final String userCode = GlobalPreference.getString(mContext, "userCode");
        final String userName = GlobalPreference.getString(mContext, "userName");
        RequestBody requestBody = new FormBody.Builder()
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userName", userName)
                .add("appId", "YOUR_APP_ID")
                .build();

        final Request request = new Request.Builder()
                .url("https://portal.example/zhxy-scps/news/getNewsTypeList.do")
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        // An empty body is reported with a different fixed message from parse
                        // failures, so the listener can tell the two cases apart.
                        if (TextUtils.isEmpty(string)) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mNewsCallback.onFail("服务器异常");
                                }
                            });
                        } else {
                            Gson gson = new Gson();
                            // Gson maps the whole body here, and the conversion below runs before
                            // flag is checked. Any exception in either step goes to the catch
                            // further down and is reported with the generic message.
                            final NewTabBean1 newTabBean = gson.fromJson(string, NewTabBean1.class);
                            List<NewTabBean1.DataBean1> data = newTabBean.getData();
                            final List<NewTabBean.DataBean> datas = new ArrayList<>();
                            // Copies only typeNum and type into the new bean type and keeps the
                            // server's order; an empty data list yields an empty success list.
                            for (int i = 0; i < data.size(); i++) {
                                NewTabBean1.DataBean1 dataBean1 = data.get(i);
                                NewTabBean.DataBean dataBean = new NewTabBean.DataBean();
                                dataBean.setTypeNum(dataBean1.getTypeNum());
                                dataBean.setType(dataBean1.getType());
                                datas.add(dataBean);
                            }
                            if (newTabBean.isFlag()) {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNewsCallback.onSuccess(datas);
                                    }
                                });
                            } else {
                                ThreadUtils.runOnUIThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        mNewsCallback.onFail(newTabBean.getMsg());
                                    }
                                });
                            }
                        }
                    } catch (Exception e) {
                        // This catch takes any Exception, not just JSONException, so Gson and
                        // conversion errors are reported the same way as network errors.
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mNewsCallback.onFail("网络异常");
                            }
                        });
                    }
                } else {
                    response.close();
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mNewsCallback.onFail("网络异常");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mNewsCallback.onFail("网络异常");
                    }
                });
            }
        });
        return mInstance;
    }
    /**
     * 根据新闻类型获取新闻列表
     */
    public OkHttpHelper getNewTabsList(Context context,String type,int currentPage,int pageSize) {
        // Same credential fields as getNewTabs, plus type and paging; currentPage 2 and pageSize
        // 10, for example, are sent as the strings "2" and "10".
        mContext = context;
        final String token = GlobalPreference.getString(mContext, "access_token");
        final String userCode = GlobalPreference.getString(mContext, "userCode");
        final String userName = GlobalPreference.getString(mContext, "userName");
        RequestBody requestBody = new FormBody.Builder()
                .add("access_token", token)
                .add("_userCode", userCode)
                .add("userId", userCode)
                .add("_userName", userName)
                .add("appId", "YOUR_APP_ID")
                .add("type", type)
                .add("currentPage", currentPage+"")
                .add("pageSize", pageSize+"")
                .build();

        final Request request = new Request.Builder()
                .url("https://portal.example/zhxy-scps/news/getNewsList.do")
                .post(requestBody)
                .build();
        mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        final String string = response.body().string();
                        if (TextUtils.isEmpty(string)) {
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    mNewsTabListCallback.onFail("服务器异常");
                                }
                            });
                        } else {
                            // Unlike the other methods, this one parses the reply inside the
                            // UI-thread runnable, which is why the body string is captured as
                            // final.
                            ThreadUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject jsonObject = new JSONObject(string);
                                        Boolean flag = jsonObject.getBoolean("flag");
                                        Gson gson = new Gson();
                                        if (flag) {
                                            String data = jsonObject.getString("data");
                                            // Gson maps only the text of the data field, not the
                                            // whole body, into ButtonItemBean.
                                            ButtonItemBean newTabListBean = gson.fromJson(data, ButtonItemBean.class);
                                            mNewsTabListCallback.onSuccess(newTabListBean);
                                        } else {
                                            String msg = jsonObject.getString("msg");
                                            mNewsTabListCallback.onFail(msg);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        mNewsTabListCallback.onFail("网络异常");
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        // Covers failures that happen before the runnable is posted, such as
                        // reading the body.
                        e.printStackTrace();
                        ThreadUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                mNewsTabListCallback.onFail("网络异常");
                            }
                        });
                    }
                } else {
                    response.close();
                    ThreadUtils.runOnUIThread(new Runnable() {
                        @Override
                        public void run() {
                            mNewsTabListCallback.onFail("网络异常");
                        }
                    });
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
                ThreadUtils.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        mNewsTabListCallback.onFail("网络异常");
                    }
                });
            }
        });
        return mInstance;
    }

    /**
     * Replaces any earlier listener, so only the most recent registrant receives getNewTabs
     * results.
     */
    public void setOnNewsTabCallback(OnNewsTabCallback callback) {
        mNewsCallback = callback;
    }
    /**
     * Called on the UI thread. onSuccess receives the converted type list and onFail receives
     * either the server msg or a fixed message.
     */
    public interface OnNewsTabCallback {
        void onSuccess(List<NewTabBean.DataBean> newTabBean);

        void onFail(String msg);
    }


    /**
     * 新闻列表回调
     */
    public void setOnNewsTabListCallback(OnNewsTabListCallback callback) {
        // Replaces any earlier listener for getNewTabsList results.
        mNewsTabListCallback = callback;
    }

    /**
     * Called on the UI thread. onSuccess receives the page parsed from the reply's data field and
     * onFail receives the server msg or a fixed message.
     */
    public interface OnNewsTabListCallback {
        void onSuccess(ButtonItemBean newTabListBean);

        void onFail(String msg);
    }
}
