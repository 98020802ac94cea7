// Stand-in for the campus backend (see CampusServer): its data. Loaded at start from the JSON
// files in stubs/server/data (users, adverts, messages, app versions) and changed in memory as
// requests arrive (sessions, SMS codes, reported device versions, read messages). Every method
// that reads or changes it is synchronized on the store.
package server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Store {

    public static final long TOKEN_SECONDS = 7200;
    public static final long SMS_CODE_SECONDS = 300;

    public static final class User {
        public String userCode;
        public String userName;
        /** "1" student, "2" staff. */
        public String userType;
        public String password;
        public String phone;
        /** 1 when the user has replaced the initial password. */
        public int passwordUpdated;
        /** 1 when a phone number is bound. */
        public int phoneStatus;
        public String fileAddress;
        /** What the app last reported through updateUserVersion.do. */
        public Map<String, String> device;
    }

    public static final class Session {
        public String accessToken;
        public String refreshToken;
        public String userCode;
        public long expiresAt;
        public boolean loggedOut;
        /** Set when the same user signs in again (on another device): one live session per user. */
        public boolean replaced;

        public boolean isLive() {
            return !loggedOut && !replaced && System.currentTimeMillis() < expiresAt;
        }
    }

    public static final class SmsCode {
        public String phone;
        public String code;
        public long expiresAt;
        public boolean used;
    }

    public static final class Ad {
        public String id;
        public String title;
        /** "1", "2" (user types) or "all". */
        public String audience;
        /** yyyy-MM-dd, both days included. */
        public String start;
        public String end;
        public String tzlj;
    }

    public static final class Message {
        public String id;
        public String title;
        public String content;
        public String sender;
        /** yyyy-MM-dd HH:mm:ss */
        public String date;
        /** "user:CODE", "type:TYPE" or "all". */
        public String to;
        public List<String> readBy = new ArrayList<>();
        /** The message centre's kind, "1".."7" (icon; 3 an activity, 7 internship), and the link it opens. */
        public String sysImgType;
        public String extend;

        public boolean isFor(User u) {
            return "all".equals(to) || ("user:" + u.userCode).equals(to) || ("type:" + u.userType).equals(to);
        }
    }

    public static final class Version {
        /** "1" Android. */
        public String system;
        public int versionCode;
        public String versionName;
        public boolean forced;
        public String log;
    }

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new LinkedHashMap<>();
    final Map<String, SmsCode> smsCodes = new LinkedHashMap<>();
    final List<Ad> ads;
    final List<Message> messages;
    final List<Version> versions;
    final Rsa rsa;
    private final SecureRandom random = new SecureRandom();

    private Store(File dir) throws IOException {
        for (User u : Store.<List<User>>read(dir, "users.json", new TypeToken<List<User>>() { }.getType())) {
            users.put(u.userCode, u);
        }
        ads = read(dir, "ads.json", new TypeToken<List<Ad>>() { }.getType());
        messages = read(dir, "messages.json", new TypeToken<List<Message>>() { }.getType());
        versions = read(dir, "versions.json", new TypeToken<List<Version>>() { }.getType());
        try {
            rsa = new Rsa(new File(dir, "rsa_private_key.pem"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    static Store load(File dir) throws IOException {
        return new Store(dir);
    }

    private static <T> T read(File dir, String name, Type type) throws IOException {
        try (Reader r = Files.newBufferedReader(new File(dir, name).toPath(), StandardCharsets.UTF_8)) {
            return CampusServer.GSON.fromJson(r, type);
        }
    }

    public synchronized User user(String userCode) {
        return users.get(userCode);
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized Session session(String accessToken) {
        return sessions.get(accessToken);
    }

    /** A new session for the user; the user's earlier sessions end as replaced. */
    public synchronized Session openSession(User user) {
        for (Session old : sessions.values()) {
            if (old.userCode.equals(user.userCode)) {
                old.replaced = true;
            }
        }
        return newSession(user);
    }

    /** A new session for the user that leaves the user's other sessions as they are (a refresh). */
    public synchronized Session newSession(User user) {
        Session s = new Session();
        s.accessToken = randomHex(16);
        s.refreshToken = randomHex(16);
        s.userCode = user.userCode;
        s.expiresAt = System.currentTimeMillis() + TOKEN_SECONDS * 1000;
        sessions.put(s.accessToken, s);
        return s;
    }

    /** Sends (here: records and prints) a new 6-digit code for the phone number. */
    public synchronized SmsCode issueSmsCode(String phone) {
        SmsCode c = new SmsCode();
        c.phone = phone;
        c.code = String.format("%06d", random.nextInt(1_000_000));
        c.expiresAt = System.currentTimeMillis() + SMS_CODE_SECONDS * 1000;
        smsCodes.put(phone, c);
        System.out.println("stand-in campus server: SMS to " + phone + ": code " + c.code);
        return c;
    }

    /** True once for the last code sent to the phone, while it is fresh; the code is then used up. */
    public synchronized boolean useSmsCode(String phone, String code) {
        SmsCode c = smsCodes.get(phone);
        if (c == null || c.used || System.currentTimeMillis() >= c.expiresAt || !c.code.equals(code)) {
            return false;
        }
        c.used = true;
        return true;
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }
}
