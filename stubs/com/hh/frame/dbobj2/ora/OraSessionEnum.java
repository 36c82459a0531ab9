// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2.ora;

/** schema 下的对象种类（名称随 URL 往返，toString 即 name） */
public enum OraSessionEnum {
	table, view, function, job, procedure, pack, packbody, type, typebody, mview, dblink, sequence, trigger, synonym, tab_space
}
