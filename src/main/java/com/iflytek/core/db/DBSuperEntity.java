/*
 * Lets an entity supply its own column-to-value map instead of reflection.
 */
package com.iflytek.core.db;

import android.content.ContentValues;

import java.util.Map;

/**
 * 描述：实体可实现此接口，自行提供字段与值的映射 <br/>
 */
public interface DBSuperEntity {
	ContentValues getFieldsMap();
	void setFieldsMap(Map<String, Object> map);
}
