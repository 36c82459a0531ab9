// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import com.hh.frame.common.base.DBTypeEnum;

/** 表的索引 */
public class IndexTool extends AbsTool {
	private List<String> indexNames;

	public IndexTool(Connection conn, DBTypeEnum dbType, String schema, String tabName, List<String> indexNames) throws SQLException {
		super(conn, dbType, schema, tabName);
		this.indexNames = indexNames;
	}

	/** PostgreSQL 取 pg_get_indexdef；MariaDB 由 STATISTICS 拼出 */
	public List<String> getCreateSqls() throws SQLException {
		List<String> sqls = new ArrayList<String>();
		for (String name : indexNames) {
			String sql = null;
			if (pg) {
				sql = one("select pg_get_indexdef(i.indexrelid) || ';' from pg_index i join pg_class c on c.oid = i.indexrelid where i.indrelid = " + REL + " and c.relname = ?", schema, tabName, name);
			} else {
				List<String> cols = new ArrayList<String>();
				for (String[] r : rows("select NON_UNIQUE, INDEX_TYPE, COLUMN_NAME, SUB_PART from information_schema.STATISTICS"
						+ " where TABLE_SCHEMA = ? and TABLE_NAME = ? and INDEX_NAME = ? order by SEQ_IN_INDEX", schema, tabName, name)) {
					cols.add(q(r[2]) + (r[3] == null ? "" : "(" + r[3] + ")"));
					sql = "PRIMARY".equals(name) ? "ALTER TABLE " + qTab() + " ADD PRIMARY KEY"
							: "CREATE " + ("0".equals(r[0]) ? "UNIQUE " : r[1].matches("FULLTEXT|SPATIAL") ? r[1] + " " : "") + "INDEX " + q(name) + " ON " + qTab();
				}
				sql = sql == null ? null : sql + " (" + String.join(", ", cols) + ");";
			}
			if (sql == null) {
				throw new SQLException("索引不存在：" + name);
			}
			sqls.add(sql);
		}
		return sqls;
	}
}
