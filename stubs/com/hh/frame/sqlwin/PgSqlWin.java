// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.sqlwin;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

import org.postgresql.PGResultSetMetaData;

import com.hh.frame.common.base.JdbcBean;
import com.hh.frame.dbmg.exp.data.seltype.PgSelType;

/**
 * PostgreSQL（HHDB）的窗口
 */
class PgSqlWin extends AbsSqlWin {

	PgSqlWin(String winId, JdbcBean jdbc) throws Exception {
		super(winId, jdbc);
	}

	@Override
	protected Enum<?> getSelType(int jdbcType, String typeName) {
		return "bytea".equals(typeName) ? PgSelType.BYTEA : PgSelType.OTHER;
	}

	@Override
	protected boolean useSavepoint() {
		return true;
	}

	@Override
	protected String[] getBaseName(ResultSetMetaData md, int col) throws SQLException {
		if (md instanceof PGResultSetMetaData) {
			PGResultSetMetaData p = (PGResultSetMetaData) md;
			return new String[] { p.getBaseSchemaName(col), p.getBaseTableName(col), p.getBaseColumnName(col) };
		}
		return super.getBaseName(md, col);
	}
}
