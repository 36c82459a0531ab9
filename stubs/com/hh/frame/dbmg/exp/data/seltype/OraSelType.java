// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbmg.exp.data.seltype;

/**
 * 结果列的类型：BLOB、CLOB 为大对象，其余为 OTHER
 */
public enum OraSelType {
	BLOB, CLOB, OTHER
}
