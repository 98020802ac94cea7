// Stand-in for the campus backend (see CampusServer): the endpoints of the home tab (HomePresenter,
// HPresenterImpl/OkHttpHelper's news calls, ServiceItemJumpHelper, HomeHeadTemplate's one-key help,
// the community cards' likes), as RemoteDataSource and OkHttpHelper call them. Data:
// stubs/server/data/home.json (activity pop-ups, banners, services, timetable, OA tasks, activities,
// news, community posts), dated relative to today where it matters; clicks, tickets and likes are
// kept in memory and change later answers.
package server;

import com.google.gson.reflect.TypeToken;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import static server.Envelope.fail;
import static server.Envelope.ok;
import static server.Envelope.withToken;

final class HomeEndpoints {

    private static final String SCPS = "/zhxy-scps/";
    private static final String[] WEEKDAYS = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};

    static final class Popup {
        String id, fwxmc, fwdz, tzlj, fwxId, audience;
        int startOffset, endOffset;
    }

    static final class Banner {
        String id, sfysfw, sjdfwdz, audience;
    }

    static final class Service {
        String id, fwlb, mc, sjdfwdz, audience;
        int sfysfw;
        List<Service> children;
    }

    static final class Course {
        String userCode, name, time, address;
        int weekday;
    }

    static final class Task {
        String userCode, state, title;
    }

    static final class Activity {
        String id, activityName;
        int startOffset;
        List<String> reservedBy = new ArrayList<>();
    }

    static final class NewsType {
        String typeNum, type;
    }

    static final class News {
        String id, type, bt, contentExceptPic, publishPerson, publishTime;
        int images;
    }

    static final class Post {
        String id, type, title, nickName, publish_person, groupName, publishDate, notice_remark, contentExceptImg,
                auditStatus, startTime, endTime, activityAddr;
        int requirePersons;
    }

    static final class Data {
        List<Popup> popups = new ArrayList<>();
        List<Banner> banners = new ArrayList<>();
        List<Service> services = new ArrayList<>();
        String repairUrl, taskUrl;
        Map<String, String> helpPhones = new HashMap<>();
        int termStartWeeksAgo;
        List<Course> courses = new ArrayList<>();
        List<Task> tasks = new ArrayList<>();
        List<Activity> activities = new ArrayList<>();
        List<NewsType> newsTypes = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Post> community = new ArrayList<>();
    }

    private final Store store;
    private final Data data;
    /** clickType → users who have clicked that service before (whetherClick.do). */
    private final Map<String, Set<String>> clicks = new HashMap<>();
    /** Welcome-system tickets → user. */
    private final Map<String, String> tickets = new HashMap<>();
    /** relationType:relationId → users who like it. */
    private final Map<String, Set<String>> likes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Test only: the attendance module has no activity now (queryNewActivity.do answers no activityVo). */
    private volatile boolean noActivity;

    private HomeEndpoints(Store store, Data data) {
        this.store = store;
        this.data = data;
    }

    static void register(CampusServer server, Store store, File dataDir) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "home.json").toPath(), StandardCharsets.UTF_8)) {
            data = CampusServer.GSON.fromJson(r, new TypeToken<Data>() { }.getType());
        }
        HomeEndpoints e = new HomeEndpoints(store, data);
        server.route(SCPS + "guide/getActivityPopWinList.do", withToken(store, e::popup));
        server.route(SCPS + "homePage/getBannerList.do", withToken(store, e::banners));
        server.route(SCPS + "homePage/getNewsThree.do", withToken(store, (r, u) -> e.newsThree(r)));
        server.route(SCPS + "homePage/picture.do", e::picture);
        server.route(SCPS + "appService/getAppServiceHome.do", withToken(store, e::services));
        server.route(SCPS + "appService/timeTable.do", withToken(store, (r, u) -> e.timeTable(u)));
        server.route(SCPS + "appService/whetherClick.do", withToken(store, e::whetherClick));
        server.route(SCPS + "appService/getWelcomeUaacTicket.do", withToken(store, e::welcomeTicket));
        server.route(SCPS + "appService/oneKeyHelp.do", withToken(store, e::oneKeyHelp));
        server.route(SCPS + "news/getNewsTypeList.do", withToken(store, (r, u) -> ok("查询成功", data.newsTypes)));
        server.route(SCPS + "news/getNewsList.do", withToken(store, (r, u) -> e.newsList(r)));
        server.route(SCPS + "mainLikes/addMainLikes.do", withToken(store, e::addLike));
        server.route(SCPS + "groupPersonal/findCommunityRecommend.do", withToken(store, e::community));
        server.route("/zhxy-bfc/mobile/flowRuTask/getYwdtCount.do", withToken(store, (r, u) -> e.ywdtCount(u)));
        server.route("/studentMobile/queryNewActivity.do", e::newActivity);
        server.route("/_standin/home/noActivity", r -> {
            e.noActivity = "true".equals(r.param("on"));
            return ok("", e.noActivity);
        });
        server.route("/_standin/home/welcomeTicket", r -> {
            synchronized (e) {
                return ok("", e.tickets.get(r.param("ticket")));
            }
        });
    }

    private static boolean forUser(String audience, Store.User u) {
        return audience == null || "all".equals(audience) || audience.equals(u.userType);
    }

    private String picture(CampusServer.Request r, String name) {
        return r.base + SCPS + "homePage/picture.do?name=" + name;
    }

    /** The pop-up running today for the caller's user type; data {} when there is none. */
    private Object popup(CampusServer.Request r, Store.User u) {
        long today = 0;
        for (Popup p : data.popups) {
            if (forUser(p.audience, u) && p.startOffset <= today && today <= p.endOffset) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", p.id);
                m.put("fwxmc", p.fwxmc);
                m.put("fwdz", p.fwdz);
                m.put("tzlj", p.tzlj);
                m.put("fwxId", p.fwxId);
                m.put("url", picture(r, p.id));
                return ok("查询成功", m);
            }
        }
        return ok("暂无活动", new LinkedHashMap<>());
    }

    private Object banners(CampusServer.Request r, Store.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Banner b : data.banners) {
            if (forUser(b.audience, u)) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", b.id);
                m.put("url", picture(r, b.id));
                m.put("sfysfw", b.sfysfw);
                m.put("sjdfwdz", b.sjdfwdz);
                list.add(m);
            }
        }
        return ok("查询成功", list);
    }

    private List<News> newest(String type) {
        List<News> list = new ArrayList<>();
        for (News n : data.news) {
            if (type.isEmpty() || type.equals(n.type)) {
                list.add(n);
            }
        }
        list.sort(Comparator.comparing((News n) -> n.publishTime).reversed());
        return list;
    }

    /** The three newest news items of every type, as headlines. */
    private Object newsThree(CampusServer.Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (News n : newest("").subList(0, Math.min(3, data.news.size()))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("bt", n.bt);
            list.add(m);
        }
        return ok("查询成功", list);
    }

    /** A page of the news of one type (all types when type is empty), newest first. */
    private Object newsList(CampusServer.Request r) {
        int page = intParam(r, "currentPage", 1);
        int size = intParam(r, "pageSize", 10);
        List<News> all = newest(r.param("type"));
        int from = Math.min(all.size(), (page - 1) * size);
        int to = Math.min(all.size(), from + size);
        List<Map<String, Object>> rows = new ArrayList<>();
        for (News n : all.subList(from, to)) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", n.id);
            m.put("bt", n.bt);
            m.put("contentExceptPic", n.contentExceptPic);
            m.put("publishPerson", n.publishPerson);
            m.put("publishTime", n.publishTime);
            List<String> urls = new ArrayList<>();
            for (int i = 0; i < n.images; i++) {
                urls.add(picture(r, n.id + "-" + i));
            }
            m.put("urlList", urls);
            rows.add(m);
        }
        return ok("查询成功", pageOf(rows, page, size, all.size()));
    }

    private static Map<String, Object> pageOf(List<?> rows, int page, int size, int total) {
        int totalPage = (total + size - 1) / size;
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("currentPage", page);
        d.put("pageSize", size);
        d.put("totalPage", totalPage);
        d.put("hasNextPage", page < totalPage);
        d.put("data", rows);
        return d;
    }

    private static int intParam(CampusServer.Request r, String name, int dflt) {
        try {
            return Integer.parseInt(r.param(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** A picture for a name the data knows (banner, pop-up, service icon, news image "N1-0"): a gradient in colours of its hash. */
    private Object picture(CampusServer.Request r) throws IOException {
        String name = r.param("name");
        String base = name.contains("-") ? name.substring(0, name.indexOf('-')) : name;
        boolean known = data.banners.stream().anyMatch(b -> b.id.equals(base))
                || data.popups.stream().anyMatch(p -> p.id.equals(base))
                || data.news.stream().anyMatch(n -> n.id.equals(base))
                || knownService(data.services, base);
        if (!known) {
            return fail("404", "没有这张图片");
        }
        // spread, so that names a letter apart (S1, S2) get colours far apart
        int h = name.hashCode() * 0x9E3779B1;
        BufferedImage img = new BufferedImage(320, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(h & 0xffffff), 320, 160, new Color((h >>> 8) ^ 0x808080)));
        g.fillRect(0, 0, 320, 160);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new CampusServer.Raw("image/png", out.toByteArray());
    }

    private static boolean knownService(List<Service> services, String id) {
        return services != null && services.stream().anyMatch(s -> s.id.equals(id) || knownService(s.children, id));
    }

    private Object services(CampusServer.Request r, Store.User u) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Service s : data.services) {
            if (forUser(s.audience, u)) {
                list.add(service(r, s));
            }
        }
        return ok("查询成功", list);
    }

    private Map<String, Object> service(CampusServer.Request r, Service s) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", s.id);
        m.put("fwlb", s.fwlb);
        m.put("mc", s.mc);
        m.put("fwdz", s.sjdfwdz);
        m.put("tpUrl", picture(r, s.id));
        m.put("sjdfwdz", s.sjdfwdz);
        m.put("sfysfw", s.sfysfw);
        List<Map<String, Object>> children = new ArrayList<>();
        if (s.children != null) {
            for (Service c : s.children) {
                children.add(service(r, c));
            }
        }
        m.put("children", children);
        return m;
    }

    /** Today's courses of the caller, with the teaching week counted from the term's first Monday. */
    private Object timeTable(Store.User u) {
        LocalDate today = LocalDate.now();
        LocalDate termStart = today.minusWeeks(data.termStartWeeksAgo).with(DayOfWeek.MONDAY);
        long week = ChronoUnit.WEEKS.between(termStart, today) + 1;
        int weekday = today.getDayOfWeek().getValue();
        List<Map<String, Object>> list = new ArrayList<>();
        for (Course c : data.courses) {
            if (c.userCode.equals(u.userCode) && c.weekday == weekday) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", c.name);
                m.put("KCMC", c.name);
                m.put("time", c.time);
                m.put("address", c.address);
                list.add(m);
            }
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("classWeek", "第" + week + "周");
        d.put("week", WEEKDAYS[weekday - 1]);
        d.put("timeTableVo", list);
        return ok("查询成功", d);
    }

    /** The caller's OA tasks counted by state: to do (run), done (hi), started by the caller (mine). */
    private Object ywdtCount(Store.User u) {
        int run = 0, hi = 0, mine = 0;
        for (Task t : data.tasks) {
            if (t.userCode.equals(u.userCode)) {
                run += "run".equals(t.state) ? 1 : 0;
                hi += "hi".equals(t.state) ? 1 : 0;
                mine += "mine".equals(t.state) ? 1 : 0;
            }
        }
        Map<String, Object> redDot = new LinkedHashMap<>();
        redDot.put("runCount", String.valueOf(run));
        redDot.put("hiCount", String.valueOf(hi));
        redDot.put("myExeCount", String.valueOf(mine));
        redDot.put("url", data.taskUrl);
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("redDot", redDot);
        return ok("查询成功", d);
    }

    /** The attendance module's newest activity (token = userCode_accessToken), with whether the caller reserved it. */
    private Object newActivity(CampusServer.Request r) {
        String token = r.param("token");
        int cut = token.indexOf('_');
        Store.Session s = cut < 0 ? null : store.session(token.substring(cut + 1));
        if (s == null || !s.isLive() || !s.userCode.equals(token.substring(0, cut))) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("flag", false);
            m.put("result", "登录已失效，请重新登录");
            return m;
        }
        if (noActivity) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("flag", true);
            m.put("result", "成功");
            m.put("data", new LinkedHashMap<>());
            return m;
        }
        Activity newest = null;
        for (Activity a : data.activities) {
            if (newest == null || a.startOffset > newest.startOffset) {
                newest = a;
            }
        }
        Map<String, Object> vo = new LinkedHashMap<>();
        vo.put("id", newest.id);
        vo.put("activityName", newest.activityName);
        synchronized (this) {
            vo.put("reserveState", newest.reservedBy.contains(s.userCode) ? "1" : "0");
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("activityVo", vo);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("flag", true);
        m.put("result", "成功");
        m.put("data", d);
        return m;
    }

    /**
     * Whether the caller has used the service of clickType before (1) or not (0); the click is then
     * recorded. bxUrl: the repair page (clickType 2) with the caller's code.
     */
    private Object whetherClick(CampusServer.Request r, Store.User u) {
        String type = r.param("clickType");
        if (!"2".equals(type) && !"3".equals(type)) {
            return fail("400", "未知的服务类型");
        }
        boolean before;
        synchronized (this) {
            before = !clicks.computeIfAbsent(type, k -> new HashSet<>()).add(u.userCode);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("whetherClick", before ? 1 : 0);
        d.put("bxUrl", "2".equals(type) ? data.repairUrl + "?userCode=" + u.userCode : "");
        return ok("查询成功", d);
    }

    /** A one-time ticket for the welcome system, given for the caller's own code and password. */
    private Object welcomeTicket(CampusServer.Request r, Store.User u) {
        if (!u.userCode.equals(r.param("userCode")) || !u.password.equals(r.param("password"))) {
            return fail("400", "迎新系统认证失败");
        }
        byte[] b = new byte[12];
        random.nextBytes(b);
        StringBuilder ticket = new StringBuilder("ST-");
        for (byte x : b) {
            ticket.append(String.format("%02x", x));
        }
        synchronized (this) {
            tickets.put(ticket.toString(), u.userCode);
        }
        return ok("认证成功", ticket.toString());
    }

    private Object oneKeyHelp(CampusServer.Request r, Store.User u) {
        String phone = data.helpPhones.get(r.param("typeCode"));
        return phone == null ? fail("400", "未知的求助类型") : ok("查询成功", phone);
    }

    /** Internship status: sxxx "1" for a student with an internship, else "0" and why. */
    private static String relationType(Post p) {
        switch (p.type) {
            case "3": return "3";
            case "4": return "4";
            case "5": return "2";
            default: return "1";
        }
    }

    /** A like of the caller on the post (relationType 1 community, 2 activity, 3 vote, 4 questionnaire); again takes it back. */
    private Object addLike(CampusServer.Request r, Store.User u) {
        Post post = null;
        for (Post p : data.community) {
            if (p.id.equals(r.param("relationId")) && relationType(p).equals(r.param("relationType"))) {
                post = p;
            }
        }
        if (post == null) {
            return fail("400", "内容不存在");
        }
        Set<String> who;
        boolean liked;
        synchronized (this) {
            who = likes.computeIfAbsent(post.type + ":" + post.id, k -> new HashSet<>());
            liked = who.add(u.userCode) || !who.remove(u.userCode);
        }
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("upvoted", liked);
        d.put("notice_likes", who.size());
        return ok(liked ? "点赞成功" : "已取消点赞", d);
    }

    /** A page of the recommended community posts, with their like counts and whether the caller likes them. */
    private Object community(CampusServer.Request r, Store.User u) {
        int page = intParam(r, "currentPage", 1);
        int size = intParam(r, "pageSize", 10);
        int from = Math.min(data.community.size(), (page - 1) * size);
        int to = Math.min(data.community.size(), from + size);
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (this) {
            for (Post p : data.community.subList(from, to)) {
                Map<String, Object> m = CampusServer.GSON.fromJson(CampusServer.GSON.toJson(p), new TypeToken<LinkedHashMap<String, Object>>() { }.getType());
                Set<String> who = likes.getOrDefault(p.type + ":" + p.id, new HashSet<>());
                m.put("notice_likes", who.size());
                m.put("upvoted", who.contains(u.userCode));
                rows.add(m);
            }
        }
        return ok("查询成功", pageOf(rows, page, size, data.community.size()));
    }
}
