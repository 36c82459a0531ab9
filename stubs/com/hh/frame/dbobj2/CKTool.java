// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.hh.frame.common.base.DBTypeEnum;

/** 表的检查约束 */
public class CKTool extends AbsTool {
	private List<String> names;

	public CKTool(Connection conn, DBTypeEnum dbType, String schema, String tabName, List<String> names) throws SQLException {
		super(conn, dbType, schema, tabName);
		this.names = names;
	}

	/** 表达式用到的列；MariaDB 的表达式里列名带反引号 */
	public List<String> getBindColumNames(String name) throws SQLException {
		return pg ? conCols(name, false)
				: list("select c.COLUMN_NAME from information_schema.CHECK_CONSTRAINTS k join information_schema.COLUMNS c"
						+ " on c.TABLE_SCHEMA = k.CONSTRAINT_SCHEMA and c.TABLE_NAME = k.TABLE_NAME"
						+ " and k.CHECK_CLAUSE like concat('%`', replace(c.COLUMN_NAME, '`', '``'), '`%')"
						+ " where k.CONSTRAINT_SCHEMA = ? and k.TABLE_NAME = ? and k.CONSTRAINT_NAME = ? order by c.ORDINAL_POSITION", schema, tabName, name);
	}

	public List<String> getAlterSqls() throws SQLException {
		List<String> sqls = new ArrayList<String>();
		for (String name : names) {
			String clause = pg ? null : one("select CHECK_CLAUSE from information_schema.CHECK_CONSTRAINTS where CONSTRAINT_SCHEMA = ? and TABLE_NAME = ? and CONSTRAINT_NAME = ?", schema, tabName, name);
			sqls.add(alterSql(name, clause == null ? null : "CHECK (" + clause + ")"));
		}
		return sqls;
	}
}
