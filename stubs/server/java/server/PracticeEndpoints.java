// Stand-in for the campus backend (see CampusServer): the practice management module's endpoints
// (com.iflytek.practicemanage: LoginActivity, MainWebViewActivity's update check and upload,
// LocationActivity / LocationOtherActivity punches, SignRecordActivity's calendar,
// KaoqinResonActivity / ShenHeForKaoQingActivity explanations, WaiqinInfoActivity). Data:
// stubs/server/data/practice.json (the sign-in places with their range, the students' practice
// status and places, earlier punches dated relative to today, the newest app version). Punches and
// explanations are stored and later reports return them. Calls carry the session either as
// access_token (+ _userCode, OkhttpUtil.addCommonParams) or as token = userCode + "_" + token;
// answers are {flag, msg, data | rows} (login: {flag, model, appId, message}).
package server;

import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class PracticeEndpoints {

    static final class Version {
        int versionNo;
        String versionName, log;
    }

    /** A sign-in place: address "lat,lng" (BD-09, as the app compares), range in metres, type 5 = anywhere. */
    static final class Place {
        String id, name, address;
        int range, type;
    }

    static final class Student {
        String userCode, sxxx, appId;
        List<String> places = new ArrayList<>();
        /** First practice day, relative to today. */
        int since;
    }

    /**
     * One day's record: status 3 field work, 4 punched, 5 leave, 6 holiday, 7 day off (punches);
     * 2 explained, 20 in audit, 21 rejected (explanations).
     */
    static final class Sign {
        String id, userCode, date, time, status, signAddress, signAddressName, explain, doc, auditResult, auditAdvice;
        Integer dayOffset;
    }

    static final class Data {
        Version version;
        List<Place> places = new ArrayList<>();
        List<Student> students = new ArrayList<>();
        List<Sign> signs = new ArrayList<>();
    }

    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm:ss");
    private static final double EARTH_RADIUS = 6378137;

    private final Store store;
    private final Data data;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private int nextId = 1;

    private PracticeEndpoints(Store store, Data data) {
        this.store = store;
        this.data = data;
        for (Sign s : data.signs) {
            s.date = LocalDate.now().plusDays(s.dayOffset).toString();
        }
    }

    static void register(CampusServer server, Store store, File dataDir) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "practice.json").toPath(), StandardCharsets.UTF_8)) {
            data = CampusServer.GSON.fromJson(r, new TypeToken<Data>() { }.getType());
        }
        PracticeEndpoints e = new PracticeEndpoints(store, data);
        server.route("/tokensMobile/login.do", e::login);
        server.route("/sxxxMobile/find.do", e.user((r, u) -> e.find(u)));
        server.route("/xsxxMobile/getVersion.do", e.user((r, u) -> e.version(r)));
        server.route("/xsxxMobile/download.do", e::download);
        server.route("/fileMobile/upload.do", e.user((r, u) -> e.upload(r)));
        server.route("/fileMobile/file.do", r -> e.file(r));
        server.route("/signMobile/querySignAdress.do", e.user(e::querySignAddress));
        server.route("/signMobile/saveSign.do", e.user(e::saveSign));
        server.route("/signMobile/getSignStuReport.do", e.user(e::report));
        server.route("/signMobile/getSignAttendance.do", e.user((r, u) -> e.attendance(r)));
        // Test only: a student's stored records.
        server.route("/_standin/practice/signs", r -> e.student(r.param("userCode")) == null
                ? fail("no student " + r.param("userCode")) : e.signsOf(r.param("userCode")));
    }

    private interface UserHandler {
        Object handle(CampusServer.Request r, String userCode) throws Exception;
    }

    /** Runs h for the live session named by access_token (with _userCode) or by token = userCode_token. */
    private CampusServer.Handler user(UserHandler h) {
        return r -> {
            String userCode = r.param("_userCode");
            String token = r.param("access_token");
            if (token.isEmpty()) {
                int cut = r.param("token").indexOf('_');
                userCode = cut < 0 ? "" : r.param("token").substring(0, cut);
                token = cut < 0 ? "" : r.param("token").substring(cut + 1);
            }
            Store.Session s = store.session(token);
            if (s == null || !s.isLive() || !s.userCode.equals(userCode)) {
                return fail("登录已失效，请重新登录");
            }
            synchronized (this) {
                return h.handle(r, userCode);
            }
        };
    }

    private static Map<String, Object> ok(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", true);
        m.put("msg", "成功");
        m.put(key, value);
        return m;
    }

    private static Map<String, Object> fail(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", false);
        m.put("msg", text);
        m.put("message", text);
        return m;
    }

    private Student student(String userCode) {
        for (Student s : data.students) {
            if (s.userCode.equals(userCode)) {
                return s;
            }
        }
        return null;
    }

    private List<Place> placesOf(Student s) {
        List<Place> list = new ArrayList<>();
        for (Place p : data.places) {
            if (s.places.contains(p.id)) {
                list.add(p);
            }
        }
        return list;
    }

    private Object login(CampusServer.Request r) {
        Store.User u = store.user(r.param("userCode"));
        String password = store.rsa.decrypt(r.param("password"));
        if (u == null || password == null || !password.equals(u.password)) {
            return fail("用户名或密码错误");
        }
        Store.Session s = store.openSession(u);
        Map<String, Object> model = new LinkedHashMap<>();
        model.put("userCode", u.userCode);
        model.put("userName", u.userName);
        model.put("userType", u.userType);
        model.put("token", s.accessToken);
        Map<String, Object> m = ok("model", model);
        Student st = student(u.userCode);
        m.put("appId", st == null || st.appId == null ? "" : st.appId);
        return m;
    }

    /** The student's practice status: "1" in practice, "2" not started; no entry: not eligible ("0"). */
    private Object find(String userCode) {
        Student s = student(userCode);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("sxxx", s == null ? "0" : s.sxxx);
        Map<String, Object> m = ok("data", d);
        // Not in practice: msg gives the reason, which the app shows.
        if (!"1".equals(d.get("sxxx"))) {
            m.put("msg", "2".equals(d.get("sxxx")) ? "您的实习尚未开始" : "您当前没有实习安排");
        }
        return m;
    }

    private Object version(CampusServer.Request r) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("versionNo", data.version.versionNo);
        d.put("versionName", data.version.versionName);
        d.put("log", data.version.log);
        d.put("versionUrl", r.base + "/xsxxMobile/download.do?versionNo=" + data.version.versionNo);
        return ok("data", d);
    }

    /** The package of the newest version: a zip whose manifest names the version. */
    private Object download(CampusServer.Request r) throws IOException {
        if (!String.valueOf(data.version.versionNo).equals(r.param("versionNo"))) {
            return fail("没有这个版本");
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion-Code: " + data.version.versionNo + "\nVersion-Name: "
                    + data.version.versionName + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new CampusServer.Raw("application/vnd.android.package-archive", bytes.toByteArray());
    }

    /** Each file part named "file" is kept; rows = their addresses, comma separated. */
    private Object upload(CampusServer.Request r) {
        List<String> paths = new ArrayList<>();
        for (CampusServer.Upload part : r.files) {
            if ("file".equals(part.name)) {
                String key = (nextId++) + "_" + part.fileName;
                files.put(key, part.bytes);
                paths.add(r.base + "/fileMobile/file.do?name=" + key);
            }
        }
        if (paths.isEmpty()) {
            return fail("请选择文件");
        }
        Map<String, Object> m = ok("rows", String.join(",", paths));
        m.put("data", paths);
        return m;
    }

    private Object file(CampusServer.Request r) {
        byte[] bytes;
        synchronized (this) {
            bytes = files.get(r.param("name"));
        }
        if (bytes == null) {
            return fail("文件不存在");
        }
        String type = java.net.URLConnection.guessContentTypeFromName(r.param("name"));
        return new CampusServer.Raw(type == null ? "application/octet-stream" : type, bytes);
    }

    private static boolean punched(Sign s) {
        return "3".equals(s.status) || "4".equals(s.status);
    }

    private Sign signOn(String userCode, String date) {
        for (Sign s : data.signs) {
            if (s.userCode.equals(userCode) && s.date.equals(date)) {
                return s;
            }
        }
        return null;
    }

    private static boolean workday(LocalDate d) {
        return d.getDayOfWeek() != DayOfWeek.SATURDAY && d.getDayOfWeek() != DayOfWeek.SUNDAY;
    }

    private Object querySignAddress(CampusServer.Request r, String userCode) {
        Student s = student(userCode);
        if (s == null) {
            return fail("您没有实习安排");
        }
        List<Place> places = placesOf(s);
        List<String> addresses = new ArrayList<>();
        int type = 1;
        for (Place p : places) {
            addresses.add(p.address);
            type = p.type == 5 ? 5 : type;
        }
        int signNum = 0;
        int all = 0;
        for (Sign x : data.signs) {
            if (punched(x)) {
                all++;
                signNum += x.userCode.equals(userCode) ? 1 : 0;
            }
        }
        int shouldNum = 0;
        for (LocalDate d = LocalDate.now().plusDays(s.since); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            shouldNum += workday(d) ? 1 : 0;
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("currentTime", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        d.put("signNum", signNum);
        d.put("shouldNum", shouldNum);
        d.put("avgNum", Math.round(all * 10.0 / data.students.size()) / 10.0);
        d.put("range", String.valueOf(places.isEmpty() ? 0 : places.get(0).range));
        d.put("type", type);
        d.put("address", addresses);
        return ok("data", d);
    }

    /**
     * A punch of today (signStatus "" at a place within its range, or 3/5/6/7 with an explanation), or,
     * with signDate, the explanation of that day (a new one is "explained", a resubmitted one goes back
     * to audit).
     */
    private Object saveSign(CampusServer.Request r, String userCode) {
        Student st = student(userCode);
        if (st == null) {
            return fail("您没有实习安排");
        }
        String today = LocalDate.now().toString();
        if (!r.param("signDate").isEmpty()) {
            if (r.param("explain").trim().isEmpty()) {
                return fail("请填写原因");
            }
            Sign s = signOn(userCode, r.param("signDate"));
            if (s != null && !"20".equals(s.status) && !"21".equals(s.status)) {
                return fail("该日考勤无需说明");
            }
            if (s == null) {
                s = newSign(userCode, r.param("signDate"), "2");
                s.time = "";
            } else {
                s.status = "20";
                s.auditResult = null;
                s.auditAdvice = null;
            }
            s.explain = r.param("explain");
            s.signAddressName = r.param("signAddressName");
            s.doc = r.param("doc").trim();
            return ok("data", s);
        }
        String status = r.param("signStatus").isEmpty() ? "4" : r.param("signStatus");
        if (!status.matches("[34567]")) {
            return fail("未知的考勤类型");
        }
        if ("4".equals(status)) {
            Place at = placeAt(st, r.param("signAddress"));
            if (at == null) {
                return fail("您不在考勤范围内，不能打卡");
            }
        } else if (r.param("explain").trim().isEmpty()) {
            return fail("请填写说明");
        }
        Sign s = newSign(userCode, today, status);
        s.time = LocalDateTime.now().format(TIME);
        s.signAddress = r.param("signAddress");
        s.signAddressName = r.param("signAddressName");
        s.explain = r.param("explain");
        int ranking = 0;
        for (Sign x : data.signs) {
            if (x.date.equals(today) && punched(x)) {
                ranking++;
            }
            if (x == s) {
                break;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("currentTime", today + " " + s.time);
        d.put("ranking", ranking);
        d.put("id", s.id);
        return ok("data", d);
    }

    private Sign newSign(String userCode, String date, String status) {
        Sign s = new Sign();
        s.id = "S" + (1000 + nextId++);
        s.userCode = userCode;
        s.date = date;
        s.status = status;
        data.signs.add(s);
        return s;
    }

    /** The student's place within whose range "lat,lng" (GCJ-02, as the device reports it) lies. */
    private Place placeAt(Student st, String signAddress) {
        String[] ll = signAddress.split(",");
        double lat, lng;
        try {
            lat = Double.parseDouble(ll[0]);
            lng = Double.parseDouble(ll[1]);
        } catch (RuntimeException e) {
            return null;
        }
        // GCJ-02 to BD-09, as the app converts before it compares.
        double xPi = Math.PI * 3000 / 180;
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * xPi);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * xPi);
        double bdLat = z * Math.sin(theta) + 0.006;
        double bdLng = z * Math.cos(theta) + 0.0065;
        for (Place p : placesOf(st)) {
            String[] pl = p.address.split(",");
            if (p.type == 5 || distance(bdLat, bdLng, Double.parseDouble(pl[0]), Double.parseDouble(pl[1])) < p.range) {
                return p;
            }
        }
        return null;
    }

    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1) - Math.toRadians(lat2);
        double b = Math.toRadians(lng1) - Math.toRadians(lng2);
        return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(b / 2), 2)));
    }

    /** Every practice day of the student (xh, or the caller) up to today: its record, or "1" on a workday without one. */
    private Object report(CampusServer.Request r, String userCode) {
        String code = r.param("xh").isEmpty() ? userCode : r.param("xh");
        Student st = student(code);
        if (st == null) {
            return fail("没有该学生的实习安排");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        for (LocalDate d = LocalDate.now().plusDays(st.since); !d.isAfter(LocalDate.now()); d = d.plusDays(1)) {
            Sign s = signOn(code, d.toString());
            if (s == null && (!workday(d) || d.equals(LocalDate.now()))) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("id", s == null ? "U-" + code + "-" + d : s.id);
            row.put("name", code);
            row.put("attendanceDate", d.toString());
            row.put("attendanceType", workday(d) ? "001" : "002");
            row.put("firstAttendanceStatus", s == null ? "1" : s.status);
            row.put("firstAttendanceTime", s == null || s.time == null ? "" : s.time.substring(0, Math.min(5, s.time.length())));
            rows.add(row);
        }
        Map<String, Object> m = ok("rows", rows);
        m.put("total", rows.size());
        return m;
    }

    private Object attendance(CampusServer.Request r) {
        for (Sign s : data.signs) {
            if (s.id.equals(r.param("id"))) {
                Map<String, Object> sign = new LinkedHashMap<>();
                sign.put("id", s.id);
                sign.put("signDate", s.date);
                sign.put("signTime", s.time == null || s.time.isEmpty() ? s.date : s.date + " " + s.time);
                sign.put("signAddressName", s.signAddressName == null ? "" : s.signAddressName);
                sign.put("appealExplain", s.explain == null ? "" : s.explain);
                sign.put("auditResult", s.auditResult == null ? ("20".equals(s.status) ? "审核中" : "") : s.auditResult);
                sign.put("auditAdvice", s.auditAdvice == null ? "" : s.auditAdvice);
                List<Map<String, String>> docs = new ArrayList<>();
                for (String path : s.doc == null ? new String[0] : s.doc.split(",")) {
                    if (!path.trim().isEmpty()) {
                        Map<String, String> doc = new LinkedHashMap<>();
                        doc.put("path", path.trim());
                        docs.add(doc);
                    }
                }
                sign.put("docList", docs);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("sign", sign);
                return ok("data", d);
            }
        }
        return fail("没有该考勤记录");
    }

    private synchronized Object signsOf(String userCode) {
        List<Sign> list = new ArrayList<>();
        for (Sign s : data.signs) {
            if (s.userCode.equals(userCode)) {
                list.add(s);
            }
        }
        return ok("rows", list);
    }
}
