// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin.sqllog;

import java.io.File;

/**
 * 按数据源 id 取 SQL 历史，存在临时目录 hh_sqllog/<id>.log
 */
public class SqlLogFactry {
	static final File DIR = new File(System.getProperty("java.io.tmpdir"), "hh_sqllog");

	public static SqlLogTools getSqlLogTools(String logId, String userName) throws Exception {
		DIR.mkdirs();
		return new SqlLogTools(new File(DIR, logId + ".log"), userName);
	}
}
