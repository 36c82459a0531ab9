// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.hh.frame.common.base.DBTypeEnum;

/** 表的外键 */
public class FKTool extends AbsTool {
	private List<String> fkNames;

	public FKTool(Connection conn, DBTypeEnum dbType, String schema, String tabName, List<String> fkNames) throws SQLException {
		super(conn, dbType, schema, tabName);
		this.fkNames = fkNames;
	}

	public List<String> getBindColumNames(String fkName) throws SQLException {
		return conCols(fkName, false);
	}

	public String getRefTabName(String fkName) throws SQLException {
		return pg ? one("select r.relname from pg_constraint c join pg_class r on r.oid = c.confrelid where c.conrelid = " + REL + " and c.conname = ?", schema, tabName, fkName)
				: one("select REFERENCED_TABLE_NAME from information_schema.REFERENTIAL_CONSTRAINTS where CONSTRAINT_SCHEMA = ? and TABLE_NAME = ? and CONSTRAINT_NAME = ?", schema, tabName, fkName);
	}

	public List<String> getRefTabColNames(String fkName) throws SQLException {
		return conCols(fkName, true);
	}

	public List<String> getAlterSqls() throws SQLException {
		List<String> sqls = new ArrayList<String>();
		for (String name : fkNames) {
			String def = null;
			if (!pg) {
				for (String[] r : rows("select UNIQUE_CONSTRAINT_SCHEMA, REFERENCED_TABLE_NAME, DELETE_RULE, UPDATE_RULE from information_schema.REFERENTIAL_CONSTRAINTS"
						+ " where CONSTRAINT_SCHEMA = ? and TABLE_NAME = ? and CONSTRAINT_NAME = ?", schema, tabName, name)) {
					def = "FOREIGN KEY " + qCols(getBindColumNames(name)) + " REFERENCES " + q(r[0]) + "." + q(r[1]) + " " + qCols(getRefTabColNames(name))
							+ " ON DELETE " + r[2] + " ON UPDATE " + r[3];
				}
			}
			sqls.add(alterSql(name, def));
		}
		return sqls;
	}
}
