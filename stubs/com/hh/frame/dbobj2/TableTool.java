// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import com.hh.frame.common.base.DBTypeEnum;

/** 一张表：注释、建表语句、列名、索引名与各类约束名 */
public class TableTool extends AbsTool {

	public TableTool(Connection conn, DBTypeEnum dbType, String schema, String tabName) throws SQLException {
		super(conn, dbType, schema, tabName);
	}

	public String getComment() throws SQLException {
		return pg ? one("select obj_description(" + REL + ", 'pg_class')", schema, tabName)
				: one("select TABLE_COMMENT from information_schema.TABLES where TABLE_SCHEMA = ? and TABLE_NAME = ?", schema, tabName);
	}

	/** MariaDB 用 SHOW CREATE TABLE；PostgreSQL 由列定义与约束拼出 */
	public String getCreateSql() throws SQLException {
		if (!pg) {
			return rows("show create table " + qTab()).get(0)[1];
		}
		List<String> lines = new ColumTool(conn, dbType, schema, tabName, new ArrayList<String>(getSubObjNames(TabObjEnum.COLUMN))).getDefines();
		if (lines.isEmpty()) {
			throw new SQLException("表不存在：" + tabName);
		}
		lines.addAll(list("select format('CONSTRAINT %I %s', conname, pg_get_constraintdef(oid)) from pg_constraint where conrelid = " + REL
				+ " and contype in ('p', 'u', 'c', 'f', 'x') order by position(contype::text in 'pucfx'), conname", schema, tabName));
		return "CREATE TABLE " + qTab() + " (\n\t" + String.join(",\n\t", lines) + "\n);";
	}

	public String getPkName() throws SQLException {
		return pkName();
	}

	/** 列名按列序，索引名按名称；约束同 getUkNames 等 */
	public LinkedHashSet<String> getSubObjNames(TabObjEnum type) throws SQLException {
		switch (type) {
		case COLUMN:
			return pg ? set("select attname from pg_attribute where attrelid = " + REL + " and attnum > 0 and not attisdropped order by attnum", schema, tabName)
					: set("select COLUMN_NAME from information_schema.COLUMNS where TABLE_SCHEMA = ? and TABLE_NAME = ? order by ORDINAL_POSITION", schema, tabName);
		case INDEX:
			return pg ? set("select c.relname from pg_index i join pg_class c on c.oid = i.indexrelid where i.indrelid = " + REL + " order by 1", schema, tabName)
					: set("select distinct INDEX_NAME from information_schema.STATISTICS where TABLE_SCHEMA = ? and TABLE_NAME = ? order by 1", schema, tabName);
		case PK:
			return conNames("p", "PRIMARY KEY");
		case UK:
			return getUkNames();
		case CK:
			return getCkNames();
		default:
			return getFkNames();
		}
	}

	public LinkedHashSet<String> getUkNames() throws SQLException {
		return conNames("u", "UNIQUE");
	}

	public LinkedHashSet<String> getCkNames() throws SQLException {
		return conNames("c", "CHECK");
	}

	public LinkedHashSet<String> getFkNames() throws SQLException {
		return conNames("f", "FOREIGN KEY");
	}
}
