// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

/** 表的子对象种类，声明顺序即页签顺序 */
public enum TabObjEnum {
	COLUMN, INDEX, PK, UK, CK, FK
}
