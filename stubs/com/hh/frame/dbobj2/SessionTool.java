// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.dbobj2;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.LinkedHashSet;

import com.hh.frame.common.base.DBTypeEnum;
import com.hh.frame.dbobj2.ora.OraSessionEnum;

/** 一个 schema 下各类对象的名称；数据库没有的种类得空集 */
public class SessionTool extends AbsTool {

	public SessionTool(Connection conn, DBTypeEnum dbType, String schema) throws SQLException {
		super(conn, dbType, schema, null);
	}

	public LinkedHashSet<String> getTabNames() throws SQLException {
		return getOtherNames(OraSessionEnum.table);
	}

	public LinkedHashSet<String> getViewNames() throws SQLException {
		return getOtherNames(OraSessionEnum.view);
	}

	public LinkedHashSet<String> getFunNames() throws SQLException {
		return getOtherNames(OraSessionEnum.function);
	}

	public LinkedHashSet<String> getOtherNames(OraSessionEnum type) throws SQLException {
		if (pg && type == OraSessionEnum.tab_space) {
			return set("select spcname from pg_tablespace order by 1");
		}
		String sql = pg ? pgSql(type) : mysqlSql(type);
		return sql == null ? new LinkedHashSet<String>() : set(sql, schema);
	}

	private static String pgSql(OraSessionEnum type) {
		String rel = "select c.relname from pg_class c join pg_namespace n on n.oid = c.relnamespace where n.nspname = ? and c.relkind in ";
		// 不含随类型自动生成（如范围类型的构造函数）与扩展带来的函数
		String proc = "select distinct p.proname from pg_proc p join pg_namespace n on n.oid = p.pronamespace where n.nspname = ? and not exists (select 1 from pg_depend d"
				+ " where d.classid = 'pg_proc'::regclass and d.objid = p.oid and d.deptype in ('i', 'e')) and p.prokind = ";
		switch (type) {
		case table:
			return rel + "('r', 'p') order by 1";
		case view:
			return rel + "('v') order by 1";
		case mview:
			return rel + "('m') order by 1";
		case sequence:
			return rel + "('S') order by 1";
		case function:
			return proc + "'f' order by 1";
		case procedure:
			return proc + "'p' order by 1";
		case trigger:
			return "select distinct t.tgname from pg_trigger t join pg_class c on c.oid = t.tgrelid join pg_namespace n on n.oid = c.relnamespace"
					+ " where n.nspname = ? and not t.tgisinternal order by 1";
		case type:// 自定义的复合、枚举、范围类型与域（不含表的行类型）
			return "select t.typname from pg_type t join pg_namespace n on n.oid = t.typnamespace left join pg_class c on c.oid = t.typrelid"
					+ " where n.nspname = ? and t.typtype in ('c', 'd', 'e', 'r') and (c.relkind is null or c.relkind = 'c') order by 1";
		default:
			return null;
		}
	}

	private static String mysqlSql(OraSessionEnum type) {
		String tab = "select TABLE_NAME from information_schema.TABLES where TABLE_SCHEMA = ? and TABLE_TYPE in ";
		String rou = "select ROUTINE_NAME from information_schema.ROUTINES where ROUTINE_SCHEMA = ? and ROUTINE_TYPE = ";
		switch (type) {
		case table:
			return tab + "('BASE TABLE', 'SYSTEM VERSIONED') order by 1";
		case view:
			return tab + "('VIEW') order by 1";
		case sequence:
			return tab + "('SEQUENCE') order by 1";
		case function:
			return rou + "'FUNCTION' order by 1";
		case procedure:
			return rou + "'PROCEDURE' order by 1";
		case trigger:
			return "select TRIGGER_NAME from information_schema.TRIGGERS where TRIGGER_SCHEMA = ? order by 1";
		case job:
			return "select EVENT_NAME from information_schema.EVENTS where EVENT_SCHEMA = ? order by 1";
		default:
			return null;
		}
	}
}
