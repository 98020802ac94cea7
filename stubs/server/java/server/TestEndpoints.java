// Stand-in for the campus backend (see CampusServer): paths for tests only, under /_standin/,
// that no app code calls. They let a test read what the server holds: where it was started
// from, the SMS code last "sent" to a phone, and a user's stored record.
package server;

import java.util.LinkedHashMap;
import java.util.Map;

import static server.Envelope.fail;
import static server.Envelope.ok;

final class TestEndpoints {

    private TestEndpoints() {
    }

    static void register(CampusServer server, Store store) {
        // The project folder the server runs for (StandInServer checks it before reusing a server).
        server.route("/_standin/info", r -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("home", server.home.getPath());
            return ok("stand-in campus server", data);
        });
        // The last code sent to phoneNo: {phone, code, expiresAt, used}.
        server.route("/_standin/sms", r -> {
            synchronized (store) {
                Store.SmsCode c = store.smsCodes.get(r.param("phoneNo"));
                return c == null ? fail("404", "no code sent to " + r.param("phoneNo")) : ok("", c);
            }
        });
        // A user's record as stored now (device reported by updateUserVersion.do, ...).
        server.route("/_standin/user", r -> {
            synchronized (store) {
                Store.User u = store.users.get(r.param("userCode"));
                return u == null ? fail("404", "no user " + r.param("userCode")) : ok("", CampusServer.GSON.toJsonTree(u));
            }
        });
    }
}
