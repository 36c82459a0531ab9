// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.row.base.hh;

/**
 * 列类型：INT4-Integer, INT8-Long, TEXT-String, FLOAT8-Double, TIMESTAMP-java.sql.Timestamp
 */
public enum HHdbType {
	INT4, INT8, TEXT, FLOAT8, TIMESTAMP
}
