package cn.edu.zalvedor.axx.huanxin.domain;

import java.util.List;

/**
 * A group chat's details (groupDetail.do). role is the viewer's role in it ("1" owner, "2" admin,
 * "3" member). members[0] holds the owner and the admins, members[1] the other members. The
 * remaining fields describe the group's source: its instructor and department (class group), its
 * course teacher and year (course group), its head (department group) or its creator (user-built).
 */
public class ChatGroupDetail {

    public static class DataBean {

        private String groupName;
        private String groupType;
        private String role;
        private String imGroupId;
        private String groupNotice;
        private String instructorName;
        private String deptName;
        private String courseTeacherName;
        private String yearItem;
        private String organizationHeadName;
        private String organizationHeadDept;
        private String createUserName;
        private String createDate;
        private List<MembersBean> members;

        public String getGroupName() {
            return groupName;
        }

        public String getGroupType() {
            return groupType;
        }

        public String getRole() {
            return role;
        }

        public String getImGroupId() {
            return imGroupId;
        }

        public String getGroupNotice() {
            return groupNotice;
        }

        public String getInstructorName() {
            return instructorName;
        }

        public String getDeptName() {
            return deptName;
        }

        public String getCourseTeacherName() {
            return courseTeacherName;
        }

        public String getYearItem() {
            return yearItem;
        }

        public String getOrganizationHeadName() {
            return organizationHeadName;
        }

        public String getOrganizationHeadDept() {
            return organizationHeadDept;
        }

        public String getCreateUserName() {
            return createUserName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public List<MembersBean> getMembers() {
            return members;
        }

        public static class MembersBean {

            private List<MailListGroupShowVoListBean> mailListGroupShowVoList;

            public List<MailListGroupShowVoListBean> getMailListGroupShowVoList() {
                return mailListGroupShowVoList;
            }

            /**
             * A member: xm the name, tx the avatar, role as in DataBean, isOwner "我" for the viewer,
             * userType a number as text.
             */
            public static class MailListGroupShowVoListBean {

                private String xm;
                private String role;
                private String tx;
                private String isOwner;
                private String userCode;
                private String userType;

                public String getXm() {
                    return xm;
                }

                public void setXm(String xm) {
                    this.xm = xm;
                }

                public String getRole() {
                    return role;
                }

                public void setRole(String role) {
                    this.role = role;
                }

                public String getTx() {
                    return tx;
                }

                public String getIsOwner() {
                    return isOwner;
                }

                public String getUserCode() {
                    return userCode;
                }

                public String getUserType() {
                    return userType;
                }
            }
        }
    }
}
