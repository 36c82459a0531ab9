// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.base;

public enum DBTypeEnum {
	oracle, mysql, hhdb, pgsql, sqlserver
}
