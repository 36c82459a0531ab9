// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin;

import java.sql.SQLException;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.dbmg.exp.data.seltype.MysqlSelType;

/**
 * MySQL（MariaDB）的窗口：模式即数据库
 */
class MysqlSqlWin extends AbsSqlWin {

	MysqlSqlWin(String winId, JdbcBean jdbc) throws Exception {
		super(winId, jdbc);
	}

	@Override
	protected Enum<?> getSelType(int jdbcType, String typeName) {
		return isBinary(jdbcType) ? MysqlSelType.BLOB : MysqlSelType.OTHER;
	}

	@Override
	protected void useSchema(String schema) throws SQLException {
		conn.setCatalog(schema);
	}
}
