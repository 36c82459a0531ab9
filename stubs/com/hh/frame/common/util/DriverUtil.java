// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util;

import java.util.LinkedHashMap;
import java.util.Map;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;

/**
 * 数据库类型与 JDBC 驱动类
 */
public class DriverUtil {
	private static final Map<String, String> DRIVERS = new LinkedHashMap<String, String>();

	static {
		DRIVERS.put(DBTypeEnum.hhdb.name(), "org.hhdbsql.Driver");
		DRIVERS.put(DBTypeEnum.pgsql.name(), "org.postgresql.Driver");
		DRIVERS.put(DBTypeEnum.mysql.name(), "org.mariadb.jdbc.Driver");
		DRIVERS.put(DBTypeEnum.oracle.name(), "oracle.jdbc.OracleDriver");
		DRIVERS.put(DBTypeEnum.sqlserver.name(), "com.microsoft.sqlserver.jdbc.SQLServerDriver");
	}

	/** 按 DBTypeEnum 名取驱动类 */
	public static Map<String, String> getDbDriverMap() {
		return new LinkedHashMap<String, String>(DRIVERS);
	}

	/** 先按驱动类，再按 URL 前缀判断；不认识则为 null */
	public static DBTypeEnum getDbType(JdbcBean jdbc) {
		for (Map.Entry<String, String> e : DRIVERS.entrySet()) {
			if (e.getValue().equals(jdbc.getClazz())) {
				return DBTypeEnum.valueOf(e.getKey());
			}
		}
		String url = jdbc.getDbUrl() == null ? "" : jdbc.getDbUrl();
		if (url.startsWith("jdbc:hhdbsql:")) {
			return DBTypeEnum.hhdb;
		} else if (url.startsWith("jdbc:postgresql:")) {
			return DBTypeEnum.pgsql;
		} else if (url.startsWith("jdbc:mysql:") || url.startsWith("jdbc:mariadb:")) {
			return DBTypeEnum.mysql;
		} else if (url.startsWith("jdbc:oracle:")) {
			return DBTypeEnum.oracle;
		} else if (url.startsWith("jdbc:sqlserver:")) {
			return DBTypeEnum.sqlserver;
		}
		return null;
	}
}
