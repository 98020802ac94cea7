/*
 * Two table-name strings shared by the database code.
 */
package com.iflytek.practicemanage.dao;

public class DBConstants {
    public static final String SIGNRECORDTAB = "prancticeSignRecordTabOne";
    public static final String USERTAB = "userInfo";
}
