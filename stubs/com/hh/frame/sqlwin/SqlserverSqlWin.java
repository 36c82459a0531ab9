// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.dbmg.exp.data.seltype.SqlserverSelType;

/**
 * SQL Server 的窗口
 */
class SqlserverSqlWin extends AbsSqlWin {

	SqlserverSqlWin(String winId, JdbcBean jdbc) throws Exception {
		super(winId, jdbc);
	}

	@Override
	protected Enum<?> getSelType(int jdbcType, String typeName) {
		return isBinary(jdbcType) ? SqlserverSelType.BLOB : SqlserverSelType.OTHER;
	}
}
