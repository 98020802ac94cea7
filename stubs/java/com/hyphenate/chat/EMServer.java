// Stand-in for the Hyphenate (Easemob) IM SDK: its server, in this process. It keeps each user's messages
// (a message to a user lands in that user's store, a group message in the store of every member but the
// sender, unread), the session of each user (a second login of a user ends the first with
// USER_LOGIN_ANOTHER_DEVICE) and delivers to the logged-in clients. Group members come from the campus
// server, which creates the groups (stand-in server: /easemob/chatgroups/users).
package com.hyphenate.chat;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class EMServer {
    private static final String GROUP_MEMBERS = "https://in.campus.example/easemob/chatgroups/users?groupId=";
    private static final Map<String, List<EMMessage>> stores = new HashMap<String, List<EMMessage>>();
    private static final Map<String, EMClient> sessions = new HashMap<String, EMClient>();

    private EMServer() {
    }

    /** The messages of a user, kept across logins. */
    static synchronized List<EMMessage> store(String user) {
        List<EMMessage> s = stores.get(user);
        if (s == null) {
            s = Collections.synchronizedList(new ArrayList<EMMessage>());
            stores.put(user, s);
        }
        return s;
    }

    /** Opens a session of user on client; an earlier session of the user elsewhere is ended. */
    static void login(String user, EMClient client) {
        EMClient earlier;
        synchronized (EMServer.class) {
            earlier = sessions.put(user, client);
        }
        if (earlier != null && earlier != client) {
            earlier.disconnect(com.hyphenate.EMError.USER_LOGIN_ANOTHER_DEVICE);
        }
    }

    static synchronized void logout(String user, EMClient client) {
        if (user != null && sessions.get(user) == client) {
            sessions.remove(user);
        }
    }

    /** Delivers a sent message to its receivers (the user, or the group's members but the sender). */
    static void deliver(EMMessage message) throws IOException {
        List<String> receivers = new ArrayList<String>();
        if (message.getChatType() == EMMessage.ChatType.Chat) {
            receivers.add(message.getTo());
        } else {
            for (String member : groupMembers(message.getTo())) {
                if (!member.equals(message.getFrom())) receivers.add(member);
            }
        }
        for (String user : receivers) {
            EMMessage in = message.receivedCopy();
            store(user).add(in);
            EMClient client;
            synchronized (EMServer.class) {
                client = sessions.get(user);
            }
            if (client != null) client.chatManager().received(in);
        }
    }

    private static List<String> groupMembers(String imGroupId) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(GROUP_MEMBERS + URLEncoder.encode(imGroupId, "UTF-8")).openConnection();
        try {
            c.setConnectTimeout(10000);
            c.setReadTimeout(10000);
            InputStream in = c.getResponseCode() >= 400 ? c.getErrorStream() : c.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
            in.close();
            JSONObject answer = new JSONObject(new String(body.toByteArray(), StandardCharsets.UTF_8));
            if (!answer.optBoolean("flag")) throw new IOException(answer.optString("msg"));
            JSONArray users = answer.getJSONArray("data");
            List<String> out = new ArrayList<String>();
            for (int i = 0; i < users.length(); i++) out.add(users.getString(i));
            return out;
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        } finally {
            c.disconnect();
        }
    }
}
