// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.common.util.DriverUtil;
import com.hh.frame.parser.PosBean;

/**
 * SQL 窗口登记处；窗口的结果文件在 workDir/窗口id 下
 */
public class WinMgr {
	public static File workDir = newWorkDir();
	private static final Map<String, AbsSqlWin> WINS = new ConcurrentHashMap<String, AbsSqlWin>();

	private static File newWorkDir() {
		try {
			return Files.createTempDirectory("hh_sqlwin").toFile();
		} catch (IOException e) {
			return new File(System.getProperty("java.io.tmpdir"), "hh_sqlwin");
		}
	}

	/** 按数据库类型开窗口（连上数据库，自动提交） */
	public static void newWin(JdbcBean jdbc, String winId) throws Exception {
		DBTypeEnum type = DriverUtil.getDbType(jdbc);
		AbsSqlWin win;
		if (type == DBTypeEnum.mysql) {
			win = new MysqlSqlWin(winId, jdbc);
		} else if (type == DBTypeEnum.oracle) {
			win = new OraSqlWin(winId, jdbc);
		} else if (type == DBTypeEnum.sqlserver) {
			win = new SqlserverSqlWin(winId, jdbc);
		} else {
			win = new PgSqlWin(winId, jdbc);
		}
		WINS.put(winId, win);
	}

	public static AbsSqlWin getWin(String winId) {
		return winId == null ? null : WINS.get(winId);
	}

	public static void closeWin(String winId) throws Exception {
		AbsSqlWin win = WINS.remove(winId);
		if (win != null) {
			win.close();
		}
	}

	/** 位置 -> "开始行_开始列_结束行_结束列" */
	public static String pos2Id(PosBean pos) {
		return pos.getBeginLine() + "_" + pos.getBeginColumn() + "_" + pos.getEndLine() + "_" + pos.getEndColumn();
	}

	public static PosBean id2Pos(String posId) {
		String[] p = posId.split("_");
		PosBean pos = new PosBean();
		pos.setBeginLine(Integer.parseInt(p[0]));
		pos.setBeginColumn(Integer.parseInt(p[1]));
		pos.setEndLine(Integer.parseInt(p[2]));
		pos.setEndColumn(Integer.parseInt(p[3]));
		return pos;
	}
}
