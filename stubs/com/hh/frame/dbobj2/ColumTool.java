// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.hh.frame.common.base.DBTypeEnum;

/** 表的列：定义（"列名" 类型 …，类型内不含空格）与注释，按给出的列名顺序 */
public class ColumTool extends AbsTool {
	private List<String> columnNames;
	private Map<String, String> defines = new HashMap<String, String>();
	private Map<String, String> comments = new HashMap<String, String>();

	public ColumTool(Connection conn, DBTypeEnum dbType, String schema, String tabName, List<String> columnNames) throws SQLException {
		super(conn, dbType, schema, tabName);
		this.columnNames = columnNames;
		if (pg) {
			for (String[] r : rows("select a.attname, format_type(a.atttypid, a.atttypmod), pg_get_expr(d.adbin, d.adrelid), a.attnotnull, a.attidentity, a.attgenerated,"
					+ " col_description(a.attrelid, a.attnum) from pg_attribute a left join pg_attrdef d on d.adrelid = a.attrelid and d.adnum = a.attnum"
					+ " where a.attrelid = " + REL + " and a.attnum > 0 and not a.attisdropped", this.schema, tabName)) {
				String def = "\"" + r[0] + "\" " + pgType(r[1]);
				if ("s".equals(r[5])) {
					def += " GENERATED ALWAYS AS (" + r[2] + ") STORED";
				} else if (r[2] != null) {
					def += " DEFAULT " + r[2];
				}
				if ("a".equals(r[4]) || "d".equals(r[4])) {
					def += " GENERATED " + ("a".equals(r[4]) ? "ALWAYS" : "BY DEFAULT") + " AS IDENTITY";
				}
				defines.put(r[0], def + ("t".equals(r[3]) ? " NOT NULL" : ""));
				comments.put(r[0], r[6]);
			}
		} else {
			for (String[] r : rows("select COLUMN_NAME, COLUMN_TYPE, IS_NULLABLE, COLUMN_DEFAULT, EXTRA, COLUMN_COMMENT from information_schema.COLUMNS"
					+ " where TABLE_SCHEMA = ? and TABLE_NAME = ?", this.schema, tabName)) {
				defines.put(r[0], "\"" + r[0] + "\" " + r[1] + ("NO".equals(r[2]) ? " NOT NULL" : "")
						+ (r[3] == null || "NULL".equals(r[3]) ? "" : " DEFAULT " + r[3]) + (r[4] == null || r[4].isEmpty() ? "" : " " + r[4]));
				comments.put(r[0], r[5]);
			}
		}
	}

	/** PostgreSQL 多词类型名换成同义的单词名（varchar、char、float8、varbit、timestamptz…） */
	static String pgType(String type) {
		return type.replaceFirst("^character varying\\b", "varchar").replaceFirst("^character\\b", "char").replaceFirst("^double precision\\b", "float8")
				.replaceFirst("^bit varying\\b", "varbit").replaceFirst("^(time(stamp)?)(\\(\\d+\\))? with time zone", "$1tz$3")
				.replaceFirst("^(time(stamp)?(\\(\\d+\\))?) without time zone", "$1");
	}

	public List<String> getDefines() throws SQLException {
		List<String> list = new ArrayList<String>();
		for (String name : columnNames) {
			list.add(defines.get(name));
		}
		return list;
	}

	public List<String> getComments() throws SQLException {
		List<String> list = new ArrayList<String>();
		for (String name : columnNames) {
			list.add(comments.get(name));
		}
		return list;
	}
}
