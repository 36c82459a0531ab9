// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.dbobj2.ora.OraSessionEnum;

/** schema 下表以外的一个对象的创建脚本 */
public class SessionObjTool extends AbsTool {
	private OraSessionEnum type;

	public SessionObjTool(Connection conn, DBTypeEnum dbType, String schema, OraSessionEnum type, String objName) throws SQLException {
		super(conn, dbType, schema, objName);
		this.type = type;
	}

	public String getCreateSql() throws SQLException {
		String sql = pg ? pgSql() : mysqlSql();
		if (sql == null) {
			throw new SQLException("未找到对象：" + type + " " + tabName);
		}
		return sql;
	}

	private String pgSql() throws SQLException {
		String nsp = " join pg_namespace n on n.oid = ";
		switch (type) {
		case view:
		case mview:
			return one("select case c.relkind when 'v' then 'CREATE OR REPLACE VIEW ' else 'CREATE MATERIALIZED VIEW ' end || format('%I.%I', n.nspname, c.relname)"
					+ " || ' AS' || chr(10) || pg_get_viewdef(c.oid, true) from pg_class c" + nsp + "c.relnamespace where n.nspname = ? and c.relname = ? and c.relkind = '"
					+ (type == OraSessionEnum.view ? "v" : "m") + "'", schema, tabName);
		case function:
		case procedure:// 同名的各个重载都列出
			return one("select string_agg(pg_get_functiondef(p.oid), chr(10) order by p.oid) from pg_proc p" + nsp + "p.pronamespace where n.nspname = ? and p.proname = ? and p.prokind = '"
					+ (type == OraSessionEnum.function ? "f" : "p") + "'", schema, tabName);
		case trigger:
			return one("select string_agg(pg_get_triggerdef(t.oid, true) || ';', chr(10) order by t.oid) from pg_trigger t join pg_class c on c.oid = t.tgrelid"
					+ nsp + "c.relnamespace where n.nspname = ? and t.tgname = ? and not t.tgisinternal", schema, tabName);
		case sequence:
			return one("select format('CREATE SEQUENCE %I.%I AS %s INCREMENT BY %s MINVALUE %s MAXVALUE %s START WITH %s CACHE %s%s;', schemaname, sequencename, data_type,"
					+ " increment_by, min_value, max_value, start_value, cache_size, case when cycle then ' CYCLE' else '' end) from pg_sequences where schemaname = ? and sequencename = ?", schema, tabName);
		case type:// 枚举、复合、范围类型与域
			return one("select format('CREATE %s %I.%I AS %s;', case t.typtype when 'd' then 'DOMAIN' else 'TYPE' end, n.nspname, t.typname, case t.typtype"
					+ " when 'e' then 'ENUM (' || (select string_agg(quote_literal(e.enumlabel), ', ' order by e.enumsortorder) from pg_enum e where e.enumtypid = t.oid) || ')'"
					+ " when 'c' then '(' || (select string_agg(format('%I %s', a.attname, format_type(a.atttypid, a.atttypmod)), ', ' order by a.attnum)"
					+ " from pg_attribute a where a.attrelid = t.typrelid and a.attnum > 0 and not a.attisdropped) || ')'"
					+ " when 'r' then 'RANGE (SUBTYPE = ' || (select format_type(r.rngsubtype, null) from pg_range r where r.rngtypid = t.oid) || ')'"
					+ " else format_type(t.typbasetype, t.typtypmod) || coalesce(' DEFAULT ' || t.typdefault, '') || case when t.typnotnull then ' NOT NULL' else '' end"
					+ " || coalesce((select string_agg(format(' CONSTRAINT %I %s', k.conname, pg_get_constraintdef(k.oid)), '') from pg_constraint k where k.contypid = t.oid), '') end)"
					+ " from pg_type t" + nsp + "t.typnamespace where n.nspname = ? and t.typname = ?", schema, tabName);
		default:
			return null;
		}
	}

	/** SHOW CREATE …，取结果中创建语句所在的列 */
	private String mysqlSql() throws SQLException {
		String kind;
		int col = 2;
		switch (type) {
		case view:
			kind = "view";
			col = 1;
			break;
		case sequence:
			kind = "sequence";
			col = 1;
			break;
		case function:
			kind = "function";
			break;
		case procedure:
			kind = "procedure";
			break;
		case trigger:
			kind = "trigger";
			break;
		case job:
			kind = "event";
			col = 3;
			break;
		default:
			return null;
		}
		return rows("show create " + kind + " " + qTab()).get(0)[col];
	}
}
