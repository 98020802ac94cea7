// Stand-in for EaseUI (the Hyphenate IM demo UI kit): a contact.
package com.hyphenate.easeui.domain;

public class EaseUser {
    private final String username;
    private String nickname;
    private String avatar;

    public EaseUser(String username) {
        if (username == null) throw new NullPointerException("username");
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname == null ? username : nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof EaseUser && ((EaseUser) o).username.equals(username);
    }

    @Override
    public int hashCode() {
        return username.hashCode();
    }
}
