// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import com.hh.frame.common.base.DBTypeEnum;

/** 各工具共用：调用者的连接（不关闭）、PostgreSQL/MariaDB 之分、schema（null 为当前 schema）与查询 */
abstract class AbsTool {
	/** PostgreSQL 中表的 oid，参数 (schema, 表名) */
	static final String REL = "to_regclass(format('%I.%I', ?::text, ?::text))";

	protected Connection conn;
	protected DBTypeEnum dbType;
	protected boolean pg;
	protected String schema;
	protected String tabName;

	AbsTool(Connection conn, DBTypeEnum dbType, String schema, String tabName) throws SQLException {
		if (dbType != DBTypeEnum.hhdb && dbType != DBTypeEnum.pgsql && dbType != DBTypeEnum.mysql) {
			throw new SQLException("不支持的数据库类型：" + dbType);
		}
		this.conn = conn;
		this.dbType = dbType;
		this.pg = dbType != DBTypeEnum.mysql;
		this.schema = schema != null ? schema : one(pg ? "select current_schema()" : "select database()");
		this.tabName = tabName;
	}

	List<String[]> rows(String sql, Object... params) throws SQLException {
		List<String[]> rows = new ArrayList<String[]>();
		try (PreparedStatement ps = conn.prepareStatement(sql)) {
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			try (ResultSet rs = ps.executeQuery()) {
				int n = rs.getMetaData().getColumnCount();
				while (rs.next()) {
					String[] row = new String[n];
					for (int i = 0; i < n; i++) {
						row[i] = rs.getString(i + 1);
					}
					rows.add(row);
				}
			}
		}
		return rows;
	}

	List<String> list(String sql, Object... params) throws SQLException {
		List<String> list = new ArrayList<String>();
		for (String[] row : rows(sql, params)) {
			list.add(row[0]);
		}
		return list;
	}

	LinkedHashSet<String> set(String sql, Object... params) throws SQLException {
		return new LinkedHashSet<String>(list(sql, params));
	}

	String one(String sql, Object... params) throws SQLException {
		List<String> list = list(sql, params);
		return list.isEmpty() ? null : list.get(0);
	}

	/** 加引号的标识符 */
	String q(String name) {
		return pg ? "\"" + name.replace("\"", "\"\"") + "\"" : "`" + name.replace("`", "``") + "`";
	}

	String qTab() {
		return q(schema) + "." + q(tabName);
	}

	/** 表的某类约束名：PostgreSQL 按 contype，MariaDB 按 CONSTRAINT_TYPE */
	LinkedHashSet<String> conNames(String pgType, String mysqlType) throws SQLException {
		return pg ? set("select conname from pg_constraint where conrelid = " + REL + " and contype = '" + pgType + "' order by 1", schema, tabName)
				: set("select CONSTRAINT_NAME from information_schema.TABLE_CONSTRAINTS where TABLE_SCHEMA = ? and TABLE_NAME = ? and CONSTRAINT_TYPE = ? order by 1", schema, tabName, mysqlType);
	}

	/** 主键名（MariaDB 为 PRIMARY），无主键时为 null */
	String pkName() throws SQLException {
		LinkedHashSet<String> names = conNames("p", "PRIMARY KEY");
		return names.isEmpty() ? null : names.iterator().next();
	}

	/** 约束的列，按键内顺序；ref 为外键所引用的列 */
	List<String> conCols(String name, boolean ref) throws SQLException {
		if (pg) {
			return list("select a.attname from pg_constraint c cross join unnest(c." + (ref ? "confkey" : "conkey") + ") with ordinality k(n, o)"
					+ " join pg_attribute a on a.attrelid = c." + (ref ? "confrelid" : "conrelid") + " and a.attnum = k.n"
					+ " where c.conrelid = " + REL + " and c.conname = ? order by k.o", schema, tabName, name);
		}
		return list("select " + (ref ? "REFERENCED_COLUMN_NAME" : "COLUMN_NAME") + " from information_schema.KEY_COLUMN_USAGE"
				+ " where TABLE_SCHEMA = ? and TABLE_NAME = ? and CONSTRAINT_NAME = ? order by ORDINAL_POSITION", schema, tabName, name);
	}

	String qCols(List<String> cols) {
		List<String> qs = new ArrayList<String>();
		for (String col : cols) {
			qs.add(q(col));
		}
		return "(" + String.join(", ", qs) + ")";
	}

	/** ALTER TABLE … ADD CONSTRAINT …；PostgreSQL 取 pg_get_constraintdef，MariaDB 用给出的定义 */
	String alterSql(String name, String mysqlDef) throws SQLException {
		String def = pg ? one("select pg_get_constraintdef(oid) from pg_constraint where conrelid = " + REL + " and conname = ?", schema, tabName, name) : mysqlDef;
		if (def == null) {
			throw new SQLException("约束不存在：" + name);
		}
		return "ALTER TABLE " + qTab() + " ADD CONSTRAINT " + q(name) + " " + def + ";";
	}
}
