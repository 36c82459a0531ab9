// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin;

import java.sql.Types;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.dbmg.exp.data.seltype.OraSelType;

/**
 * Oracle 的窗口
 */
class OraSqlWin extends AbsSqlWin {

	OraSqlWin(String winId, JdbcBean jdbc) throws Exception {
		super(winId, jdbc);
	}

	@Override
	protected Enum<?> getSelType(int jdbcType, String typeName) {
		if (jdbcType == Types.BLOB) {
			return OraSelType.BLOB;
		}
		return jdbcType == Types.CLOB || jdbcType == Types.NCLOB ? OraSelType.CLOB : OraSelType.OTHER;
	}
}
