/*
 * Maps entity classes onto SQLite tables and builds the schema from a list of versioned
 * configuration entries. onCreate and onUpgrade run the semicolon-split SQL of those entries. The
 * write and delete methods resolve a table name from the class and check that the table exists.
 * They turn the entity into ContentValues, through DBSuperEntity's own map or through reflection,
 * drop zero, empty and null values, and pass the result to SQLiteDatabase. Reads go the other way,
 * from Cursor rows back into new entity instances or into plain column maps. initInstance must run
 * before getInstance returns a helper, and releaseInstance closes the shared tempDB handle that
 * each operation overwrites.
 */
package com.iflytek.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseErrorHandler;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.iflytek.core.db.annotation.DBField;
import com.iflytek.core.db.annotation.DBTable;
import com.iflytek.core.db.datatype.DBTypeFactory;
import com.iflytek.core.log.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Extends SQLiteOpenHelper, so the framework calls onCreate and onUpgrade when getReadableDatabase
 * or getWritableDatabase first opens the file, not at construction.
 */
public class DBHelper extends SQLiteOpenHelper {

    /**
     * Handle from the most recent getReadableDatabase or getWritableDatabase call; each public
     * operation overwrites it, and releaseInstance closes whichever one was stored last.
     */
    private SQLiteDatabase tempDB ;			//数据库
    /**
     * Used to read the schema configuration in onCreate and onUpgrade and to get the package name
     * in backupMySqlite.
     */
    private Context context;				//上下文
    /**
     * Stored because onCreate receives no version, yet it must bring a fresh database from 1 up to
     * the version passed to the constructor.
     */
    private int newVersion;

    /**
     * 构造函数，实例化
     * @param context				上下文
     * @param name					数据库名称
     * @param version				数据库版本号	高于1为数据库升级
     */
    public DBHelper(Context context, String name, int version) {
        // Delegates with a null cursor factory, so the framework's default cursor is used.
        this(context, name, null, version);
        init(context, version);
    }

    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        this(context, name, factory, version, null);
        init(context, version);
    }

    /**
     * The other constructors end up here; SQLiteOpenHelper only records the name and version, so
     * nothing is opened or created yet.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        init(context, version);
    }

    private void init(Context context, int version) {
        // Keeps the application context rather than the one passed in, so the helper holds no
        // reference to a short-lived component.
        this.context = context.getApplicationContext();
        this.newVersion = version;
        Logger.init(context.getApplicationContext());
    }

    /**
     *  创建表格
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each configuration entry has an integer version and a sql string of semicolon-separated
        // statements. Only the first entry is read here, and only when its version is 1 or lower;
        // a missing version reads as 0.
        List<JSONObject> list = DBSqlFactory.getDBStructFromCfg(context);
        if(list != null && list.size() > 0){
            JSONObject obj = list.get(0);
            if(obj.optInt("version") <= 1){
                String sql = obj.optString("sql");
                if(!TextUtils.isEmpty(sql)){
                    // Splitting on ';' would cut a statement in two wherever a semicolon appears
                    // inside a literal or trigger body; empty pieces, such as the one after a
                    // trailing semicolon, are skipped below.
                    String[] sqls = sql.split(";");
                    db.beginTransaction();
                    for(String str : sqls){
                        if(!TextUtils.isEmpty(str)){
                            // A failing statement is printed and skipped, so the remaining
                            // statements and the transaction carry on.
                            try {
                                db.execSQL(str);
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // onUpgrade from 1 to newVersion runs every later config entry in its own
                    // nested transaction, so a fresh install reaches the same schema as an
                    // upgraded one. The transaction begun above is then ended here.
                    onUpgrade(db, 1, newVersion);
                    db.setTransactionSuccessful();
                    db.endTransaction();
                }
            }
        }
    }

    /**
     *  升级表格
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        //需要加入事务处理
        db.beginTransaction();

        // Both branches mark the transaction begun above successful and end it.
        if(newVersion > oldVersion){
            // Entries are walked in list order and the loop stops at the first version above
            // newVersion, so the list must be sorted by ascending version. Example: with
            // oldVersion 2, newVersion 4 and entries 1 to 5, entries 1 and 2 are skipped, 3 and 4
            // run, and the loop stops at 5.
            List<JSONObject> list = DBSqlFactory.getDBStructFromCfg(context);
            for(int i = 0; i < list.size(); i++){
                JSONObject obj = list.get(i);
                int version = obj.optInt("version");
                // Entries at or below oldVersion have already been applied, either by an earlier
                // upgrade or as onCreate's first entry.
                if(oldVersion < version){
                    if(version > newVersion){
                        break;
                    }
                    String sql = obj.optString("sql");
                    if(!TextUtils.isEmpty(sql)){
                        String[] sqls = sql.split(";");
                        for(String str : sqls){
                            if(!TextUtils.isEmpty(str)){
                                // As in onCreate, a failed statement is printed and the upgrade
                                // moves on. A partly applied version still counts as done once the
                                // framework records the new version after onUpgrade returns.
                                try {
                                    db.execSQL(str);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
            db.endTransaction();
            return;
        }
        // Reached when newVersion is not above oldVersion. onCreate calls this with oldVersion 1,
        // so a constructor version of 1 lands here and only closes the empty transaction.
        db.setTransactionSuccessful();
        db.endTransaction();
    }

    /**
     * 判断表是否存在
     *
     * @param entityClass 实体类的Class对象
     * @return true存在，反之不存在
     */
    public boolean isTableExist(Class<?> entityClass) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Opening the database here can trigger onCreate or onUpgrade on first use.
            tempDB = getReadableDatabase();
            // The SQL from DBSqlFactory is read as a count in its first column; a count above zero
            // means the table exists.
            String SQL = DBSqlFactory.getTableExistSql(entityClass);
            cursor = tempDB.rawQuery(SQL, null);
            if (cursor.moveToNext()) {
                int count = cursor.getInt(0);
                if (count > 0) {
                    result = true;
                }
            }
        } catch (Exception e) {
            // Any failure, including a failed open, is reported as a missing table, so callers
            // such as insert or query return their not-found value without an error.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * 创建表
     * @param entityClass 实体类的Class对象
     */
    public void createTableIfNotExist(Class<?> entityClass) throws SQLException {
        // The SQLException that execSql throws when the statement fails is not caught here.
        String sql = DBSqlFactory.getCreateTableSql(entityClass);
        execSql(sql);
    }

    /**
     * 删除表
     *
     * @param entityClass 实体类的Class对象
     */
    public void dropTable(Class<?> entityClass) {
        // Checks first, so a missing table returns quietly instead of failing in execSql.
        if (isTableExist(entityClass)) {
            String sql = DBSqlFactory.getDropTableSql(entityClass);
            execSql(sql);
        }
    }

    public long insertOrUpdate(Object entity){
        /*replace功能
         方案一：判断存不存在，存在则更新记录，反之创建
         */
        if(!isTableExist(entity.getClass())){
            createTableIfNotExist(entity.getClass());
        }
        // replace checks existence again, so one call runs two existence queries.
        return replace(entity);
    }

    public long insertOrUpdateList(List entityList){
        // Stays -1 for a null or empty list or a null first element; otherwise it ends as the row
        // ID of the last row written.
        long result = -1;
        /*replace功能
         方案一：判断存不存在，存在则更新记录，反之创建
         */
        if(entityList != null && entityList.size() > 0 && entityList.get(0) != null){
            // The first element alone decides the table and whether it gets created, so every
            // element is written to that one table whatever its own class.
            Object obj = entityList.get(0);
            if(!isTableExist(obj.getClass())){
                createTableIfNotExist(obj.getClass());
            }
            Class cls = obj.getClass();
            String tableName;
            DBTable dbTable = (DBTable) cls.getAnnotation(DBTable.class);
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            tempDB = getWritableDatabase();
            // All rows share one transaction. If replaceOrThrow throws for any row,
            // setTransactionSuccessful is never reached, endTransaction rolls back every row, and
            // the exception reaches the caller.
            tempDB.beginTransaction();
            try {
                ContentValues cv;
                for (Object entity : entityList) {
                    // DBSuperEntity supplies its own column map; any other object is read through
                    // reflection.
                    if(entity instanceof DBSuperEntity){
                        DBSuperEntity superEntity = (DBSuperEntity) entity;
                        cv = superEntity.getFieldsMap();
                    }else{
                        cv = EntityReflect.getContentValues(entity);
                    }
                    // replaceOrThrow uses SQLite REPLACE, so a row that clashes on a unique or
                    // primary key is deleted and inserted again rather than updated in place.
                    result = tempDB.replaceOrThrow(tableName, null, checkContentValues(cv));

                }
                tempDB.setTransactionSuccessful();
            } finally {
                tempDB.endTransaction();
            }
        }
        return result;
    }

    /**
     *  更新操作(replace功能)
     * @param entity
     * @return
     */
    private long replace(Object entity) {
        long result = -1;
        Class<?> cls = entity.getClass();
        if(isTableExist(cls)){
            String tableName;
            // The table name is DBTable.tableName when it is non-empty, else the simple class
            // name. Every method below repeats this rule, so renaming a class that has no
            // annotation points it at a different table.
            DBTable dbTable = cls.getAnnotation(DBTable.class);
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            ContentValues cv;
            if(entity instanceof DBSuperEntity){
                DBSuperEntity superEntity = (DBSuperEntity) entity;
                cv = superEntity.getFieldsMap();
            }else{
                cv = EntityReflect.getContentValues(entity);
            }
            tempDB = getWritableDatabase();
            // checkContentValues drops columns whose values are 0, empty or null, so they are left
            // out of the replaced row and take the column default.
            result = tempDB.replaceOrThrow(tableName, null, checkContentValues(cv));

        }
        return result;
    }

    /**
     * 插入数据
     *
     * @param entity 实体类对象
     * @return 返回插入行的行ID，表不存在返回-1
     */
    public long insert(Object entity) {
        // Unlike insertOrUpdate, this does not create a missing table; it returns -1 instead.
        long result = -1;
        Class<?> cls = entity.getClass();
        if (isTableExist(cls)) {
            DBTable dbTable = cls.getAnnotation(DBTable.class);
            String tableName;
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            ContentValues cv;
            if(entity instanceof DBSuperEntity){
                DBSuperEntity superEntity = (DBSuperEntity) entity;
                cv = superEntity.getFieldsMap();
            }else{
                cv = EntityReflect.getContentValues(entity);
            }
            tempDB = getWritableDatabase();
            // insertOrThrow throws on a constraint conflict such as a duplicate key, where plain
            // insert would return -1.
            result = tempDB.insertOrThrow(tableName, null, checkContentValues(cv));
        }
        return result;
    }

    /**
     * 更新操作
     *
     * @param values 要更新后的数据
     * @param where 更新对象
     * @return
     */
    public int update(Object values, Object where) {
        // The table comes from the class of values; where is only read for its column values.
        Class<?> cls = values.getClass();
        ContentValues vMap;
        ContentValues wMap;
        if(values instanceof DBSuperEntity){
            DBSuperEntity superEntity = (DBSuperEntity) values;
            vMap = superEntity.getFieldsMap();
        }else{
            vMap = EntityReflect.getContentValues(values);
        }
        if(where instanceof DBSuperEntity){
            DBSuperEntity superEntity = (DBSuperEntity) where;
            wMap = superEntity.getFieldsMap();
        }else{
            wMap = EntityReflect.getContentValues(where);
        }
        // The entity forms pass true for ignoring defaults when parsing the where map; the
        // ContentValues overload below passes false.
        return update(cls, vMap, wMap, true);
    }

    /**
     * 更新操作
     *
     * @param cls       实体类的Class对象
     * @param values    要更新的新数据
     * @param where     要更新，where的实体对象
     * @return 更新的行数，表不存在返回-1
     */
    public int update(Class<?> cls, ContentValues values, ContentValues where) {
        return update(cls, values, where, false);
    }

    /**
     * 更新操作
     *
     * @param cls
     * @param values
     * @param where
     * @param ignoreDefault      解析where条件时是否忽略默认值
     * @return 更新的行数，表不存在返回-1
     */
    private int update(Class<?> cls, ContentValues values, ContentValues where, boolean ignoreDefault) {
        int result = -1;
        if (isTableExist(cls)) {
            String tableName;
            DBTable dbTable = cls.getAnnotation(DBTable.class);
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            tempDB = getWritableDatabase();
            // whereArgs is null, so the condition string from parseMapConditions must carry its
            // own literal values. Because the new values pass through checkContentValues, this
            // path cannot set a column to 0, 0.0, an empty string or null; such keys are simply
            // left unchanged. Returns the number of rows changed.
            result = tempDB.update(tableName, checkContentValues(values), DBSqlFactory.parseMapConditions(where, ignoreDefault), null);
        }
        return result;
    }

    /**
     * 对值做一次过滤，是否为无效数据
     * @param map
     * @return
     */
    private ContentValues checkContentValues(ContentValues map){
        // Works on a copy, so the caller's map stays unchanged and removing keys does not disturb
        // the iteration over the original.
        ContentValues newMap = new ContentValues();
        newMap.putAll(map);
        Iterator<String> it = map.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            Object value = map.get(key);
            // Matches text made only of zeros and dots. Integer 0 prints as "0" and Double 0.0 as
            // "0.0", so both are removed, while 10 prints as "10" and is kept. A negative zero
            // prints as "-0.0" and is also kept.
            Pattern pa=Pattern.compile("[0\\.]+");
            // null, numeric zero and empty strings are treated as unset and removed from the copy.
            if(value == null || value instanceof Number && pa.matcher(String.valueOf(value)).matches() || value instanceof String && TextUtils.isEmpty((String)value)){
                newMap.remove(key);
            }
            // Booleans are stored as 1 or 0. false survives as 0 because the zero check above
            // applies only to Number values.
            if(value instanceof Boolean){
                Boolean val = (Boolean) value;
                newMap.put(key, val ? 1 : 0);
            }
        }
        return newMap;
    }

    /**
     * 根据实体类对象删除
     * @param whereEntity				实体类对象
     * @return 							删除的行数，表不存在返回0
     */
    public int delete(Object whereEntity) {
        Class<?> cls = whereEntity.getClass();
        ContentValues whereMaps;
        if(whereEntity instanceof DBSuperEntity){
            DBSuperEntity superEntity = (DBSuperEntity) whereEntity;
            whereMaps = superEntity.getFieldsMap();
        }else{
            whereMaps = EntityReflect.getContentValues(whereEntity);
        }
        // Passes true, the same flag that update(Object, Object) uses for its where map.
        return delete(cls, whereMaps, true);
    }

    /**
     * 根据键值对删除
     * @param cls						实体类的Class对象
     * @param whereMaps					键值条件对
     * @return							删除的行数，表不存在返回0
     */
    public int delete(Class<?> cls, ContentValues whereMaps) {
        return delete(cls, whereMaps, false);
    }

    /**
     * 删除
     * @param cls
     * @param whereMaps
     * @param isNeedRefresh      解析where条件时是否忽略默认值
     * @return
     */
    private int delete(Class<?> cls, ContentValues whereMaps, boolean isNeedRefresh) {
        // Starts at 0, not -1, so a missing table and a condition that matches nothing look the
        // same to the caller.
        int result = 0;
        if (isTableExist(cls)) {
            String tableName;
            DBTable dbTable = cls.getAnnotation(DBTable.class);
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            tempDB = getWritableDatabase();
            // If the condition comes back null or empty, SQLiteDatabase.delete adds no WHERE
            // clause and removes every row in the table.
            String whereSQL = DBSqlFactory.parseMapConditions(whereMaps, isNeedRefresh);
            result = tempDB.delete(tableName, whereSQL, null);
        }
        return result;
    }

    /**
     * 根据实体类集合删除
     * @param entityList             实体类对象的集合
     * @return                       删除的行数，列表为空或表不存在返回-1
     */
    public int deleteList(List<?> entityList) {
        // Returns -1 for a null or empty list or a null first element; the class of the first
        // element picks the table.
        int result = -1;
        if (entityList != null && entityList.size() > 0 && entityList.get(0) != null) {
            Class<?> cls = entityList.get(0).getClass();
            result = deleteList(cls, entityList);
        }
        return result;
    }

    /**
     * 根据实体类集合删除
     * @param cls                               实体类的Class对象
     * @param entityList                                  实体类对象的集合
     * @return                                            删除的行数，表不存在返回-1
     */
    public int deleteList(Class<?> cls, List<?> entityList) {
        int result = -1;
        if (isTableExist(cls)) {
            String tableName;
            DBTable dbTable = cls.getAnnotation(DBTable.class);
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            tempDB = getWritableDatabase();
            // parseListConditions turns the whole list into one condition string, run as a single
            // DELETE.
            String whereSQL = DBSqlFactory.parseListConditions(entityList);
            result = tempDB.delete(tableName, whereSQL, null);
        }
        return result;
    }

    /**
     * 执行SQL创建表，插入或删除修改等操作
     * @param SQL
     */
    public void execSql(String SQL) {
        // Runs a statement that returns no rows; a failure reaches the caller as SQLException.
        tempDB = getWritableDatabase();
        tempDB.execSQL(SQL);
    }

    /**
     * 根据实体类对象查询
     *
     * @param <T>    实体类的任意类型
     * @param entity 实体类对象
     * @return
     */
    public <T> List<T> query(T entity) {
        // Queries with no group, order or limit.
        return query(entity, null, null, null);
    }

    /**
     * 根据键值对查询
     * @param cls          实体类的Class对象
     * @param whereMap     查询条件
     * @return
     */
    public <T> List<T> query(Class<?> cls, ContentValues whereMap) {
        return query(cls, whereMap, null, null, null);
    }

    /**
     * 根据实体类对象查找
     *
     * @param entity     实体类对象
     * @param groupBy    分组列名数组
     * @param orderBy    排序数组
     * @param isAsc	true 正序  false 反序
     * @return
     */
    public <T> List<T> query(T entity, String[] groupBy, String[] orderBy, boolean[] isAsc, int start, int nums) {
        // From the returned array, the third element is passed on as group-by, the first as
        // order-by and the second as limit.
        String[] constraints = DBSqlFactory.getConstaints(groupBy, orderBy, isAsc, start, nums);
        return query(entity, constraints[2], constraints[0], constraints[1]);
    }

    /**
     * 根据字段map和排序、分页操作，查询
     *
     * @param cls     实体类Class实体对象
     * @param map     条件字段map
     * @param groupBy 分组列名数组
     * @param orderBy 排序数组
     * @param isAsc	   true 正序  false 反序
     * @return
     */
    public <T> List<T> query(Class<?> cls, ContentValues map, String[] groupBy, String[] orderBy, boolean[] isAsc, int start, int nums) {
        String[] constraints = DBSqlFactory.getConstaints(groupBy, orderBy, isAsc, start, nums);
        return query(cls, map, constraints[2], constraints[0], constraints[1]);
    }

    /**
     * 根据实体类对象查找
     *
     * @param entity  实体类对象
     * @param groupBy 分组
     * @param orderBy 排序
     * @param limit   分页
     * @return
     */
    public <T> List<T> query(T entity, String groupBy, String orderBy, String limit) {
        List<T> list;
        Class<?> cls = entity.getClass();
        ContentValues params;
        // The entity's column map becomes the WHERE condition, built the same way insert builds
        // its row.
        if(entity instanceof DBSuperEntity){
            DBSuperEntity superEntity = (DBSuperEntity) entity;
            params = superEntity.getFieldsMap();
        }else{
            params = EntityReflect.getContentValues(entity);
        }
        list = query(cls, params, groupBy, orderBy, limit);
        return list;
    }

    /**
     * 根据实体类字段map查找
     *
     * @param cls      实体类的Class对象
     * @param maps  查询条件
     * @return
     */
    public <T> List<T> query(Class<?> cls, ContentValues maps, String groupBy, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        // A missing table gives an empty list, never null.
        if (!isTableExist(cls)) {
            return list;
        }
        String tableName;
        DBTable dbTable = cls.getAnnotation(DBTable.class);
        if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
            tableName = dbTable.tableName();
        } else {
            tableName = cls.getSimpleName();
        }
        tempDB = getReadableDatabase();
        // Selects all columns. Conditions are always parsed with defaults ignored, whichever
        // overload led here, and whereArgs is null.
        Cursor cursor = tempDB.query(tableName, null, DBSqlFactory.parseMapConditions(maps, true), null, groupBy, null, orderBy, limit);
        // The unchecked cast is needed because cls is Class<?>; parseCursor builds instances of
        // cls, so T is whatever the caller assumes.
        list = (List<T>) parseCursor(cursor, cls);
        return list;
    }

    /**
     * 根据实体类集合进行查询，可用于全部
     *
     * @param entityList 实体类对象集合列表
     * @return
     */
    public <T>List<T> queryList(List<T> entityList) {
        return queryList(entityList, null, null, null);
    }

    /**
     * 根据键值对集合进行查询
     * @param cls           实体类的Class对象
     * @param whereMaps 键值对的条件集合
     * @return
     */
    public <T>List<T> queryList(Class<T> cls, List<ContentValues> whereMaps) {
        return queryList(cls, whereMaps, null, null, null);
    }

    /**
     * 根据实体类集合进行查询，分组、排序、分页
     *
     * @param entityList 实体类对象集合列表
     * @param groupBy    分组列名数组
     * @param orderBy    排序数组
     * @param isAsc	      true 正序  false 反序
     * @param start      开始位置
     * @param nums       记录条数
     * @return
     */
    public <T>List<T> queryList(List<T> entityList, String[] groupBy, String[] orderBy, boolean[] isAsc, int start, int nums) {
        String[] constraints = DBSqlFactory.getConstaints(groupBy, orderBy, isAsc, start, nums);
        return queryList(entityList, constraints[2], constraints[0], constraints[1]);
    }

    /**
     * 根据实体类集合进行查询，分组、排序、分页
     * @param cls        实体类的Class对象
     * @param whereMaps  实体类对象集合列表
     * @param groupBy    分组列名数组
     * @param orderBy    排序数组
     * @param isAsc	      true 正序  false 反序
     * @param start      开始位置
     * @param nums       记录条数
     * @return
     */
    public <T>List<T> queryList(Class<T> cls, List<ContentValues> whereMaps, String[] groupBy, String[] orderBy, boolean[] isAsc, int start, int nums) {
        String[] constraints = DBSqlFactory.getConstaints(groupBy, orderBy, isAsc, start, nums);
        return queryList(cls, whereMaps, constraints[2], constraints[0], constraints[1]);
    }

    /**
     * 根据实体类集合进行查询
     * @param entityList 实体类对象集合列表
     * @return
     */
    public <T>List<T> queryList(List<T> entityList, String groupBy, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        if (entityList != null && entityList.size() > 0 && entityList.get(0) != null) {
            // The first element fixes the class and the table; parseListConditions turns the whole
            // list into one condition.
            Class<T> cls = (Class<T>) entityList.get(0).getClass();
            if (!isTableExist(cls)) {
                return list;
            }
            String tableName;
            DBTable dbTable = cls.getAnnotation(DBTable.class);
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            tempDB = getReadableDatabase();
            Cursor cursor = tempDB.query(tableName, null, DBSqlFactory.parseListConditions(entityList), null, groupBy, null, orderBy, limit);
            list = parseCursor(cursor, cls);
            return list;
        }
        return list;
    }

    /**
     * 根据键值对集合进行查询
     * @param cls                  实体类的Class对象
     * @param entityList           实体类对象集合列表
     * @param groupBy              分组列名数组
     * @param orderBy              排序数组
     * @param limit                记录条数
     * @return
     */
    public <T>List<T> queryList(Class<T> cls, List<ContentValues> entityList, String groupBy, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        // A null or empty condition list returns an empty list rather than every row, even when
        // the table exists.
        if (entityList != null && entityList.size() > 0 && entityList.get(0) != null) {
            if (!isTableExist(cls)) {
                return list;
            }
            String tableName;
            DBTable dbTable = cls.getAnnotation(DBTable.class);
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            tempDB = getReadableDatabase();
            Cursor cursor = tempDB.query(tableName, null, DBSqlFactory.parseListConditions(entityList), null, groupBy, null, orderBy, limit);
            list = parseCursor(cursor, cls);
            return list;
        }
        return list;
    }

    /**
     * 把游标转换成对象的集合
     *
     * @param cursor
     */
    private <T> List<T> parseCursor(Cursor cursor, Class<T> cls) {
        List<T> list = new ArrayList<T>();
        if (cursor != null) {
            try {
                // A new entity is made for each row with the no-argument constructor, so cls needs
                // an accessible one.
                while (cursor.moveToNext()) {
                    Map<String, Object> map = new HashMap<String, Object>();
                    Object entity = null;
                    try {
                        entity = cls.newInstance();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Only fields declared on cls itself are read; inherited fields are not
                    // filled.
                    Field[] fields = cls.getDeclaredFields();

                    for (Field field : fields) {
                        // 判断是否为静态类型、final类型
                        if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers()))
                            continue;
                        String columnName;
                        columnName = field.getName();

                        DBField access = field.getAnnotation(DBField.class);
                        // The column is DBField.columnName when it is non-empty, else the field
                        // name; it must match the name used when the table was created.
                        if (access != null && !TextUtils.isEmpty(access.columnName())) {
                            columnName = access.columnName();
                        }
                        Class<?> columnType = field.getType();
                        // getColumnIndex returns -1 when the result has no such column;
                        // DBTypeFactory gets that index along with the field type to pick the
                        // value.
                        int columnIndex = cursor.getColumnIndex(columnName);
                        map.put(columnName, new DBTypeFactory(columnType, cursor, columnIndex).getValue());
                    }
                    // Values go back through the same two paths used when writing: setFieldsMap
                    // for DBSuperEntity, reflection for anything else.
                    if(entity instanceof DBSuperEntity){
                        DBSuperEntity superEntity = (DBSuperEntity) entity;
                        superEntity.setFieldsMap(map);
                    }else{
                        EntityReflect.setContentValues(entity, map);
                    }
                    list.add((T) entity);
                }
            } finally {
                // Closes the cursor even when building an entity throws.
                cursor.close();
            }
        }
        return list;
    }

    public List<Map<String, Object>> query(Object entity1, Object entity2){
        // DBSqlFactory builds the SQL from the two entities; rows come back as column-name maps
        // because they may span two tables.
        String SQL = DBSqlFactory.getQueryMultiSql(entity1, entity2);
        return rawQuery(SQL, null);
    }

    public List<Map<String, Object>> rawQuery(String sql, String[] whereArgs){
        List<Map<String, Object>> entityLists = new ArrayList<Map<String, Object>>();
        tempDB = getReadableDatabase();
        // whereArgs bind to the ? placeholders in sql, in order.
        Cursor cursor = tempDB.rawQuery(sql, whereArgs);
        if (cursor != null) {
            entityLists = parseCursor(cursor);
        }
        return entityLists;
    }

    /**
     * 把游标转换成对象的集合
     *
     * @param cursor
     */
    private List<Map<String, Object>> parseCursor(Cursor cursor) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        try {
            // Columns are read by position; if two columns share a name, the later one overwrites
            // the earlier in the row's map.
            while (cursor.moveToNext()) {
                Map<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    String columnName = cursor.getColumnName(i);
                    DBTypeFactory factory = new DBTypeFactory(cursor, i);
                    map.put(columnName, factory.getValue());
                }
                list.add(map);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 获取数据库表中的数据量
     */
    public int getTableRowsCount(Class<?> cls){
        // Returns 0 both for a missing table and when the count fails.
        int result = 0;
        if(isTableExist(cls)){
            String tableName;
            DBTable dbTable = cls.getAnnotation(DBTable.class);
            if (dbTable != null && !TextUtils.isEmpty(dbTable.tableName())) {
                tableName = dbTable.tableName();
            } else {
                tableName = cls.getSimpleName();
            }
            tempDB = getReadableDatabase();
            Cursor cursor = tempDB.rawQuery("SELECT count(*) FROM " + tableName, null);
            if(cursor != null){
                try{
                    // count(*) yields exactly one row, so moveToFirst lands on it.
                    cursor.moveToFirst();
                    result = cursor.getInt(0);
                }catch(Exception e){
                    e.printStackTrace();
                }finally{
                    if(cursor != null){
                        cursor.close();
                    }
                }
            }
        }
        return result;
    }

    /**
     * 备份数据库到指定文件路径下
     * @param destFilePath
     * @return
     */
    public boolean backupMySqlite(String destFilePath){
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        boolean result = false;
        // Builds /data/data/<package>/databases/<name>, the default location for a database opened
        // by name.
        String databaseName = "/" + context.getPackageName() + "/databases/" + getDatabaseName();
        File dbPath = new File("/data/data" + databaseName);
        // The backup keeps the database file name inside destFilePath; an existing file with that
        // name is deleted first.
        File destFile = new File(destFilePath +"/" +getDatabaseName());
        if(destFile.exists()){
            destFile.delete();
        }
        try {
            // Creates any missing parent folders of the destination before creating the file
            // itself.
            destFile.getParentFile().mkdirs();
            destFile.createNewFile();
            outputChannel = new FileOutputStream(destFile).getChannel();
            inputChannel = new FileInputStream(dbPath).getChannel();
            // Copies the whole source file in one channel transfer, using the length the file
            // system reports for it.
            inputChannel.transferTo(0, dbPath.length(), outputChannel);
            // Becomes true only when the transfer returns without an IOException.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // 关闭文件通道，避免句柄泄漏
            try {
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /* 单例模式 */
    private static volatile DBHelper dbHelper = null;

    /**
     * Returns null, after showing a toast, when initInstance has not run or releaseInstance has
     * cleared the instance, so callers must check the result.
     */
    public static DBHelper getInstance() {
        if (dbHelper == null) {
            Logger.toast( "please initialize the instance first");
        }
        return dbHelper;
    }

    /**
     * 初始化实例
     *
     * @param context
     * @param dbName
     * @param dbVersion
     */
    public static DBHelper initInstance(Context context, String dbName, int dbVersion) {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // built helper, and the second check inside the lock stops two threads from both creating
        // one. Later calls return the existing helper and ignore their name and version.
        if (dbHelper == null) {
            synchronized (DBHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DBHelper(context, dbName, null, dbVersion);
                }
            }
        }
        return dbHelper;
    }

    /**
     * 释放实例
     */
    public static void releaseInstance() {
        if (dbHelper != null) {
            // Only the handle stored by the most recent operation is closed; if no operation ran,
            // nothing is closed.
            if(dbHelper.tempDB != null){
                dbHelper.tempDB.close();
                dbHelper.tempDB.releaseReference();
            }
            // Clearing the field lets the next initInstance build a new helper, possibly with
            // another name or version.
            dbHelper = null;
        }
    }
}
