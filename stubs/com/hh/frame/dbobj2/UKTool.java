// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.hh.frame.common.base.DBTypeEnum;

/** 表的唯一约束 */
public class UKTool extends AbsTool {
	private List<String> names;

	public UKTool(Connection conn, DBTypeEnum dbType, String schema, String tabName, List<String> names) throws SQLException {
		super(conn, dbType, schema, tabName);
		this.names = names;
	}

	public List<String> getBindColumNames(String name) throws SQLException {
		return conCols(name, false);
	}

	public List<String> getAlterSqls() throws SQLException {
		List<String> sqls = new ArrayList<String>();
		for (String name : names) {
			sqls.add(alterSql(name, pg ? null : "UNIQUE " + qCols(getBindColumNames(name))));
		}
		return sqls;
	}
}
