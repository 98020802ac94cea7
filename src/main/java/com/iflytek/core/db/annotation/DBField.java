package com.iflytek.core.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 字段注解
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DBField {

	/**
	 * 列名
	 */
	String columnName() default "";
	
	/**
	 * 列是否为空<p>
	 * 默认可以为空
	 */
	boolean canBeNull() default true;
	
	/**
	 * 是否是主键<p>
	 * 默认 false
	 */
	boolean primaryKey() default false;
	
	/**
	 * 是否唯一<p>
	 * 默认false
	 */
	boolean unique() default false;

	/**
	 * 是否数据自增长
	 */
	boolean isAutoCreamed() default false;

	/**
	 * 默认值
	 */
	String defaultValue() default "";

	/**
	 * 数据类型
	 */
	String dataType() default "";

	/**
	 * 数据大小
	 */
	int dataSize() default 0;
}
