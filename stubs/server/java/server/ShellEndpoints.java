// Stand-in for the campus backend (see CampusServer): the endpoints of the app's start and login
// jobs (SplashPresenter, LoginPresenter, HomeActivity, VersionUpdateHelper, HomePresenter's unread
// count), as RemoteDataSource calls them, and the student status that OkHttpHelper asks for when
// HomeActivity starts its location service. Every answer is computed from the request and the store.
package server;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import static server.Envelope.fail;
import static server.Envelope.ok;
import static server.Envelope.withToken;

final class ShellEndpoints {

    private static final String INFO = "/zhxy-information/mobile/";
    private static final String SCPS = "/zhxy-scps/";

    private ShellEndpoints() {
    }

    static void register(CampusServer server, Store store) {
        server.route(INFO + "getToken.do", r -> getToken(store, r));
        server.route(INFO + "sms.do", r -> sms(store, r));
        server.route(INFO + "valid.do", r -> valid(store, r));
        server.route(INFO + "logout.do", r -> logout(store, r));
        server.route(SCPS + "guide/getAdvertisment.do", r -> advertisment(store, r));
        server.route(SCPS + "guide/image.do", r -> advertImage(store, r));
        server.route(SCPS + "userLogin/updateUserVersion.do", withToken(store, (r, u) -> updateUserVersion(store, r, u)));
        server.route(SCPS + "appInfo/checkVersion.do", r -> checkVersion(store, r));
        server.route(SCPS + "appInfo/download.do", r -> download(store, r));
        server.route(SCPS + "msgCenter/notReadCount.do", withToken(store, (r, u) -> notReadCount(store, u)));
        // HomeActivity hands data to its location service: the status is the user's type.
        server.route(SCPS + "personal/queryStudentStatus.do", withToken(store, (r, u) -> ok("查询成功", u.userType)));
    }

    /** Password login (password RSA-encrypted) or, with loginType=verificationCode, phone + SMS code. */
    private static Object getToken(Store store, CampusServer.Request r) {
        Store.User user;
        if ("verificationCode".equals(r.param("loginType"))) {
            user = store.userByPhone(r.param("userCode"));
            if (user == null || !store.useSmsCode(user.phone, r.param("password"))) {
                return fail("400", "验证码错误或已失效");
            }
        } else {
            user = store.user(r.param("userCode"));
            String password = store.rsa.decrypt(r.param("password"));
            if (user == null || password == null || !password.equals(user.password)) {
                return fail("400", "用户名或密码错误");
            }
        }
        Store.Session s = store.openSession(user);
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("userCode", user.userCode);
        token.put("userName", user.userName);
        token.put("userType", user.userType);
        token.put("access_token", s.accessToken);
        token.put("refresh_token", s.refreshToken);
        token.put("expires_in", String.valueOf(Store.TOKEN_SECONDS));
        token.put("fileAddress", user.fileAddress);
        token.put("passwordUpdated", user.passwordUpdated);
        token.put("phoneStatus", user.phoneStatus);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("token", token);
        return ok("登录成功", data);
    }

    private static Object sms(Store store, CampusServer.Request r) {
        String phone = r.param("phoneNo");
        if (store.userByPhone(phone) == null) {
            return fail("400", "该手机号未绑定账号");
        }
        store.issueSmsCode(phone);
        return ok("验证码已发送", null);
    }

    /** Whether access_token is a live token of userCode. */
    private static Object valid(Store store, CampusServer.Request r) {
        Store.Session s = store.session(r.param("access_token"));
        boolean valid = s != null && s.isLive() && s.userCode.equals(r.param("userCode"));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("valid", valid);
        return ok(valid ? "token有效" : "token无效", data);
    }

    private static Object logout(Store store, CampusServer.Request r) {
        Store.Session s = store.session(r.param("access_token"));
        if (s == null) {
            return fail(Envelope.FOREIGN_TOKEN, "非法访问");
        }
        synchronized (store) {
            if (!s.isLive()) {
                return fail(Envelope.EXPIRED_TOKEN, "token失效");
            }
            s.loggedOut = true;
        }
        return ok("退出成功", null);
    }

    /**
     * The splash advert: among the adverts running today for the caller's user type (that of its
     * token when it has a live one, else _userType), the one that started last; data null if none.
     */
    private static Object advertisment(Store store, CampusServer.Request r) {
        String userType = r.param("_userType").isEmpty() ? "1" : r.param("_userType");
        Store.Session s = store.session(r.param("access_token"));
        if (s != null && s.isLive()) {
            userType = store.user(s.userCode).userType;
        }
        String today = LocalDate.now().toString();
        Store.Ad best = null;
        for (Store.Ad ad : store.ads) {
            boolean running = ad.start.compareTo(today) <= 0 && today.compareTo(ad.end) <= 0;
            boolean forType = "all".equals(ad.audience) || ad.audience.equals(userType);
            if (running && forType && (best == null || ad.start.compareTo(best.start) > 0)) {
                best = ad;
            }
        }
        if (best == null) {
            return ok("暂无广告", null);
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("id", best.id);
        data.put("title", best.title);
        data.put("url", r.base + SCPS + "guide/image.do?id=" + best.id);
        data.put("tzlj", best.tzlj);
        return ok("查询成功", data);
    }

    /** The advert's picture: a PNG drawn from the advert's id (a gradient in colours of its hash). */
    private static Object advertImage(Store store, CampusServer.Request r) throws IOException {
        String id = r.param("id");
        boolean known = store.ads.stream().anyMatch(a -> a.id.equals(id));
        if (!known) {
            return fail("404", "没有这个广告");
        }
        int h = id.hashCode();
        BufferedImage img = new BufferedImage(360, 640, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(h & 0xffffff), 0, 640, new Color((h >>> 8) ^ 0x808080)));
        g.fillRect(0, 0, 360, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return new CampusServer.Raw("image/png", out.toByteArray());
    }

    private static Object updateUserVersion(Store store, CampusServer.Request r, Store.User user) {
        Map<String, String> device = new LinkedHashMap<>();
        for (String k : new String[]{"version", "versionCode", "systemType", "systemVersion", "model"}) {
            device.put(k, r.param(k));
        }
        device.put("reportedAt", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        synchronized (store) {
            user.device = device;
        }
        return ok("保存成功", device);
    }

    /**
     * The newest version of the system, data "" only when the system has none; the app compares its
     * version code with banben itself (and says it is up to date when banben is not newer). The
     * update is forced ("gxlx" "1") when any version after the caller's is marked forced; gxrz holds
     * the change logs of the versions after the caller's.
     */
    private static Object checkVersion(Store store, CampusServer.Request r) {
        String system = r.param("system").isEmpty() ? "1" : r.param("system");
        int current;
        try {
            current = Integer.parseInt(r.param("currentVersion").trim());
        } catch (NumberFormatException e) {
            current = 0;
        }
        Store.Version newest = null;
        boolean forced = false;
        List<String> logs = new ArrayList<>();
        for (Store.Version v : store.versions) {
            if (!v.system.equals(system)) {
                continue;
            }
            if (v.versionCode > current) {
                forced |= v.forced;
                logs.add(v.versionName + "：" + v.log);
            }
            if (newest == null || v.versionCode > newest.versionCode) {
                newest = v;
            }
        }
        if (newest == null) {
            return ok("没有版本信息", "");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("banben", String.valueOf(newest.versionCode));
        data.put("bb", newest.versionName);
        data.put("xt", newest.system);
        data.put("gxlx", forced ? "1" : "0");
        data.put("gxrz", String.join("\n", logs));
        data.put("fileUrl", r.base + SCPS + "appInfo/download.do?system=" + system + "&banben=" + newest.versionCode);
        data.put("news", newest.versionCode > current);
        return ok(newest.versionCode > current ? "有新版本" : "已是最新版本", data);
    }

    /** The package of a version: a zip (as an APK is) that names the version it holds, with its code. */
    private static Object download(Store store, CampusServer.Request r) throws IOException {
        for (Store.Version v : store.versions) {
            if (v.system.equals(r.param("system")) && String.valueOf(v.versionCode).equals(r.param("banben"))) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    ZipEntry e = new ZipEntry("META-INF/MANIFEST.MF");
                    e.setTime(0);
                    zip.putNextEntry(e);
                    zip.write(("Manifest-Version: 1.0\nPackage: cn.edu.zalvedor.axx\nVersion-Code: " + v.versionCode
                            + "\nVersion-Name: " + v.versionName + "\n").getBytes(StandardCharsets.UTF_8));
                    zip.closeEntry();
                    // The code of the version: 200 KB drawn from its version code, so the download
                    // takes many reads, as a real package does.
                    byte[] code = new byte[200 * 1024];
                    new java.util.Random(v.versionCode).nextBytes(code);
                    e = new ZipEntry("classes.dex");
                    e.setTime(0);
                    zip.putNextEntry(e);
                    zip.write(code);
                    zip.closeEntry();
                }
                return new CampusServer.Raw("application/vnd.android.package-archive", bytes.toByteArray());
            }
        }
        return fail("404", "没有这个版本");
    }

    /** Unread messages addressed to the caller: their number and the newest one's date. */
    private static Object notReadCount(Store store, Store.User user) {
        int count = 0;
        String date = "";
        synchronized (store) {
            for (Store.Message m : store.messages) {
                if (m.isFor(user) && !m.readBy.contains(user.userCode)) {
                    count++;
                    if (m.date.compareTo(date) > 0) {
                        date = m.date;
                    }
                }
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("count", count);
        data.put("date", date);
        return ok("查询成功", data);
    }
}
