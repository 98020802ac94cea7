// Stand-in for the campus backend (see CampusServer): the classroom attendance module's endpoints
// (com.iflytek.classroomattendance: CardFragment, LocationActivity, SignActivity,
// UnsignedCurriculumActivity, EndLocationActivity, KaoqinRecordFragment, UserFragment,
// DigitalAttendanceActivity), under /studentMobile/. Data: stubs/server/data/classroom.json
// (students, attendance sessions with their QR and six-digit codes, dated relative to today, and
// earlier sign-in records); a saved sign-in adds a record that later queries return. The module
// sends its session as the form field token = userCode + "_" + access_token and reads
// {flag, data | rows, result} (failure text in "result"; CardFragment reads "message").
package server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Loads classroom.json once, when the routes are registered, and answers every classroom
 * attendance route from those in-memory lists. Each route goes through withStudent, which checks
 * the token against the shared Store's sessions. It then runs the handler while holding this
 * instance's lock, so queries never overlap with saveAttendance appending to the records list. A
 * session's date is today plus dayOffset, computed afresh on each call, so the "today", "unsigned"
 * and month filters move with the clock. New sign-ins are kept only in memory here.
 */
final class ClassroomEndpoints {

    private static final String BASE = "/studentMobile/";

    static final class Student {
        String xh, xm, yx, zy, bj, zp;
    }

    /**
     * One attendance session: a course ("1") or an activity ("2") on today + dayOffset. jwd is the
     * place ("lng,lat"), dwbj the radius in metres around it (EndLocationActivity reads it as a number).
     */
    static final class Attendance {
        String id, qrCode, code, type, kcmc, skjs, ksjc, jsjc, kssj, jssj, jszw, jwd, dwbj;
        int dayOffset, signFlag;
        List<String> students = new ArrayList<>();
        List<String> leave = new ArrayList<>();

        LocalDate date() {
            return LocalDate.now().plusDays(dayOffset);
        }
    }

    /** One sign-in (on the session's day, at time HH:mm): status "1" accepted, "0" refused (wrong code). */
    static final class Record {
        String attendanceId, userCode, time, status;
    }

    static final class Data {
        List<Student> students = new ArrayList<>();
        List<Attendance> attendances = new ArrayList<>();
        List<Record> records = new ArrayList<>();
    }

    private final Store store;
    private final Data data;

    private ClassroomEndpoints(Store store, Data data) {
        this.store = store;
        this.data = data;
    }

    static void register(CampusServer server, Store store, File dataDir) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "classroom.json").toPath(), StandardCharsets.UTF_8)) {
            data = CampusServer.GSON.fromJson(r, new TypeToken<Data>() { }.getType());
        }
        ClassroomEndpoints e = new ClassroomEndpoints(store, data);
        server.route(BASE + "getStudentBaseInfo.do", e.withStudent(e::studentBaseInfo));
        server.route(BASE + "getScheduleDetailInfo.do", e.withStudent(e::scheduleDetail));
        server.route(BASE + "getAttendanceInfo.do", e.withStudent(e::attendanceInfo));
        server.route(BASE + "getAttendanceSum.do", e.withStudent(e::attendanceSum));
        server.route(BASE + "saveAttendanceDetail.do", e.withStudent(e::saveAttendance));
        server.route(BASE + "queryActivityNoSign.do", e.withStudent(e::noSign));
        server.route(BASE + "getAttendanceRecord.do", e.withStudent((r, u) -> e.records(r, u, "1")));
        server.route(BASE + "queryActivityByStudent.do", e.withStudent((r, u) -> e.records(r, u, "2")));
    }

    private interface StudentHandler {
        Object handle(CampusServer.Request r, String userCode) throws Exception;
    }

    /** Runs the handler for the user of a live session named by token=userCode_accessToken. */
    private CampusServer.Handler withStudent(StudentHandler h) {
        return r -> {
            String token = r.param("token");
            int cut = token.indexOf('_');
            Store.Session s = cut < 0 ? null : store.session(token.substring(cut + 1));
            // The token is split at its first underscore: "S001_abc" gives user code "S001" and
            // access token "abc". A token with no underscore, an unknown or expired session, or a
            // user code other than the session's all get the same failure map.
            if (s == null || !s.isLive() || !s.userCode.equals(token.substring(0, cut))) {
                return fail("登录已失效，请重新登录");
            }
            synchronized (this) {
                return h.handle(r, s.userCode);
            }
        };
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", true);
        m.put("result", "成功");
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> rows(List<?> rows) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", true);
        m.put("result", "成功");
        m.put("total", rows.size());
        m.put("rows", rows);
        return m;
    }

    private static Map<String, Object> fail(String text) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", false);
        m.put("result", text);
        m.put("message", text);
        m.put("msg", text);
        return m;
    }

    private Student student(String userCode) {
        for (Student s : data.students) {
            if (s.xh.equals(userCode)) {
                return s;
            }
        }
        return null;
    }

    private List<Attendance> attendancesOf(String userCode) {
        List<Attendance> list = new ArrayList<>();
        for (Attendance a : data.attendances) {
            if (a.students.contains(userCode)) {
                list.add(a);
            }
        }
        return list;
    }

    private List<Record> recordsOf(Attendance a, String userCode) {
        List<Record> list = new ArrayList<>();
        for (Record rec : data.records) {
            if (rec.attendanceId.equals(a.id) && rec.userCode.equals(userCode)) {
                list.add(rec);
            }
        }
        return list;
    }

    private boolean signed(Attendance a, String userCode) {
        for (Record rec : recordsOf(a, userCode)) {
            if ("1".equals(rec.status)) {
                return true;
            }
        }
        return false;
    }

    /** Sessions of today or earlier that the student neither signed nor was excused from. */
    private boolean unsigned(Attendance a, String userCode) {
        return !a.date().isAfter(LocalDate.now()) && !signed(a, userCode) && !a.leave.contains(userCode);
    }

    private String photo(CampusServer.Request r, Student s) {
        return s.zp == null || s.zp.isEmpty() ? "" : "http://fs.campus.example/" + s.zp;
    }

    private Object studentBaseInfo(CampusServer.Request r, String userCode) {
        Student s = student(userCode);
        if (s == null) {
            return fail("未找到学生信息");
        }
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("xm", s.xm);
        vo.put("xh", s.xh);
        vo.put("yx", s.yx);
        vo.put("zy", s.zy);
        vo.put("bj", s.bj);
        vo.put("zp", photo(r, s));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("studentBaseInfoVo", vo);
        return ok(d);
    }

    /** Today's sessions as text, the number of unsigned sessions and the photo. */
    private Object scheduleDetail(CampusServer.Request r, String userCode) {
        Student s = student(userCode);
        if (s == null) {
            return fail("未找到学生信息");
        }
        List<String> today = new ArrayList<>();
        int count = 0;
        for (Attendance a : attendancesOf(userCode)) {
            if (a.date().equals(LocalDate.now())) {
                today.add(a.kssj + " " + a.kcmc + ("1".equals(a.type) ? "（第" + a.ksjc + "~" + a.jsjc + "节）" : ""));
            }
            if (unsigned(a, userCode)) {
                count++;
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("content", today.isEmpty() ? "今日无课程安排" : "今日共" + today.size() + "项：" + String.join("；", today));
        d.put("count", count);
        d.put("zp", photo(r, s));
        return ok(d);
    }

    /** The session a scanned QR code or a typed six-digit code names, if it is the student's. */
    private Attendance byCode(String code, String userCode) {
        for (Attendance a : attendancesOf(userCode)) {
            if (a.qrCode.equals(code) || a.code.equals(code)) {
                return a;
            }
        }
        return null;
    }

    private Map<String, Object> vo(Attendance a, String userCode) {
        int attempts = recordsOf(a, userCode).size();
        int signs = 0;
        for (Record rec : recordsOf(a, userCode)) {
            if ("1".equals(rec.status)) {
                signs++;
            }
        }
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", a.id);
        vo.put("type", a.type);
        vo.put("kcmc", a.kcmc);
        vo.put("skjs", a.skjs);
        vo.put("ksjc", a.ksjc);
        vo.put("jsjc", a.jsjc);
        vo.put("sj", a.date() + " " + a.kssj + "-" + a.jssj);
        vo.put("xq", a.jszw);
        vo.put("hdsj", a.date() + " " + a.kssj + "-" + a.jssj);
        vo.put("jszw", a.jszw);
        vo.put("jwd", a.jwd);
        vo.put("dwbj", a.dwbj);
        vo.put("kssj", a.date() + " " + a.kssj);
        vo.put("jssj", a.date() + " " + a.jssj);
        vo.put("signFlag", String.valueOf(a.signFlag));
        vo.put("activityId", a.id);
        vo.put("attendanceNum", String.valueOf(attempts));
        vo.put("signNum", String.valueOf(signs));
        return vo;
    }

    /**
     * type "0": the session is open to this student today (signing again is allowed: the app
     * shows "再次打卡" once attendanceNum > 0).
     */
    private Object attendanceInfo(CampusServer.Request r, String userCode) {
        Attendance a = byCode(r.param("qrCode"), userCode);
        if (a == null) {
            return fail("无效的考勤码");
        }
        if (!a.date().equals(LocalDate.now())) {
            return fail("该考勤不在今天，无法打卡");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", "0");
        d.put("verificationCode", a.code);
        d.put("attendanceVo", vo(a, userCode));
        return ok(d);
    }

    private Object attendanceSum(CampusServer.Request r, String userCode) {
        Attendance a = byCode(r.param("qrCode"), userCode);
        if (a == null) {
            return fail("无效的考勤码");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("attendanceVo", vo(a, userCode));
        return ok(d);
    }

    /** Adds a sign-in to session id; accepted ("1") when the verification code is the session's. */
    private Object saveAttendance(CampusServer.Request r, String userCode) {
        Attendance a = null;
        for (Attendance x : attendancesOf(userCode)) {
            if (x.id.equals(r.param("id"))) {
                a = x;
            }
        }
        if (a == null) {
            return fail("未找到该考勤");
        }
        Record rec = new Record();
        rec.attendanceId = a.id;
        rec.userCode = userCode;
        rec.time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
        String sent = r.param("verificationCode");
        // An empty verification code counts as accepted, so a sign-in with no code becomes status
        // "1". Any other code that differs from the session's is stored as "0". Both kinds are
        // recorded, which is how attendanceNum can be larger than signNum.
        rec.status = sent.isEmpty() || sent.equals(a.code) ? "1" : "0";
        data.records.add(rec);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("type", rec.status);
        return ok(d);
    }

    /** Without activityDetailId: the unsigned sessions; with it: that one session's details. */
    private Object noSign(CampusServer.Request r, String userCode) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Attendance a : attendancesOf(userCode)) {
            if (!r.param("activityDetailId").isEmpty()) {
                if (a.id.equals(r.param("activityDetailId"))) {
                    Map<String, Object> row = vo(a, userCode);
                    row.put("signFlag", a.signFlag);
                    row.put("type", Integer.parseInt(a.type));
                    list.add(row);
                }
            } else if (unsigned(a, userCode)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", a.id);
                row.put("kcmc", a.kcmc);
                row.put("fdksj", a.date() + " " + a.kssj);
                list.add(row);
            }
        }
        return rows(list);
    }

    /**
     * The student's courses (kind "1", filter zt 0 正常 / 1 异常 / 2 请假) or activities (kind
     * "2", filter 0 正常 / 1 迟到 / 2 早退 / 3 缺席 / 4 请假) in the month date=yyyy-MM.
     */
    private Object records(CampusServer.Request r, String userCode, String kind) {
        String month = r.param("date").isEmpty() ? r.param("StartDate") : r.param("date");
        String filter = r.param("zt").isEmpty() ? r.param("state") : r.param("zt");
        List<Map<String, Object>> list = new ArrayList<>();
        for (Attendance a : attendancesOf(userCode)) {
            if (!kind.equals(a.type) || a.date().isAfter(LocalDate.now())
                    || (!month.isEmpty() && !a.date().toString().startsWith(month))) {
                continue;
            }
            String code;
            String name;
            // Leave is checked before sign-ins, so an excused student shows 请假 even after signing.
            // With neither, a course gets code "1" and an activity code "3".
            if (a.leave.contains(userCode)) {
                code = "1".equals(kind) ? "2" : "4";
                name = "请假";
            } else if (signed(a, userCode)) {
                code = "0";
                name = "正常";
            } else {
                code = "1".equals(kind) ? "1" : "3";
                name = "1".equals(kind) ? "异常" : "缺席";
            }
            if (!filter.isEmpty() && !filter.equals(code)) {
                continue;
            }
            List<Map<String, Object>> recordList = new ArrayList<>();
            for (Record rec : recordsOf(a, userCode)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("status", rec.status);
                m.put("signDate", a.date() + " " + rec.time);
                m.put("statusName", "1".equals(rec.status) ? "打卡成功" : "打卡失败");
                recordList.add(m);
            }
            Map<String, Object> row = new LinkedHashMap<>();
            if ("1".equals(kind)) {
                row.put("kcmc", a.kcmc);
                row.put("ksjc", a.ksjc);
                row.put("jsjc", a.jsjc);
                row.put("kssj", a.date() + " " + a.kssj);
                row.put("jssj", a.jssj);
                row.put("zt", name);
            } else {
                row.put("activityName", a.kcmc);
                row.put("activityStartDate", a.date() + " " + a.kssj);
                row.put("activityEndDate", a.jssj);
                row.put("status", name);
            }
            row.put("recordList", recordList);
            list.add(row);
        }
        return rows(list);
    }
}
