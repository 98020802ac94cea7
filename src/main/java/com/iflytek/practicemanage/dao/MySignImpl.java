package com.iflytek.practicemanage.dao;

import java.util.ArrayList;
import java.util.List;

public interface MySignImpl {

    /**
     * 添加信息
     *
     * @param bean
     */
    void insert(MySignBean bean);

    void insert(List<MySignBean> beans);

    /**
     * @param name
     */
    void update(String name, String firstAttendanceStatus);

    /**
     * 删除信息
     *
     * @param name
     */
    void delete(String name);

    /**
     * 删除表下的全部信息
     *
     * @return
     */
    int deleteAll();

    /**
     * 返回表的计数
     *
     * @return
     */
    long queryCount();

    /**
     * 返回表下的全部信息
     *
     * @return
     */
    ArrayList<MySignBean> queryAll();
}
