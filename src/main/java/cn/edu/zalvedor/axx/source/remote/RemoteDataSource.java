/*
 * Sends the app's HTTP requests to the campus service endpoints through VolleyHelper, from one
 * lazily created shared instance. Login and token refresh parse the token block of the reply and
 * store it in GlobalPreference and UserDetailShare. addCommonParams reads those stored values into
 * most later requests, so a request sent before login has no stored token to carry. Most responses
 * pass through the checkToken wrapper, which logs them, ends the session on two codes, turns two
 * more into errors and otherwise hands the raw body to the caller. Logout clears the stored tokens
 * only after the server replies.
 */
package cn.edu.zalvedor.axx.source.remote;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import cn.edu.zalvedor.axx.activity.LoginActivity;
import cn.edu.zalvedor.axx.source.DataSource;

import com.iflytek.classroomattendance.UserDetailShare;
import com.iflytek.core.log.Logger;
import com.iflytek.core.utils.ApplicationUtils;
import com.iflytek.core.utils.ToastUtils;
import com.iflytek.core.volley.VolleyHelper;
import com.iflytek.global_lib.local.GlobalPreference;
import com.igexin.sdk.PushManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances hold no per-request state: each method builds its own parameter map and its own
 * VolleyHelper, so calls are independent of each other and may overlap.
 */
public class RemoteDataSource implements DataSource {

    private static final String APP_ID_ROBOT = "YOUR_ROBOT_APP_ID";

    /**
     * Volatile so that the unlocked read in getInstance sees a fully constructed object when
     * another thread published it.
     */
    private static volatile RemoteDataSource INSTANCE;

    /**
     * Private so that getInstance is the only way to obtain an instance.
     */
    private RemoteDataSource() {
    }

    public static RemoteDataSource getInstance() {
        // The outer check skips the lock once an instance exists. The inner check, made while
        // holding the lock, stops two threads that both saw null from each creating an instance.
        if (INSTANCE == null) {
            synchronized (RemoteDataSource.class) {
                if (INSTANCE == null) {
                    INSTANCE = new RemoteDataSource();
                }
            }
        }

        return INSTANCE;
    }

    public static void clearInstance() {
        // The next getInstance call builds a fresh instance. Callers still holding the old
        // reference can keep using it, because it carries no state of its own.
        INSTANCE = null;
    }

    /**
     * Sends a GET with only the phone number. No session fields are added, and the caller's
     * callback gets the raw response without the code checks that most other requests go through.
     */
    @Override
    public void sms(Context context, String num, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-information/mobile/sms.do";
        Map<String, String> params = new HashMap<>();
        params.put("phoneNo", num);

        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, callback);
    }

    /**
     * likesId is sent as relationId, likeType as relationType and person as likesPerson. The
     * session fields are merged in, and the response passes through checkToken.
     */
    @Override
    public void addMainLikes(Context context, String likesId, String likeType, String person, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/mainLikes/addMainLikes.do";
        Map<String, String> params = new HashMap<>();
        params.put("relationId", likesId);
        params.put("relationType", likeType);
        params.put("likesPerson", person);

        VolleyHelper volleyHelper = new VolleyHelper();
        // Java evaluates arguments left to right, so addCommonParams has already added the session
        // fields to params by the time params.toString() is built for checkToken.
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Posts the user code and password to the token endpoint without session fields, since none
     * are stored yet. dealLogin stores the returned token data before it hands the raw response
     * on.
     */
    @Override
    public void login(Context context, String number, String psw, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-information/mobile/getToken.do";
        Map<String, String> params = new HashMap<>();
        params.put("userCode", number);
        params.put("password", psw);

        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, params, dealLogin(context, psw, callback));
    }

    /**
     * Uses the same endpoint as login. The verification code travels in the password field, and
     * loginType marks it as a code. The code is also what dealLogin saves as the password.
     */
    @Override
    public void valicodeLogin(Context context, String number, String code, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-information/mobile/getToken.do";
        Map<String, String> params = new HashMap<>();
        params.put("userCode", number);
        params.put("password", code);
        params.put("loginType", "verificationCode");

        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, params, dealLogin(context, code, callback));
    }

    /**
     * Reports the app's version name and version code, systemType 1, the Android release string
     * and the device model. The version code is turned into a string by concatenating it with an
     * empty string.
     */
    public void updateUserVersion(Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/userLogin/updateUserVersion.do";
        Map<String, String> params = new HashMap<>();
        params.put("version", ApplicationUtils.getAppVersionName());
        params.put("versionCode", "" + ApplicationUtils.getAppVersionCode());
        params.put("systemType", "1");
        params.put("systemVersion", Build.VERSION.RELEASE);
        params.put("model", Build.MODEL);

        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Wraps the caller's callback so that a successful login is stored first. The caller receives
     * the raw response in every case: when flag is false, when parsing fails and when storing
     * succeeds. It must therefore read flag itself. A missing flag makes getBoolean throw a
     * JSONException, which is caught and printed.
     */
    private VolleyHelper.OnResponseCallback dealLogin(final Context context, final String password, final VolleyHelper.OnResponseCallback callback) {
        return new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean flag = jsonObject.getBoolean("flag");
                    if (flag) {
                        // The token fields sit under data.token. optString returns an empty string
                        // for an absent field, so any missing field is stored as empty.
                        JSONObject dataJsonObj = jsonObject.optJSONObject("data").optJSONObject("token");
                        String userCode = dataJsonObj.optString("userCode");
                        String userName = dataJsonObj.optString("userName");
                        String userType = dataJsonObj.optString("userType");
                        String expires_in = dataJsonObj.optString("expires_in");
                        String access_token = dataJsonObj.optString("access_token");
                        String fileAddress = dataJsonObj.optString("fileAddress");
                        String refresh_token = dataJsonObj.optString("refresh_token");

                        // Binds the push alias to the user code. logout later unbinds the alias
                        // for whatever user code is stored at that time.
                        PushManager.getInstance().bindAlias(context, userCode);

                        // UserDetailShare gets the password that was passed to login, or the
                        // verification code for valicodeLogin.
                        UserDetailShare.saveUserDetail(access_token, userCode, userType, password, "11111111111111111111111111111111");
                        GlobalPreference.putString(context, "refresh_token", refresh_token);
                        GlobalPreference.putString(context, "access_token", access_token);
                        GlobalPreference.putString(context, "userCode", userCode);
                        GlobalPreference.putString(context, "userName", userName);
                        GlobalPreference.putString(context, "userType", userType);
                        // A returned file path is appended to the file server base. An empty path
                        // is stored as an empty string, not as the bare base.
                        GlobalPreference.putString(context, "fileAddress", TextUtils.isEmpty(fileAddress) ? "" : "http://fs.campus.example/" + fileAddress);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed after the try block, so the caller is called back even when the body is
                // not JSON.
                callback.onResponse(response);
            }

            @Override
            public void onError(String volleyError) {
                callback.onError(volleyError);
            }
        };
    }

    /**
     * Inspects a response that has already arrived and returns true when the caller may go on. On
     * code 602 it returns false at once and starts an asynchronous refresh. If the refresh
     * succeeds, the new access token, user code and user name are stored and task runs. Any other
     * outcome opens LoginActivity. A body that cannot be parsed leaves flag true and starts no
     * refresh.
     */
    private boolean checkToken(final Context context, String response, final Runnable task) {
        boolean flag = true;
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            // 602: the token has expired and needs a refresh
            if (TextUtils.equals("602", code)) {
                flag = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (!flag) {
            refreshToken(context, new VolleyHelper.OnResponseCallback() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String code = jsonObject.optString("code");
                        // Reads the new values from top-level fields of the refresh reply. Before
                        // this callback runs, refreshToken's own handler has already stored the
                        // data.token fields of the same reply.
                        if (TextUtils.equals("200", code)) {
                            String userCode = jsonObject.optString("userCode");
                            String userName = jsonObject.optString("userName");
                            String access_token = jsonObject.optString("access_token");
                            GlobalPreference.putString(context, "access_token", access_token);
                            GlobalPreference.putString(context, "userCode", userCode);
                            GlobalPreference.putString(context, "userName", userName);
                            task.run();
                        } else {
                            Intent intent = new Intent(context, LoginActivity.class);
                            context.startActivity(intent);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Intent intent = new Intent(context, LoginActivity.class);
                        context.startActivity(intent);
                    }
                }

                @Override
                public void onError(String volleyError) {
                    // Also reached without any network call when no refresh token is stored,
                    // because refreshToken reports that case through onError.
                    Intent intent = new Intent(context, LoginActivity.class);
                    context.startActivity(intent);
                }
            });
        }
        return flag;
    }

    /**
     * Sends a GET with the stored token and user code. addCommonParams then writes the same access
     * token again and adds the other session fields. The callback is not wrapped, so the caller
     * sees every response code directly.
     */
    @Override
    public void validToken(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-information/mobile/valid.do";
        Map<String, String> params = new HashMap<>();

        String access_token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(context, "userCode");
        params.put("access_token", access_token);
        params.put("userCode", userCode);
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, addCommonParams(context, params), callback);
    }

    /**
     * Exchanges the stored refresh token for a new token set. No session fields are added, because
     * the refresh token alone identifies the session.
     */
    @Override
    public void refreshToken(final Context context, final VolleyHelper.OnResponseCallback callback) {
        final String url = "https://in.campus.example/zhxy-information/mobile/refresh.do";
        Map<String, String> params = new HashMap<>();

        String refresh_token = GlobalPreference.getString(context, "refresh_token");
        // When no refresh token is stored, no request is made. The callback gets onError at once,
        // with a message saying the refresh token does not exist.
        if (TextUtils.isEmpty(refresh_token)) {
            callback.onError("refreshToken:不存在");
            return;
        }
        params.put("refresh_token", refresh_token);
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, params, new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean flag = jsonObject.getBoolean("flag");
                    if (flag) {
                        JSONObject dataJsonObj = jsonObject.optJSONObject("data").optJSONObject("token");
                        String userCode = dataJsonObj.optString("userCode");
                        String userType = dataJsonObj.optString("userType");
                        String fileAddress = dataJsonObj.optString("fileAddress");
                        String userName = dataJsonObj.optString("userName");
                        String access_token = dataJsonObj.optString("access_token");
                        String refresh_token = dataJsonObj.optString("refresh_token");

                        // Unlike dealLogin, this passes empty strings for user type and password
                        // to UserDetailShare. GlobalPreference still receives the user type from
                        // the reply.
                        UserDetailShare.saveUserDetail(access_token, userCode, "", "", "11111111111111111111111111111111");
                        GlobalPreference.putString(context, "refresh_token", refresh_token);
                        GlobalPreference.putString(context, "access_token", access_token);
                        GlobalPreference.putString(context, "userCode", userCode);
                        GlobalPreference.putString(context, "userName", userName);
                        GlobalPreference.putString(context, "userType", userType);
                        GlobalPreference.putString(context, "fileAddress", TextUtils.isEmpty(fileAddress) ? "" : "http://fs.campus.example/" + fileAddress);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // As in dealLogin, the raw response goes to the caller whatever flag was.
                callback.onResponse(response);
            }

            @Override
            public void onError(String volleyError) {
                callback.onError(volleyError);
            }
        });
    }

    /**
     * The request's session fields are read before anything is cleared, so the server still
     * receives the current token. Only when a response arrives are the access and refresh tokens
     * reset to empty strings. userCode, userName and userType stay stored, and the stored userCode
     * is the one unbound from push. On a transport error nothing is cleared.
     */
    @Override
    public void logout(final Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-information/mobile/logout.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        VolleyHelper.OnResponseCallback c = new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                GlobalPreference.putString(context, "access_token", "");
                GlobalPreference.putString(context, "refresh_token", "");
                String userCode = GlobalPreference.getString(context, "userCode");
                PushManager.getInstance().unBindAlias(context, userCode, true);
                callback.onResponse(response);
            }

            @Override
            public void onError(String volleyError) {
                callback.onError(volleyError);
            }
        };
        volleyHelper.requetGet(context, url, addCommonParams(context), c);
    }

    /**
     * Posts only the session fields; the reply goes through checkToken.
     */
    @Override
    public void getAdvertisment(Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/guide/getAdvertisment.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context), checkToken(context, url, "", callback));
    }

    /**
     * Page size is fixed at 10. currentPage is sent as its decimal text, so page 3 is sent as
     * currentPage "3" with pageSize "10".
     */
    @Override
    public void getMessages(Context context, int currentPage, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/msgCenter/msgList.do";
        int currentPageSize = 10;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(currentPageSize));

        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * addCommonParams runs after this put and replaces _userType with the stored user type, or
     * with "1" when none is stored.
     */
    @Override
    public void getMessageNotReadCount(Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/msgCenter/notReadCount.do";
        Map<String, String> params = new HashMap<>();
        params.put("_userType", "1");
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, "", callback));
    }

    /**
     * The message id is sent under the key id, together with the session fields.
     */
    @Override
    public void readMessage(Context context, String id, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/msgCenter/read.do";
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Sends the caller's version string with system set to "1", the same value updateUserVersion
     * sends as systemType.
     */
    @Override
    public void checkVersion(Context context, String version, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/appInfo/checkVersion.do";
        Map<String, String> params = new HashMap<>();
        params.put("currentVersion", version);
        params.put("system", "1");
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * One of several home-page calls (with getServiceList and getBannerList) that post nothing but
     * the session fields.
     */
    @Override
    public void getNewsThree(Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/homePage/getNewsThree.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context), checkToken(context, url, "", callback));
    }

    /**
     * Posts only the session fields to the service list endpoint; the reply goes through
     * checkToken.
     */
    @Override
    public void getServiceList(Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/homePage/getServiceList.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context), checkToken(context, url, "", callback));
    }

    /**
     * Posts only the session fields to the banner endpoint; the reply goes through checkToken.
     */
    @Override
    public void getBannerList(Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/homePage/getBannerList.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context), checkToken(context, url, "", callback));
    }

    /**
     * Posts only the session fields to the activity pop-up endpoint.
     */
    @Override
    public void getActivityPopWinList(Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/guide/getActivityPopWinList.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context), checkToken(context, url, "", callback));
    }

    /**
     * Uses requetGet, unlike most paged calls here, with a fixed page size of 10 and the session
     * fields added.
     */
    @Override
    public void findCommunityRecommend(Context context, final int currentPage, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/groupPersonal/findCommunityRecommend.do";
        int currentPageSize = 10;
        Map<String, String> params = new HashMap<>();
        params.put("currentPage", String.valueOf(currentPage));
        params.put("pageSize", String.valueOf(currentPageSize));
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetGet(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Goes to a different host and sends one combined token instead of the session fields. For
     * example, user code s01 with access token abc gives the token "s01_abc". The reply still
     * passes through checkToken.
     */
    @Override
    public void queryNewActivity(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://kq.campus.example/studentMobile/queryNewActivity.do";
        String access_token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(context, "userCode");
        Map<String, String> params = new HashMap<>();
        String token = userCode + "_" + access_token;
        params.put("token", token);

        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, params, checkToken(context, url, "", callback));
    }

    /**
     * Posts only the session fields; the reply goes through checkToken.
     */
    @Override
    public void getAppServiceHome(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/appService/getAppServiceHome.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context), checkToken(context, url, "", callback));
    }

    /**
     * tab is sent as type. currentPageNo is already a string and is sent unchanged. Page size here
     * is 20, not the 10 used by the other paged calls.
     */
    @Override
    public void queryNewFriends(Context context, final String tab, final String friendCode, final String currentPageNo, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/queryNewFriends.do";
        Map<String, String> params = new HashMap<>();
        params.put("type", tab);
        params.put("friendCode", friendCode);
        params.put("currentPage", currentPageNo);
        params.put("pageSize", "20");

        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * userCode and userType name the friend being looked up. The signed-in user's own values go
     * under the underscore-prefixed keys added by addCommonParams, so the two do not overwrite
     * each other.
     */
    @Override
    public void queryFriendDetail(Context context, String userCode, String userType, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/queryFriendDetail.do";
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("userType", userType);
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * The callback is not wrapped by checkToken. This request gets no logging and no handling of
     * session-ending codes.
     */
    @Override
    public void getmyGroupChat(Context context, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/myGroupChat.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), callback);
    }

    /**
     * All five fields are put into the map exactly as given, with the session fields added on top.
     */
    @Override
    public void addFriend(Context context, String userCode, String userType, String addType, final String beforeGroupId, String remark, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/addFriend.do";
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("userType", userType);
        params.put("addType", addType);
        params.put("beforeGroupId", beforeGroupId);
        params.put("remark", remark);
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * The friend code is the only field of this request, apart from the session fields.
     */
    @Override
    public void deleteFriend(Context context, String friendCode, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/deleteFriend.do";
        Map<String, String> params = new HashMap<>();
        params.put("friendCode", friendCode);
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * The map stays empty until addCommonParams fills it, so only the session fields are sent.
     */
    @Override
    public void newFriendList(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/newFriendList.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Like newFriendList, this sends only the session fields.
     */
    @Override
    public void newFriendCount(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/newFriendCount.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Like newFriendList, this sends only the session fields.
     */
    @Override
    public void mailListGroupHomePage(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/mailListGroupHomePage.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Posts to the createGroup endpoint. memberInfo is sent as the caller built it; this class
     * does not shape its format.
     */
    @Override
    public void creatGroupChat(Context context, String groupName, String memberInfo, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/createGroup.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupName", groupName);
        params.put("memberInfo", memberInfo);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * id is sent as imGroupId and type as groupType, next to groupId.
     */
    @Override
    public void getGroupDetails(Context context, String id, String type, String groupId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/groupDetail.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("imGroupId", id);
        params.put("groupType", type);
        params.put("groupId", groupId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * id is sent as imGroupId.
     */
    @Override
    public void getGroupInfo(Context context, String id, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/queryGroup.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("imGroupId", id);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * type is sent as groupType and groupChatId as imGroupId.
     */
    @Override
    public void deleteGroupChat(Context context, String type, String groupId, String groupChatId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/deleteGroup.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupType", type);
        params.put("groupId", groupId);
        params.put("imGroupId", groupChatId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Sends the same three fields as deleteGroupChat, but to the removeMember endpoint.
     */
    @Override
    public void exitGroupChat(Context context, String type, String groupId, String groupChatId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/removeMember.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupType", type);
        params.put("groupId", groupId);
        params.put("imGroupId", groupChatId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Sends groupType, groupId and type as given.
     */
    @Override
    public void queryMembers(Context context, String groupType, String groupId, String type, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/queryMembers.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("type", type);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Sends the group keys together with memberInfo as built by the caller.
     */
    @Override
    public void addMember(Context context, String groupType, String groupId, String imGroupId, String memberInfo, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/addMember.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("imGroupId", imGroupId);
        params.put("memberInfo", memberInfo);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * bs is sent unchanged under the key bs, alongside the target user and the three group keys.
     */
    @Override
    public void setAdministrators(Context context, String userCode, String groupType, String groupId, String imGroupId, String bs, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/setAdministrators.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("imGroupId", imGroupId);
        params.put("bs", bs);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Posts to removeMembers, not to the removeMember endpoint that exitGroupChat uses.
     */
    @Override
    public void removeMembers(Context context, String groupType, String groupId, String imGroupId, String memberInfo, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/removeMembers.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        params.put("imGroupId", imGroupId);
        params.put("memberInfo", memberInfo);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Takes groupId before groupType, in the opposite order to most group calls here.
     */
    @Override
    public void friendsList(Context context, String groupId, String groupType, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/friendsList.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupType", groupType);
        params.put("groupId", groupId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * The callback is not wrapped, so session-ending codes are not handled for this request.
     */
    @Override
    public void updateGroupName(Context context, String groupId, String groupName, String groupType, String imGroupId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/updateGroupName.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("groupName", groupName);
        params.put("groupType", groupType);
        params.put("imGroupId", imGroupId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), callback);
    }

    /**
     * The callback is not wrapped, so the caller receives every response unchanged.
     */
    @Override
    public void querySetDetail(Context context, String userCode, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/querySetDetail.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("userCode", userCode);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), callback);
    }

    /**
     * Sends only the session fields.
     */
    @Override
    public void myGroupList(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/myGroupList.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * The new group name is the only field of this request, apart from the session fields.
     */
    @Override
    public void addMyGroup(Context context, String groupName, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/addMyGroup.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupName", groupName);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Sends the groupId of the group to delete.
     */
    @Override
    public void deleteMyGroup(Context context, String groupId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/deleteMyGroup.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * The userCode parameter is sent under the key friendCode.
     */
    @Override
    public void newMyGroup(Context context, String userCode, String oldGroupId, String groupName, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/newMyGroup.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("friendCode", userCode);
        params.put("oldGroupId", oldGroupId);
        params.put("groupName", groupName);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Moves a friend from oldGroupId to newGroupId.
     */
    @Override
    public void removeMyGroup(Context context, String friendCode, String oldGroupId, String newGroupId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/removeMyGroup.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("friendCode", friendCode);
        params.put("oldGroupId", oldGroupId);
        params.put("newGroupId", newGroupId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Sends the groupId whose notices are listed.
     */
    @Override
    public void listGroupNotice(Context context, String groupId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/listGroupNotice.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Sends the groupId and the notice text as given.
     */
    @Override
    public void createGroupNotice(Context context, String groupId, String content, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/createGroupNotice.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("groupId", groupId);
        params.put("content", content);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * noticeId is sent under the key id.
     */
    @Override
    public void deleteGroupNotice(Context context, String noticeId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/deleteGroupNotice.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("id", noticeId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * noticeId is sent under the key id, as in deleteGroupNotice.
     */
    @Override
    public void groupNoticeDetail(Context context, String noticeId, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/im/groupNoticeDetail.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        params.put("id", noticeId);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * The endpoint path has no .do suffix, unlike the others on this host.
     */
    @Override
    public void getArithmetic(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/intell-service/tfidf/getArithmetic";
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context), checkToken(context, url, "", callback));
    }

    /**
     * Goes to a separate host over plain http, with the session fields and the checkToken wrapper.
     */
    @Override
    public void getLoginStatus(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "http://ims.campus.example/sxxxMobile/find.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context), checkToken(context, url, "", callback));
    }

    /**
     * Reads userCode and the value stored under the password key from GlobalPreference at call
     * time, and sends them next to the session fields.
     */
    @Override
    public void getWelcomeUaacTicket(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/appService/getWelcomeUaacTicket.do";
        Map<String, String> params = new HashMap<>();
        String userCode = GlobalPreference.getString(context, "userCode");
        String password = GlobalPreference.getString(context, "password");
        params.put("userCode", userCode);
        params.put("password", password);

        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, "", callback));
    }

    /**
     * The search text is sent as name. querySingleHome posts to the same endpoint and adds a type.
     */
    public void queryHome(Context context, String params, VolleyHelper.OnResponseCallback callback) {
        final String url = "https://in.campus.example/zhxy-scps/appService/homeQuery.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("name", params);
        volleyHelper.requetPost(context, url, addCommonParams(context, map), checkToken(context, url, map.toString(), callback));
    }

    /**
     * Sends only the session fields to the timetable endpoint.
     */
    @Override
    public void queryTimeTableList(Context context, VolleyHelper.OnResponseCallback callback) {
        final String url = "https://in.campus.example/zhxy-scps/appService/timeTable.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        volleyHelper.requetPost(context, url, addCommonParams(context, map), checkToken(context, url, "", callback));
    }

    /**
     * type is sent as typeCode.
     */
    public void queryOneKeyHelp(Context context, String type, VolleyHelper.OnResponseCallback callback) {
        final String url = "https://in.campus.example/zhxy-scps/appService/oneKeyHelp.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("typeCode", type);
        volleyHelper.requetPost(context, url, addCommonParams(context, map), checkToken(context, url, "", callback));
    }

    /**
     * Same as queryHome, with an extra type field.
     */
    public void querySingleHome(Context context, String params, String type, VolleyHelper.OnResponseCallback callback) {
        final String url = "https://in.campus.example/zhxy-scps/appService/homeQuery.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> map = new HashMap<>();
        map.put("name", params);
        map.put("type", type);
        volleyHelper.requetPost(context, url, addCommonParams(context, map), checkToken(context, url, map.toString(), callback));
    }

    /**
     * The int is sent as decimal text, so type 2 becomes clickType "2".
     */
    public void whetherClick(Context context, int type, final VolleyHelper.OnResponseCallback callback) {
        String url = "https://in.campus.example/zhxy-scps/appService/whetherClick.do";
        Map<String, String> params = new HashMap<>();
        params.put("clickType", String.valueOf(type));
        VolleyHelper volleyHelper = new VolleyHelper();
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Goes to a separate host. The stored user code is sent as userCode, and addCommonParams sends
     * the same value again under _userCode and userId.
     */
    @Override
    public void getMobileOACount(Context context, VolleyHelper.OnResponseCallback callback) {
        String url = "https://ywlz.campus.example/zhxy-bfc/mobile/flowRuTask/getYwdtCount.do";
        VolleyHelper volleyHelper = new VolleyHelper();
        Map<String, String> params = new HashMap<>();
        String userCode = GlobalPreference.getString(context, "userCode");
        params.put("userCode", userCode);
        volleyHelper.requetPost(context, url, addCommonParams(context, params), checkToken(context, url, params.toString(), callback));
    }

    /**
     * Overload for requests that have no fields of their own.
     */
    private Map<String, String> addCommonParams(Context context) {
        return addCommonParams(context, null);
    }

    /**
     * Adds the fields to the map it receives and returns that same map, so the caller's map gains
     * them too; null gets a new map. Values are read from GlobalPreference at call time, so a
     * later refresh or logout does not change a request that has already been built.
     */
    private Map<String, String> addCommonParams(Context context, Map<String, String> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String access_token = GlobalPreference.getString(context, "access_token");
        String userCode = GlobalPreference.getString(context, "userCode");
        String userName = GlobalPreference.getString(context, "userName");
        String userType = GlobalPreference.getString(context, "userType");
        try {
            // Only userName is URL-encoded, as UTF-8: a space becomes "+" and a non-ASCII
            // character becomes %XX bytes, for example "é" becomes "%C3%A9". If encoding throws,
            // the name is kept as stored.
            userName = URLEncoder.encode(userName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty or missing user type falls back to "1".
        if (TextUtils.isEmpty(userType)) {
            userType = "1";
        }
        params.put("access_token", access_token);
        // The user code is sent twice, under _userCode and under userId.
        params.put("_userCode", userCode);
        params.put("userId", userCode);
        params.put("_userName", userName);
        params.put("_userType", userType);
        params.put("appId", "11111111111111111111111111111111");
        return params;
    }

    /**
     * Wraps the caller's callback for most requests here. It logs the URL and response, then
     * decides from the top-level code whether the caller gets onResponse, onError or nothing at
     * all.
     */
    private VolleyHelper.OnResponseCallback checkToken(final Context context, final String url, final String params, final VolleyHelper.OnResponseCallback callback) {
        return new VolleyHelper.OnResponseCallback() {
            @Override
            public void onResponse(String response) {
                // Logs every response at debug level under the tag devlog.
                Logger.d("devlog", String.format("url: %s, \nresponse: %s", url, response));
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    final String code = jsonObject.optString("code");
                    // The account was signed in on another device: end this session
                    if ("B0000046".equals(code) || "S0010012".equals(code)) {
                        // The format is created here, but new Date() is called only when
                        // LoginActivity.logout runs the runnable, so the toast shows the time it
                        // appears, as year-month-day hour:minute:second.
                        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        LoginActivity.logout(context, new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showLong("你的账号于" + sdf.format(new Date()) + "在其他设备上登录");
                            }
                        });
                        // Returning here means the caller's callback gets neither onResponse nor
                        // onError for this request. Screens waiting on it are not notified.
                        return;
                    }
                    // These two codes become onError with fixed Chinese messages, meaning "token
                    // invalid" and "illegal access", instead of passing the body on.
                    if ("S0010013".equals(code)) {
                        callback.onError("token失效");
                        return;
                    } else if ("S0010011".equals(code)) {
                        callback.onError("非法访问");
                        return;
                    }
                } catch (Exception e) {

                }
                // A body that is not JSON, or that has no code or an unlisted code, ends up here
                // and reaches the caller unchanged.
                callback.onResponse(response);
            }

            @Override
            public void onError(String volleyError) {
                // Transport errors are logged with the URL and forwarded unchanged; they get no
                // session checks.
                Logger.d("devlog", String.format("url: %s\nerror: %s", url, volleyError));
                callback.onError(volleyError);
            }
        };
    }

}
