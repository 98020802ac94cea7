package cn.edu.zalvedor.axx.huanxin.domain;

/**
 * A contact group as listed in RosterGroupReturnVO.rosterGroups. Nothing reads its members.
 */
public class RosterGroup {
}
