// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.row.base;

import java.sql.Timestamp;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import com.hh.frame.row.base.hh.HHdbType;

/**
 * 一行数据：小写列名 -> 值（按设置顺序）
 */
@SuppressWarnings("serial")
public class BaseRow implements java.io.Serializable {
	private final LinkedHashMap<String, Object> values = new LinkedHashMap<String, Object>();

	public BaseRow() {
	}

	public Object get(String column) {
		return values.get(column.toLowerCase(Locale.ROOT));
	}

	/** 值转成类型对应的 Java 类型后保存；type 为 null 时原样保存 */
	public void set(HHdbType type, String column, Object value) {
		values.put(column.toLowerCase(Locale.ROOT), convert(type, value));
	}

	/** 已设置的列和值 */
	public Map<String, Object> toMap() {
		return Collections.unmodifiableMap(values);
	}

	private static Object convert(HHdbType type, Object v) {
		if (type == null || v == null) {
			return v;
		}
		switch (type) {
		case INT4:
			return v instanceof Number ? (Object) ((Number) v).intValue() : v;
		case INT8:
			return v instanceof Number ? (Object) ((Number) v).longValue() : v;
		case FLOAT8:
			return v instanceof Number || v instanceof String ? (Object) Double.valueOf(v.toString()) : v;
		case TIMESTAMP:
			return v instanceof java.util.Date && !(v instanceof Timestamp) ? new Timestamp(((java.util.Date) v).getTime()) : v;
		default:
			return v;
		}
	}
}
