// Stand-in for the campus backend (see CampusServer): the full-text search of the home screen
// (homeQuery.do: the campus directory, the service catalogue and the headlines, by name and
// type), the message centre (msgList.do paged, read.do, groupMsgAuthority.do) and the file
// upload of the voice note (scpsFile/upload.do, with download.do to fetch a stored file back).
// Data: stubs/server/data/content.json; its messages join those of messages.json in the store,
// so that reading one lowers the unread count of notReadCount.do.
package server;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.Envelope.fail;
import static server.Envelope.ok;
import static server.Envelope.withToken;

/**
 * Loads content.json when the routes are registered and appends its messages to the shared Store's
 * message list, under the store's lock, so that message routes see them alongside the others. It
 * also serves each contact's photo through AvatarEndpoints. Search reads only the loaded lists.
 * The message routes lock the store, so a read mark shows in later lists. Uploads are held only in
 * the files map and fetched back by their id.
 */
final class ContentEndpoints {

    private static final String SCPS = "/zhxy-scps/";

    static final class Contact {
        String code, name, type, className, unit, phone, email, photo;
    }

    static final class Service {
        String id, mc, sjdfwdz, tpUrl, tpdz;
        int sfysfw;
        List<Service> children;
    }

    static final class News {
        String id, bt, publishPerson, publishTime, content;
        List<String> urlList = new ArrayList<>();
    }

    static final class Data {
        List<Contact> contacts = new ArrayList<>();
        List<Service> services = new ArrayList<>();
        List<News> news = new ArrayList<>();
        List<Store.Message> messages = new ArrayList<>();
    }

    private final Store store;
    private final Data data;
    /** Uploaded files by id, in the order they came. */
    private final Map<String, CampusServer.Upload> files = new LinkedHashMap<>();

    private ContentEndpoints(Store store, Data data) {
        this.store = store;
        this.data = data;
    }

    static void register(CampusServer server, Store store, File dataDir) throws IOException {
        Data data;
        try (Reader r = Files.newBufferedReader(new File(dataDir, "content.json").toPath(), StandardCharsets.UTF_8)) {
            data = CampusServer.GSON.fromJson(r, new TypeToken<Data>() { }.getType());
        }
        synchronized (store) {
            store.messages.addAll(data.messages);
        }
        ContentEndpoints e = new ContentEndpoints(store, data);
        for (Contact c : data.contacts) {
            AvatarEndpoints.serve(server, c.photo, c.code);
        }
        server.route(SCPS + "appService/homeQuery.do", withToken(store, e::homeQuery));
        server.route(SCPS + "msgCenter/msgList.do", withToken(store, e::msgList));
        server.route(SCPS + "msgCenter/read.do", withToken(store, e::read));
        server.route(SCPS + "groupMsg/groupMsgAuthority.do", withToken(store, e::groupMsgAuthority));
        server.route(SCPS + "scpsFile/upload.do", e::upload);
        server.route(SCPS + "scpsFile/download.do", e::download);
        // Test only: what was stored under an id {fileName, contentType, size, head (first bytes in hex)}.
        server.route("/_standin/upload", e::uploadInfo);
    }

    /**
     * Contacts (type 1), services (2) and news (3) whose name holds the keyword (contacts also by
     * number, news also by text); without a type, all three. A list that was not asked for is left out.
     */
    private Object homeQuery(CampusServer.Request r, Store.User user) {
        String key = r.param("name").trim().toLowerCase(Locale.ROOT);
        if (key.isEmpty()) {
            return fail("400", "请输入搜索内容");
        }
        String type = r.param("type");
        Map<String, Object> result = new LinkedHashMap<>();
        if (type.isEmpty() || "1".equals(type)) {
            List<Map<String, Object>> contacts = new ArrayList<>();
            for (Contact c : data.contacts) {
                if (holds(c.name, key) || holds(c.code, key)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("XM", c.name);
                    m.put("XH", "1".equals(c.type) ? c.code : null);
                    m.put("ZGH", "2".equals(c.type) ? c.code : null);
                    m.put("ZP", c.photo);
                    m.put("BJMC", c.className);
                    m.put("DW", c.unit);
                    m.put("LXFS", c.phone);
                    m.put("YX", c.email);
                    contacts.add(m);
                }
            }
            result.put("contactsVo", contacts);
        }
        if (type.isEmpty() || "2".equals(type)) {
            List<Service> services = new ArrayList<>();
            for (Service s : data.services) {
                boolean childMatches = s.children != null && s.children.stream().anyMatch(c -> holds(c.mc, key));
                if (holds(s.mc, key) || childMatches) {
                    services.add(s);
                }
            }
            result.put("serviceVo", services);
        }
        if (type.isEmpty() || "3".equals(type)) {
            List<Map<String, Object>> news = new ArrayList<>();
            for (News n : data.news) {
                String text = n.content.replaceAll("<[^>]*>", "");
                if (holds(n.bt, key) || holds(text, key)) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", n.id);
                    m.put("bt", n.bt);
                    m.put("publishPerson", n.publishPerson);
                    m.put("publishTime", n.publishTime);
                    m.put("urlList", n.urlList);
                    m.put("content", n.content);
                    m.put("contentExceptPic", text);
                    m.put("collect", false);
                    news.add(m);
                }
            }
            result.put("newsVo", news);
        }
        return ok("查询成功", result);
    }

    private static boolean holds(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key);
    }

    /** The caller's messages, newest first, a page of pageSize (default 10) at currentPage (from 1). */
    private Object msgList(CampusServer.Request r, Store.User user) {
        int page = number(r.param("currentPage"), 1);
        int size = number(r.param("pageSize"), 10);
        if (page < 1 || size < 1) {
            return fail("400", "分页参数错误");
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        synchronized (store) {
            List<Store.Message> mine = new ArrayList<>();
            for (Store.Message m : store.messages) {
                if (m.isFor(user)) {
                    mine.add(m);
                }
            }
            mine.sort(Comparator.comparing((Store.Message m) -> m.date).reversed());
            // This is ceiling division. With 23 messages and size 10, totalPage is 3 and page 3
            // covers indexes 20 to 22. Page 4 returns no rows with hasNextPage false, and no
            // messages at all gives totalPage 0.
            int totalPage = (mine.size() + size - 1) / size;
            for (int i = (page - 1) * size; i < Math.min(mine.size(), page * size); i++) {
                Store.Message m = mine.get(i);
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("id", m.id);
                row.put("title", m.title);
                row.put("content", m.content);
                row.put("sender", m.sender);
                row.put("date", m.date);
                row.put("sysImgType", m.sysImgType);
                row.put("extend", m.extend);
                row.put("readStatus", m.readBy.contains(user.userCode) ? "1" : "0");
                rows.add(row);
            }
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("currentPage", page);
            result.put("totalPage", totalPage);
            result.put("totalCount", mine.size());
            result.put("hasNextPage", page < totalPage);
            result.put("data", rows);
            return ok("查询成功", result);
        }
    }

    private static int number(String s, int otherwise) {
        try {
            return s.trim().isEmpty() ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            // A value that is not a number gives -1 rather than the default, so msgList rejects it
            // as a paging error.
            return -1;
        }
    }

    /** Marks the caller's message read. */
    private Object read(CampusServer.Request r, Store.User user) {
        synchronized (store) {
            for (Store.Message m : store.messages) {
                if (m.id.equals(r.param("id")) && m.isFor(user)) {
                    if (!m.readBy.contains(user.userCode)) {
                        m.readBy.add(user.userCode);
                    }
                    return ok("已读", null);
                }
            }
        }
        return fail("404", "消息不存在");
    }

    /** data 1 when the link (url) belongs to a message addressed to the caller, else 0. */
    private Object groupMsgAuthority(CampusServer.Request r, Store.User user) {
        synchronized (store) {
            for (Store.Message m : store.messages) {
                if (m.isFor(user) && r.param("url").equals(m.extend)) {
                    return ok("有权查看", 1);
                }
            }
        }
        return ok("您无权查看该消息", 0);
    }

    /** Stores the file of the field "file": data {id, fileUrl (its stored path), imgUrl (where to fetch it)}. */
    private Object upload(CampusServer.Request r) {
        CampusServer.Upload file = r.file("file");
        if (file == null || file.bytes.length == 0) {
            return fail("400", "未收到文件");
        }
        String id;
        synchronized (files) {
            // Ids come from the map size plus one ("f1", "f2" …). Entries are never removed here,
            // so each id names one upload for as long as the process runs.
            id = "f" + (files.size() + 1);
            files.put(id, file);
        }
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("id", id);
        result.put("fileName", file.fileName);
        result.put("fileUrl", "scpsFile/" + id + "/" + file.fileName);
        result.put("imgUrl", r.base + SCPS + "scpsFile/download.do?id=" + id);
        return ok("上传成功", result);
    }

    private Object download(CampusServer.Request r) {
        CampusServer.Upload file;
        synchronized (files) {
            file = files.get(r.param("id"));
        }
        return file == null ? fail("404", "文件不存在") : new CampusServer.Raw(file.contentType, file.bytes);
    }

    private Object uploadInfo(CampusServer.Request r) {
        CampusServer.Upload file;
        synchronized (files) {
            file = files.get(r.param("id"));
        }
        if (file == null) {
            return fail("404", "no file " + r.param("id"));
        }
        StringBuilder head = new StringBuilder();
        for (int i = 0; i < Math.min(4, file.bytes.length); i++) {
            head.append(String.format("%02x", file.bytes[i]));
        }
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("fileName", file.fileName);
        info.put("contentType", file.contentType);
        info.put("size", file.bytes.length);
        info.put("head", head.toString());
        return ok("", info);
    }
}
