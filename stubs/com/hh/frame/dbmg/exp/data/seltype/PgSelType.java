// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbmg.exp.data.seltype;

/**
 * 结果列的类型：BYTEA 为二进制大对象（bytea），其余为 OTHER
 */
public enum PgSelType {
	BYTEA, OTHER
}
