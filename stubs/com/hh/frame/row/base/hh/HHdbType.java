// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.row.base.hh;

/**
 * 列类型：INT4-Integer, INT8-Long, TEXT-String, FLOAT8-Double, TIMESTAMP-java.sql.Timestamp; 其余保存驱动的对象：
 * FLOAT4-Float, NUMERIC-BigDecimal, DATE-java.sql.Date, BOOL-Boolean, BYTEA-byte[]
 */
public enum HHdbType {
	INT4, INT8, TEXT, FLOAT8, TIMESTAMP, FLOAT4, NUMERIC, DATE, BOOL, BYTEA
}
