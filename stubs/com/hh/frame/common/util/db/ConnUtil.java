// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util.db;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import org.apache.commons.lang3.StringUtils;

import com.hh.frame.common.base.JdbcBean;

public class ConnUtil {

	/** 新建连接（不入池），用完由调用者 close */
	public static Connection getConn(JdbcBean jdbc) throws Exception {
		if (StringUtils.isNotBlank(jdbc.getClazz())) {
			Class.forName(jdbc.getClazz());
		}
		return DriverManager.getConnection(jdbc.getDbUrl(), jdbc.getUser(), jdbc.getPassword());
	}

	/** HHDB 连接：jdbc:hhdbsql://host:port/db */
	public static Connection getHHdbConn(String host, int port, String db, String user, String password) throws Exception {
		Class.forName("org.hhdbsql.Driver");
		return DriverManager.getConnection(toHHdbUrl(host, port, db, null), user, password);
	}

	public static boolean isConnected(Connection conn) {
		try {
			return conn != null && !conn.isClosed() && conn.isValid(5);
		} catch (SQLException e) {
			return false;
		}
	}

	public static void close(Connection conn) throws SQLException {
		if (conn != null) {
			conn.close();
		}
	}

	/** extra 为附加的 URL 参数，可为 null */
	public static String toHHdbUrl(String host, int port, String db, String extra) {
		return "jdbc:hhdbsql://" + host + ":" + port + "/" + db + (StringUtils.isBlank(extra) ? "" : "?" + extra);
	}

	/** MySQL 由 MariaDB 的驱动连接 */
	public static String toMysqlUrl(String host, int port, String db, String extra) {
		return "jdbc:mariadb://" + host + ":" + port + "/" + db + (StringUtils.isBlank(extra) ? "" : "?" + extra);
	}

	public static String toOraUrl(String host, int port, String sid) {
		return "jdbc:oracle:thin:@" + host + ":" + port + ":" + sid;
	}

	public static String toSqlserverUrl(String host, int port, String db) {
		return "jdbc:sqlserver://" + host + ":" + port + ";databaseName=" + db;
	}
}
