// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbpool;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedList;

import org.apache.commons.lang3.StringUtils;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.db.ConnUtil;

/**
 * 连接池：同一线程在 putToPool() 之前每次取到的都是同一个连接
 */
public class DbPool {
	private static final long WAIT_MILLIS = 30000;
	private final String name;
	private final int maxSize;
	private final JdbcBean jdbc;
	private final LinkedList<Connection> idle = new LinkedList<Connection>();
	private final ThreadLocal<Connection> held = new ThreadLocal<Connection>();
	private int opened;

	public DbPool(String name, int maxSize, JdbcBean jdbc) throws Exception {
		this.name = name;
		this.maxSize = Math.max(1, maxSize);
		this.jdbc = jdbc;
		if (StringUtils.isNotBlank(jdbc.getClazz())) {
			Class.forName(jdbc.getClazz());
		}
	}

	public Connection getFromPool() throws SQLException {
		Connection conn = held.get();
		if (conn == null) {
			conn = take();
			held.set(conn);
		}
		return conn;
	}

	/** 归还本线程的连接（没有则什么都不做），未提交的事务回滚，恢复自动提交 */
	public void putToPool() throws SQLException {
		Connection conn = held.get();
		if (conn == null) {
			return;
		}
		held.remove();
		try {
			if (conn.isClosed()) {
				discard(conn);
				return;
			}
			if (!conn.getAutoCommit()) {
				conn.rollback();
				conn.setAutoCommit(true);
			}
		} catch (SQLException e) {
			discard(conn);
			return;
		}
		synchronized (this) {
			idle.addLast(conn);
			notifyAll();
		}
	}

	private Connection take() throws SQLException {
		long deadline = System.currentTimeMillis() + WAIT_MILLIS;
		while (true) {
			Connection conn = null;
			synchronized (this) {
				while (idle.isEmpty() && opened >= maxSize) {
					long wait = deadline - System.currentTimeMillis();
					if (wait <= 0) {
						throw new SQLException(name + "：连接池已满（" + maxSize + "）");
					}
					try {
						wait(wait);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
						throw new SQLException(name + "：等待连接被中断");
					}
				}
				if (!idle.isEmpty()) {
					conn = idle.removeFirst();
				} else {
					opened++;
				}
			}
			if (conn == null) {
				return open();
			}
			if (conn.isValid(2)) {
				return conn;
			}
			discard(conn);
		}
	}

	private Connection open() throws SQLException {
		try {
			Connection conn = ConnUtil.getConn(jdbc);
			if (StringUtils.isNotBlank(jdbc.getSchema())) {
				conn.setSchema(jdbc.getSchema());
			}
			return conn;
		} catch (Exception e) {
			synchronized (this) {
				opened--;
				notifyAll();
			}
			throw e instanceof SQLException ? (SQLException) e : new SQLException(e.getMessage(), e);
		}
	}

	private void discard(Connection conn) {
		try {
			conn.close();
		} catch (SQLException e) {
			// 已坏的连接，关闭失败无妨
		}
		synchronized (this) {
			opened--;
			notifyAll();
		}
	}
}
