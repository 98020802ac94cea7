// Stand-in for the campus backend (see CampusServer): the campus assistant's intell-service
// (com.iflytek.askrobot RemoteDataSource, the main app's AXX tab, and the AIUI stand-in's campus
// skill), under /intell-service/. Data: stubs/server/data/robot.json (the teaching week that today
// falls in, FAQ, banner, weather, each student's timetable, scores and campus card, the knowledge
// base). Calls carry the session as the parameter token (one that the main login or sys/login
// issued); replies are {code, message, data} with numeric codes: 200 success, 601 a token this
// server never issued, 602 an expired or logged-out token (the app then calls sys/refresh), 603
// a userCode other than the token's user. Unanswered questions that the app posts are kept.
package server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RobotEndpoints {

    private static final String BASE = "/intell-service/";
    /** Weeks in a term: a date outside weeks 1..TERM_WEEKS has no courses. */
    private static final int TERM_WEEKS = 20;
    private static final long REFRESH_SECONDS = 7 * 24 * 3600;
    /** Least cosine similarity for a knowledge-base match. */
    private static final double MATCH = 0.3;

    static final class Course {
        String courseName, teacherName, classroomName, campus, no, weekCourse;
        int weekday;
    }

    static final class Score {
        String xn, xq, courseName, courseCode, credit, score, performancePoint, teacherName, courseNature, scoreNature;
    }

    static final class Transaction {
        int daysAgo;
        String time, place, money;
    }

    static final class Card {
        String balance;
        List<Transaction> transactions = new ArrayList<>();
    }

    static final class Answer {
        String question, answerType, title, content, url, resources;
    }

    static final class Data {
        int currentWeek;
        String arithmetic;
        List<String> faq = new ArrayList<>();
        List<Map<String, String>> banner = new ArrayList<>();
        Map<String, Map<String, String>> weather = new LinkedHashMap<>();
        Map<String, List<Course>> timetables = new HashMap<>();
        Map<String, List<Score>> scores = new HashMap<>();
        Map<String, Card> cards = new HashMap<>();
        List<Answer> knowledge = new ArrayList<>();
    }

    /** A question that the assistant could not answer, as posted to api/unknown/add.do. */
    static final class Unknown {
        String question, userCode, time;
    }

    interface UserHandler {
        Object handle(CampusServer.Request request, Store.User user) throws Exception;
    }

    private final Store store;
    private final Data data;
    private final List<Unknown> unknown = new ArrayList<>();

    private RobotEndpoints(Store store, Data data) {
        this.store = store;
        this.data = data;
    }

    static void register(CampusServer server, Store store, File dataDir) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "robot.json").toPath(), StandardCharsets.UTF_8)) {
            data = CampusServer.GSON.fromJson(r, new TypeToken<Data>() { }.getType());
        }
        RobotEndpoints e = new RobotEndpoints(store, data);
        server.route(BASE + "sys/login", e::login);
        server.route(BASE + "sys/refresh", e::refresh);
        server.route(BASE + "sys/logout", e.withToken((r, u) -> e.logout(r)));
        server.route(BASE + "homePage/defaultFaq.do", e.withToken((r, u) -> e.faq()));
        server.route(BASE + "homePage/schoolDate.do", e.withToken((r, u) -> e.schoolDate()));
        server.route(BASE + "homePage/banner.do", e.withToken((r, u) -> reply(200, "", data.banner)));
        server.route(BASE + "homePage/weather.do", e.withToken((r, u) -> reply(200, "", one("weather", data.weather))));
        server.route(BASE + "timetable/week.do", e.withToken(e::week));
        server.route(BASE + "exam/exam.do", e.withToken(e::exam));
        server.route(BASE + "campusCard/info.do", e.withToken(e::card));
        server.route(BASE + "api/unknown/add.do", e.withToken(e::addUnknown));
        server.route(BASE + "tfidf/getIntentionResult", e::intention);
        // The main app's call: access_token and its {flag, code, msg, data} envelope.
        server.route(BASE + "tfidf/getArithmetic", Envelope.withToken(store, (r, u) -> Envelope.ok("", data.arithmetic)));
        // For tests: the session of the token expires now (its refresh token stays good), as after
        // TOKEN_SECONDS.
        server.route("/_standin/expireToken", r -> {
            synchronized (store) {
                Store.Session s = store.session(r.param("token"));
                if (s == null) {
                    return Envelope.fail("404", "no such token");
                }
                s.expiresAt = System.currentTimeMillis() - 1;
            }
            return Envelope.ok("", null);
        });
        // For tests: the questions posted to api/unknown/add.do.
        server.route("/_standin/unknownQuestions", r -> {
            synchronized (e.unknown) {
                return Envelope.ok("", new ArrayList<>(e.unknown));
            }
        });
    }

    private static Map<String, Object> reply(int code, String message, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("message", message);
        m.put("data", data);
        return m;
    }

    private static Map<String, Object> one(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put(key, value);
        return m;
    }

    /** Runs the handler for the token's user; a userCode parameter must name that user. */
    private CampusServer.Handler withToken(UserHandler handler) {
        return r -> {
            Store.Session s = store.session(r.param("token"));
            if (s == null) {
                return reply(601, "非法访问", null);
            }
            if (!s.isLive()) {
                return reply(602, "token已过期", null);
            }
            if (!r.param("userCode").isEmpty() && !r.param("userCode").equals(s.userCode)) {
                return reply(603, "无权查看其他用户的信息", null);
            }
            return handler.handle(r, store.user(s.userCode));
        };
    }

    private Object login(CampusServer.Request r) {
        Store.User u = store.user(r.param("userName"));
        if (u == null || !u.password.equals(r.param("password"))) {
            return reply(400, "用户名或密码错误", null);
        }
        return reply(200, "登录成功", session(store.openSession(u), u));
    }

    private static Map<String, Object> session(Store.Session s, Store.User u) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("userCode", u.userCode);
        d.put("userName", u.userName);
        d.put("access_token", s.accessToken);
        d.put("expires_in", String.valueOf(Store.TOKEN_SECONDS));
        d.put("refresh_token", s.refreshToken);
        d.put("refresh_token_timeout", String.valueOf(REFRESH_SECONDS));
        d.put("createTime", LocalDateTime.now().withNano(0).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        return d;
    }

    /**
     * A new session for the user of the refresh token's session (within REFRESH_SECONDS of its
     * start, not logged out nor replaced by a sign-in on another device). The old session is left
     * as it is, so that several calls refused together can each refresh.
     */
    private Object refresh(CampusServer.Request r) {
        Store.Session old = null;
        synchronized (store) {
            for (Store.Session s : store.sessions.values()) {
                if (!s.loggedOut && !s.replaced && s.refreshToken.equals(r.param("refreshToken"))) {
                    old = s;
                }
            }
            long started = old == null ? 0 : old.expiresAt - Store.TOKEN_SECONDS * 1000;
            if (old == null || System.currentTimeMillis() > started + REFRESH_SECONDS * 1000) {
                return reply(603, "refresh token无效，请重新登录", null);
            }
        }
        Store.User u = store.user(old.userCode);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", "200");
        m.put("message", "刷新成功");
        m.putAll(session(store.newSession(u), u));
        return m;
    }

    private Object logout(CampusServer.Request r) {
        synchronized (store) {
            store.session(r.param("token")).loggedOut = true;
        }
        return reply(200, "退出成功", null);
    }

    private Object faq() {
        List<Map<String, String>> list = new ArrayList<>();
        for (String q : data.faq) {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("name", q);
            list.add(m);
        }
        return reply(200, "", list);
    }

    private Object schoolDate() {
        LocalDate today = LocalDate.now();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("zc", String.valueOf(week(today)));
        d.put("xqj", String.valueOf(today.getDayOfWeek().getValue()));
        return reply(200, "", d);
    }

    /** The teaching week of a day: today is in data.currentWeek. */
    private int week(LocalDate day) {
        LocalDate thisMonday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        LocalDate monday = day.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        return data.currentWeek + (int) (ChronoUnit.DAYS.between(thisMonday, monday) / 7);
    }

    /** The current term's school year and term, from the month it started in. */
    private String[] term() {
        LocalDate start = LocalDate.now().minusWeeks(data.currentWeek - 1);
        int y = start.getYear();
        return start.getMonthValue() >= 8 ? new String[]{y + "_" + (y + 1), "1"} : new String[]{(y - 1) + "_" + y, "2"};
    }

    private static boolean inWeeks(String weekCourse, int week) {
        for (String part : weekCourse.split(",")) {
            if (part.trim().isEmpty()) {
                continue;
            }
            String[] ends = part.trim().split("-");
            int from = Integer.parseInt(ends[0]);
            int to = Integer.parseInt(ends[ends.length - 1]);
            if (from <= week && week <= to) {
                return true;
            }
        }
        return false;
    }

    /** The week (Monday to Sunday) of date: each day with its courses. */
    private Object week(CampusServer.Request r, Store.User u) {
        LocalDate date;
        try {
            date = r.param("date").isEmpty() ? LocalDate.now() : LocalDate.parse(r.param("date"));
        } catch (DateTimeParseException e) {
            return reply(400, "日期格式错误", null);
        }
        int zc = week(date);
        LocalDate monday = date.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        List<Map<String, Object>> days = new ArrayList<>();
        for (int i = 0; i < 7; i++) {
            List<Map<String, String>> courses = new ArrayList<>();
            for (Course c : data.timetables.getOrDefault(u.userCode, new ArrayList<>())) {
                if (c.weekday == i + 1 && zc >= 1 && zc <= TERM_WEEKS && inWeeks(c.weekCourse, zc)) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("no", c.no);
                    m.put("courseName", c.courseName);
                    m.put("weekCourse", c.weekCourse);
                    m.put("classroomName", c.classroomName);
                    m.put("teacherName", c.teacherName);
                    m.put("campus", c.campus);
                    courses.add(m);
                }
            }
            courses.sort(Comparator.comparing(m -> Integer.parseInt(m.get("no").replaceAll("\\D.*", ""))));
            Map<String, Object> day = new LinkedHashMap<>();
            day.put("rq", monday.plusDays(i).toString());
            day.put("xq", String.valueOf(i + 1));
            day.put("timetable", courses);
            days.add(day);
        }
        String[] term = term();
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("xn", term[0]);
        d.put("xq", term[1]);
        d.put("zc", String.valueOf(zc));
        d.put("timeTable", days);
        return reply(200, "", d);
    }

    /**
     * The scores of school year xn ("2023_2024" or "2023-2024") and term xq; kcxz "01" the
     * compulsory courses, "qt" the others, empty all. Without xn: every term's scores.
     */
    private Object exam(CampusServer.Request r, Store.User u) {
        String xn = r.param("xn").replace('-', '_');
        String xq = r.param("xq");
        String kcxz = r.param("kcxz");
        List<Score> list = new ArrayList<>();
        for (Score s : data.scores.getOrDefault(u.userCode, new ArrayList<>())) {
            boolean term = xn.isEmpty() || (s.xn.equals(xn) && (xq.isEmpty() || s.xq.equals(xq)));
            boolean kind = kcxz.isEmpty() || ("01".equals(kcxz) ? "01".equals(s.courseNature) : !"01".equals(s.courseNature));
            if (term && kind) {
                list.add(s);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("xn", xn);
        d.put("xq", xq);
        d.put("information", list);
        return reply(200, "", d);
    }

    /** The balance and the month's (date yyyyMM) transactions, newest first, one page. */
    private Object card(CampusServer.Request r, Store.User u) {
        Card card = data.cards.get(u.userCode);
        if (card == null) {
            return reply(404, "未查询到校园卡信息", null);
        }
        String month = r.param("date");
        int page = parse(r.param("pageIndex"), 1);
        int size = parse(r.param("pageSize"), 20);
        List<Map<String, String>> rows = new ArrayList<>();
        LocalDate today = LocalDate.now();
        List<Transaction> sorted = new ArrayList<>(card.transactions);
        sorted.sort(Comparator.comparingInt((Transaction t) -> t.daysAgo).thenComparing(t -> t.time, Comparator.reverseOrder()));
        for (Transaction t : sorted) {
            LocalDate day = today.minusDays(t.daysAgo);
            if (month.isEmpty() || day.format(DateTimeFormatter.ofPattern("yyyyMM")).equals(month)) {
                Map<String, String> m = new LinkedHashMap<>();
                m.put("date", day + " " + t.time);
                m.put("place", t.place);
                m.put("money", t.money);
                rows.add(m);
            }
        }
        int from = Math.min(rows.size(), Math.max(0, (page - 1) * size));
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("balance", card.balance);
        d.put("total", rows.size());
        d.put("transaction", rows.subList(from, Math.min(rows.size(), from + Math.max(size, 0))));
        return reply(200, "", d);
    }

    private static int parse(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private Object addUnknown(CampusServer.Request r, Store.User u) {
        if (r.param("question").trim().isEmpty()) {
            return reply(400, "问题不能为空", null);
        }
        Unknown q = new Unknown();
        q.question = r.param("question").trim();
        q.userCode = u.userCode;
        q.time = LocalDateTime.now().withNano(0).toString();
        synchronized (unknown) {
            unknown.add(q);
        }
        return reply(200, "已记录", null);
    }

    /**
     * The knowledge-base answers whose questions are like content (TF-IDF over characters and
     * character pairs, cosine similarity at least MATCH), best first, at most three.
     */
    private Object intention(CampusServer.Request r) {
        List<Map<String, Double>> docs = new ArrayList<>();
        Map<String, Integer> df = new HashMap<>();
        for (Answer a : data.knowledge) {
            Map<String, Double> tf = terms(a.question);
            docs.add(tf);
            for (String t : tf.keySet()) {
                df.merge(t, 1, Integer::sum);
            }
        }
        int n = docs.size();
        Map<String, Double> query = weigh(terms(r.param("content")), df, n);
        List<Object[]> found = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            double sim = cosine(query, weigh(docs.get(i), df, n));
            if (sim >= MATCH) {
                found.add(new Object[]{sim, data.knowledge.get(i)});
            }
        }
        found.sort((a, b) -> Double.compare((Double) b[0], (Double) a[0]));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Object[] f : found.subList(0, Math.min(3, found.size()))) {
            Answer a = (Answer) f[1];
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("question", a.question);
            m.put("answerType", a.answerType);
            m.put("title", a.title);
            m.put("content", a.content);
            m.put("url", a.url);
            m.put("resources", a.resources);
            m.put("score", Math.round((Double) f[0] * 1000) / 1000.0);
            out.add(m);
        }
        return reply(200, "", out);
    }

    private static final Set<Character> STOP = new HashSet<>();

    static {
        for (char c : "的了吗呢啊吧么我你是在有和怎么什".toCharArray()) {
            STOP.add(c);
        }
    }

    /** Term counts: each letter/digit/CJK character (but stop characters) and each adjacent pair. */
    private static Map<String, Double> terms(String text) {
        Map<String, Double> tf = new HashMap<>();
        char prev = 0;
        for (char c : text.toLowerCase().toCharArray()) {
            if (!Character.isLetterOrDigit(c)) {
                prev = 0;
                continue;
            }
            if (!STOP.contains(c)) {
                tf.merge(String.valueOf(c), 1.0, Double::sum);
            }
            if (prev != 0) {
                tf.merge("" + prev + c, 1.0, Double::sum);
            }
            prev = c;
        }
        return tf;
    }

    private static Map<String, Double> weigh(Map<String, Double> tf, Map<String, Integer> df, int n) {
        Map<String, Double> w = new HashMap<>();
        for (Map.Entry<String, Double> e : tf.entrySet()) {
            w.put(e.getKey(), e.getValue() * (Math.log((n + 1.0) / (df.getOrDefault(e.getKey(), 0) + 1.0)) + 1));
        }
        return w;
    }

    private static double cosine(Map<String, Double> a, Map<String, Double> b) {
        double dot = 0;
        double na = 0;
        double nb = 0;
        for (Map.Entry<String, Double> e : a.entrySet()) {
            dot += e.getValue() * b.getOrDefault(e.getKey(), 0.0);
            na += e.getValue() * e.getValue();
        }
        for (double v : b.values()) {
            nb += v * v;
        }
        return na == 0 || nb == 0 ? 0 : dot / Math.sqrt(na * nb);
    }
}
