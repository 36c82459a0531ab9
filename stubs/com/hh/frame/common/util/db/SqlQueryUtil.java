// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SqlQueryUtil {

	/** 查询结果的行数 */
	public static int getCountSql(Connection conn, String sql) throws SQLException {
		String inner = sql.trim();
		while (inner.endsWith(";")) {
			inner = inner.substring(0, inner.length() - 1).trim();
		}
		try (Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select count(*) from (\n" + inner + "\n) hh_count_")) {
			rs.next();
			return (int) rs.getLong(1);
		}
	}

	/** 每行一个 Map：小写列名 -> JDBC 原值 */
	public static List<Map<String, Object>> select(Connection conn, String sql, Object... args) throws SQLException {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(format(sql, args))) {
			ResultSetMetaData md = rs.getMetaData();
			while (rs.next()) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					row.put(md.getColumnLabel(i).toLowerCase(Locale.ROOT), rs.getObject(i));
				}
				list.add(row);
			}
		}
		return list;
	}

	public static List<String> selectOneColumn(Connection conn, String sql, Object... args) throws SQLException {
		List<String> list = new ArrayList<String>();
		try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(format(sql, args))) {
			while (rs.next()) {
				list.add(rs.getString(1));
			}
		}
		return list;
	}

	/** 只有给了参数才格式化（无参数的 sql 里可能有 %） */
	static String format(String sql, Object... args) {
		return args == null || args.length == 0 ? sql : String.format(sql, args);
	}
}
