/*
 * Moves field values between an entity object and column-keyed maps by reflection.
 * getContentValues reads non-static, non-final declared fields into ContentValues under their
 * DBField columnName or field name, keeping only String, numeric, boolean and byte array types.
 * setContentValues writes map values back into the fields under the same names. Both look up
 * fields on the runtime class only, so inherited fields are not covered.
 */
package com.iflytek.core.db;

import android.content.ContentValues;
import android.text.TextUtils;

import com.iflytek.core.db.annotation.DBField;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Map;

public class EntityReflect {
	/**
	 * 通过反射获取实体类相应的各个字段信息。
	 * 
	 * @param obj
	 * @return KeyValuesMap
	 */
	public static ContentValues getContentValues(Object obj) {
		ContentValues map = new ContentValues();
		Class clazz = obj.getClass();
		Field[] fields = clazz.getDeclaredFields();
		// Only the first field marked primaryKey is treated as the key, the same rule
		// DBSqlFactory.getCreateTableSql uses.
		boolean isPked = false;
		for (Field f : fields) {
			if(Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())){
				continue;
			}
			Class clazzt = f.getType();
			String tempName = f.getName();
			
			DBField dbField = f.getAnnotation(DBField.class);
			boolean isPrimaryKey = false;
			boolean isAutoCreamed = false;
			if(dbField != null){
				if (!TextUtils.isEmpty(dbField.columnName())) {
					tempName = dbField.columnName();
				}
				isPrimaryKey = dbField.primaryKey();
				isAutoCreamed = dbField.isAutoCreamed();
			}
			
			// The value is read by the Java field name, while the map key may be the column name.
			Object value = getValue(obj, f.getName());
			if(!isPked && isPrimaryKey){
				isPked = true;
				// The key is left out when it is auto-assigned or still 0, so SQLite can assign it
				// on insert. A long id of 0 is omitted, while id 5 is kept.
				if(isAutoCreamed || "0".equals(String.valueOf(value))){
					continue;
				}
			}
			// 放置对象
			if (clazzt == java.lang.String.class) {
				map.put(tempName, (String) value);
			} else if (clazzt == long.class || clazzt == Long.class) {
				map.put(tempName, (Long) value);
			} else if (clazzt == boolean.class || clazzt == Boolean.class) {
				map.put(tempName, (Boolean) value);
			} else if (clazzt == int.class || clazzt == Integer.class) {
				map.put(tempName, (Integer) value);
			} else if (clazzt == float.class || clazzt == Float.class) {
				map.put(tempName, (Float) value);
			} else if (clazzt == double.class || clazzt == Double.class) {
				map.put(tempName, (Double) value);
			} else if(clazzt == byte[].class){
				map.put(tempName, (byte[]) value);
			}
		}
		return map;
	}
	
	public static void setContentValues(Object obj,Map<String,Object> map) {
		Class clazz = obj.getClass();
		Field[] fields = clazz.getDeclaredFields();
		for (Field f : fields) {
			if(Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers())){
				continue;
			}
			String tempName = f.getName();
			DBField dbField = f.getAnnotation(DBField.class);
			if(dbField != null){
				if (!TextUtils.isEmpty(dbField.columnName())) {
					tempName = dbField.columnName();
				}
			}
			// A column missing from the map gives null. For a primitive field the set then throws,
			// the exception is caught, and the field keeps its value.
			setValue(obj, f.getName(), map.get(tempName));
		}
	}
	
	/**
	 * Returns null when the field cannot be found or read; setAccessible lets private fields be
	 * read.
	 */
	private static Object getValue(Object obj, String fieldName) {
		Object result = null;
		try {
			Field field = null;
			field = obj.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			result = field.get(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static void setValue(Object obj, String fieldName, Object value) {
		try {
			Field field = null;
			field = obj.getClass().getDeclaredField(fieldName);
			field.setAccessible(true);
			field.set(obj, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
