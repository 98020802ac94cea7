/*
 * One contact group with its members as UserDetailEntity items, plus an expanded-state flag.
 */
package cn.edu.zalvedor.axx.huanxin.domain;

import java.util.List;

public class UserGroupEntity {
    public String name;
    public String id;
    public String peopleNum;
    public String type;
    public boolean isExpand;
    public List<UserDetailEntity> mailListGroupShowVoList;
}
