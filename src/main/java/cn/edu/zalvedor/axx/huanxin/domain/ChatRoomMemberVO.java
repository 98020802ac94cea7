/*
 * Carries one chat room member: user name, name, nick, level, photo and a mark name. The exposed
 * fields are marked for Gson, while markName travels only through the Parcel. In the Parcel,
 * writeToParcel and the Parcel constructor handle all six fields in one fixed order, and CREATOR
 * rebuilds instances from it. Equality and hashing follow a non-empty userName, and getShowName
 * picks the label to display.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class ChatRoomMemberVO implements Parcelable {
    @Expose
    private String userName;//用户名

    @Expose
    private String name;  //姓名

    @Expose
    private String nick;  //昵称

    @Expose
    private int lvl;//权限等级

    @Expose
    private String photo;//头像

    private String markName;//备注名称

    /**
     * Fields a constructor does not take stay null, and lvl stays 0.
     */
    public ChatRoomMemberVO(String userName, String name) {
        this.userName = userName;
        this.name = name;
    }

    public ChatRoomMemberVO(String userName) {
        this.userName = userName;
    }

    public ChatRoomMemberVO(String userName, String name, String nick, int lvl, String photo) {
        this.userName = userName;
        this.name = name;
        this.nick = nick;
        this.lvl = lvl;
        this.photo = photo;
    }

    public ChatRoomMemberVO(String userName, String name, String photo) {
        this.userName = userName;
        this.name = name;
        this.photo = photo;
    }

    public ChatRoomMemberVO(String userName, String name, String nick, String photo) {
        this.userName = userName;
        this.name = name;
        this.nick = nick;
        this.photo = photo;
    }

    public ChatRoomMemberVO(String userName, String name, String nick, int lvl, String photo, String markName) {
        this.userName = userName;
        this.name = name;
        this.nick = nick;
        this.lvl = lvl;
        this.photo = photo;
        this.markName = markName;
    }

    /**
     * Reads in the same order writeToParcel writes; adding or reordering a field on one side
     * without the other shifts every later value.
     */
    public ChatRoomMemberVO(Parcel in) {
        userName = in.readString();
        name = in.readString();
        nick = in.readString();
        lvl = in.readInt();
        photo = in.readString();
        markName = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 reports no special objects, such as file descriptors, in the flattened form.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(name);
        dest.writeString(nick);
        dest.writeInt(lvl);
        dest.writeString(photo);
        dest.writeString(markName);
    }

    @Override
    public boolean equals(Object o) {
        if (o==null || !(o instanceof ChatRoomMemberVO)) {
            return false;
        }else {
            ChatRoomMemberVO other = (ChatRoomMemberVO) o;
            // Decided by the other object's userName: when it is empty, identity decides;
            // otherwise the names must match, so two objects with userName "u1" are equal even if
            // nick or photo differ.
            if (TextUtils.isEmpty(other.userName)) {
                return super.equals(o);
            }else {
                return other.userName.equals(this.userName);
            }
        }
    }

    @Override
    public int hashCode() {
        // Kept in step with equals, so members sharing a non-empty userName collapse to one entry
        // in a HashSet or HashMap, while an empty userName falls back to the identity hash.
        return TextUtils.isEmpty(userName) ? super.hashCode() : userName.hashCode();
    }

    public static final Creator<ChatRoomMemberVO> CREATOR = new Creator<ChatRoomMemberVO>() {
        @Override
        public ChatRoomMemberVO createFromParcel(Parcel in) {
            return new ChatRoomMemberVO(in);
        }

        @Override
        public ChatRoomMemberVO[] newArray(int size) {
            return new ChatRoomMemberVO[size];
        }
    };

    public String getUserName() { return userName;}

    public void setUserName(String userName) { this.userName = userName;}

    public String getName() { return name;}

    public void setName(String name) { this.name = name;}

    public String getNick() { return nick;}

    public void setNick(String nick) { this.nick = nick;}

    public int getLvl() { return lvl;}

    public void setLvl(int lvl) { this.lvl = lvl;}

    public String getPhoto() { return photo;}

    public void setPhoto(String photo) { this.photo = photo;}

    public String getMarkName() { return markName;}

    public void setMarkName(String markName) { this.markName = markName;}

    public String getShowName() {
        // Example: markName "", nick "Tom", name "Li" gives "Tom"; with all three empty, userName
        // is returned even if it is null.
        return (!TextUtils.isEmpty(markName)) ? markName :
                (!TextUtils.isEmpty(nick)) ? nick :
                        (!TextUtils.isEmpty(name)) ? name : userName;
    }

    @Override
    public String toString() {
        return "ChatRoomMemberVO{" +
                "userName='" + userName + '\'' +
                ", name='" + name + '\'' +
                ", nick='" + nick + '\'' +
                ", lvl=" + lvl +
                ", photo='" + photo + '\'' +
                ", markName='" + markName + '\'' +
                '}';
    }
}
