/*
 * Reads one column of the current Cursor row into a boxed Java value, either by a requested Java
 * type or by the column's own SQLite storage type, and exposes it through getValue.
 */
package com.iflytek.core.db.datatype;

import android.database.Cursor;

import java.lang.reflect.Array;

public class DBTypeFactory {
    private Object dbValue = null;

    /**
     * Picks the cursor getter from the requested field type; any type not listed here leaves
     * dbValue null.
     */
    public DBTypeFactory(Class<?> clazz, Cursor cursor, int columnIndex) {
        if (clazz == String.class) {
            dbValue = cursor.getString(columnIndex);
        } else if (clazz == long.class || clazz == Long.class) {
            dbValue = cursor.getLong(columnIndex);
        } else if (clazz == boolean.class || clazz == Boolean.class) {
            int intType = cursor.getInt(columnIndex);
            // Only a stored 1 maps to true; 0, 2 or -1 all read as false.
            dbValue = intType == 1 ? true : false;
        } else if (clazz == int.class || clazz == Integer.class) {
            dbValue = cursor.getInt(columnIndex);
        } else if (clazz == float.class || clazz == Float.class) {
            dbValue = cursor.getFloat(columnIndex);
        } else if (clazz == double.class || clazz == Double.class) {
            dbValue = cursor.getDouble(columnIndex);
        } else if (clazz == Array.class || clazz == byte[].class) {
            dbValue = cursor.getBlob(columnIndex);
        }
    }

    /**
     * Takes the getter from the cell's runtime type, so integers come back as Long and reals as
     * Double, whatever the target field is.
     */
    public DBTypeFactory(Cursor cursor, int columnIndex) {
        int type = cursor.getType(columnIndex);
        switch (type) {
            case Cursor.FIELD_TYPE_NULL:
                dbValue = null;
                break;
            case Cursor.FIELD_TYPE_INTEGER:
                dbValue = cursor.getLong(columnIndex);
                break;
            case Cursor.FIELD_TYPE_FLOAT:
                dbValue = cursor.getDouble(columnIndex);
                break;
            case Cursor.FIELD_TYPE_STRING:
                dbValue = cursor.getString(columnIndex);
                break;
            case Cursor.FIELD_TYPE_BLOB:
                dbValue = cursor.getBlob(columnIndex);
                break;
        }

    }

    public Object getValue() {
        return dbValue;
    }

}
