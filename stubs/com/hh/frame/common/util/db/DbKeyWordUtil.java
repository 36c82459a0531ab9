// Stand-in for the maker's library com.hh.frame (not available): written from its callers in this project.
package com.hh.frame.common.util.db;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import com.hh.frame.common.base.DBTypeEnum;

/**
 * 各数据库的保留字（Oracle 为大写，其余小写，与库中对象名的写法一致）
 */
public class DbKeyWordUtil {
	private static final String COMMON = "all and any as asc between both by case cast check column constraint create cross current_date "
			+ "current_time current_timestamp current_user default delete desc distinct drop else end except exists false "
			+ "fetch for foreign from full grant group having in inner insert intersect into is join leading left like not "
			+ "null on or order outer primary references right select set some table then to trailing true union unique "
			+ "update user using values when where with";
	private static final String PG = "analyse analyze array asymmetric authorization binary collate collation concurrently "
			+ "current_catalog current_role current_schema deferrable do freeze ilike initially isnull lateral limit localtime "
			+ "localtimestamp natural notnull offset only overlaps placing returning session_user similar symmetric "
			+ "tablesample variadic verbose window";
	private static final String MYSQL = "accessible add alter before bigint binary blob call cascade change char character "
			+ "collate condition continue convert current_user database databases day_hour day_minute day_second dec decimal "
			+ "declare delayed describe deterministic distinctrow div double dual each elseif enclosed escaped exit explain "
			+ "float force fulltext generated get high_priority hour_minute hour_second if ignore index infile int integer "
			+ "interval iterate key keys kill leave limit linear lines load localtime localtimestamp lock long loop "
			+ "low_priority match mod modifies natural numeric optimize option optionally out outfile partition precision "
			+ "procedure purge range read reads real regexp release rename repeat replace require restrict return revoke "
			+ "rlike schema schemas separator show signal smallint spatial sql sqlexception sqlstate sqlwarning ssl starting "
			+ "stored straight_join terminated tinyint trigger undo unlock unsigned usage use utc_date utc_time utc_timestamp "
			+ "varchar varying virtual while window write xor year_month zerofill";
	private static final String ORACLE = "access add alter audit char cluster column comment compress connect date decimal "
			+ "exclusive file float identified immediate increment index initial integer level lock long maxextents minus "
			+ "mlslabel mode modify noaudit nocompress nowait number of offline online option pctfree prior privileges public "
			+ "raw rename resource revoke row rowid rownum rows session share size smallint start successful synonym sysdate "
			+ "trigger uid validate varchar varchar2 view whenever";
	private static final String SQLSERVER = "add alter authorization backup begin break browse bulk cascade checkpoint close "
			+ "clustered coalesce commit compute contains containstable continue convert cursor database dbcc deallocate "
			+ "declare deny disk distributed double dump errlvl escape exec execute exit external file fillfactor freetext "
			+ "freetexttable function goto holdlock identity identity_insert identitycol if index key kill lineno load merge "
			+ "national nocheck nonclustered nullif of off offsets open opendatasource openquery openrowset openxml option "
			+ "over percent pivot plan precision print proc procedure public raiserror read readtext reconfigure replication "
			+ "restore restrict return revert revoke rollback rowcount rowguidcol rule save schema securityaudit "
			+ "semantickeyphrasetable session_user setuser shutdown statistics system_user tablesample textsize top tran "
			+ "transaction trigger truncate try_convert tsequal unpivot updatetext use varying view waitfor while writetext";

	public static List<String> getKeyWord(DBTypeEnum dbType) {
		String extra = dbType == DBTypeEnum.mysql ? MYSQL : dbType == DBTypeEnum.oracle ? ORACLE : dbType == DBTypeEnum.sqlserver ? SQLSERVER : PG;
		List<String> list = new ArrayList<String>(Arrays.asList((COMMON + " " + extra).split(" ")));
		if (dbType == DBTypeEnum.oracle) {
			list.replaceAll(s -> s.toUpperCase(Locale.ROOT));
		}
		return list;
	}
}
