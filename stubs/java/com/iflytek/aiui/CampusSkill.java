// Stand-in for iFlytek AIUI: semantic understanding ("nlp"). The intent of a question is found by
// its words; the answer is computed, for the campus intents from the campus intell-service of the
// stand-in server (https://campus.example/intell-service/) for the student given in
// CMD_SET_PARAMS userparams.studentNo, with the access token that the app keeps in its
// preferences ("global_preference" / "access_token"):
//   scores (成绩, 分数, 绩点, "xxxx_xxxx学年第n学期")  exam/exam.do         view inquiry_grade (补考: inquiry_bkgrade)
//   timetable (课表, 什么课, 上课, 有课 ...)         timetable/week.do     view inquiry_Course, the asked day first
//   campus card (余额, 校园卡, 一卡通, 消费 ...)      campusCard/info.do    view Onecampuscard
//   teaching week (第几周, 教学周)                  homePage/schoolDate.do  answer text
//   time (现在几点, 几点了 ...), date, sums         computed here           answer text
//   anything else                                  tfidf/getIntentionResult (the knowledge base): answerType "0"
//                                                  gives an answer text, others view CUSTOMER_QA, no match code 502
// The result is {"intent":{"text":question,"rc":0|4,"answer":{"text":..}?,"data":{"code","view","message","data"}?}};
// a reply of the service that is not code 200 is passed on as the intent's data.
package com.iflytek.aiui;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class CampusSkill {

    static final String BASE = "https://campus.example/intell-service/";

    private static final String[] SCORE_WORDS = {"成绩", "分数", "绩点", "考了多少分", "挂科"};
    private static final String[] COURSE_WORDS = {"课表", "什么课", "上课", "几节课", "有课", "课程"};
    private static final String[] CARD_WORDS = {"余额", "校园卡", "一卡通", "饭卡", "消费", "流水"};
    private static final String[] WEEK_WORDS = {"第几周", "教学周", "第几个星期"};
    private static final String[] TIME_WORDS = {"现在几点", "几点了", "什么时间了", "现在时间"};
    private static final String[] DATE_WORDS = {"几号", "星期几", "周几", "礼拜几", "日期", "几月几"};
    private static final String WEEK_DAYS = "日一二三四五六";

    private static final Pattern TERM = Pattern.compile("(\\d{4})[-_](\\d{4})学年第([1-3一二三])学期");
    private static final Pattern WEEKDAY = Pattern.compile("(?:周|星期|礼拜)([一二三四五六日天])");
    private static final Pattern SUM = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*(加上|减去|乘以|除以|[+\\-*/×÷加减乘除])\\s*(-?\\d+(?:\\.\\d+)?)");

    private final Context context;

    CampusSkill(Context context) {
        this.context = context;
    }

    /**
     * Understanding happens here, in-process, by word matching and calls to the campus service,
     * and failures are thrown to the agent; real AIUI sends the text to iFlytek's cloud, which
     * understands it with the skills configured there.
     */
    JSONObject understand(String question, String studentNo) throws IOException, JSONException {
        String text = question.trim();
        JSONObject intent = new JSONObject();
        intent.put("text", text);
        intent.put("rc", 0);
        if (text.isEmpty()) {
            intent.put("rc", 4);
        } else if (TERM.matcher(text).find() || has(text, SCORE_WORDS)) {
            intent.put("data", scores(text, studentNo));
        } else if (has(text, COURSE_WORDS)) {
            intent.put("data", timetable(text, studentNo));
        } else if (has(text, CARD_WORDS)) {
            intent.put("data", campusCard(studentNo));
        } else if (has(text, WEEK_WORDS)) {
            JSONObject reply = get("homePage/schoolDate.do", params());
            if (reply.optInt("code") != 200) {
                intent.put("data", reply);
            } else {
                JSONObject d = reply.optJSONObject("data");
                answer(intent, "今天是第" + d.optString("zc") + "教学周，星期" + weekDay(d.optInt("xqj") % 7));
            }
        } else if (has(text, TIME_WORDS)) {
            answer(intent, "现在是" + new SimpleDateFormat("HH:mm", Locale.CHINA).format(Calendar.getInstance().getTime()));
        } else if (has(text, DATE_WORDS)) {
            Calendar now = Calendar.getInstance();
            answer(intent, new SimpleDateFormat("今天是yyyy年M月d日", Locale.CHINA).format(now.getTime())
                    + "，星期" + weekDay(now.get(Calendar.DAY_OF_WEEK) - 1));
        } else if (SUM.matcher(text).find()) {
            answer(intent, arithmetic(SUM.matcher(text)));
        } else {
            // Text that no branch matches still gets rc 0 and goes to the knowledge base, so here
            // rc 4 comes only from empty text; in AIUI, rc 4 marks any text that matches no skill.
            knowledge(intent, text, studentNo);
        }
        return new JSONObject().put("intent", intent);
    }

    private static boolean has(String text, String[] words) {
        for (String w : words) {
            if (text.contains(w)) {
                return true;
            }
        }
        return false;
    }

    private static void answer(JSONObject intent, String text) throws JSONException {
        intent.put("answer", new JSONObject().put("text", text));
    }

    private static String weekDay(int sundayZero) {
        return String.valueOf(WEEK_DAYS.charAt(sundayZero));
    }

    /** The scores of the named term, or (no term named) the terms that have scores, to choose from. */
    private JSONObject scores(String text, String studentNo) throws IOException, JSONException {
        Matcher term = TERM.matcher(text);
        Map<String, String> p = params();
        p.put("userCode", studentNo);
        boolean named = term.find();
        p.put("xn", named ? term.group(1) + "_" + term.group(2) : "");
        p.put("xq", named ? String.valueOf("123一二三".indexOf(term.group(3)) % 3 + 1) : "");
        p.put("kcxz", "");
        JSONObject reply = get("exam/exam.do", p);
        if (reply.optInt("code") != 200) {
            return reply;
        }
        JSONObject data = reply.optJSONObject("data");
        JSONArray information = data.optJSONArray("information");
        boolean makeUp = text.contains("补考");
        JSONArray kept = new JSONArray();
        for (int i = 0; i < information.length(); i++) {
            JSONObject course = information.getJSONObject(i);
            if (!makeUp || "11".equals(course.optString("scoreNature"))) {
                kept.put(course);
            }
        }
        JSONObject out = new JSONObject();
        JSONObject result = new JSONObject().put("code", 200).put("view", makeUp ? "inquiry_bkgrade" : "inquiry_grade");
        if (p.get("xn").isEmpty()) {
            // every term with a score, newest first
            List<String> terms = new ArrayList<>();
            for (int i = 0; i < kept.length(); i++) {
                String t = kept.getJSONObject(i).optString("xn") + "|" + kept.getJSONObject(i).optString("xq");
                if (!terms.contains(t)) {
                    terms.add(t);
                }
            }
            terms.sort(java.util.Collections.reverseOrder());
            JSONArray list = new JSONArray();
            for (String t : terms) {
                String[] xnXq = t.split("\\|");
                list.put(new JSONObject().put("xn", xnXq[0]).put("xq", xnXq[1]));
            }
            out.put("bz", "schoolYear").put("list", list);
            result.put("message", terms.isEmpty() ? "没有查到您的成绩" : "请选择要查询的学期");
        } else {
            out.put("bz", "term").put("xn", p.get("xn")).put("xq", p.get("xq")).put("information", kept);
            result.put("message", kept.length() == 0
                    ? "没有查到您" + p.get("xn").replace("_", "-") + "学年第" + p.get("xq") + "学期的" + (makeUp ? "补考" : "") + "成绩"
                    : "为您找到" + p.get("xn").replace("_", "-") + "学年第" + p.get("xq") + "学期的" + kept.length() + "门" + (makeUp ? "补考" : "") + "成绩");
        }
        return result.put("data", out);
    }

    /** The asked day's courses (today, 明天, 后天, 昨天, 周X, 下周...), that day first of its week. */
    private JSONObject timetable(String text, String studentNo) throws IOException, JSONException {
        Calendar day = Calendar.getInstance();
        int weeks = text.contains("下周") || text.contains("下星期") ? 1 : 0;
        Matcher m = WEEKDAY.matcher(text);
        String label;
        if (m.find()) {
            int wanted = "一二三四五六日天".indexOf(m.group(1));
            wanted = wanted > 6 ? 6 : wanted;                       // 0 Monday .. 6 Sunday
            int today = (day.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            day.add(Calendar.DAY_OF_MONTH, wanted - today + 7 * weeks);
            label = (weeks > 0 ? "下周" : "") + "星期" + m.group(1);
        } else if (text.contains("明天")) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            label = "明天";
        } else if (text.contains("后天")) {
            day.add(Calendar.DAY_OF_MONTH, 2);
            label = "后天";
        } else if (text.contains("昨天")) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            label = "昨天";
        } else {
            day.add(Calendar.DAY_OF_MONTH, 7 * weeks);
            label = weeks > 0 ? "下周今天" : "今天";
        }
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime());
        Map<String, String> p = params();
        p.put("userCode", studentNo);
        p.put("date", date);
        JSONObject reply = get("timetable/week.do", p);
        if (reply.optInt("code") != 200) {
            return reply;
        }
        JSONObject data = reply.optJSONObject("data");
        JSONObject asked = null;
        JSONArray week = data.optJSONArray("timeTable");
        for (int i = 0; week != null && i < week.length(); i++) {
            if (date.equals(week.getJSONObject(i).optString("rq"))) {
                asked = week.getJSONObject(i);
            }
        }
        if (asked == null) {
            asked = new JSONObject().put("rq", date).put("xq", String.valueOf((day.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1))
                    .put("timetable", new JSONArray());
        }
        int count = asked.optJSONArray("timetable").length();
        data.put("date", date).put("timeTable", new JSONArray().put(asked));
        return new JSONObject().put("code", 200).put("view", "inquiry_Course")
                .put("message", count == 0 ? "您" + label + "没有课" : "您" + label + "有" + count + "节课")
                .put("data", data);
    }

    /** Balance and the latest transactions of this month. */
    private JSONObject campusCard(String studentNo) throws IOException, JSONException {
        Calendar now = Calendar.getInstance();
        Map<String, String> p = params();
        p.put("userCode", studentNo);
        p.put("date", new SimpleDateFormat("yyyyMM", Locale.CHINA).format(now.getTime()));
        p.put("pageIndex", "1");
        p.put("pageSize", "2");
        JSONObject reply = get("campusCard/info.do", p);
        if (reply.optInt("code") != 200) {
            return reply;
        }
        JSONObject info = reply.optJSONObject("data");
        JSONObject data = new JSONObject()
                .put("year", now.get(Calendar.YEAR))
                .put("month", now.get(Calendar.MONTH) + 1)
                .put("day", now.get(Calendar.DAY_OF_MONTH))
                .put("week", String.valueOf((now.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1))
                .put("balance", info.optString("balance"))
                .put("transaction", info.optJSONArray("transaction") == null ? new JSONArray() : info.optJSONArray("transaction"));
        return new JSONObject().put("code", 200).put("view", "Onecampuscard")
                .put("message", "您的校园卡余额为" + info.optString("balance") + "元").put("data", data);
    }

    private static String arithmetic(Matcher m) {
        m.find();
        double a = Double.parseDouble(m.group(1));
        double b = Double.parseDouble(m.group(3));
        String op = m.group(2);
        double r;
        if ("+加加上".contains(op)) {
            r = a + b;
        } else if ("-减减去".contains(op)) {
            r = a - b;
        } else if ("*×乘乘以".contains(op)) {
            r = a * b;
        } else if (b == 0) {
            return "除数不能为0";
        } else {
            r = a / b;
        }
        String value = r == Math.rint(r) && Math.abs(r) < 1e15 ? String.valueOf((long) r)
                : String.valueOf(Math.round(r * 10000) / 10000.0);
        return m.group(1) + op + m.group(3) + "等于" + value;
    }

    /** The knowledge base's best matches. */
    private void knowledge(JSONObject intent, String text, String studentNo) throws IOException, JSONException {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("userCode", studentNo);
        p.put("content", text);
        JSONObject reply = post("tfidf/getIntentionResult", p);
        JSONArray found = reply.optJSONArray("data");
        if (reply.optInt("code") != 200) {
            intent.put("data", reply);
        } else if (found == null || found.length() == 0) {
            intent.put("data", new JSONObject().put("code", 502).put("message", "这个问题我还不会，我会继续学习的"));
        } else if ("0".equals(found.getJSONObject(0).optString("answerType"))) {
            answer(intent, found.getJSONObject(0).optString("content"));
        } else {
            JSONObject first = found.getJSONObject(0);
            String title = first.optString("title");
            intent.put("data", new JSONObject().put("code", 200).put("view", "CUSTOMER_QA")
                    .put("message", "2".equals(first.optString("answerType")) && !title.isEmpty() ? "为您找到" + title : "为您找到如下结果")
                    .put("data", found));
        }
    }

    private Map<String, String> params() {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("token", context.getSharedPreferences("global_preference", Context.MODE_PRIVATE).getString("access_token", ""));
        return p;
    }

    private JSONObject get(String path, Map<String, String> params) throws IOException, JSONException {
        return request("GET", path, params);
    }

    private JSONObject post(String path, Map<String, String> params) throws IOException, JSONException {
        return request("POST", path, params);
    }

    private static JSONObject request(String method, String path, Map<String, String> params) throws IOException, JSONException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
        }
        boolean get = "GET".equals(method);
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + path + (get ? "?" + form : "")).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            c.setRequestMethod(method);
            if (!get) {
                c.setDoOutput(true);
                c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
                try (OutputStream out = c.getOutputStream()) {
                    out.write(form.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = c.getResponseCode();
            InputStream in = status >= 400 ? c.getErrorStream() : c.getInputStream();
            if (in == null) {
                throw new IOException("HTTP " + status);
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            try {
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
            } finally {
                in.close();
            }
            return new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
        } finally {
            c.disconnect();
        }
    }
}
