/*
 * Marks a class as mapped to a database table, with tableName giving the table's name and
 * defaulting to empty.
 */
package com.iflytek.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 表注解
 *
 * @see DBField
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DBTable {
	
	String tableName() default "";

}
