// Stand-in for the HHDB JDBC driver (not available): hands jdbc:hhdbsql: connections on to PostgreSQL's driver.
package org.hhdbsql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class Driver implements java.sql.Driver {
	private static final String PREFIX = "jdbc:hhdbsql:";
	private static final java.sql.Driver PG = new org.postgresql.Driver();

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static String toPg(String url) {
		return "jdbc:postgresql:" + url.substring(PREFIX.length());
	}

	@Override
	public Connection connect(String url, Properties info) throws SQLException {
		return acceptsURL(url) ? PG.connect(toPg(url), info) : null;
	}

	@Override
	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	@Override
	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		return PG.getPropertyInfo(acceptsURL(url) ? toPg(url) : url, info);
	}

	@Override
	public int getMajorVersion() {
		return PG.getMajorVersion();
	}

	@Override
	public int getMinorVersion() {
		return PG.getMinorVersion();
	}

	@Override
	public boolean jdbcCompliant() {
		return PG.jdbcCompliant();
	}

	@Override
	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		return PG.getParentLogger();
	}
}
