/*
 * Wraps an ORMLite Dao for MySignBean rows behind the MySignImpl operations, reached through one
 * lazily built shared instance on the application context. Every operation catches SQLException,
 * prints it and returns a fallback instead of throwing, so callers cannot tell a failure from an
 * empty result. Update and delete match rows by the name column.
 */
package com.iflytek.practicemanage.dao;

import android.content.Context;

import com.iflytek.practicemanage.IFlyApp;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class MySignDao implements MySignImpl {
    private static MySignDao instance;
    private Context mContext;
    private Dao<MySignBean, Integer> dao;
    private MyDatabaseHelper mHelper;

    /**
     * If getting the helper or the Dao fails, dao stays null and every later call throws
     * NullPointerException.
     */
    protected MySignDao(Context context) {
        mContext = context;
        try {
            mHelper = MyDatabaseHelper.getHelper(mContext);
            dao = mHelper.getDao(MySignBean.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks twice so that only the first caller finding no instance builds it, while holding the
     * class lock.
     */
    public static MySignDao getInstance() {
        if (instance == null) {
            synchronized (MySignDao.class) {
                if (instance == null) {
                    instance = new MySignDao(IFlyApp.iFlyApp);
                }
            }
        }
        return instance;
    }

    @Override
    public void insert(MySignBean bean) {
        try {
            dao.create(bean);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void insert(List<MySignBean> beanArrayList) {
        try {
            dao.create(beanArrayList);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update(String name, String firstAttendanceStatus) {
        try {
            // Every row whose name equals the argument gets the new status; no match changes
            // nothing.
            ArrayList<MySignBean> beanArrayList = (ArrayList<MySignBean>) dao.queryForEq("name", name);
            if (beanArrayList != null) {
                for (MySignBean bean : beanArrayList) {
                    bean.setFirstAttendanceStatus(firstAttendanceStatus);
                    dao.update(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void delete(String key) {
        try {
            ArrayList<MySignBean> beanArrayList = (ArrayList<MySignBean>) dao.queryForEq("name", key);
            if (beanArrayList != null) {
                for (MySignBean bean : beanArrayList) {
                    dao.delete(bean);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int deleteAll() {
        // Stays -1 when the delete throws, so -1 marks failure and 0 means the table was already
        // empty.
        int count = -1;
        try {
            count = dao.deleteBuilder().delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public long queryCount() {
        // 0 is returned both for an empty table and when the count query fails.
        long count = 0;
        try {
            count = dao.queryBuilder().countOf();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return count;
    }

    @Override
    public ArrayList<MySignBean> queryAll() {
        // Returned as null if the query fails, so callers must check for null before iterating.
        ArrayList<MySignBean> beanArrayList = null;
        try {

            beanArrayList = (ArrayList<MySignBean>) dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return beanArrayList;
    }


    public boolean delteTables(Context context, String DBname) {

        return false;
    }


    public boolean delteDatabases(Context context, String DBname) {

        // Deletes the whole database file with that name, not just this table; true only if it was
        // removed.
        return context.deleteDatabase(DBname);
    }
}
