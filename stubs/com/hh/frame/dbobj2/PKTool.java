// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import com.hh.frame.common.base.DBTypeEnum;

/** 表的主键 */
public class PKTool extends AbsTool {

	public PKTool(Connection conn, DBTypeEnum dbType, String schema, String tabName) throws SQLException {
		super(conn, dbType, schema, tabName);
	}

	public List<String> getBindColumNames(String pkName) throws SQLException {
		return conCols(pkName, false);
	}

	public String getAlterSql() throws SQLException {
		String name = pkName();
		if (name == null) {
			throw new SQLException("表" + tabName + "没有主键");
		}
		return pg ? alterSql(name, null) : "ALTER TABLE " + qTab() + " ADD PRIMARY KEY " + qCols(getBindColumNames(name)) + ";";
	}
}
