// Stand-in for the campus backend (see CampusServer): the answer envelope {flag, msg, data, code}
// that the app's RemoteDataSource and presenters read, and the access-token check that the
// backend makes before a call (RemoteDataSource.checkToken handles its refusal codes).
package server;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Envelope {

    /** Success. */
    public static final String OK = "200";
    /** An access token that this server never issued (or none): checkToken gives onError("非法访问"). */
    public static final String FOREIGN_TOKEN = "S0010011";
    /** An access token that it issued but that has expired or was logged out: onError("token失效"). */
    public static final String EXPIRED_TOKEN = "S0010013";
    /** An access token replaced by a later sign-in of the same user: checkToken logs the user out. */
    public static final String REPLACED_TOKEN = "S0010012";

    private Envelope() {
    }

    public static Map<String, Object> ok(String msg, Object data) {
        return make(true, OK, msg, data);
    }

    public static Map<String, Object> fail(String code, String msg) {
        return make(false, code, msg, null);
    }

    private static Map<String, Object> make(boolean flag, String code, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", flag);
        m.put("code", code);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    /** An endpoint that needs the caller's user (found from the access_token parameter). */
    public interface UserHandler {
        Object handle(CampusServer.Request request, Store.User user) throws Exception;
    }

    /** Wraps an endpoint so that it runs only for a valid access_token, and refuses other calls. */
    public static CampusServer.Handler withToken(Store store, UserHandler handler) {
        return request -> {
            String token = request.param("access_token");
            Store.Session session = store.session(token);
            if (session == null) {
                return fail(FOREIGN_TOKEN, "非法访问");
            }
            if (session.replaced && !session.loggedOut) {
                return fail(REPLACED_TOKEN, "账号已在其他设备登录");
            }
            if (!session.isLive()) {
                return fail(EXPIRED_TOKEN, "token失效");
            }
            return handler.handle(request, store.user(session.userCode));
        };
    }
}
