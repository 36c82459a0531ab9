/*
 * Keeps one lazily created database connection pool for the web layer and the settings it is built
 * from. The settings (driver, URL, user, password, schema, pool name, max size) are stored as a
 * sequence of UTF strings in etc/jdbc.dat under the web dir, each passed byte by byte through an
 * XOR with entryptKey. write2File saves the settings and readFromFile loads them. get() starts the
 * pool from the file on first use, and put() hands a connection back. test() checks a JdbcBean by
 * opening and closing one connection, and getJdbc() builds a fixed default bean.
 */
package com.hh.wframe.util;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.db.ConnUtil;
import com.hh.frame.dbpool.DbPool;

import java.io.File;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.sql.Connection;
import java.sql.SQLException;

import org.apache.commons.io.FileUtils;

public class PoolUtil
{
	/**
	 * Stays null until startPool runs; get() and put() both check it, so no pool exists before the
	 * first get().
	 */
	public static DbPool dbPool = null;// 主数据库连接池
	public static String name = "HH_WEB_POOL";// 主连接池名称
	/**
	 * Overwritten by readFromFile with the value stored in the file, so startPool sizes the pool
	 * from disk, not from this default.
	 */
	public static int maxPoolNum = 5;// 主连接池最大连接数

	/**
	 * 用于从连接池中取出一个连接
	 * 
	 * @return
	 * @throws Exception
	 */
	public static Connection get() throws Exception
	{
		// Lazy start, so the first caller pays for reading the file and building the pool;
		// startPool checks for null again under its lock.
		if (dbPool == null)
		{
			startPool();
		}
		return dbPool.getFromPool();
	}

	public static DbPool getDbPool()
	{
		return dbPool;
	}

	/**
	 * 用于将一个连接放回连接池
	 */
	public static void put() throws SQLException
	{
		// If no pool was ever started there is nothing to return a connection to, so this is a
		// no-op.
		if (dbPool == null)
		{
			return;
		}
		dbPool.putToPool();
	}

	/**
	 * 连接池配置文件，二进制存储
	 * 
	 * @return
	 * @throws URISyntaxException
	 */
	public static File getJdbcFile() throws URISyntaxException
	{
		return new File(
				ConfigUtil.getWebDir() + "/" + "etc/jdbc.dat"
		);
	}

	/**
	 * 连接池配置写入文件
	 * 
	 * @param jdbc
	 */
	public static void write2File(JdbcBean jdbc) throws Exception
	{
		RandomAccessFile raf = null;
		try
		{
			// The write order below defines the file layout; readFromFile must read the same seven
			// fields in the same order.
			raf = new RandomAccessFile(getJdbcFile(), "rw");
			// Each field goes through the XOR before writeUTF, which stores a two-byte length
			// followed by the modified UTF-8 bytes.
			raf.writeUTF(entryptOrDecode(jdbc.getClazz()));
			raf.writeUTF(entryptOrDecode(jdbc.getDbUrl()));
			raf.writeUTF(entryptOrDecode(jdbc.getUser()));
			raf.writeUTF(entryptOrDecode(jdbc.getPassword()));
			raf.writeUTF(entryptOrDecode(jdbc.getSchema()));
			// The pool name and max size are saved from the static fields, not from the bean, so
			// they carry whatever values are current.
			raf.writeUTF(entryptOrDecode(name));
			raf.writeUTF(entryptOrDecode(maxPoolNum + ""));
		}
		finally
		{
			if (raf != null)
			{
				raf.close();
			}
		}
	}

	/**
	 * 特征编号
	 */
	private static final int entryptKey = 0x7f;

	/**
	 * 加解密算法
	 * 
	 * @param str
	 * @return
	 * @throws UnsupportedEncodingException
	 */
	private static String entryptOrDecode(String str)
			throws UnsupportedEncodingException
	{
		// Each UTF-8 byte is XORed with entryptKey; doing it twice gives back the first bytes, so
		// the same method both hides and restores a value.
		byte[] bytes = str.getBytes("UTF-8");
		for (int i = 0, len = bytes.length; i < len; i++)
		{
			bytes[i] ^= entryptKey;
		}
		return new String(bytes, "UTF-8");
	}

	/**
	 * 从文件中读取配置信息
	 * 
	 * @return
	 */
	public static JdbcBean readFromFile()
	{
		RandomAccessFile raf = null;
		JdbcBean jdbc = null;
		try
		{
			// Opening in "rw" mode creates an empty file if none exists; the first readUTF then
			// fails and the catch below clears jdbc.
			raf = new RandomAccessFile(getJdbcFile(), "rw");
			jdbc = new JdbcBean();
			jdbc.setClazz(entryptOrDecode(raf.readUTF()));
			jdbc.setDbUrl(entryptOrDecode(raf.readUTF()));
			jdbc.setUser(entryptOrDecode(raf.readUTF()));
			jdbc.setPassword(entryptOrDecode(raf.readUTF()));
			jdbc.setSchema(entryptOrDecode(raf.readUTF()));
			// Side effect: the pool name and size are loaded into the static fields that startPool
			// and write2File use.
			name = entryptOrDecode(raf.readUTF());
			// A non-numeric stored value makes valueOf throw, which also ends in a null result.
			maxPoolNum = Integer.valueOf(entryptOrDecode(raf.readUTF()));
		}
		catch (Exception e)
		{
			// Any read or parse error makes the whole result null rather than a half-filled bean.
			jdbc = null;
			e.printStackTrace();
		}
		try
		{
			if (raf != null)
			{
				raf.close();
			}
			// A file that could not be read in full is deleted, so later reads find no file
			// instead of the same broken content.
			if (jdbc == null)
			{
				FileUtils.deleteQuietly(getJdbcFile());
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns null when the file is missing or unreadable; callers must check before use.
		return jdbc;
	}

	/**
	 * 用于测试数据库是否可连接通
	 * 
	 * @param jdbc
	 * @return
	 */
	public static boolean test(JdbcBean jdbc)
	{
		try
		{
			// Any failure to connect, including a bad driver class or URL, lands in the catch and
			// gives false.
			Connection conn = ConnUtil.getConn(jdbc);
			boolean isConn = ConnUtil.isConnected(conn);
			ConnUtil.close(conn);
			return isConn;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/**
	 * 初始化数据库连接池
	 * 
	 * @throws Exception
	 */
	public static synchronized void startPool() throws Exception
	{
		if (dbPool == null)
		{
			// readFromFile must run before the DbPool constructor because it sets maxPoolNum; the
			// bean it returns may be null.
			JdbcBean jdbc = readFromFile();
			// The pool is registered as "main_pool"; the name read from the file is not used here.
			dbPool = new DbPool("main_pool", maxPoolNum, jdbc);
		}
	}

	/**
	 * 系统默认的jdbc
	 * 
	 * @return
	 */
	public static JdbcBean getJdbc()
	{
		// Builds a fresh bean each call with built-in driver, URL, schema and login values;
		// nothing here writes it to disk.
		JdbcBean jdbcBean = new JdbcBean();
	    jdbcBean.setClazz("org.hhdbsql.Driver");
		jdbcBean.setDbUrl("jdbc:hhdbsql://192.168.2.206:1432/hhdb");
		jdbcBean.setSchema("public");
		jdbcBean.setPassword("<db-password>");
		jdbcBean.setUser("dba");
		return jdbcBean;
	}

	public static void main(String[] args)
	{
	}
}
