/*
 * Sets up the same objects in two databases and then checks how the app browses them. On
 * PostgreSQL they go in the shop schema; on MariaDB they go in a database named DB. The objects
 * are dept and staff with constraints and comments, an index, a view, a sequence, a function, a
 * procedure and a trigger, plus a table whose name contains &, ' and +. Each test logs in and
 * loops over the two DBS rows, checking HTML and JSON from the browser (/demo/db, /db, /wsql) and
 * the object tree (/demo/tree). open posts the connection form and pulls dbWinId and winId from
 * the page, and later /db and /wsql calls carry them. Objects that exist in only one database,
 * such as the materialized view, the enum type and the event, have per-database expectations.
 */
package com.hh.wframe.view.dbobj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.hh.wframe.WebTestBase;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * 数据库对象浏览(/demo/db, /db)与对象树(/demo/tree): PostgreSQL(hhdb)的 shop 模式与 MariaDB(mysql)的同名库中的同样对象
 */
public class DbObjTest extends WebTestBase {
	/**
	 * MariaDB base URL: with nothing appended it reaches the server as root, and with DB appended
	 * it opens the test database.
	 */
	private static final String MY = "jdbc:mariadb://127.0.0.1:3306/";
	/** URL, 用户, 密码, 模式, 驱动, 类型, 另一个授权模式与其中的一张表 */
	private static final String[][] DBS = { { dbUrl(), DB_USER, DB_PASS, "shop", "org.hhdbsql.Driver", "hhdb", "public", "usr" },
			{ MY + DB, DB_USER, DB_PASS, DB, "org.mariadb.jdbc.Driver", "mysql", DB + "_b", "memo" } };

	@BeforeClass
	public static void objects() throws Exception {
		// As root with an empty password, both MariaDB databases are recreated and the hhweb user
		// is granted everything on each.
		try (Connection c = DriverManager.getConnection(MY, "root", "")) {
			exec(c, "drop database if exists " + DB, "create database " + DB + " character set utf8mb4", "drop database if exists " + DB + "_b",
					"create database " + DB + "_b", "create user if not exists 'hhweb'@'127.0.0.1' identified by 'hhweb'",
					"grant all on " + DB + ".* to 'hhweb'@'127.0.0.1'", "grant all on " + DB + "_b.* to 'hhweb'@'127.0.0.1'");
		}
		// own[i] runs first for DBS row i. On PostgreSQL the marked table goes into public before
		// search_path moves to shop, so every unqualified name after that lands in shop.
		String[][] own = { { "create table public.\"R&D's+\"(id int primary key)", "drop schema if exists shop cascade", "create schema shop", "set search_path = shop",
				"create table dept(id int primary key, name varchar(20) constraint dept_name_uk unique)",
				"create table staff(id int constraint staff_pk primary key, staff_name varchar(30), dept_id int constraint staff_dept_fk references dept(id),"
						+ " age int constraint staff_age_ck check (age > 0))",
				"comment on table staff is '员工'", "comment on column staff.staff_name is '姓名'",
				"create function add1(i int) returns int language sql as 'select i + 1'", "create procedure noop() language sql as 'select 1'",
				"create function staff_f() returns trigger language plpgsql as 'begin return new; end'",
				"create trigger staff_trg before insert on staff for each row execute function staff_f()",
				"create materialized view staff_mv as select id from staff", "create type mood as enum ('ok', 'sad')" },
				{ "create table " + DB + "_b.memo(id int)", "create table " + DB + "_b.`R&D's+`(id int primary key)", "create table dept(id int primary key, name varchar(20), constraint dept_name_uk unique (name))",
						"create table staff(id int primary key, staff_name varchar(30) comment '姓名', dept_id int, age int,"
								+ " constraint staff_dept_fk foreign key (dept_id) references dept(id), constraint staff_age_ck check (age > 0)) comment '员工'",
						"create function add1(i int) returns int return i + 1", "create procedure noop() select 1",
						"create trigger staff_trg before insert on staff for each row set new.age = new.age",
						"create event staff_ev on schedule every 1 day do delete from dept where id < 0" } };
		for (int i = 0; i < DBS.length; i++) {
			// Setup uses the standard PostgreSQL JDBC URL in place of the app's hhdbsql form; the
			// MariaDB URL contains no hhdbsql and stays as it is.
			try (Connection c = DriverManager.getConnection(DBS[i][0].replace("hhdbsql", "postgresql"), DB_USER, DB_PASS)) {
				exec(c, own[i]);
				// These shared statements run on the same connection after own[i], so on
				// PostgreSQL they still resolve into shop. The two staff rows get ids 1 and 2, in
				// that order.
				exec(c, "create index staff_name_ix on staff(staff_name)", "create view staff_v as select id, staff_name from staff", "create sequence staff_seq",
						"insert into dept values (1, '研发')", "insert into staff values (1, '张三丰', 1, 30), (2, '李四', 1, 40)");
			}
		}
	}

	/**
	 * One Statement runs every SQL in order; the first failure throws and the rest are skipped.
	 */
	private static void exec(Connection c, String... sqls) throws Exception {
		try (Statement st = c.createStatement()) {
			for (String sql : sqls) {
				st.execute(sql);
			}
		}
	}

	private static void has(String page, String... parts) {
		for (String part : parts) {
			assertTrue(part + " in " + page, page.contains(part));
		}
	}

	/** 提交连接表单打开浏览页, 返回 {页面, dbWinId, winId} */
	private static String[] open(Http http, String[] d, String schemas) throws Exception {
		// Posts the connection form with the given schemas list, which is empty or the default and
		// second schema joined by a comma.
		String page = http.post("/demo/db?__hh=oracleView", "dbUrl", d[0], "user", d[1], "password", d[2], "schema", d[3], "schemas", schemas,
				"clazz", d[4]).text();
		// [\s\S]* crosses newlines, so dbInfoContent must come before bytePanel_ somewhere in the
		// page; group 1 is the dbWinId and group 2 the winId.
		Matcher m = Pattern.compile("id=\"dbInfoContent(\\d+)\"[\\s\\S]*id=\"bytePanel_(\\d+)\"").matcher(page);
		assertTrue(page, m.find());
		return new String[] { page, m.group(1), m.group(2) };
	}

	private static String dbAction(Http http, String path, String dbWinId) throws Exception {
		// path carries the action name and its own parameters, and the window id is appended to
		// it.
		return http.get("/db?__hh=" + path + "&dbWinId=" + dbWinId).text();
	}

	/** 浏览表数据(每页1行)的首页, 返回 {片段, 首页数据, 下一页的脚本} */
	private static String[] data(Http http, String[] o) throws Exception {
		// With numPerPage=1 each page holds one staff row, so the first page shows 张三丰 (id 1) and
		// the next shows 李四.
		String div = dbAction(http, "enterData&objType=table&objName=staff&numPerPage=1&winId=" + o[2], o[1]);
		// The captured URL stops before &type=first, so the same base can request both the first
		// and the next page.
		Matcher m = Pattern.compile("data-url=\"(/wsql\\?__hh=jsonData[^\"]*)&type=first\"").matcher(div);
		assertTrue(div, m.find());
		// The next-page request names the table and button elements that the returned script
		// updates.
		return new String[] { div, http.get(m.group(1) + "&type=first").text(),
				http.get(m.group(1) + "&type=next&tabId=t&nextBtnId=n&prevBtnId=p&currentPageId=c").text() };
	}

	@Test
	public void openBrowser() throws Exception {
		Http http = loginAs("admin");
		has(http.get("/demo/db?__hh=ShowOra").text(), "action=\"/demo/db?__hh=oracleView\"", "name=\"dbUrl\"", "name=\"clazz\"", "name=\"schemas\"");
		for (String[] d : DBS) {
			String[] o = open(http, d, "");
			has(o[0], "showJdbcInfo" + o[1] + "()\" id=\"", ">连接信息</button>", "getObjList" + o[1] + "('table')", ">表格集合</button>",
					"getObjList" + o[1] + "('tab_space')", "<td>" + d[0] + "</td>", "})(window, jQuery, '" + o[1] + "', '" + o[2] + "'",
					"openHHModal('/demo/db?__hh=showMaskSet&winId=" + o[2] + "','脱敏规则设置')");
		}
	}

	@Test
	public void connectionInfoAndSchemaChoice() throws Exception {
		Http http = loginAs("admin");
		for (String[] d : DBS) {
			// Both schemas are offered in the schema choice, with d[3] marked selected.
			String[] o = open(http, d, d[3] + "," + d[6]);
			has(dbAction(http, "showJdbcInfo&winId=" + o[2], o[1]), "数据库类型</strong></td><td>" + d[5] + "</td>", "onchange=\"changeSchema" + o[1] + "(this)\"",
					"<option selected  value=\"" + d[3] + "\">", "<option value=\"" + d[6] + "\">");
			// changeSchema replies with the plain message, not JSON, and later object lists come
			// from the new schema, here d[6], which holds d[7].
			assertEquals("操作成功", dbAction(http, "changeSchema&schema=" + d[6], o[1]));
			has(dbAction(http, "objJsonData&objType=table", o[1]), "{\"objName\":\"" + d[7] + "\"");
		}
	}

	@Test
	public void listObjectsOfEachType() throws Exception {
		Http http = loginAs("admin");
		for (String[] d : DBS) {
			String id = open(http, d, "")[1];
			boolean pg = d[5].equals("hhdb");
			has(dbAction(http, "getObjList&objType=table", id), "<h5 class='float-left'>表格集合</h5>", "data-custom-search=\"objSearch\"",
					"data-formatter=\"tableAndViewOperFormatter" + id + "\"", "data-url=\"/db?__hh=objJsonData&dbWinId=" + id + "&objType=table\"");
			has(dbAction(http, "getObjList&objType=sequence", id), "data-formatter=\"operateFormatter" + id + "\"");
			// The comment on dept is not compared; only staff's comment 员工 is.
			has(dbAction(http, "objJsonData&objType=table", id), "{\"objName\":\"dept\",\"comment\":", "{\"objName\":\"staff\",\"comment\":\"员工\",\"operate\":null,\"objType\":\"table\"}");
			String[][] objs = { { "view", "staff_v" }, { "function", "add1" }, { "procedure", "noop" }, { "sequence", "staff_seq" }, { "trigger", "staff_trg" },
					{ "mview", pg ? "staff_mv" : null }, { "type", pg ? "mood" : null }, { "job", pg ? null : "staff_ev" }, { "pack", null }, { "synonym", null } };
			for (String[] t : objs) {
				// Each type must give exactly one object, or [] where that database has none.
				// PostgreSQL also lists the trigger function staff_f, which is removed first; on
				// MariaDB the replace changes nothing.
				assertEquals(t[1] == null ? "[]" : "[{\"objName\":\"" + t[1] + "\",\"operate\":null,\"objType\":\"" + t[0] + "\"}]",
						dbAction(http, "objJsonData&objType=" + t[0], id).replace(",{\"objName\":\"staff_f\",\"operate\":null,\"objType\":\"function\"}", ""));
			}
		}
	}

	@Test
	public void enterTableAndOtherObjects() throws Exception {
		Http http = loginAs("admin");
		for (String[] d : DBS) {
			String id = open(http, d, "")[1];
			String q = "&objType=table&objName=staff&childType=";
			// Checks the table's page against the setup, including the CREATE TABLE script, the
			// check constraint and the table comment.
			has(dbAction(http, "enterObj&objType=table&objName=staff", id), "enterObj" + id + "('table','staff')", ">列集合</a>", ">外键约束</a>", "id=\"COLUMN_" + id + "\"",
					"id=\"FK_" + id + "\"", "data-formatter=\"childOpeFormatter" + id + "\"", "<code class=\"language-plsql\">CREATE TABLE ", "staff_age_ck",
					"表注释:  </strong>员工");
			has(dbAction(http, "objChildJsonData" + q + "COLUMN", id), "\"name\":\"id\",\"dataType\":\"int", "\"name\":\"staff_name\",\"dataType\":\"varchar(30)\",\"comment\":\"姓名\"");
			has(dbAction(http, "objChildJsonData" + q + "INDEX", id), "\"childType\":\"INDEX\",\"name\":\"staff_name_ix\"");
			has(dbAction(http, "objChildJsonData" + q + "PK", id), "\"column\":\"id\"");
			has(dbAction(http, "objChildJsonData" + q + "CK", id), "\"name\":\"staff_age_ck\",\"column\":\"age\"");
			has(dbAction(http, "objChildJsonData" + q + "FK", id), "\"name\":\"staff_dept_fk\",\"column\":\"dept_id\",\"refTab\":\"dept\",\"refTabColName\":\"id\"");
			has(dbAction(http, "objChildJsonData&objType=table&objName=dept&childType=UK", id), "\"name\":\"dept_name_uk\",\"column\":\"name\"");
			// Each row holds a child type, a table, a child name and a keyword the script must
			// contain; the PK row has an empty child name.
			String[][] ddl = { { "PK", "staff", "", "PRIMARY KEY" }, { "INDEX", "staff", "staff_name_ix", "INDEX" }, { "CK", "staff", "staff_age_ck", "CHECK" },
					{ "FK", "staff", "staff_dept_fk", "FOREIGN KEY" }, { "UK", "dept", "dept_name_uk", "UNIQUE" } };
			for (String[] k : ddl) {
				has(dbAction(http, "getObjChildInfo&objType=table&objName=" + k[1] + "&childType=" + k[0] + "&childName=" + k[2], id), "\"code\":0",
						"创建脚本:</strong><br>", k[3]);
			}
			has(dbAction(http, "enterObj&objType=view&objName=staff_v", id), "<strong>staff_v创建脚本</strong>", "VIEW ", "staff_name");
			// The output is lowercased before comparing, so the letter case of each database's
			// trigger definition does not matter.
			has(dbAction(http, "enterObj&objType=trigger&objName=staff_trg", id).toLowerCase(), "trigger staff_trg before insert on ");
		}
	}

	/** 名称带 & ' + 与大写字母的表(在另一个授权模式中): 导航, 子对象地址, 定义与数据 */
	@Test
	public void tableWithMarksInItsName() throws Exception {
		Http http = loginAs("admin");
		for (String[] d : DBS) {
			// The row is cloned so that DBS is not changed; the copy opens the second schema,
			// where R&D's+ was created.
			String[] e = d.clone();
			e[3] = d[6];
			String[] o = open(http, e, "");
			// Encodes to R%26D%27s%2B, the form expected in the child link below.
			String name = URLEncoder.encode("R&D's+", "UTF-8");
			// The name must come back HTML-escaped as &amp;, backslash-escaped inside the
			// JavaScript string, and URL-encoded inside links.
			has(dbAction(http, "enterObj&objType=table&objName=" + name, o[1]), "enterObj" + o[1] + "('table','R&amp;D\\'s+')",
					"<strong>R&amp;D's+创建脚本</strong>", "objName=R%26D%27s%2B&childType=COLUMN");
			has(dbAction(http, "objChildJsonData&objType=table&objName=" + name + "&childType=COLUMN", o[1]), "\"name\":\"id\"");
			has(dbAction(http, "getObjChildInfo&objType=table&objName=" + name + "&childType=PK&childName=", o[1]), "<strong>R&amp;D's+创建脚本:</strong>");
			has(dbAction(http, "enterData&objType=table&objName=" + name + "&numPerPage=1&winId=" + o[2], o[1]), "enterData" + o[1] + "('table','R&amp;D\\'s+')",
					"data-url=\"/wsql?__hh=jsonData");
		}
	}

	@Test
	public void browseTableDataByPage() throws Exception {
		Http http = loginAs("admin");
		for (String[] d : DBS) {
			String[] r = data(http, open(http, d, ""));
			// Covers the data tab markup: the column header, the next-page button, the scrollbar
			// script and data-escape.
			has(r[0], "enterData", "('table','staff')", "staff数据</a>", ">staff_name</th>", ">下一页</button>", ".wsql_srollbar()", "/wlib/hh/wsql_scrollbar.js",
					"data-escape=\"true\"");
			// c2 is staff_name, the second column of staff.
			has(r[1], "\"c2\":\"张三丰\"");
			has(r[2], "\"c2\":\"李四\"", "bootstrapTable('load',data)");
		}
	}

	@Test
	public void maskRuleMasksBrowsedColumn() throws Exception {
		Http http = loginAs("admin");
		for (String[] d : DBS) {
			String[] o = open(http, d, "");
			String form = http.get("/demo/db?__hh=showMaskSet&winId=" + o[2]).text();
			Matcher m = Pattern.compile("action=\"(/demo/wsql\\?__hh=setupMask[^\"]*)\"").matcher(form);
			assertTrue(form, m.find() && form.contains("name=\"winId\"") && form.contains("value=\"" + o[2] + "\""));
			// Sets a masking rule for staff.staff_name on this window, with plugin name and
			// parameter -k SURNAME.
			has(http.post(m.group(1), "winId", o[2], "tabName", "staff", "colName", "staff_name", "maskPlugin", "name", "maskParam", "-k SURNAME").text(),
					"\"code\":0");
			// Once the rule is set, the first page shows 张三丰 as 张**: the first character is kept
			// and the rest are masked.
			has(data(http, o)[1], "\"c2\":\"张**\"");
		}
	}

	/** 对象树(/demo/tree): 表、视图、函数及表下的各类子对象; 表的建表语句与子对象的定义 */
	@Test
	public void objectTreeOfTables() throws Exception {
		Http http = loginAs("admin");
		has(http.get("/demo/tree?__hh=ShowOra").text(), "action=\"/demo/tree?__hh=treeOracle\"", "name=\"dburl\"", "name=\"clazz\"");
		for (String[] d : DBS) {
			// The names and values alternate, in the form post expects for its varargs.
			String[] f = { "dburl", d[0], "user", d[1], "password", d[2], "schema", d[3], "clazz", d[4] };
			// The count of two tables covers dept and staff in the default schema.
			has(http.post("/demo/tree?__hh=treeOracle", f).text(), "id=\"url_form\"", "title=\"表(2个)\"", "title=\"staff\"", "nodevalue=\"table_2\"",
					"title=\"列集合\"", "nodevalue=\"COLUMN_1\"", "title=\"staff_name_ix\"", "title=\"staff_dept_fk\"", "title=\"视图(1个)\"", "title=\"staff_v\"",
					"title=\"add1\"", "'objOnClick'");
			// copyOf pads the array to 12 with nulls, and the last pair is filled with the
			// tableName parameter.
			String[] t = Arrays.copyOf(f, 12);
			t[10] = "tableName";
			t[11] = "staff";
			has(http.post("/demo/tree?__hh=showTableSql", t).text(), "\"code\":0", "建表语句：\\nCREATE TABLE ", "表注释:\\n员工");
			// For UK on staff, which has no unique constraint, the message is only an escaped
			// newline.
			String[][] kids = { { "COLUMN", "\\\"staff_name\\\" varchar(30)" }, { "INDEX", "staff_name_ix" }, { "PK", "PRIMARY KEY" }, { "CK", "staff_age_ck" },
					{ "FK", "REFERENCES " }, { "UK", "\"msg\":\"\\n\"" } };
			for (String[] k : kids) {
				has(http.post("/demo/tree?__hh=showTabChildInfo&objType=" + k[0], t).text(), "\"code\":0", k[1]);
			}
		}
	}
}
