/*
 * Builds SQLite statement text from entity classes and objects: table creation, drop and existence
 * checks, a two-table inner join, and WHERE, ORDER BY, LIMIT and GROUP BY fragments. Table names
 * come from a non-empty DBTable tableName or else the class's simple name. Column names come from
 * a non-empty DBField columnName or else the field name. Static and final fields are skipped, the
 * same skip rule EntityReflect applies. Entity objects reach the condition builders as
 * ContentValues, taken from DBSuperEntity.getFieldsMap or from EntityReflect.getContentValues.
 * Versioned upgrade scripts are also loaded from a JSON asset and sorted by version.
 */
package com.iflytek.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;

import com.iflytek.core.db.annotation.DBField;
import com.iflytek.core.db.annotation.DBTable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DBSqlFactory {
	/**
	 * 依据实体类生成建表语句.
	 * 
	 * @param entityClazz
	 * @return
	 */
	public static String getCreateTableSql(Class<?> entityClazz) {
		StringBuffer localStringBuffer = new StringBuffer();
		String tableName = null;
		DBTable t = entityClazz.getAnnotation(DBTable.class);
		if (t != null && !TextUtils.isEmpty(t.tableName())) {
			tableName = t.tableName();
		} else {
			tableName = entityClazz.getSimpleName();
		}
		localStringBuffer.append("CREATE TABLE IF NOT EXISTS ");
		localStringBuffer.append(tableName);
		localStringBuffer.append(" (");
		// getDeclaredFields covers only fields declared on this class, not inherited ones, and the
		// column order follows the array it returns.
		Field[] fields = entityClazz.getDeclaredFields();
		// Tracks whether a primary key has been written, so only the first field marked primaryKey
		// gets PRIMARY KEY and any later ones become ordinary columns.
		boolean isPked = false;
		for (Field f : fields) {
			if (Modifier.isStatic(f.getModifiers())
					|| Modifier.isFinal(f.getModifiers())) {
				continue;
			}
			String columnName = f.getName();
			int dataSize = 0;
			String dataType = "";
			String defaultValue = "";
			boolean isPrimaryKey = false;
			boolean isAutoCreamed = false;
			boolean canBeNull = true;
			boolean unique = false;
			DBField dbField = f.getAnnotation(DBField.class);
			if (dbField != null) {
				if (!TextUtils.isEmpty(dbField.columnName().trim())) {
					columnName = dbField.columnName().trim();
				}
				dataSize = dbField.dataSize();
				dataType = dbField.dataType();
				defaultValue = dbField.defaultValue();
				isPrimaryKey = dbField.primaryKey();
				isAutoCreamed = dbField.isAutoCreamed();
				canBeNull = dbField.canBeNull();
				unique = dbField.unique();
			}
			// A non-empty DBField dataType is used as written; otherwise the SQLite type comes
			// from the Java type. For example, an unannotated String gets size 64 and so VARCHAR,
			// while a String with dataSize 500 becomes TEXT.
			if (TextUtils.isEmpty(dataType)) {
				Class<?> fClazz = f.getType();
				// 类型转换
				if (fClazz == String.class) {
					if (dataSize <= 0) {
						dataSize = 64;
					}
					if (dataSize < 200) {
						dataType = "VARCHAR";
					} else {
						dataType = "TEXT";
					}
				} else if (fClazz == Boolean.class || fClazz == boolean.class) {
					dataType = "NUMERIC";
				} else if (fClazz == Integer.class || fClazz == int.class
						|| fClazz == Long.class || fClazz == long.class) {
					dataType = "INTEGER";
				} else if (fClazz == Double.class || fClazz == double.class
						|| fClazz == float.class || fClazz == Float.class) {
					dataType = "REAL";
				} else if (fClazz == byte[].class) {
					dataType = "BLOB";
				} else {
					// Any other type, such as Date or a custom class, is declared TEXT.
					dataType = "TEXT";
				}
			}
			localStringBuffer.append(columnName + " ");
			localStringBuffer.append(dataType);
			// The size suffix is written for any type, not only strings, when it is between 1 and
			// 199. An unannotated String field name gives 'name VARCHAR(64)', and a TEXT column
			// from size 500 gets no suffix.
			if (dataSize > 0 && dataSize < 200) {
				localStringBuffer.append("(" + dataSize + ")");
			}

			// 只能有一个主键
			if (!isPked && isPrimaryKey) {
				isPked = true;
				localStringBuffer.append(" PRIMARY KEY");
				// An INTEGER primary key gets AUTOINCREMENT even when isAutoCreamed is false.
				if (isAutoCreamed || "INTEGER".equals(dataType)) {
					localStringBuffer.append(" AUTOINCREMENT");
				}
			}
			// The default is wrapped in single quotes exactly as given, so a defaultValue of 1
			// becomes DEFAULT '1'.
			if (!TextUtils.isEmpty(defaultValue)) {
				localStringBuffer.append(" DEFAULT ");
				if (defaultValue instanceof String) {
					localStringBuffer.append("'");
					localStringBuffer.append(defaultValue);
					localStringBuffer.append("'");
				} else {
					localStringBuffer.append(defaultValue);
				}
			}
			if (!canBeNull) {
				localStringBuffer.append(" NOT NULL");
			}
			if (unique) {
				localStringBuffer.append(" UNIQUE");
			}
			localStringBuffer.append(",");
		}
		// Drops the comma after the last column; with no eligible fields the result is 'CREATE
		// TABLE IF NOT EXISTS Name () '.
		if (localStringBuffer.charAt(localStringBuffer.length() - 1) == ',') {
			localStringBuffer.deleteCharAt(localStringBuffer.length() - 1);
		}
		localStringBuffer.append(") ");
		return localStringBuffer.toString();
	}

	/**
	 * 删除表.
	 * 
	 * @param clazz
	 * @return
	 */
	public static String getDropTableSql(Class<?> clazz) {
		StringBuffer sBuilder = new StringBuffer();
		String tableName = null;
		DBTable t = clazz.getAnnotation(DBTable.class);
		if (t != null && !TextUtils.isEmpty(t.tableName())) {
			tableName = t.tableName();
		} else {
			tableName = clazz.getSimpleName();
		}
		// There is no IF EXISTS clause, so SQLite reports an error when the table is absent;
		// getTableExistSql builds the matching check.
		sBuilder.append("DROP TABLE ");
		sBuilder.append(tableName);
		return sBuilder.toString();
	}

	/**
	 * 检查表是否存在.
	 * 
	 * @param clazz
	 * @return
	 */
	public static String getTableExistSql(Class<?> clazz) {
		StringBuffer sBuilder = new StringBuffer();
		String tableName = null;
		DBTable t = clazz.getAnnotation(DBTable.class);
		if (t != null && !TextUtils.isEmpty(t.tableName())) {
			tableName = t.tableName();
		} else {
			tableName = clazz.getSimpleName();
		}
		// Returns one row whose column c counts the sqlite_master table entries with this name: 1
		// when the table exists and 0 when it does not.
		sBuilder.append("select count(*) as c from sqlite_master "
				+ "where type ='table' and ");
		sBuilder.append("name ='");
		sBuilder.append(tableName.trim());
		sBuilder.append("'");
		return sBuilder.toString();
	}
	
	/**
	 * Joins the tables of two entities on one column each, picked by getNonullKey. Entities of
	 * tables A and B whose chosen keys are id and aid give 'SELECT * FROM A INNER JOIN B ON
	 * A.id=B.aid'.
	 */
	public static String getQueryMultiSql(Object entity1,Object entity2){
		StringBuffer sb = new StringBuffer();
		Class<?> clazz1 = entity1.getClass();
		String tableName1 = "";
		DBTable t = clazz1.getAnnotation(DBTable.class);
		if (t != null && !TextUtils.isEmpty(t.tableName())) {
			tableName1 = t.tableName();
		} else {
			tableName1 = clazz1.getSimpleName();
		}
		
		Class<?> clazz2 = entity2.getClass();
		String tableName2 = "";
		DBTable t2 = clazz2.getAnnotation(DBTable.class);
		if (t2 != null && !TextUtils.isEmpty(t2.tableName())) {
			tableName2 = t2.tableName();
		} else {
			tableName2 = clazz2.getSimpleName();
		}
		sb.append("SELECT * FROM ");
		sb.append(tableName1);
		sb.append(" INNER JOIN ");
		sb.append(tableName2);
		sb.append(" ON ");
		String key1 = getNonullKey(entity1);
		String key2 = getNonullKey(entity2);
		sb.append(tableName1);
		sb.append('.');
		sb.append(key1);
		sb.append('=');
		sb.append(tableName2);
		sb.append('.');
		sb.append(key2);
		return sb.toString();
	}
	
	/**
	 * Returns the first key, in the map's key set order, whose value is neither null nor equal to
	 * the empty string. When no key qualifies it returns the last key visited, or the empty string
	 * for an empty map. For reflected entities the map omits an auto-assigned or zero primary key,
	 * so that key is never chosen.
	 */
	private static String getNonullKey(Object entity){
		String key = "";
		ContentValues map;
		if(entity instanceof DBSuperEntity){
			DBSuperEntity superEntity = (DBSuperEntity)entity;
			map = superEntity.getFieldsMap();
		}else{
			map = EntityReflect.getContentValues(entity);
		}
		Iterator<String> iterator = map.keySet().iterator();
		while (iterator.hasNext()) {
			key = iterator.next();
			if(map.get(key) != null && !map.get(key).equals("")){
				break;
			}
		}
		return key;
	}
	/**
	 * 将列表型条件转换为and/or语句.
	 * 
	 * @param list
	 * @return
	 */
	public static String parseListConditions(List<?> list) {
		// Each non-null element becomes one parenthesised AND group, and the groups are joined by
		// OR. Plain ContentValues keep every pair, while entity elements drop null, zero and empty
		// values. Two entities yielding a=1 and b='x' give '(a=1) OR (b='x')'. An element whose
		// pairs are all dropped still adds '()'.
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Object obj = list.get(i);
			if (obj != null) {
				ContentValues contentValues = null;
				boolean ignoreDefault = true;
				if (obj instanceof ContentValues) {
					ignoreDefault = false;
					contentValues = (ContentValues) obj;
				} else if (obj instanceof DBSuperEntity) {
					DBSuperEntity dbSuperEntity = (DBSuperEntity) obj;
					contentValues = dbSuperEntity.getFieldsMap();
				} else {
					contentValues = EntityReflect.getContentValues(obj);
				}
				if (contentValues != null) {
					strBuf.append("(");
					strBuf.append(parseMapConditions(contentValues,
							ignoreDefault));
					strBuf.append(") OR ");
				}
			}
		}
		// Removes the final ' OR '. For an empty buffer lastIndexOf gives -1, which does not equal
		// -4, so nothing is cut.
		if (strBuf.lastIndexOf(" OR ") == strBuf.length() - 4) {
			strBuf.delete(strBuf.length() - 4, strBuf.length());
		}
		return strBuf.toString();
	}

	/**
	 * 将键值对转换为and语句.
	 * 
	 * @param map
	 * @param ignoreDefaultValue
	 *            忽略默认值
	 * @return
	 */
	public static String parseMapConditions(ContentValues map,
			boolean ignoreDefaultValue) {
		// Writes key=value pairs joined by AND, in the map's key set order. Booleans become 1 or
		// 0, Dates become their millisecond time, strings are quoted, and other values use their
		// string form. With ignoreDefaultValue true, {id=0, name=Bob, ok=true} gives name='Bob'
		// AND ok=1 in some order, with id dropped as a zero number.
		StringBuffer strBuf = new StringBuffer();
		if (map != null) {
			Iterator<String> iterator = map.keySet().iterator();
			while (iterator.hasNext()) {
				String key = iterator.next();
				Object value = map.get(key);
				// Matches text made only of zeros and dots, such as 0, 0.0 or 0.00, so a zero of
				// any numeric type counts as a default.
				Pattern pattern = Pattern.compile("[0\\.]+");
				// With ignoreDefaultValue false every pair is written. Otherwise null values, byte
				// arrays, zero numbers and empty strings are skipped. A Boolean false is not a
				// Number, so it is kept and written as 0.
				if (!ignoreDefaultValue
						|| (value != null
								&& !(value instanceof byte[])
								&& !(value instanceof Number && pattern
										.matcher(String.valueOf(value))
										.matches()) && !(value instanceof String && TextUtils
								.isEmpty((String) value)))) {
					if (value instanceof Boolean) {
						Boolean b = (Boolean) value;
						value = b ? 1 : 0;
					}
					strBuf.append(key);
					strBuf.append('=');
					if (value instanceof String) {
						strBuf.append("'");
						// 转义单引号，防止SQL注入
						strBuf.append(((String) value).replace("'", "''"));
						strBuf.append("'");
					} else if (value instanceof Date) {
						Date date = (Date) value;
						strBuf.append(date.getTime());
					} else {
						strBuf.append(value);
					}
					strBuf.append(" AND ");
				}
			}
			// Strips the trailing ' AND '. An empty map, or one whose values are all skipped,
			// yields the empty string.
			if (strBuf.lastIndexOf(" AND ") == strBuf.length() - 5) {
				strBuf.delete(strBuf.length() - 5, strBuf.length());
			}
		}
		return strBuf.toString();
	}
	
	/**
	 * 获取排序、分页、分组条件语句.
	 * 
	 * @param groupByNames
	 * @param orderByNames
	 * @param isAsc
	 * @param offset
	 * @param itemCount
	 * @return
	 */
	public static String[] getConstaints(String[] groupByNames,String[] orderByNames,
			boolean[] isAsc, int offset,int itemCount) {
		
		// 获取分组语句
		StringBuffer groupStrBuf = new StringBuffer();
		// Null names are skipped, and both the group and the order lists are comma-separated with
		// the final comma removed.
		if (groupByNames != null) {
			for (String columnName : groupByNames) {
				if (columnName != null) {
					groupStrBuf.append(columnName);
					groupStrBuf.append(',');
				}
			}
			if (groupStrBuf.length() > 0
					&& groupStrBuf.charAt(groupStrBuf.length() - 1) == ',') {
				groupStrBuf.deleteCharAt(groupStrBuf.length() - 1);
			}
		}
		
		// 获取排序语句
		StringBuffer orderStrBuf = new StringBuffer();
		if (orderByNames != null) {
			for (int i = 0; i < orderByNames.length; i++) {
				if (orderByNames[i] != null) {
					orderStrBuf.append(orderByNames[i]);
					// A missing or too-short isAsc array means ascending, and only an explicit
					// false at the same index gives DESC. For example, names {a,b} with isAsc
					// {false} give 'a DESC,b ASC'.
					if (isAsc != null && isAsc.length > i && !isAsc[i]) {
						orderStrBuf.append(" DESC");
					} else {
						orderStrBuf.append(" ASC");
					}
					orderStrBuf.append(",");
				}
			}
			if (orderStrBuf.length() > 0
					&& orderStrBuf.charAt(orderStrBuf.length() - 1) == ',') {
				orderStrBuf.deleteCharAt(orderStrBuf.length() - 1);
			}
		}
		
		// 获取分页语句
		StringBuffer limitStrBuf = new StringBuffer();
		// Produces the offset,count form of SQLite LIMIT. Offset 20 with itemCount 10 gives
		// '20,10' and offset 0 gives '10'. An itemCount of 0 or less leaves the limit empty
		// whatever the offset.
		if (itemCount > 0) {
			if (offset > 0) {
				limitStrBuf.append(offset);
				limitStrBuf.append(',');
			}
			limitStrBuf.append(itemCount);
		}
		// Callers must read the array by position: index 0 is ORDER BY, 1 is LIMIT and 2 is GROUP
		// BY, and each is empty when not requested.
		return new String[]{orderStrBuf.toString(),limitStrBuf.toString(),groupStrBuf.toString()};
	}

	/**
	 * 从db_struct.cfg中获取数据库更新脚本
	 * 
	 * @param context
	 * @return
	 */
	public static List<JSONObject> getDBStructFromCfg(Context context) {
		// When the asset cannot be read the text is empty, so parsing throws and the returned list
		// is empty.
		String value = getFromAssets(context, "db/db_struct.cfg");
		// Lines are joined without separators, so the pattern works across the whole file. Because
		// it is reluctant, each <!-- ... --> block is removed on its own.
		value = value.replaceAll("<!--([\\w\\W]*?)-->", "");
		List<JSONObject> objects = new ArrayList<JSONObject>();
		try {
			// Expects one top-level object holding a versions array; every element of that array
			// is collected and then sorted.
			JSONObject databaseElement = new JSONObject(value);
			JSONArray versionsArray = databaseElement.optJSONArray("versions");
			for (int i = 0; i < versionsArray.length(); i++) {
				JSONObject jsonObj = versionsArray.optJSONObject(i);
				objects.add(jsonObj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sorts by ascending version, with an entry that has no version counting as 0.
		Comparator<JSONObject> comparator = new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject object1, JSONObject object2) {
				int version1 = object1.optInt("version");
				int version2 = object2.optInt("version");
				return version1 - version2;
			}
		};
		Collections.sort(objects, comparator);
		return objects;
	}

	/**
	 * 获取assets目录配置文件内容.
	 * 
	 * @param ctx
	 * @param filename
	 * @return
	 */
	private static String getFromAssets(Context ctx, String filename) {
		// readLine strips line breaks and none are added back. On any exception the error is only
		// printed, and the text read up to that point is returned.
		StringBuffer buf = new StringBuffer();
		try {
			InputStreamReader inputReader = new InputStreamReader(ctx
					.getResources().getAssets().open(filename));
			BufferedReader bufReader = new BufferedReader(inputReader);
			String line = "";
			while ((line = bufReader.readLine()) != null) {
				buf.append(line);
			}
			bufReader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return buf.toString();
	}

}
