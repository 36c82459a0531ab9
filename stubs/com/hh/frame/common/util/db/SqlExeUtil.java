// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

public class SqlExeUtil {

	/** 有参数时按 String.format 格式化 sql；返回影响行数（无行数时为0） */
	public static int executeUpdate(Connection conn, String sql, Object... args) throws SQLException {
		try (Statement st = conn.createStatement()) {
			st.execute(SqlQueryUtil.format(sql, args));
			return Math.max(st.getUpdateCount(), 0);
		}
	}
}
