/*
 * Builds fixed sample member lists in memory instead of reading real data. getChatRoomUserList
 * returns nine UserDetailVO entries, all with the same zymc: five named 赵六 under group code "-777"
 * and four named 王二 under "-888". loadChatRoomUserList returns five member beans named 赵六, each
 * with role "3".
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import java.util.ArrayList;
import java.util.List;

public class ModeData {

    /**
     * 得到当前群聊的相关成员
     */
    public static List<UserDetailVO> getChatRoomUserList() {

        List<UserDetailVO> list = new ArrayList<UserDetailVO>();
        for (int i = 0; i < 5; i++) {
            // The jid is the current millisecond time as text with the index appended. Within one
            // loop, ids differ by their last digit; the two loops can yield the same id when they
            // run in the same millisecond.
            String userCode = "" + System.currentTimeMillis() + i;
            // The photo value is just the index as text, "0" to "4" here and "0" to "3" in the
            // second loop.
            String photo = "" + i;
            String belongDw = "我的部门";
            String belongDwCode = "-777";

            String name = "赵六";
            UserDetailVO vo = new UserDetailVO();
            vo.setName(name);
            vo.setJid(userCode);
            vo.setPhoto(photo);
            vo.setBelongGroupName(belongDw);
            vo.setBelongGroupCode(belongDwCode);
            vo.setZymc("教务处");
            list.add(vo);
        }

        for (int i = 0; i < 4; i++) {
            String userCode = "" + System.currentTimeMillis() + i;
            String photo = "" + i;
            String belongDw = "我的班级";
            String belongDwCode = "-888";

            String name = "王二";
            UserDetailVO vo = new UserDetailVO();
            vo.setName(name);
            vo.setJid(userCode);
            vo.setPhoto(photo);
            vo.setBelongGroupName(belongDw);
            vo.setBelongGroupCode(belongDwCode);
            vo.setZymc("教务处");
            list.add(vo);
        }
        return list;
    }

    /**
     * 加载群聊的相关人员
     *
     * @return
     */
    public static List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> loadChatRoomUserList() {
        List<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean> list = new ArrayList<ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean>();
        for (int i = 0; i < 5; i++) {
            String userCode = "" + System.currentTimeMillis() + i;
            ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean vo = new ChatGroupDetail.DataBean.MembersBean.MailListGroupShowVoListBean();
            vo.setXm("赵六");
            // Role "3" is what ImDataCache.searchChatroomUserList files under its members section,
            // so all five land there rather than with the managers.
            vo.setRole("3");
            list.add(vo);

        }

        for (int i = 0; i < 5; i++) {
            String userCode = "" + System.currentTimeMillis() + i;
            ChatRoomMemberVO vo = new ChatRoomMemberVO(userCode);
            vo.setNick("王二");
            vo.setLvl(3);
        }

        ChatRoomMemberVO vo1 = new ChatRoomMemberVO("20170581231213");
        vo1.setNick("张三");
        vo1.setLvl(1);

        ChatRoomMemberVO vo2 = new ChatRoomMemberVO("2017058");
        vo2.setNick("Tester");
        vo2.setLvl(2);

        ChatRoomMemberVO vo3 = new ChatRoomMemberVO("20170581231321");
        vo3.setNick("张三");
        vo3.setLvl(2);
        return list;
    }
}
