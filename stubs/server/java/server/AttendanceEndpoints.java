// Stand-in for the campus backend (see CampusServer): the sports service that the main app's
// attendance and running screens call (NumAttendanceActivity, ScanAttendanceActivity,
// QRcodeActivity, SportMapActivity, OkHttpHelper.upLoadSport). Data: stubs/server/data/sports.json
// (sports exercises with their members, their group and auto attendance codes, the least distance
// of one run). checkQRCode.do checks a code against the exercise and records the check; the
// student's sign-in QR code is "scanned" by a test through /_standin/sports/scan (the teacher's
// scanner), after which getQrcodeResult.do answers hasResult YES for that code; addExtraCheck.do
// decrypts a run (field names and values RSA-encrypted by the app) and stores it.
// The app reads {flag, result, data}.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AttendanceEndpoints {

    static final class Member {
        String memberId, studentCode;
    }

    static final class Exercise {
        String exerciseId, name, groupCode, autoCode, runningType;
        double mixOnceMile;
        List<Member> members = new ArrayList<>();
    }

    /** An attendance code accepted for a member, or a sign-in QR code scanned. */
    static final class Check {
        String exerciseId, memberId, studentCode, kind, code, time;
    }

    static final class Data {
        List<Exercise> exercises = new ArrayList<>();
        List<Check> checks = new ArrayList<>();
        List<Map<String, Object>> runs = new ArrayList<>();
    }

    private final Store store;
    private final Data data;

    private AttendanceEndpoints(Store store, Data data) {
        this.store = store;
        this.data = data;
    }

    static void register(CampusServer server, Store store, File dataDir) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "sports.json").toPath(), StandardCharsets.UTF_8)) {
            data = CampusServer.GSON.fromJson(r, new TypeToken<Data>() { }.getType());
        }
        AttendanceEndpoints e = new AttendanceEndpoints(store, data);
        server.route("/mobile/time/getServerTime.do", r -> Envelope.ok("", one("serverTime", now())));
        server.route("/mobile/group/checkQRCode.do", r -> e.checkCode(r, "group"));
        server.route("/mobile/auto/checkQRCode.do", r -> e.checkCode(r, "auto"));
        server.route("/mobile/qrcode/getQrcodeResult.do", e::qrcodeResult);
        server.route("/mobile/extra/addExtraCheck.do", e::addRun);
        // Test only: the teacher's scanner reads a student's sign-in QR code (its JSON text in "content").
        server.route("/_standin/sports/scan", e::scan);
        // Test only: the checks and the runs stored so far.
        server.route("/_standin/sports/records", r -> {
            synchronized (e) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("checks", data.checks);
                m.put("runs", data.runs);
                return Envelope.ok("", m);
            }
        });
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> reply(boolean flag, String result, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", flag);
        m.put("result", result);
        m.put("data", data);
        return m;
    }

    private Exercise exercise(String id) {
        for (Exercise x : data.exercises) {
            if (x.exerciseId.equals(id)) return x;
        }
        return null;
    }

    private static Member member(Exercise x, String memberId) {
        for (Member m : x.members) {
            if (m.memberId.equals(memberId)) return m;
        }
        return null;
    }

    /** qrCode, qrCodeType, exerciseId, memberId: the exercise's code of this kind (group or auto). */
    private synchronized Object checkCode(CampusServer.Request r, String kind) {
        Exercise x = exercise(r.param("exerciseId"));
        if (x == null) return reply(false, "运动项目不存在", "");
        Member m = member(x, r.param("memberId"));
        if (m == null) return reply(false, "您不在本次运动的名单中", "");
        String code = "group".equals(kind) ? x.groupCode : x.autoCode;
        if (!code.equalsIgnoreCase(r.param("qrCode").trim())) return reply(false, "考勤码错误，请重新输入", "");
        Check c = new Check();
        c.exerciseId = x.exerciseId;
        c.memberId = m.memberId;
        c.studentCode = m.studentCode;
        c.kind = kind;
        c.code = r.param("qrCode");
        c.time = now();
        data.checks.add(c);
        return reply(true, "考勤码正确", one("exerciseName", x.name));
    }

    /** content: the QR code's JSON (the sports data, studentCode, timestamp). */
    private synchronized Object scan(CampusServer.Request r) {
        JsonObject o;
        try {
            o = JsonParser.parseString(r.param("content")).getAsJsonObject();
        } catch (RuntimeException ex) {
            return reply(false, "无法识别的二维码", "");
        }
        Exercise x = exercise(str(o, "exerciseId"));
        Member m = x == null ? null : member(x, str(o, "memberId"));
        if (m == null || !m.studentCode.equals(str(o, "studentCode")) || str(o, "timestamp").isEmpty()) {
            return reply(false, "二维码与运动名单不符", "");
        }
        Check c = new Check();
        c.exerciseId = x.exerciseId;
        c.memberId = m.memberId;
        c.studentCode = m.studentCode;
        c.kind = "qrcode";
        c.code = str(o, "timestamp");
        c.time = now();
        data.checks.add(c);
        return reply(true, "签到成功", "");
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** studentCode, timestamp: whether the code shown with this timestamp has been scanned. */
    private synchronized Object qrcodeResult(CampusServer.Request r) {
        String student = r.param("studentCode");
        boolean known = false;
        for (Exercise x : data.exercises) {
            for (Member m : x.members) known |= m.studentCode.equals(student);
        }
        if (!known) return reply(false, "未找到该学生的运动项目", "");
        for (Check c : data.checks) {
            if ("qrcode".equals(c.kind) && c.studentCode.equals(student) && c.code.equals(r.param("timestamp"))) {
                return reply(true, "", one("hasResult", "YES"));
            }
        }
        return reply(true, "", one("hasResult", "NO"));
    }

    /** list: a JSON array of runs whose keys (and values, but runningRoute and sourceInfo) are encrypted. */
    private synchronized Object addRun(CampusServer.Request r) {
        JsonArray list;
        try {
            list = JsonParser.parseString(r.param("list")).getAsJsonArray();
        } catch (RuntimeException ex) {
            return reply(false, "运动数据格式错误", "");
        }
        if (list.size() == 0) return reply(false, "运动数据为空", "");
        String id = null;
        for (JsonElement el : list) {
            Map<String, Object> run = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> f : el.getAsJsonObject().entrySet()) {
                String key = store.rsa.decrypt(f.getKey());
                if (key == null) return reply(false, "运动数据无法解密", "");
                String value = f.getValue().getAsString();
                if (!key.equals("runningRoute") && !key.equals("sourceInfo") && !value.isEmpty()) {
                    value = store.rsa.decrypt(value);
                    if (value == null) return reply(false, "运动数据无法解密", "");
                }
                run.put(key, value);
            }
            String exerciseId = String.valueOf(run.get("exerciseId"));
            if (!exerciseId.isEmpty()) {
                Exercise x = exercise(exerciseId);
                if (x == null || member(x, String.valueOf(run.get("memberId"))) == null) {
                    return reply(false, "运动项目或成员不存在", "");
                }
            }
            try {
                Double.parseDouble(String.valueOf(run.get("mile")));
                Long.parseLong(String.valueOf(run.get("time")));
                JsonParser.parseString(String.valueOf(run.get("runningRoute"))).getAsJsonArray();
            } catch (RuntimeException ex) {
                return reply(false, "运动数据格式错误", "");
            }
            id = "RUN" + (data.runs.size() + 1);
            run.put("id", id);
            data.runs.add(run);
        }
        return reply(true, "上传成功", one("id", id));
    }
}
