package cn.edu.zalvedor.axx.huanxin.domain;

import java.io.Serializable;
import java.util.List;

/**
 * The user's group chats (myGroupChat.do): data is a list of categories (DataBean), each with its
 * chats (DifferGroupVosBean). A chat is known to the backend by groupId and groupType ("1" class,
 * "2"/"5" course, "3" department, "4" user-built) and to the IM server by imGroupId.
 */
public class MyGroupChatVo {

    public static class DataBean {

        private String groupName;
        /**
         * Local state of the category row in the list; not sent by the backend.
         */
        private boolean expand;
        private List<DifferGroupVosBean> differGroupVos;

        public String getGroupName() {
            return groupName;
        }

        public boolean isExpand() {
            return expand;
        }

        public void setExpand(boolean expand) {
            this.expand = expand;
        }

        public List<DifferGroupVosBean> getDifferGroupVos() {
            return differGroupVos;
        }

        /**
         * One group chat. Serializable: ChatActivity receives it as the "newGroupChatVo" extra.
         */
        public static class DifferGroupVosBean implements Serializable {

            private String groupName;
            private String imGroupId;
            private String groupId;
            private String groupType;

            public String getGroupName() {
                return groupName;
            }

            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            public String getImGroupId() {
                return imGroupId;
            }

            public String getGroupId() {
                return groupId;
            }

            public String getGroupType() {
                return groupType;
            }
        }
    }
}
